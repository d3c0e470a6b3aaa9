/*
 * Serializable internal cart: a list of products plus an optional voucher that can be replaced.
 */
package de.galratix.model

import java.io.Serializable

class InternalCart(val products: ArrayList<InternalProduct>, var voucher: InternalVoucher? = null) :
    Serializable
