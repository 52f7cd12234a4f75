/*
 * Reads a reply once into final fields. data is set only when "data" is itself an object.
 * errorCode is -1 when absent, so a malformed reply never counts as success. lastTime comes from
 * data, or is 0.
 */
package com.zenratra.zhaobu.service;

import org.json.JSONObject;

/**
 * A server reply: {"errorCode":0,"errorMsg":"","data":...}. errorCode 0 means success.
 */
public class ApiResponse {

    /** 整个返回的JSON, 不为null */
    public final JSONObject json;
    /** "data"为JSON对象时的值, 否则为null */
    public final JSONObject data;
    public final int errorCode;
    public final String errorMsg;
    public final long lastTime;

    public ApiResponse(JSONObject root) {
        json = root;
        data = json.optJSONObject("data");
        errorCode = json.optInt("errorCode", -1);
        errorMsg = json.optString("errorMsg", "");
        lastTime = data != null ? data.optLong("lastTime") : 0;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
