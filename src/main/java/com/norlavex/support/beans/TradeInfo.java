/*
 * Holds one payment's values as plain mutable fields with getters and setters. Nothing is
 * validated: each setter stores its argument as given. Each String stays null, and each int or
 * boolean stays 0 or false, until its setter runs.
 */
package com.norlavex.support.beans;

/**
 * One payment as the game asked for it, with the order the passport made for it.
 */
public class TradeInfo {

    /**
     * Kept as the text given; nothing here parses it or checks that it is a number.
     */
    private String amount;
    private String productId;
    private String productName;
    private String cpOrderInfo;
    private boolean sandBox;
    private String otherParam;
    private String flag;
    private String serverId;
    private String roleId;
    /**
     * Both levels are plain ints and read 0 until their setters run.
     */
    private int roleLevel;
    private int vipLevel;
    private String eglsOrderInfo;
    /**
     * Request codes are stored as given and read 0 until set; this class only keeps them.
     */
    private int googlePlayRequestCode;
    private int onestoreRequestCode;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpOrderInfo() {
        return cpOrderInfo;
    }

    public void setCpOrderInfo(String cpOrderInfo) {
        this.cpOrderInfo = cpOrderInfo;
    }

    public void setSandBox(boolean sandBox) {
        this.sandBox = sandBox;
    }

    public String getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(String otherParam) {
        this.otherParam = otherParam;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getEglsOrderInfo() {
        return eglsOrderInfo;
    }

    public void setEglsOrderInfo(String eglsOrderInfo) {
        this.eglsOrderInfo = eglsOrderInfo;
    }

    public int getGooglePlayRequestCode() {
        return googlePlayRequestCode;
    }

    public void setGooglePlayRequestCode(int googlePlayRequestCode) {
        this.googlePlayRequestCode = googlePlayRequestCode;
    }

    public int getOnestoreRequestCode() {
        return onestoreRequestCode;
    }

    public void setOnestoreRequestCode(int onestoreRequestCode) {
        this.onestoreRequestCode = onestoreRequestCode;
    }
}
