/*
 * Key parsing, both cipher directions and signing follow one pattern: each call builds its JCE
 * object and wraps any failure. Encrypt and decrypt differ only in the chunk size they pass to
 * doFinal, and both derive that size from the key's modulus.
 */
package com.alrevia.rsprojectframe.utils;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA：Base64 密钥解析，分段加解密（PKCS#1），SHA256withRSA 签名。
 * 失败时抛出 IllegalArgumentException，调用方无需处理受检异常。
 */
public class RsaUtil {

    /**
     * ECB encrypts each chunk on its own, so the chunk outputs are simply concatenated.
     */
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA256withRSA";

    public static PublicKey parsePublicKey(String key) {
        try {
            // The string must hold a Base64 X.509 SubjectPublicKeyInfo encoding; decoding errors
            // and unchecked exceptions are wrapped too.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(key)));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("公钥无法解析", e);
        }
    }

    public static PrivateKey parsePrivateKey(String key) {
        try {
            // The string must hold a Base64 PKCS#8 encoding.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(key)));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("私钥无法解析", e);
        }
    }

    /**
     * Example: a 2048-bit key gives 256-byte blocks, so 500 bytes are split into 245, 245 and 10
     * and produce 768 bytes.
     */
    public static byte[] encrypt(PublicKey key, byte[] data) {
        // PKCS#1 填充占 11 字节
        return doFinal(key, Cipher.ENCRYPT_MODE, data, blockSize(key) - 11);
    }

    public static byte[] decrypt(PrivateKey key, byte[] data) {
        // Input must be whole cipher blocks as produced by encrypt; 768 bytes under a 2048-bit key
        // are three 256-byte chunks.
        return doFinal(key, Cipher.DECRYPT_MODE, data, blockSize(key));
    }

    public static byte[] sign(PrivateKey key, byte[] data) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("签名失败", e);
        }
    }

    private static int blockSize(Key key) {
        // Rounds bits up to bytes: 2048 bits give 256, and 1025 bits give 129.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(Key key, int mode, byte[] data, int block) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Cipher.doFinal resets the cipher after each chunk, so one instance serves the whole
            // loop; empty input yields an empty array.
            for (int offset = 0; offset < data.length; offset += block) {
                byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
                out.write(part, 0, part.length);
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA 运算失败", e);
        }
    }
}
