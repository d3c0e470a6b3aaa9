/*
 * One external cart line: ids, quantity, price and an optional date range. The JSON key "id" fills
 * productId, and subQuantity defaults to 1.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExternalProduct(
    val uniqueId: Int,
    @SerializedName("id") val productId: Int,
    val quantity: Int,
    val price: ExternalPrice,
    val subQuantity: Int = 1,
    val date: DateRange? = null
) : Serializable
