/*
 * Serializable reference to another product by its numeric id and article string.
 */
package de.galratix.model

import java.io.Serializable

class LinkedProduct(
        val id: Int,
        val article: String
) : Serializable
