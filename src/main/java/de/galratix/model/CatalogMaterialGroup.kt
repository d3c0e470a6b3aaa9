/*
 * Holds one catalog material group parsed by Gson, with the JSON keys header, details_header and
 * materials mapped onto these properties.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogMaterialGroup(
        val id: String,
        val title: String,
        @SerializedName("header") val headerText: String?,
        @SerializedName("details_header") val detailsHeaderText: String?,
        @SerializedName("materials") val materialsIds: List<Int>,
        val details: List<ProductDetail>,
        val teaser: CatalogTeaser
): Serializable {

    /**
     * Recomputed on every read by mapping each id through MaterialType.fromValue, so entries may
     * be null.
     */
    val materials: List<MaterialType?>
        get() = materialsIds.map { MaterialType.fromValue(it) }

}
