/*
 * Request helpers shared by the screens: JSON request bodies, the paging map, an empty parameter
 * map, the unit type the server expects for the stored role, and the labels of the concealed-work
 * types.
 */
package com.alvevio.prefabricated.utils;

import com.alibaba.fastjson.JSON;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.constants.Constant;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数工具
 */
public class PsUtils {

    /** 隐蔽工程类型：名称与 key 一一对应（同 ConstHideWriteFragment） */
    private static final String[] TYPE_NAMES = {"套筒灌浆", "干式工法", "管线分离"};
    private static final String[] TYPE_KEYS = {"ttgj", "gsgf", "gxfl"};

    /** The map as a JSON request body. */
    public static RequestBody convertMapToBody(Map<String, ?> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(map));
    }

    /** A new paging map at the first page: pageNum 1, pageSize Config.SIZE. */
    public static Map<String, Object> pageKey() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", 1);
        map.put("pageSize", Config.SIZE);
        return map;
    }

    public static Map<String, Object> simpleParam() {
        return new HashMap<>();
    }

    /**
     * The unit type of the stored role, as the check screens number them: sgadmin (施工方) 1,
     * jladmin (监理) 2, any other role 0.
     */
    public static int getAccountType() {
        String role = UserKeeper.getInstance().getAccountType();
        if (Constant.ROLE_CONST.equals(role)) {
            return 1;
        } else if (Constant.ROLE_SUPVR.equals(role)) {
            return 2;
        }
        return 0;
    }

    /** The label of a concealed-work type key, "" for an unknown key. */
    public static String getTypeName(String key) {
        for (int i = 0; i < TYPE_KEYS.length; i++) {
            if (TYPE_KEYS[i].equals(key)) {
                return TYPE_NAMES[i];
            }
        }
        return "";
    }
}
