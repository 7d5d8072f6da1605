package com.ly.cardsystem.bean;

/**
 * RSA公钥 (Gson: public_key data {modulus, exponent}); the same thing as RSAKey, under the name
 * the callers use. The key setters serve NetConn.getRSAKey's own parsing.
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
