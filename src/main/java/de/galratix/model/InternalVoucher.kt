/*
 * Wraps one voucher code string in an immutable Serializable value.
 */
package de.galratix.model

import java.io.Serializable

class InternalVoucher(val code: String) : Serializable
