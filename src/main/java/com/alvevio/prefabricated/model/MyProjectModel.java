/*
 * A project to create: its number and its unit.
 */
package com.alvevio.prefabricated.model;

/**
 * 项目
 */
public class MyProjectModel {
    private String projectNum;
    private String unit;

    public String getProjectNum() {
        return projectNum;
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
