/*
 * Reads the "status" object of a JSON reply into the public fields succeed, errorCode and
 * errorDesc. RSAKey calls fromJson_Res first and then parses its own "data" object.
 */
package com.ly.cardsystem.bean;

import org.json.JSONObject;

/**
 * 请求返回状态
 */
public class STATUS {
    public int succeed;
    public int errorCode;
    public String errorDesc;

    /**
     * Returns true only when a "status" object is present; the opt readers then give 0 or "" for
     * missing keys. On a null reply or a missing status the fields keep their earlier values.
     */
    public boolean fromJson_Res(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject status = jsonObject.optJSONObject("status");
            if (status != null) {
                succeed = status.optInt("succeed");
                errorCode = status.optInt("errorCode");
                errorDesc = status.optString("errorDesc");
                return true;
            }
        }
        return false;
    }

    public int getRes() {
        return succeed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDes() {
        return errorDesc;
    }
}
