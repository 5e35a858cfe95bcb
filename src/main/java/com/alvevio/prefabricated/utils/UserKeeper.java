/*
 * Keeps the login session and the user's choices in the app's SharedPreferences (SPUtil's file),
 * reached through PsApp.getApp(), so callers need no Context: the token, the account type (role),
 * the getInfo reply as JSON, the remembered login JSON and whether the agreement is still to be
 * accepted. clearAll ends the session only; the remembered login and the agreement stay.
 */
package com.alvevio.prefabricated.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvevio.prefabricated.application.PsApp;
import com.alvevio.prefabricated.constants.Constant;

/**
 * 用户信息保存
 */
public class UserKeeper {

    private static final String USER_INFO = "user_info";
    private static final String LOGIN_INFO = "login_info";
    private static final String FIRST_LOGIN = "first_login";

    private static UserKeeper instance;

    private UserKeeper() {
    }

    public static synchronized UserKeeper getInstance() {
        if (instance == null) {
            instance = new UserKeeper();
        }
        return instance;
    }

    /** Looked up on every call, so it always belongs to the running application. */
    private SharedPreferences sp() {
        return PsApp.getApp().getSharedPreferences(SPUtil.FILE_NAME, Context.MODE_PRIVATE);
    }

    private void keep(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void keepToken(String token) {
        keep(Constant.TOKEN, token);
    }

    /** "" when no one is logged in. */
    public String getToken() {
        return sp().getString(Constant.TOKEN, "");
    }

    /** The role: prodadmin, jladmin or sgadmin. */
    public void keepAccountType(String type) {
        keep(Constant.ROLE, type);
    }

    /** "" when no role is stored. */
    public String getAccountType() {
        return sp().getString(Constant.ROLE, "");
    }

    /** The getInfo reply (InfoBean) as JSON. */
    public void keepUserInfo(String info) {
        keep(USER_INFO, info);
    }

    /** The nickName of the stored user, or "" without one. */
    public String getNickName() {
        String info = sp().getString(USER_INFO, "");
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        JSONObject user = JSON.parseObject(info).getJSONObject("user");
        if (user == null || user.getString("nickName") == null) {
            return "";
        }
        return user.getString("nickName");
    }

    /** The remembered user name and password as JSON, "" when not remembered. */
    public void keepLoginInfo(String info) {
        keep(LOGIN_INFO, info);
    }

    public String getLoginInfo() {
        return sp().getString(LOGIN_INFO, "");
    }

    public void keepFirstLogin(boolean first) {
        sp().edit().putBoolean(FIRST_LOGIN, first).apply();
    }

    /** True until the agreement is accepted. */
    public boolean getFirstLogin() {
        return sp().getBoolean(FIRST_LOGIN, true);
    }

    /** 退出登录：清除 token、角色和用户信息 */
    public void clearAll() {
        sp().edit().remove(Constant.TOKEN).remove(Constant.ROLE).remove(USER_INFO).apply();
    }
}
