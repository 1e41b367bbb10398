package com.briribex.videosdk.init;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA checks of the licence with the vendor's public keys (X.509, Base64): a licence is a
 * SHA1withRSA signature over the licensed data, and a licence message is encrypted with the
 * vendor's private key, block by block.
 */
public class RSAUtils {
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * The key KMVideoSdk checks licences against.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfqXgH2qLcUl2GON/36Kn5O3iZ\nej+D3N5/LQ+USj3tniIxelTy2M4q369PlKc5hvNflvtwwT66KSELSJyCG0szlDRq\nLsuRoIkepxWWaziMZcv/PUz19F9vSMrQq7ZgK6KIibjYgwjp7zMK3SPv7sAaRSon\nht+A67C4XixAmvV7YQIDAQAB";

    private RSAUtils() {
    }

    /**
     * Whether {@code sign} (Base64) signs the UTF-8 bytes of {@code content} under KMVideoSdk's key.
     */
    public static boolean doCheck(String content, String sign) {
        if (content == null) {
            return false;
        }
        return doCheck(content.getBytes(StandardCharsets.UTF_8), sign, BASE64Util.decodeToBytes(PUBLIC_KEY));
    }

    /**
     * Whether {@code sign} (Base64) signs {@code content} under {@code publicKey}. Anything that
     * can't be read as a key or a signature is refused.
     */
    public static boolean doCheck(byte[] content, String sign, byte[] publicKey) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey(publicKey));
            signature.update(content);
            return signature.verify(BASE64Util.decodeToBytes(sign));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Decrypts {@code data} with {@code publicKey}, one key-sized block at a time.
     */
    public static byte[] decryptByPublicKeyForSpilt(byte[] data, byte[] publicKey) throws GeneralSecurityException {
        PublicKey key = publicKey(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] plain = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(plain, 0, plain.length);
        }
        return out.toByteArray();
    }

    private static PublicKey publicKey(byte[] encoded) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
