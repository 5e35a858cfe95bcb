/*
 * One item to inspect: its name, number and inspection status ("0" means not yet inspected).
 */
package com.alvevio.prefabricated.model;

/**
 * 检验项
 */
public class ItemInspectModel {
    private String itemName;
    private int itemNum;
    private String inspectStatus;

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

    public String getInspectStatus() {
        return inspectStatus;
    }

    public void setInspectStatus(String inspectStatus) {
        this.inspectStatus = inspectStatus;
    }
}
