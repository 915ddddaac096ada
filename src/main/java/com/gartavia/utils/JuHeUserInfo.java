/*
 * Process-wide holder of the aggregation login result. JuHeSdk.doJuHeInsideLogin writes code and
 * msg on every parsed reply, but the other fields only when code is "0". doJuHePay reads
 * juhe_token from it. The writes happen in reply callbacks that JuHeSdk reposts to the main
 * thread.
 */
package com.gartavia.utils;

/**
 * <p>
 * <b>类描述：</b>聚合服务端登录返回的用户信息，全局一份。
 */
public class JuHeUserInfo {

    /**
     * Created eagerly and never replaced, so every getInstance caller shares the same fields.
     */
    private static final JuHeUserInfo instance = new JuHeUserInfo();

    public static JuHeUserInfo getInstance() {
        return instance;
    }

    /**
     * Reflects the latest reply, so after a refused login it is not "0" while the token can still
     * be the one from the previous success.
     */
    private String code;

    private String msg;

    private String channel_id;

    private String channel_name;

    private String channel_userid;

    private String juhe_nickname;

    /**
     * Null until the first login with code "0"; until then, doJuHePay sends an empty juhe_token.
     */
    private String juhe_token;

    private String juhe_userid;

    private String juhe_username;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public void setChannel_userid(String channel_userid) {
        this.channel_userid = channel_userid;
    }

    public String getJuhe_nickname() {
        return juhe_nickname;
    }

    public void setJuhe_nickname(String juhe_nickname) {
        this.juhe_nickname = juhe_nickname;
    }

    public String getJuhe_token() {
        return juhe_token;
    }

    public void setJuhe_token(String juhe_token) {
        this.juhe_token = juhe_token;
    }

    public String getJuhe_userid() {
        return juhe_userid;
    }

    public void setJuhe_userid(String juhe_userid) {
        this.juhe_userid = juhe_userid;
    }

    public String getJuhe_username() {
        return juhe_username;
    }

    public void setJuhe_username(String juhe_username) {
        this.juhe_username = juhe_username;
    }
}
