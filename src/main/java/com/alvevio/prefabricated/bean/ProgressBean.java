/*
 * One construction progress report: building number, floor and content; editFlag 0 lets the list
 * show its edit button.
 */
package com.alvevio.prefabricated.bean;

/**
 * 施工进度
 */
public class ProgressBean {
    /**
     * null until the reply or a setter fills it.
     */
    private String id;
    private String buildingNo;
    /**
     * floor is text, like buildingNo, so any floor label passes through unparsed.
     */
    private String floor;
    private String content;
    private String createTime;
    /**
     * A primitive int: a reply without editFlag leaves 0, so such a row shows the edit button just
     * as an explicit 0 does.
     */
    private int editFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * createTime is returned exactly as the server sent it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }
}
