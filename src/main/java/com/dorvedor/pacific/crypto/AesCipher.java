/*
 * Performs AES in CBC mode without padding, using a key that can be replaced. A fresh Cipher is
 * built for every call, so no cipher state is shared between operations. Input lengths must be
 * multiples of 16 bytes and the IV exactly 16 bytes, or the cipher throws.
 */
package com.dorvedor.pacific.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * AES key used to encrypt and decrypt data
     */
    public byte[] key;

    public AesCipher(byte[] key) {
        this.key = key;
    }

    public byte[] decrypt(byte[] iv, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher(iv, Cipher.DECRYPT_MODE);
        return cipher.doFinal(encrypted);
    }

    public byte[] encrypt(byte[] iv, byte[] raw) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher(iv, Cipher.ENCRYPT_MODE);
        return cipher.doFinal(raw);
    }

    public final Cipher createCipher(byte[] iv, int mode) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The key must be 16, 24 or 32 bytes long, otherwise init throws InvalidKeyException.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Takes effect on the next createCipher call; the array is stored as passed, not copied.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }
}
