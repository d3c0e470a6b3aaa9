/*
 * Voucher whose JSON value field maps to price, with validity decided by an optional validation
 * result.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Voucher(
        val code: String?,
        @SerializedName("value") val price: Double,
        var validation: VoucherValidation?
) : Serializable {
    val isValid: Boolean
        get() {
            // Without a validation result, any positive price counts as valid.
            val validation = this.validation ?: return price > 0
            return validation.isValid
        }
}
