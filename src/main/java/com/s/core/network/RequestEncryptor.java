package com.s.core.network;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request encryption of the backend protocol. A fresh AES key per request encrypts the
 * parameters as JSON (AES/GCM, the 12-byte IV before the cipher text); the server's RSA public
 * key (X.509, base64) wraps that key with OAEP (SHA-1). The request carries "key" (the wrapped
 * key) and "data"; the answer comes back as base64 of IV and cipher text under the same AES key.
 */
public final class RequestEncryptor {

	private static final String AES = "AES/GCM/NoPadding";
	private static final String RSA = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	/**
	 * Returns "request_params", the map to send, and "private_key", the base64 AES key that opens
	 * the answer.
	 */
	public static Map<String, Object> encryptParams(Map<String, String> params, String serverPublicKeyBase64) throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		// A new 256-bit key on every call, so each request has its own.
		generator.init(256);
		SecretKey aesKey = generator.generateKey();

		PublicKey publicKey = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKeyBase64, Base64.DEFAULT)));
		Cipher rsa = Cipher.getInstance(RSA);
		rsa.init(Cipher.ENCRYPT_MODE, publicKey);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("key", Base64.encodeToString(rsa.doFinal(aesKey.getEncoded()), Base64.NO_WRAP));
		// The AES key leaves only wrapped by RSA; the caller keeps the plain key from
		// "private_key" to open the answer.
		requestParams.put("data", encrypt(new JSONObject(params).toString(), aesKey.getEncoded()));

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("request_params", requestParams);
		result.put("private_key", Base64.encodeToString(aesKey.getEncoded(), Base64.NO_WRAP));
		return result;
	}

	public static String decryptResponse(String response, String keyBase64) throws Exception {
		// trim drops whitespace or newlines around the body before base64 decoding.
		byte[] packed = Base64.decode(response.trim(), Base64.DEFAULT);
		Cipher aes = Cipher.getInstance(AES);
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(keyBase64, Base64.DEFAULT), "AES"),
				new GCMParameterSpec(TAG_BITS, packed, 0, IV_LENGTH));
		// doFinal throws if the tag does not match, for example under a different key or with
		// altered bytes.
		return new String(aes.doFinal(packed, IV_LENGTH, packed.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	private static String encrypt(String text, byte[] key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A random IV for every message, because GCM must not reuse an IV under the same key.
		new SecureRandom().nextBytes(iv);
		Cipher aes = Cipher.getInstance(AES);
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
		byte[] cipherText = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// For example, 100 bytes of JSON give 116 bytes of cipher text (tag included) and 128
		// packed bytes with the IV.
		byte[] packed = new byte[IV_LENGTH + cipherText.length];
		System.arraycopy(iv, 0, packed, 0, IV_LENGTH);
		System.arraycopy(cipherText, 0, packed, IV_LENGTH, cipherText.length);
		return Base64.encodeToString(packed, Base64.NO_WRAP);
	}
}
