/*
 * Wraps one of four catalog entities and records in type which one it holds. Each constructor
 * fills a single reference and sets the matching Type, and the other three start as null. Callers
 * check type first and then read the one field it names.
 */
package de.galratix.model

import java.io.Serializable

class CatalogItemType: Serializable {

    /**
     * Fixed at construction, while the four references stay var and can be reassigned afterwards.
     */
    val type: Type
    var singleMaterial: CatalogMaterial? = null
    var materialGroup: CatalogMaterialGroup? = null
    var productGroup: CatalogProductGroup? = null
    var category: CatalogCategory? = null

    constructor(catalogMaterial: CatalogMaterial) {
        singleMaterial = catalogMaterial
        type = Type.SINGLE_MATERIAL
    }

    constructor(catalogMaterialGroup: CatalogMaterialGroup) {
        materialGroup = catalogMaterialGroup
        type = Type.MATERIAL_GROUP
    }

    constructor(catalogProductGroup: CatalogProductGroup) {
        productGroup = catalogProductGroup
        type = Type.PRODUCT_GROUP
    }

    constructor(catalogCategory: CatalogCategory) {
        category = catalogCategory
        type = Type.CATEGORY
    }

    enum class Type {
        SINGLE_MATERIAL,
        MATERIAL_GROUP,
        PRODUCT_GROUP,
        CATEGORY
    }
}
