/*
 * Holds shared string constants: key names for the stored role, login flag, remember-password
 * choice, username, password and token, plus three role code values.
 */
package com.alvevio.prefabricated.constants;

/**
 * 常量的定义
 */
public class Constant {

    /*** 角色 */
    public static final String ROLE = "user_role";

    public static final String ROLE_SUPVR = "jladmin";

    public static final String ROLE_PRODUCE = "prodadmin";

    public static final String ROLE_CONST = "sgadmin";

    /*登录页，登录成功后保存的标志*/
    public static final String IS_LOGIN = "isLogin";

    /*是否记住密码*/
    public static final String IS_REMEMBER_PASSWORD = "isRememberPassword";
    /*登录名*/
    public static final String LOGIN_USERNAME = "login_username";
    /*登录密码*/
    public static final String LOGIN_PASSWORD = "login_password";

    public static final String TOKEN = "token";

}
