/*
 * The server's common reply: code and msg, the token of a login, and rows (a page of a list) or
 * data (one object). rows and data stay untyped, so fastjson leaves them as JSONArray/JSONObject
 * whose toString() is JSON text that the screens parse into their own beans.
 */
package com.alvevio.prefabricated.base;

/**
 * 接口通用返回
 */
public class BaseBean {
    private int code;
    private String msg;
    private String token;
    private Object rows;
    private Object data;
    private int total;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Object getRows() {
        return rows;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
