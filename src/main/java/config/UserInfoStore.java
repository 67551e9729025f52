/*
 * Keeps the login's user in one shared instance. It starts as an empty UserInfo and a null
 * argument is ignored, so getUserInfo never returns null, though getUserId may.
 */
package config;

import jz.JsonField;

/** The alt backend's user, as the login answered. */
public class UserInfoStore {

    public static class UserInfo {
        @JsonField("")
        public String userId;
        @JsonField("")
        public String channel;
    }

    private static final UserInfoStore instance = new UserInfoStore();

    private UserInfo userInfo = new UserInfo();

    public static UserInfoStore getInstance() {
        return instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userInfo.userId;
    }
}
