/*
 * One prefabricated element (构件) of a project, as the element list and detail screens read it;
 * the three flags are 1 once the entry, supervision or exit inspection is done.
 */
package com.alvevio.prefabricated.bean;

/**
 * 构件
 */
public class ElementBean {
    /**
     * Fastjson fills each field through the setter of the same name, so renaming a getter or
     * setter changes which JSON key lands here.
     */
    private String id;
    private String code;
    private String name;
    /**
     * A primitive int: a reply without num leaves it 0, not null.
     */
    private int num;
    private String batchCode;
    private String contractNo;
    /**
     * scale and square stay text as the server sends them; nothing here parses them into numbers.
     */
    private String scale;
    private String square;
    private String flow;
    /**
     * productionId and productionName are separate fields, so setting one leaves the other as it
     * was.
     */
    private String productionId;
    private String productionName;
    /**
     * Kept as the server's text; no date parsing happens in this bean.
     */
    private String createTime;
    /**
     * Each flag is a primitive int, so a reply that omits one leaves it 0, which reads as that
     * inspection not yet done; 1 marks it done.
     */
    private int intoInspectFlag;
    private int superviseInspectFlag;
    private int outInspectFlag;

    /**
     * Getters hand back the stored value as is, with no default, so a String getter returns null
     * for a key the reply lacked.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getProductionId() {
        return productionId;
    }

    public void setProductionId(String productionId) {
        this.productionId = productionId;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIntoInspectFlag() {
        return intoInspectFlag;
    }

    public void setIntoInspectFlag(int intoInspectFlag) {
        this.intoInspectFlag = intoInspectFlag;
    }

    public int getSuperviseInspectFlag() {
        return superviseInspectFlag;
    }

    public void setSuperviseInspectFlag(int superviseInspectFlag) {
        this.superviseInspectFlag = superviseInspectFlag;
    }

    public int getOutInspectFlag() {
        return outInspectFlag;
    }

    public void setOutInspectFlag(int outInspectFlag) {
        this.outInspectFlag = outInspectFlag;
    }
}
