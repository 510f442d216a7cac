/*
 * Mutable holder for a third-party login profile, filled through setters only and Serializable so
 * it can be handed on whole.
 */
package com.cyralin.weatherexpress.entity;

import java.io.Serializable;

/**
 * Profile taken from a third-party platform (QQ, WB, WX) before the server login.
 */
public class UserInfo implements Serializable {
    // 昵称
    private String nick;
    // 头像
    private String photo;
    // 性别 1男 2女
    private String sex;
    // 第三方id
    private String openid;
    // 登录方式 QQ/WB/WX
    private String currentLoginType;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The sex is kept as a string and is not checked here, so values other than "1" or "2" are
     * stored as given.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setopenid(String openid) {
        this.openid = openid;
    }

    public void setCurrentLoginType(String currentLoginType) {
        this.currentLoginType = currentLoginType;
    }
}
