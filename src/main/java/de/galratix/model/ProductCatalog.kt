/*
 * Holds a catalog read by Gson, with its snake_case keys mapped to lists of items, materials,
 * groups and categories. Two lookups search materials in order and return the first match or null:
 * one by string id and one by numeric materialId.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductCatalog(
    val items: List<CatalogItem>,
    val materials: List<CatalogMaterial>,

    @SerializedName("material_groups")
    val materialGroups: List<CatalogMaterialGroup>,

    @SerializedName("product_groups")
    val productGroups: List<CatalogProductGroup>,

    @SerializedName("categories")
    val categories: List<CatalogCategory>
): Serializable {

    fun material(id: String): CatalogMaterial? {
        for(material in materials) {
            if(material.id == id) {
                return material
            }
        }
        return null
    }

    /**
     * If several entries share a materialId, the earliest in materials wins.
     */
    fun material(materialId: Int): CatalogMaterial? {
        for(material in materials) {
            if(material.materialId == materialId) {
                return material
            }
        }
        return null
    }
}
