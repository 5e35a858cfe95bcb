/*
 * One image of the picture lists: where Glide loads it from, either a picked image's Uri as text
 * or a server file URL. Plain text keeps a bean holding these serialisable by Gson and fastjson.
 */
package com.alvevio.prefabricated.view.addImg;

/**
 * 图片
 */
public class ImageVo {
    private String path;

    public ImageVo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
