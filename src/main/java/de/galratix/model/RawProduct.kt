/*
 * Gson maps the JSON keys "id" and "material" onto productId and materialId.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RawProduct(
    @SerializedName("id")
    val productId: Int,
    @SerializedName("material")
    val materialId: Int
) : Serializable
