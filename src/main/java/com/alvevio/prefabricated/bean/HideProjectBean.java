/*
 * One concealed-work (隐蔽工程) report: its type key, building number, content, creation time and
 * the uploaded files. uriList keeps the images of an edit that was just saved, for the screens
 * that receive the bean through a HideEvent.
 */
package com.alvevio.prefabricated.bean;

import com.alvevio.prefabricated.view.addImg.ImageVo;

import java.util.List;

/**
 * 隐蔽工程
 */
public class HideProjectBean {
    private String id;
    /**
     * Holds a key such as ttgj, not a label; PsUtils.getTypeName turns it into the label, or into
     * "" for a key it does not know.
     */
    private String type;
    private String buildingNo;
    private String content;
    private String createTime;
    /**
     * null when the reply carries no fileInfoList, so callers must check before looping over it.
     */
    private List<FileInfoListBean> fileInfoList;
    /**
     * Written only through setUriList; fastjson serializes through getters, so a bean turned into
     * JSON does not carry these images.
     */
    private List<ImageVo> uriList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<FileInfoListBean> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(List<FileInfoListBean> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    public void setUriList(List<ImageVo> uriList) {
        this.uriList = uriList;
    }

    /** 附件：文件id与访问地址 */
    public static class FileInfoListBean {
        /**
         * The nested class is static so fastjson can create it without an enclosing
         * HideProjectBean.
         */
        private String fileId;
        /**
         * The address the file is reached at, kept as sent; fileId beside it is the key of the
         * upload.
         */
        private String fileUrlPath;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileUrlPath() {
            return fileUrlPath;
        }

        public void setFileUrlPath(String fileUrlPath) {
            this.fileUrlPath = fileUrlPath;
        }
    }
}
