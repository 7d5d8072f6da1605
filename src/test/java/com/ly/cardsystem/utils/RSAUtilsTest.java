/*
 * Checks RSAKey and RSAUtils end to end against a JDK key pair. The public key is served in the
 * JSON shape RSAKey.fromJson reads: status.succeed, plus Base64 modulus and exponent under data.
 * The app's encrypt output is MIME-decoded and decrypted with the private key under
 * RSA/ECB/PKCS1Padding, so matching plain text shows that key parsing, padding and encoding agree
 * with that decryption.
 */
package com.ly.cardsystem.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;

import com.ly.cardsystem.bean.RSAKey;

/** The password encryption that register, log-in and the trade password rest on. */
public class RSAUtilsTest {

	@Test
	public void passwordEncryptedWithServedKeyDecryptsOnServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		JSONObject answer = new JSONObject().put("status", new JSONObject().put("succeed", 1))
				.put("data", new JSONObject().put("modulus", b64(pub.getModulus()))
						.put("exponent", b64(pub.getPublicExponent())));

		RSAKey key = new RSAKey();
		key.fromJson(answer);
		String sent = RSAUtils.encrypt(RSAUtils.getPublicKey(key.getModulus(), key.getExponent()), "secret123");

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		// The MIME decoder skips line breaks, which the basic decoder would reject.
		byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(sent));
		assertEquals("secret123", new String(plain, "UTF-8"));
	}

	private static String b64(BigInteger value) {
		// toByteArray is two's complement, so a 1024-bit modulus, whose top bit is always set,
		// gains a leading zero byte (129 bytes), and getPublicKey must accept that.
		return Base64.getEncoder().encodeToString(value.toByteArray());
	}
}
