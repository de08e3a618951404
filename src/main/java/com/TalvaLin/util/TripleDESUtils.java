/*
 * Encrypts and decrypts with Triple DES (DESede), either on raw bytes or on strings whose
 * plaintext is UTF-8 and whose ciphertext is Base64. Every public method builds a fresh Cipher
 * from the caller's key bytes. It does this through createSecretKey, which relies on the one
 * SecretKeyFactory set up when the class loads.
 */
package com.TalvaLin.util;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

public class TripleDESUtils {
    private static final String ALGORITHM = "DESede";
    private static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Shared by all calls. If the lookup fails at class load, the error is only printed and this
     * stays null, so createSecretKey then throws a NullPointerException.
     */
    private static SecretKeyFactory keyFactory;

    static {
        try {
            keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * DESedeKeySpec needs at least 24 key bytes and uses only the first 24. A shorter array, such
     * as a 16-byte key, throws InvalidKeyException instead of being expanded.
     */
    private static SecretKey createSecretKey(byte[] key) throws InvalidKeyException, InvalidKeySpecException {
        DESedeKeySpec keySpec = new DESedeKeySpec(key);
        return keyFactory.generateSecret(keySpec);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = createEncryptCipher(key);
        return cipher.doFinal(data);
    }

    public static String encrypt(String data, byte[] key) throws InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] bytes = encrypt(data.getBytes(CHARSET), key);
        // cipher bytes are no valid UTF-8 text: the string form is Base64
        return Base64.encodeBase64String(bytes);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = createDecryptCipher(key);
        return cipher.doFinal(data);
    }

    /**
     * Reverses the String encrypt by decoding Base64, decrypting, then decoding UTF-8, so it only
     * round-trips text made that way with the same key.
     */
    public static String decrypt(String data, byte[] key) throws InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] bytes = decrypt(Base64.decodeBase64(data), key);
        return new String(bytes, CHARSET);
    }

    /**
     * The bare algorithm name leaves block mode and padding to the provider's defaults, and both
     * factories use the same name so their output matches. A new Cipher per call means no instance
     * is shared between threads.
     */
    public static Cipher createEncryptCipher(byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.ENCRYPT_MODE, createSecretKey(key));
        return cipher;
    }

    public static Cipher createDecryptCipher(byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, createSecretKey(key));
        return cipher;
    }
}
