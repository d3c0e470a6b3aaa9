/*
 * Keeps the first two characters and passes the rest, from index 3, to Crypt.sha1; four or fewer
 * characters yield an empty string.
 */
package de.galratix.common.util

object OrderNumberAnonymizer {

    fun anonymize(number: String): String {
        return if (number.length > 4) {
            val clear: String = number.substring(0, 2)
            val crypt: String = number.substring(3)
            "$clear - ${Crypt.sha1(crypt)}"
        } else {
            ""
        }
    }
}
