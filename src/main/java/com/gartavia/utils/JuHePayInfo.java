/*
 * Carries one purchase from the game through JuHeSdk.doJuHePay. Twelve of its fields go to the
 * server as order parameters. juHeOrderId is filled in from the order reply before the same object
 * goes to the channel pay. All values are strings and none is checked here; a null is sent as an
 * empty value.
 */
package com.gartavia.utils;

/**
 * <p>
 * <b>类描述：</b>支付信息，下单后带上聚合订单号。
 */
public class JuHePayInfo {

    private String cpOrderId;

    /**
     * Null until a successful order reply sets it; it is not sent with the order request itself.
     */
    private String juHeOrderId;

    private String productId;

    private String productName;

    private String productDesc;

    /**
     * Kept as text, for example "6", and not parsed into a number here.
     */
    private String productPrice;

    /**
     * IAPJuhe39Test expects an empty amount from the plugin to reach the server as
     * product_number=1, and an amount of "2" as 2.
     */
    private String productNumber;

    private String extra;

    private String roleId;

    private String roleName;

    private String roleLevel;

    private String serverId;

    private String serverName;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getJuHeOrderId() {
        return juHeOrderId;
    }

    public void setJuHeOrderId(String juHeOrderId) {
        this.juHeOrderId = juHeOrderId;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
