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
		// Without a "data" object (an error reply) only the status is read.
		JSONObject data = jsonObj.optJSONObject("data");
		if (data == null)
			return false;
		modulus = data.optString("modulus");
		exponent = data.optString("exponent");
		return true;
	}
	public String getModulus() {
		return modulus;
	}

	public String getExponent() {
		return exponent;
	}
	
}
