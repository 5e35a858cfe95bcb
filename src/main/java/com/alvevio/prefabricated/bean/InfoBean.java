/*
 * The getInfo reply: code, msg, the account's roles (the first one is the account type) and the
 * user, whose nickName the mine page shows. LoginActivity stores the whole bean as JSON.
 */
package com.alvevio.prefabricated.bean;

import java.util.List;

/**
 * 个人信息
 */
public class InfoBean {
    private int code;
    private String msg;
    private List<String> roles;
    private UserBean user;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /** 用户 */
    public static class UserBean {
        private String userName;
        private String nickName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
