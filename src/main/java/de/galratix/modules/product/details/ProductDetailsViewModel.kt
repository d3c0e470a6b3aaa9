/*
 * Backs a product details screen, driven by initData. It reads the catalog item from a Bundle,
 * picks the teaser and detail list that match the item type, then starts two asynchronous loads.
 * Remote teasers arrive through a TeasersRepository callback into remoteTeasers. Products are read
 * from DatabaseManager on the IO dispatcher into products and productGroups, and productsLoaded
 * then signals completion. createProductionTimeText summarizes the loaded products' production
 * times as a display string.
 */
package de.galratix.modules.product.details

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import de.galratix.R
import de.galratix.common.base.BaseViewModel
import de.galratix.model.CatalogItemType
import de.galratix.model.CatalogTeaser
import de.galratix.model.Product
import de.galratix.model.ProductCatalog
import de.galratix.model.ProductDetail
import de.galratix.model.ProductGroup
import de.galratix.model.RemoteTeaser
import de.galratix.repositories.TeasersRepository
import de.galratix.repositories.database.DatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
class ProductDetailsViewModel(application: Application) : BaseViewModel(application) {

    lateinit var catalogItemType: CatalogItemType
    lateinit var productCatalog: ProductCatalog
    lateinit var title: String
    var categoryTitle: String? = null
    var catalogTeaser: CatalogTeaser? = null
    private val _remoteTeasers = MutableLiveData<List<RemoteTeaser>>()
    val remoteTeasers: LiveData<List<RemoteTeaser>> get() = _remoteTeasers
    lateinit var xmasProductIds: IntArray
    val products: ArrayList<Product> = arrayListOf()
    val productGroups = arrayListOf<ProductGroup>()
    private val _productsLoaded = MutableLiveData<Boolean>()
    val productsLoaded: LiveData<Boolean> get() = _productsLoaded
    /**
     * Assigned only when the matching singleMaterial, materialGroup or productGroup has non-null
     * details; otherwise it stays unset and reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productDetails: List<ProductDetail>

    override fun initData(data: Bundle) {
        catalogItemType = data.getSerializable("item_type") as CatalogItemType
        productCatalog = data.getSerializable("catalog") as ProductCatalog
        title = data.getString("title") ?: ""
        categoryTitle = data.getString("category")
        xmasProductIds = data.getIntArray("xmas_products_ids") ?: intArrayOf()
        // A null type throws here through the non-null assertion. Types without a branch leave
        // catalogTeaser null and productDetails unset.
        when (catalogItemType.type!!) {
            CatalogItemType.Type.SINGLE_MATERIAL -> {
                catalogTeaser = catalogItemType.singleMaterial?.teaser
                catalogItemType.singleMaterial?.details?.let { this.productDetails = it }
            }
            CatalogItemType.Type.MATERIAL_GROUP -> {
                catalogTeaser = catalogItemType.materialGroup?.teaser
                catalogItemType.materialGroup?.details?.let { this.productDetails = it }
            }
            CatalogItemType.Type.PRODUCT_GROUP -> {
                catalogTeaser = catalogItemType.productGroup?.teaser
                catalogItemType.productGroup?.details?.let { this.productDetails = it }
            }
            else -> {}

        }

        // This must run after catalogTeaser is assigned above, because loadRemoteTeasers reads its
        // remoteSlot.
        loadRemoteTeasers()
        // Products are loaded on the IO dispatcher, so products and productGroups stay empty until
        // this finishes (createProductionTimeText returns null in that window); productsLoaded then
        // tells the screen on the main thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                fetchProducts()
            }
            _productsLoaded.value = true
        }
    }

    private fun loadRemoteTeasers() {
        // Without a teaser or remote slot, nothing is requested and remoteTeasers never emits a
        // value.
        catalogTeaser?.remoteSlot?.let { remoteSlot ->
            TeasersRepository.getTeasers(context, listOf(remoteSlot)) {
                // The whole callback result replaces any earlier teaser list.
                _remoteTeasers.value = it
            }
        }
    }

    @WorkerThread
    fun fetchProducts() {
        // Results are appended without clearing the lists, so each call adds to whatever products
        // and productGroups already hold.
        when (catalogItemType.type!!) {
            CatalogItemType.Type.SINGLE_MATERIAL -> {
                // With no material id, the method returns early and products stays empty, although
                // productsLoaded is still set to true afterwards.
                val materialId: Int = catalogItemType.singleMaterial?.material?.id ?: return
                products.addAll(
                    DatabaseManager.getProducts(context, materialId)
                        .sortedWith(Comparator { t1, t2 -> compareValues(t1.productId, t2.productId) })
                )
            }

            CatalogItemType.Type.MATERIAL_GROUP -> {
                val materials = catalogItemType.materialGroup?.materials ?: return
                // Only materials that have at least one product
                materials.filter { DatabaseManager.getProductMaterialCount(context,it?.id?:0) > 0 }.forEach { material ->
                    if (material == null) return@forEach
                    // The products are fetched once and used twice: for the group's minimum price
                    // and for the flat products list.
                    val material_products = DatabaseManager.getProducts(context, material.id)
                    // This is null when the material has no products, and the group's price text
                    // is then null too.
                    val materialPrice = calculateMinimalPrice(material_products)
                    productGroups.add(
                        ProductGroup(
                            material,
                            material.shortName,
                            "material_id_${material.id}",
                            materialPrice?.let { Product.formattedPrice(it) },
                        )
                    )
                    // products ends up holding every material's products in a row, in the order
                    // the materials are listed.
                    products.addAll(material_products)
                }
            }

            CatalogItemType.Type.PRODUCT_GROUP -> {
                catalogItemType
                    .productGroup
                    ?.products?.forEach {
                        // A product the database cannot find is skipped, so products may hold
                        // fewer entries than the group lists.
                        val product = DatabaseManager.getProduct(context, it.productId, it.materialId) ?: return@forEach
                        products.add(product)
                    }
            }
            else -> {}
        }
    }

    private fun calculateMinimalPrice(products: List<Product>): Double? {
        // Takes the lowest specialPrice, for example 4.5 from prices 7.0 and 4.5; it returns null
        // for an empty list.
        return products.map(Product::specialPrice).minOrNull()
    }

    /**
     * Returns null while products is empty, including before fetchProducts has finished.
     */
    fun createProductionTimeText(): String? {
        return when (products.size) {
            0 -> {
                null
            }
            1 -> {
                products.first().let { product ->
                    when (product.productionTime) {
                        // A production time of 1 is shown with the 24-hours text instead of a day
                        // count.
                        1 -> context.getString(
                            R.string.production_time_24_hours
                        )
                        else -> context.getString(
                            R.string.production_time_days,
                            product.productionTime
                        )
                    }
                }
            }
            else -> {
                // Sorting puts the shortest time first and the longest last. For example, times 3,
                // 1, 3 become 1, 3, 3, which gives a range from 1 to 3.
                products.map { it.productionTime }
                    .sortedBy { it }
                    .let { productionTimes ->
                        if (productionTimes.first() == productionTimes.last()) {
                            // When every product has the same time, the text is the same as for a
                            // single product: times 2, 2 give the days text with 2.
                            when (productionTimes.first()) {
                                1 -> context.getString(
                                    R.string.production_time_24_hours
                                )
                                else -> context.getString(
                                    R.string.production_time_days,
                                    productionTimes.first()
                                )
                            }
                        } else {
                            // A range is shown only when the shortest and longest times differ.
                            context.getString(
                                R.string.production_time_range,
                                productionTimes.first(),
                                productionTimes.last()
                            )
                        }
                    }
            }
        }
    }
}
