/*
 * Serializable holder for a product's regular, special and total price, each a double.
 */
package de.galratix.model

import java.io.Serializable

class ExternalPrice(
    val regular: Double,
    val special: Double,
    val total: Double
) : Serializable
