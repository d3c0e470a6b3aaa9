/*
 * Holds a catalog material with its details and teaser, read through Gson, where the JSON key
 * material fills materialId.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogMaterial(
    val id: String,
    val name: String,
    @SerializedName("material") val materialId: Int,
    val details: List<ProductDetail>,
    val teaser: CatalogTeaser
) : Serializable{

    /**
     * Recomputed from materialId on each access rather than stored.
     */
    val material: MaterialType?
        get() = MaterialType.fromValue(this.materialId)
}
