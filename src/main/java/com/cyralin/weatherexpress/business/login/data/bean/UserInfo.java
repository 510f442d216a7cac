/*
 * Holds the signed-in user as the login reply plus local state: the user's profile, the token pair
 * with the time it was stored, and the online flag, login type and third-party id. Setters exist
 * for the parts the app rewrites after login, while the reply-only fields status and msg have
 * getters only. Every nested class is Serializable because Java serialization of the whole object
 * writes them too. No serialVersionUID is declared, so changing any field changes the computed one
 * and an older cached copy will no longer deserialize.
 */
package com.cyralin.weatherexpress.business.login.data.bean;

import java.io.Serializable;

/**
 * The logged-in user: the sign-in response (status, msg, user_info, token) plus what the app keeps
 * with it (online, login type, third-party id). UserSession caches it with Java serialization.
 */
public class UserInfo implements Serializable {
    // 是否成功
    private boolean status;
    // 提示信息
    private String msg;
    // 用户信息
    private UserInfoBean user_info;
    // 登录令牌
    private TokenBean token;
    /**
     * Only written through setInfo; no getter reads it back.
     */
    private InfoBean info;
    // 是否在线
    private boolean online;
    // 登录方式 QQ/WB/WX，手机登录为空
    private String currentLoginType;
    // 第三方id
    private String openid;
    // 第三方资料的性别 1男 2女
    private String sex;

    /**
     * Reply flag; false both on a failed login and when the key was absent.
     */
    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Local state kept with the cached copy; false until setOnline is called.
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getCurrentLoginType() {
        return currentLoginType;
    }

    public void setCurrentLoginType(String currentLoginType) {
        this.currentLoginType = currentLoginType;
    }

    /**
     * The third-party id and sex are write-only here; they are stored with the object and
     * serialized with it.
     */
    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * This is separate from UserInfoBean.sex; setting one does not change the other.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Profile fields arrive as text, points included, so any sum or comparison needs parsing
     * first; the QQ, WX and WB fields hold the bound accounts and can be replaced after binding.
     */
    public static class UserInfoBean implements Serializable {
        // 用户id
        private String uid;
        // 账号(手机号)
        private String account;
        // 昵称
        private String nick;
        // 头像地址
        private String photo;
        // 头像文件名
        private String photo_name;
        // 性别
        private String sex;
        // 生日
        private String birth;
        // 邮箱
        private String email;
        // 绑定的QQ
        private String QQ;
        // 绑定的微信
        private String WX;
        // 绑定的微博
        private String WB;
        // 积分
        private String points;
        // 可用积分
        private String points_valid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPhoto_name(String photo_name) {
            this.photo_name = photo_name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getEmail() {
            return email;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getWX() {
            return WX;
        }

        public void setWX(String WX) {
            this.WX = WX;
        }

        public String getWB() {
            return WB;
        }

        public void setWB(String WB) {
            this.WB = WB;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setPoints_valid(String points_valid) {
            this.points_valid = points_valid;
        }
    }

    /**
     * tokenTime is the local time the token was received; callers renew tokens older than seven
     * days.
     */
    public static class TokenBean implements Serializable {
        /**
         * The access token value itself, kept next to the refresh value ref.
         */
        private String token;
        // 刷新令牌
        private String ref;
        /**
         * A long that is 0 when never set, so an unset time always counts as older than the
         * seven-day limit.
         */
        private long tokenTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public long getTokenTime() {
            return tokenTime;
        }

        public void setTokenTime(long tokenTime) {
            this.tokenTime = tokenTime;
        }
    }

    /**
     * Holder for the third-party login's "info" object. No caller reads a member.
     */
    public static class InfoBean implements Serializable {
    }
}
