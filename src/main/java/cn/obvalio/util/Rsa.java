package cn.obvalio.util;

import android.util.Log;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 算法, 包括加密解密, 公钥、密钥的获取(存储).
 *
 */
public class Rsa {

	/**
	 * 获取密钥对
	 *
	 * @return 密钥对
	 */
	public static KeyPair getKeyPair() {
		KeyPair keyPair = null;
		KeyPairGenerator generator;
		try {
			generator = KeyPairGenerator.getInstance("RSA");
			// Keys are fixed at 2048 bits, which caps how many bytes encrypt can take in one call.
			generator.initialize(2048);
			keyPair = generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Returns null when the RSA algorithm is unavailable, so callers must check.
		return keyPair;
	}

	/**
	 * 获取私钥
	 *
	 * @param key PKCS#8 编码的私钥
	 */
	public static RSAPrivateKey getPrivateKey(byte[] key) {
		RSAPrivateKey privateKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			KeySpec keySpec = new PKCS8EncodedKeySpec(key);
			privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		// Null on an unknown algorithm or on bytes that are not a valid PKCS#8 RSA key.
		return privateKey;
	}

	/**
	 * 获取公钥
	 *
	 * @param key X.509 编码的公钥
	 */
	public static RSAPublicKey getPublicKey(byte[] key) {
		RSAPublicKey publicKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			KeySpec keySpec = new X509EncodedKeySpec(key);
			publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		// Null on an unknown algorithm or on bytes that are not a valid X.509 RSA key.
		return publicKey;
	}

	/**
	 * 公钥加密
	 *
	 * @param content   待加密内容
	 * @param publickKey 公钥
	 */
	public static byte[] encrypt(byte[] content,byte[] publickKey) {
		byte[] encryptBytes = null;
		try {
			KeyFactory keyFactory;
			keyFactory = KeyFactory.getInstance("RSA");
			KeySpec keySpec = new X509EncodedKeySpec(publickKey);
			PublicKey pubKey = keyFactory.generatePublic(keySpec);

			// PKCS#1 padding is named, so no provider falls back to raw RSA; decrypt names the same.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			// This is a single RSA block with no chunking; content longer than the key size less
			// padding fails and the method returns null.
			encryptBytes = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure (bad key, oversized content, cipher error) is only printed, and null is
		// returned.
		return encryptBytes;
	}

	/**
	 * 私钥解密
	 *
	 * @param content 密文
	 * @param key      私钥
	 */
	public static byte[] decrypt(byte[] content, byte[] key) {
		byte[] decryptBytes = null;
		try {
			KeySpec keySpec = new PKCS8EncodedKeySpec(key);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey prikey = keyFactory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, prikey);
			// Wrong key or corrupted ciphertext makes doFinal throw, giving null.
			decryptBytes = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptBytes;
	}

	/**
	 * 查看私钥（写入日志）
	 *
	 * @param key 要查看的私钥
	 * @return 始终为 null
	 */
	public static String getPrivateKeyStr(RSAPrivateKey key){
		if(key!=null){
			String algorithm=key.getAlgorithm(); // 获取算法
			String format=key.getFormat(); // 获取编码格式（PKCS）
			// Only algorithm, format and modulus are logged; the private exponent and encoding are
			// never written.
			String modulus=key.getModulus().toString(); // 模
			// 私钥编码和私钥指数不写入日志
			Log.i("LocalCrypt",algorithm+"\n"+format+"\n"+modulus+"\n");
		}
		return null;
	}

	/**
	 * 查看公钥（写入日志）
	 *
	 * @param key 要查看的公钥
	 * @return 始终为 null
	 */
	public static String getPublicKeyStr(RSAPublicKey key){
		if(key!=null){
			String algorithm=key.getAlgorithm(); // 获取算法
			// The DER bytes are turned into a string with the platform charset, so this log line
			// is not a usable encoding of the key.
			String publicKeyStr=new String(key.getEncoded());
			String format=key.getFormat(); // 获取编码格式（X509）
			String modulus=key.getModulus().toString(); // 模
			String publicExponent=key.getPublicExponent().toString(); // 指数
			Log.i("LocalCrypt",algorithm+"\n"+publicKeyStr+"\n"+format+"\n"+modulus+"\n"+publicExponent+"\n");
		}
		return null;
	}
}
