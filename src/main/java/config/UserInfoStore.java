package config;

import jz.a_2;

/** The alt backend's user, as the login answered. */
public class UserInfoStore {

    public static class UserInfo {
        @a_2("")
        public String userId;
        @a_2("")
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
