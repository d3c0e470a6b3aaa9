/*
 * Builds the cell models for a category screen. initData reads the category items, product
 * catalog, title and seasonal product ids from a Bundle. It then loads every product from the
 * database on the IO dispatcher and posts the result of loadCellModels to catalogs. Each item is
 * resolved against productCatalog into a typed entry, wrapped in a cell model, and given the
 * products that match it; category entries recurse into their child items. initData must run
 * first, because loadCellModels and mapCatalogCategoryToType read the lateinit fields
 * productCatalog and xmasProductIds.
 */
package de.galratix.modules.category

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.model.CatalogItem
import de.galratix.model.CatalogItemCellModel
import de.galratix.model.CatalogItemType
import de.galratix.model.Product
import de.galratix.model.ProductCatalog
import de.galratix.repositories.database.DatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryViewModel(app: Application): BaseViewModel(app) {

    /**
     * Root items for this screen; only initData reads them, to start loading.
     */
    private lateinit var categories : List<CatalogItem>
    lateinit var productCatalog: ProductCatalog
    lateinit var title : String
    lateinit var xmasProductIds : IntArray

    /**
     * Written from the IO coroutine, so it is updated with postValue rather than setValue, which
     * would need the main thread.
     */
    private val _catalogs = MutableLiveData<ArrayList<CatalogItemCellModel>>()
    val catalogs : LiveData<ArrayList<CatalogItemCellModel>> = _catalogs

    override fun initData(data: Bundle) {
        super.initData(data)
        // Unchecked casts: a missing key makes getSerializable return null, and the cast to a
        // non-null type then fails.
        categories = data.getSerializable("catalogs") as List<CatalogItem>
        productCatalog = data.getSerializable("catalog") as ProductCatalog
        // An absent title becomes an empty string instead of failing.
        title = data.getString("title", "")
        xmasProductIds = data.getSerializable("xmas_products_ids") as IntArray

        viewModelScope.launch {
            // Execute products loading in background
            withContext(Dispatchers.IO) {
                val products = DatabaseManager.getProducts(context)
                _catalogs.postValue(ArrayList(loadCellModels(products, categories)))
            }
        }
    }

    /**
     * Returns null when the item cannot be found in productCatalog, so callers drop it; a null
     * topseller flag counts as false.
     */
    private fun makeModel(catalogItem: CatalogItem) : CatalogItemCellModel? {
        return mapCatalogCategoryToType(catalogItem)?.let {
            CatalogItemCellModel(
                it,
                catalogItem.id,
                catalogItem.image,
                catalogItem.title,
                catalogItem.description,
                catalogItem.insteadPrice,
                catalogItem.standardPrice,
                catalogItem.topseller ?: false,
                catalogItem.label
            )
        }
    }

    /**
     * Keeps the input order and drops items that are unresolved or whose type hits the else
     * branch. Afterwards, every kept cell gets hasXmasTag set if any of its products has an id in
     * xmasProductIds. Child cells built by a recursive call are discarded after their products are
     * taken, so only top-level cells end up in the result.
     */
    internal fun loadCellModels(products: ArrayList<Product>, catalogItems: List<CatalogItem>): List<CatalogItemCellModel> {
        val newCatalogs = ArrayList<CatalogItemCellModel>()

        catalogItems.map { makeModel(it) }
            .forEach { model ->
                if (model != null) {
                    when(model.type.type) {
                        CatalogItemType.Type.SINGLE_MATERIAL -> {
                            // A material without an id falls back to -1, so the cell then matches
                            // only products whose materialId is -1.
                            model.products = products.filter { product ->
                                product.materialId == (model.type.singleMaterial?.material?.id ?: -1)
                            }
                            newCatalogs.add(model)
                        }
                        CatalogItemType.Type.MATERIAL_GROUP -> {
                            // Concatenates the matches of each material in group order. For
                            // materials 3 and 5, all products with materialId 3 come first, then
                            // those with 5. A material listed twice adds its products twice.
                            model.products = model.type.materialGroup?.materials?.flatMap {
                                products.filter { product ->
                                    product.materialId == (it?.id ?: -1)
                                }
                            } ?: emptyList()
                            newCatalogs.add(model)
                        }
                        CatalogItemType.Type.PRODUCT_GROUP -> {
                            // A product matches only if both productId and materialId equal the
                            // group entry. Each entry adds its own matches, so a repeated pair
                            // repeats products.
                            model.products = model.type.productGroup?.products?.flatMap {
                                products.filter { product ->
                                    product.productId == it.productId && product.materialId == it.materialId
                                }
                            } ?: emptyList()
                            newCatalogs.add(model)
                        }
                        CatalogItemType.Type.CATEGORY -> {
                            // Products are gathered by recursing over the category's child items
                            // and flattening their products. If category is null, products is left
                            // as the constructor set it.
                            model.type.category?.let {
                                model.products = loadCellModels(products, it.items)
                                    .flatMap { it.products }
                            }
                            newCatalogs.add(model)
                        }
                        else -> {}
                    }
                }
            }
        // As on the main screen: a cell with a product of the season carries its tag.
        newCatalogs.forEach { model -> model.hasXmasTag = model.products.any { xmasProductIds.contains(it.productId) } }

        return newCatalogs
    }

    // Resolves the catalog entry referenced by the item; null if it is not part of the product catalog.
    private fun mapCatalogCategoryToType(catalogItem: CatalogItem) : CatalogItemType? {
        // The when is exhaustive over CategoryType, so every kind yields either an entry or null.
        return when(catalogItem.categoryType) {
            CatalogItem.CategoryType.MATERIAL -> {
                val material = productCatalog.material(catalogItem.id)
                if (material != null) {
                    CatalogItemType(material)
                } else {
                    null
                }
            }
            CatalogItem.CategoryType.MATERIAL_GROUP -> {
                // find takes the first group with a matching id, so duplicate ids later in the
                // list are never reached.
                val materialGroup = productCatalog.materialGroups.find { it.id == catalogItem.id }
                if (materialGroup != null ){
                    CatalogItemType(materialGroup)
                } else {
                    null
                }
            }
            CatalogItem.CategoryType.PRODUCT_GROUP -> {
                val productGroup = productCatalog.productGroups.find { it.id == catalogItem.id }
                if (productGroup != null ){
                    CatalogItemType(productGroup)
                } else {
                    null
                }
            }
            CatalogItem.CategoryType.CATEGORY -> {
                val categoryGroup = productCatalog.categories.find { it.id == catalogItem.id }
                if (categoryGroup != null ){
                    CatalogItemType(categoryGroup)
                } else {
                    null
                }
            }
        }
    }
}
