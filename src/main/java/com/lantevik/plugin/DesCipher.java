package com.lantevik.plugin;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
	/**
	 * Its bytes are the DES key: DESKeySpec reads the first 8 bytes and throws InvalidKeyException
	 * for fewer, which is printed and swallowed.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTWXYZabcdefghijklmnopqrstwxyz0123456789-_.";

	/**
	 * Uses the default string above as the key.
	 */
	public DesCipher() {
		
	}

	/**
	 * Creates a new instance of DesCipher
	 * 
	 * @param alphabet the string whose bytes are used as the DES key
	 */
	public DesCipher(String alphabet) {
		this.alphabet = alphabet;
	}
	
	private byte[] generateKey() {
		SecureRandom sr = new SecureRandom();
		KeyGenerator kg = null;
		try {
			kg = KeyGenerator.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		kg.init(sr);
		SecretKey key = kg.generateKey();
		return key.getEncoded();
	}

	/**
	 * Every checked exception is printed and swallowed, so a failed step surfaces as a
	 * NullPointerException at a later step or a null return.
	 */
	private byte[] encryptBytes(byte[] data) {
		byte buf[] = null;
		generateKey();
		SecureRandom sr = new SecureRandom();
		
		DESKeySpec dks = null;
		try {
			dks = new DESKeySpec(alphabet.getBytes());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		SecretKeyFactory skf = null;
		try {
			skf = SecretKeyFactory.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		SecretKey key = null;
		try {
			key = skf.generateSecret(dks);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		Cipher cipher = null;
		try {
			// Plain "DES" takes the provider's default mode and padding, usually ECB with PKCS5,
			// so the same text and key always give the same output; this keeps encrypted strings
			// usable as stable preference names.
			cipher = Cipher.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		try {
			// In ECB mode the SecureRandom adds nothing; output depends only on key and data.
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			buf = cipher.doFinal(data);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Mirrors encryptBytes with the same key derivation; any mismatch in key or transformation
	 * makes doFinal fail and null is returned.
	 */
	private byte[] decryptBytes(byte keyData[]) {
		byte buf[] = null;
		SecureRandom sr = new SecureRandom();
		generateKey();
		DESKeySpec dks = null;
		try {
			dks = new DESKeySpec(alphabet.getBytes());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		SecretKeyFactory skf = null;
		try {
			skf = SecretKeyFactory.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		SecretKey key = null;
		try {
			key = skf.generateSecret(dks);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			buf = cipher.doFinal(keyData);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Encrypts the given string using UTF-8.
	 * @param stringToEncrypt the string to be encrypted.
	 * @return the encrypted string
	 */
	public String encrypt(String stringToEncrypt) throws UnsupportedEncodingException {
		return encrypt(stringToEncrypt, "UTF-8");
	}
	
	/**
	 * Encrypts the given string.  The steps are: 1. get the string's bytes  2. 
	 * encrypt the bytes Using DES 3. convert resulting bytes to a Base64 
	 * encoded string.
	 * @param stringToEncrypt the string to be encrypted.
	 * @param stringEncoding the encoding to use when getting the string bytes.
	 * @return the encrypted string
	 */
	public String encrypt(String stringToEncrypt, String stringEncoding) throws UnsupportedEncodingException {
		// Ciphertext is padded to whole 8-byte blocks, for example 10 UTF-8 bytes become 16 bytes
		// and then 24 Base64 characters.
		byte[] bytesToEncrypt = stringToEncrypt.getBytes(stringEncoding);
		byte[] encryptedBytes = encryptBytes(bytesToEncrypt);
		return new String(Base64.encode(encryptedBytes));
	}

	/**
	 * Decrypts the given string using UTF-8.
	 * @param stringToDecrypt the string to be decrypted.
	 * @return the decrypted string.
	 */
	public String decrypt(String stringToDecrypt) throws UnsupportedEncodingException {
		return decrypt(stringToDecrypt, "UTF-8");
	}
	
	/**
	 * Decrypts the given Base64 encoded string.  The steps are:  1. decode the 
	 * Base64 data into byte array 2. decrypt the data using DES  3. creates a 
	 * string based on the decrypted bytes.
	 * @param stringToDecrypt the string to be decrypted.
	 * @param stringEncoding the encoding charset to use to convert the decrypted 
	 * bytes into a string.
	 * @return the decrypted string.
	 */
	public String decrypt(String stringToDecrypt, String stringEncoding) throws UnsupportedEncodingException {
		// Base64.decode skips '=' and other non-code characters, so the padding written by encrypt
		// is dropped before decryption.
		byte[] encryptedBytes = Base64.decode(stringToDecrypt.toCharArray());
		byte[] plainBytes = decryptBytes(encryptedBytes);
		// Throws NullPointerException when decryptBytes returned null.
		return new String(plainBytes, stringEncoding);
	}
}
