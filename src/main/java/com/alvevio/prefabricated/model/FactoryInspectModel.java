/*
 * One inspection report row: when it was added, the item, its number, the scanning device, the
 * report text and who reported it.
 */
package com.alvevio.prefabricated.model;

/**
 * 检验报告
 */
public class FactoryInspectModel {
    /**
     * When the report was added, as the server's text; this model does not parse or format it.
     */
    private String createTime;
    private String itemName;
    /**
     * A primitive int, so a reply without itemNum gives 0.
     */
    private int itemNum;
    /**
     * Identifies the scanning device as text.
     */
    private String machineNo;
    /**
     * The report text itself; reporter beside it names who filed it, and both stay null until set.
     */
    private String reportContent;
    private String reporter;

    /**
     * Fastjson maps each JSON key to the setter of the same name, so these accessor names fix the
     * reply's keys.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }
}
