/*
 * Holds a regular and a special price as mutable doubles.
 */
package de.galratix.model

import java.io.Serializable

class ProductPrice(
    var regular: Double,
    var special: Double
) : Serializable
