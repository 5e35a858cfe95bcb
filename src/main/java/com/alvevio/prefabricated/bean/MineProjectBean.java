/*
 * A project row of the producer's project lists: id, the building unit's name, the contract number
 * and a status (3 means finished).
 */
package com.alvevio.prefabricated.bean;

/**
 * 项目
 */
public class MineProjectBean {
    private String id;
    private String jsUnitName;
    private String contractNo;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJsUnitName() {
        return jsUnitName;
    }

    public void setJsUnitName(String jsUnitName) {
        this.jsUnitName = jsUnitName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
