package de.galratix.model

import java.io.Serializable

/**
 * The server's verdict on a voucher; code names the reason when it is not valid.
 */
class VoucherValidation(val isValid: Boolean, val code: Int?) : Serializable
