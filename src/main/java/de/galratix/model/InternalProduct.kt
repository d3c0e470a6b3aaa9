/*
 * One internal cart line with a string unique id. The JSON key "id" maps to productId.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InternalProduct(val uniqueId: String, @SerializedName("id") val productId: Int, val quantity: Int, val subQuantity: Int) : Serializable
