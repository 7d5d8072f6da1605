package com.ly.cardsystem.bean;

/**
 * RSA公钥 (Gson: public_key data {modulus, exponent}), an RSAKey; NetConn.getRSAKey also sets the
 * key strings through the setters.
 */
public class RSA extends RSAKey {
	private String privateKey;
	private String publicKey;
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
