package de.galratix.common.util

import java.security.MessageDigest

object Crypt {

    /**
     * SHA-1 of the text's UTF-8 bytes as 40 lower-case hex digits.
     */
    fun sha1(text: String): String {
        return MessageDigest.getInstance("SHA-1")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
