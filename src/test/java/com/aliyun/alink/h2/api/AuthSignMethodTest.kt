/*
 * Checks AuthSignMethod.sign with one fixed sentence and the key "key". Three methods are compared
 * with literal lowercase hex values, two with hex computed here through javax.crypto, and a null
 * method with HMAC-SHA256.
 */
package com.aliyun.alink.h2.api

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test

class AuthSignMethodTest {
    private val content = "The quick brown fox jumps over the lazy dog"

    /**
     * Computes the expected value independently: the JCE Mac for the named algorithm runs over the
     * UTF-8 bytes of the sentence, and each byte becomes two lowercase hex digits, so byte 0x0a
     * gives "0a".
     */
    private fun hmac(algorithm: String) = Mac.getInstance(algorithm).run {
        init(SecretKeySpec("key".toByteArray(), algorithm))
        doFinal(content.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    @Test
    fun signsWithEachMethodAsLowercaseHex() {
        assertEquals("80070713463e7749b90c2dc24911e275", AuthSignMethod.sign(AuthSignMethod.HMACMD5, content, "key"))
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9", AuthSignMethod.sign(AuthSignMethod.SHA1, content, "key"))
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
            AuthSignMethod.sign(AuthSignMethod.SHA256, content, "key"))
        assertEquals(hmac("HmacSHA384"), AuthSignMethod.sign(AuthSignMethod.SHA384, content, "key"))
        assertEquals(hmac("HmacSHA512"), AuthSignMethod.sign(AuthSignMethod.SHA512, content, "key"))
    }

    @Test
    fun signsWithoutAMethodAsSha256() {
        assertEquals(hmac("HmacSHA256"), AuthSignMethod.sign(null, content, "key"))
    }
}
