package com.ly.cardsystem.bean;

import org.json.JSONObject;

/**
 * RSA公钥对应的实体类
 *
 */
public class RSAKey extends STATUS{
	private String modulus;
	private String exponent;
	public boolean fromJson(JSONObject jsonObj) {
		if (jsonObj==null) 
			return false;
		fromJson_Res(jsonObj);
		// Requires a "data" object. Without one, optJSONObject yields null and this line throws
		// NullPointerException.
		modulus = jsonObj.optJSONObject("data").optString("modulus");
		exponent = jsonObj.optJSONObject("data").optString("exponent");
		return true;
	}
	public String getModulus() {
		return modulus;
	}

	public String getExponent() {
		return exponent;
	}
	
}
