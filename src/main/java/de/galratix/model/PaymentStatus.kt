/*
 * Serializable payment result for a cart; the order, transaction and email fields may be null.
 */
package de.galratix.model

import java.io.Serializable

class PaymentStatus(val cartId: String, val isPaid: Boolean, var orderNumber: String?, var anonymousOrderNumber: String?, var transactionId: String?, var email: String?) : Serializable
