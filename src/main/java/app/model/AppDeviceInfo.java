/*
 * Model carrying a device token and a nested AppInfo with app version, app id and package name,
 * mapped through JsonField annotations.
 */
package app.model;

import jz.JsonField;

import net.BaseModel;

public class AppDeviceInfo extends BaseModel {

    @JsonField("")
    public String deviceToken;

    @JsonField("")
    public AppInfo appInfo;

    public static class AppInfo {

        @JsonField("")
        public String appVersion;

        @JsonField("")
        public String appId;

        @JsonField("")
        public String packageName;
    }
}
