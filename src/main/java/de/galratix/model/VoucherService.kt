package de.galratix.model

import java.io.Serializable

/**
 * The voucher code the user entered and whether the last cart calculation accepted it.
 */
class VoucherService(var code: String? = null, var hasValidCode: Boolean = false) : Serializable
