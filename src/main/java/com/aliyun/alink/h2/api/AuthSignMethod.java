/*
 * Signs a string by computing an HMAC over it, keyed by a device secret, and returns the digest as
 * lowercase hex; each enum constant picks the commons-codec algorithm used.
 */
package com.aliyun.alink.h2.api;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

public enum  AuthSignMethod {
    HMACMD5("HMACMD5"),
    SHA1("SHA1"),
    SHA256("SHA256"),
    SHA384("SHA384"),
    SHA512("SHA512");

    private String method;

    AuthSignMethod(String method) {
        this.method=method;
    }

    public String getMethod() {
        return method;
    }

    public static String sign(AuthSignMethod authSignMethod, String sign, String deviceSecret){
        // Any value not matched here, including SHA256 and null, falls through to HMAC_SHA_256.
        HmacAlgorithms hma =(authSignMethod==HMACMD5?HmacAlgorithms.HMAC_MD5:authSignMethod==SHA1 ?HmacAlgorithms.HMAC_SHA_1:
                (authSignMethod==SHA384?HmacAlgorithms.HMAC_SHA_384:authSignMethod==SHA512?HmacAlgorithms.HMAC_SHA_512:HmacAlgorithms.HMAC_SHA_256));
        HmacUtils hmacUtils = new HmacUtils(hma, deviceSecret);
        // Each digest byte becomes two hex characters, so HMAC_SHA_256's 32 bytes give 64
        // characters.
        return new String(Hex.encodeHex(hmacUtils.hmac(sign)));
    }
}
