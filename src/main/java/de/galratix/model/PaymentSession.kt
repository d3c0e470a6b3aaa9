/*
 * Serializable pairing of a payment session id with its payment country.
 */
package de.galratix.model

import java.io.Serializable

class PaymentSession(val id: String, val paymentCountry: PaymentCountry) : Serializable
