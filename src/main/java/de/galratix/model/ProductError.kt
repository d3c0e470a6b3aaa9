/*
 * Serializable error record with an id, message and numeric code.
 */
package de.galratix.model

import java.io.Serializable

class ProductError(val id: Int, val message : String, val code: Int) : Serializable
