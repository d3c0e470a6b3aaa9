/*
 * Maps each payment country to a lowercase code, an uppercased form of that code and a
 * language-region tag such as "de-AT".
 */
package de.galratix.model

import java.util.Locale

enum class PaymentCountry(val value: String) {
    DE("de"),
    AT("at"),
    XX("xx");

    fun getCountryCode() = this.value.toUpperCase(Locale.getDefault())

    val locale get() = when (this) {
        DE -> "de-DE"
        AT -> "de-AT"
        XX -> "xx-XX"
    }
}
