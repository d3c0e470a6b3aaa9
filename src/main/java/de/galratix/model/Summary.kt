/*
 * Holds order totals. Gson fills subtotal from the JSON key "special".
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Summary(
    @SerializedName("special")
    val subtotal: Double,
    val shipping: Double,
    val discount: Double,
    val total: Double
) : Serializable
