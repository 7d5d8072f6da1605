/*
 * RSA helpers built on a shared Bouncy Castle provider. generateKeyPair makes 1024-bit key pairs,
 * the encrypt/decrypt pairs run RSA/ECB/PKCS1Padding, and getPublicKey rebuilds a key from a
 * Base64 modulus and exponent. The String overloads call the byte[] ones and pass a null result
 * straight through, so each method reports failure as null instead of throwing.
 */
package com.ly.cardsystem.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA 工具类。提供加密，解密，生成密钥对等方法。
 */
public final class RSAUtils { 
	/**
	 * A 1024-bit modulus gives 128-byte blocks, and PKCS#1 padding takes 11 of them, so encrypt
	 * accepts at most 117 input bytes.
	 */
	private static final int KEY_SIZE = 1024;
	/**
	 * getInstance with a Provider object uses it directly, so this provider need not be registered
	 * globally.
	 */
	private static final Provider PROVIDER = new BouncyCastleProvider();

	private RSAUtils() {
	} // 类不能实例化

	/**
	 * * 生成密钥对 *
	 * 
	 * @return KeyPair，失败时为 null
	 */
	public static KeyPair generateKeyPair() {
		KeyPair keyPair = null;
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA",PROVIDER);
			keyPairGen.initialize(KEY_SIZE, new SecureRandom());
			keyPair = keyPairGen.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null when RSA is unavailable, so callers must check.
		return keyPair;
	}

	/**
	 * * 加密方法 source： 源数据
	 */
	public static byte[] encrypt(PublicKey publicKey, byte[] source) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", PROVIDER);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// Input over 117 bytes makes doFinal throw and the catch leaves result null; a
			// 200-byte array, for example, returns null.
			result = cipher.doFinal(source);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;
	}
	
	/**
	 * * 加密方法 source： 源数据，返回 Base64 编码的密文
	 */
	public static String encrypt(PublicKey publicKey, String source) {
		// getBytes uses the platform default charset, and decrypt(String) decodes with the same
		// default.
		byte[] encrypted = encrypt(publicKey, source.getBytes());
		if (encrypted != null) {
			return Base64.encodeBase64String(encrypted);
		} else {
			return null;
		}
	}

	/**
	 * * * 解密算法 * *
	 * 
	 * @param cryptograph
	 *            :密文
	 * @return 明文
	 */
	public static byte[] decrypt(PrivateKey privateKey, byte[] cryptograph) {
		byte[] resultBytes = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", PROVIDER);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// A wrong key or bad padding throws here, and the empty catch returns null without
			// printing.
			resultBytes = cipher.doFinal(cryptograph);
		} catch (Exception localException) {

		}

		return resultBytes;
	}
	/**
	 * * * 解密算法 * *
	 * 
	 * @param cryptograph
	 *            :Base64 编码的密文
	 * @return 明文
	 */
	public static String decrypt(PrivateKey privateKey, String cryptograph) {
		byte[] decrypted = decrypt(privateKey, Base64.decodeBase64(cryptograph));
		if (decrypted != null) {
			return new String(decrypted);
		} else {
			return null;
		}
	}
	
	
	/**
	 * * 通过模数和公钥指数获得公钥
	 * 
	 * @param modulus
	 *            Base64 编码的模数
	 * @param publicExponent
	 *            Base64 编码的公钥指数
	 * @return PublicKey，失败时为 null
	 */
	public static PublicKey getPublicKey(String modulus, String publicExponent) {
		PublicKey publicKey = null;
		try {
			byte[] mbyte = Base64.decodeBase64(modulus);
			// BigInteger(byte[]) reads big-endian two's complement, so a first byte of 0x80 or
			// above gives a negative value unless a 0x00 byte leads.
			BigInteger modulusValue = new BigInteger(mbyte);
			mbyte = Base64.decodeBase64(publicExponent);
			BigInteger exponentValue = new BigInteger(mbyte);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA",PROVIDER);
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusValue, exponentValue);
			publicKey = keyFactory.generatePublic(keySpec);
		} catch (Exception ex) {
			ex.printStackTrace();
			publicKey = null;
		}
		return publicKey;
	}


}
