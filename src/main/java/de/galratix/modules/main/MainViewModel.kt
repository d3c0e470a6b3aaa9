/*
 * Builds the home screen's catalog list. initData reads the material, products and teasers from a
 * Bundle and falls back to products from the local database when none are passed in. It then
 * parses a JSON catalog bundled as a raw resource and turns each catalog entry into a cell model
 * bound to its database products, which is published through catalogItems. updateProductsIfNeeded
 * refreshes products from the remote repository at most every thirty minutes and rebuilds the
 * list. Every path shares the lateinit productCatalog and productItems, so initData must run
 * before updateCatalog, searchByAppLink or the refresh callback read them.
 */
package de.galratix.modules.main

import android.app.Application
import android.os.Bundle
import android.os.StatFs
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.emarsys.Emarsys
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import de.galratix.R
import de.galratix.common.base.BaseViewModel
import de.galratix.model.CartItem
import de.galratix.model.CatalogItem
import de.galratix.model.CatalogItemCellModel
import de.galratix.model.CatalogItemType
import de.galratix.model.ProductCatalog
import de.galratix.model.ProductItem
import de.galratix.model.ProductPrice
import de.galratix.model.Resource
import de.galratix.model.TeaserType
import de.galratix.repositories.ProductsRepository
import de.galratix.repositories.SharedPreferencesManager
import de.galratix.repositories.database.DatabaseManager
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the finished cell models, posted from IO threads with postValue; catalogItems exposes
     * the same object as read-only LiveData.
     */
    val _catalogItems = MutableLiveData<List<CatalogItemCellModel>>()

    val catalogItems: LiveData<List<CatalogItemCellModel>> = _catalogItems
    lateinit var productCatalog: ProductCatalog
    /**
     * Replaced on each updateCatalog run by the list that is then posted.
     */
    var catalogs = arrayListOf<CatalogItemCellModel>()
    lateinit var productItems: List<ProductItem>
    lateinit var teasers: List<Any>
    var materialTypeId: String? = null
    /**
     * Ids of products whose seasonTag equals the XMAS value; recomputed on every updateCatalog and
     * empty until the first run.
     */
    var xmasProductIds: List<Int> = arrayListOf()

    /**
     * Sums the count of every cart entry rather than counting entries, so two entries with counts
     * 2 and 3 give 5, and an empty cart gives 0.
     */
    fun getCartCount() = SharedPreferencesManager(context).cartItems.map { it.count }.sum()

    fun getUnfinishedProduct(): CartItem? {
        return SharedPreferencesManager(context).unfinishedProduct
    }

    override fun initData(data: Bundle) {
        materialTypeId = data.getString("material")
        productItems = data.getSerializable("products") as List<ProductItem>
        // Copies the passed teasers into a mutable list and always appends one fixed image teaser
        // as the last entry.
        teasers = (data.getSerializable("teasers") as List<Any>).toMutableList().apply {
            add(TeaserType(null, null, "app_teaser_1", null, "image"))
        }

        viewModelScope.launch {

            withContext(Dispatchers.IO) {
                val dbProducts = DatabaseManager.getProducts(context)
                // Fall back to the locally stored products when none were passed in
                if (productItems.isEmpty()) {
                    val products = arrayListOf<ProductItem>()
                    dbProducts.forEach { dbProduct ->
                        products.add(
                            ProductItem(
                                id = dbProduct.productId,
                                material = ProductItem.MaterialItem(
                                    id = dbProduct.materialId,
                                    name = dbProduct.materialName ?: ""
                                ),
                                article =  dbProduct.article,
                                name = dbProduct.productName ?: "",
                                price = ProductPrice(
                                    regular = dbProduct.regularPrice,
                                    special = dbProduct.specialPrice
                                ),
                                productTime = ProductItem.ProductTime(
                                    production = dbProduct.productionTime ?: 0,
                                    delivery = dbProduct.deliveryTime ?: 0
                                ),
                                deliveryGroup = dbProduct.deliveryGroup,
                                hash = dbProduct.hashCode().toString(),
                                seasonTag = null
                            )
                        )
                    }
                    // Only reached when the Bundle carried no products, so later filtering in
                    // updateCatalog works on the database copies.
                    this@MainViewModel.productItems = products
                }
                // loadCatalog must finish first, because updateCatalog and
                // mapCatalogCategoryToType read the lateinit productCatalog and would throw if it
                // were still unset.
                loadCatalog()
                updateCatalog()
            }
        }
    }

    /**
     * Launches its own IO coroutine, so it returns before the list is rebuilt; it can run again
     * after a remote refresh.
     */
    private fun updateCatalog() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                catalogs = ArrayList(loadCellModels(productCatalog.items))
                val xmasProducts = productItems.filter { it.seasonTag ==  ProductItem.SeasonTag.XMAS.value }
                for (mutableCatalogItem in catalogs) {
                    val productIds = mutableCatalogItem.products.map { it.productId }
                    // An entry is tagged when any of its bound products is a season product, e.g.
                    // bound ids 4 and 7 with season ids [7] give true.
                    mutableCatalogItem.hasXmasTag =  xmasProducts.any { productIds.contains(it.id) }
                }
                xmasProductIds = xmasProducts.map { it.id }
                // postValue is needed because this runs on an IO thread, not the main thread.
                _catalogItems.postValue(catalogs)
            }
        }
    }

    /**
     * Runs synchronously on the calling thread and reads the whole resource as UTF-8 text before
     * Gson parses it into productCatalog.
     */
    private fun loadCatalog() {
        val inputStream: InputStream = context.resources.openRawResource(R.raw.product_catalog)

        val writer: Writer = StringWriter()
        val buffer = CharArray(1024)

        inputStream.use { stream ->
            val reader: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var n: Int
            // read returns the number of chars filled, or -1 at end of stream; only those n chars
            // are copied from the 1024-char buffer.
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        }
        val jsonString = writer.toString()

        productCatalog = Gson().fromJson(jsonString, ProductCatalog::class.java)
    }

    /**
     * Keeps catalog order and drops entries whose type cannot be resolved. It recurses through
     * bindCatalogItemProducts for nested categories, which is why it is suspend.
     */
    private suspend fun loadCellModels(catalogItems: List<CatalogItem>): List<CatalogItemCellModel> {
        val result = arrayListOf<CatalogItemCellModel>()
        catalogItems.map { makeModel(it) }.forEach {
            it?.let {
                bindCatalogItemProducts(it)
                result.add(it)
            }
        }
        return result
    }

    /**
     * Returns null when the entry's id is not found in the matching catalog section; a null
     * topseller becomes false.
     */
    private fun makeModel(catalogItem: CatalogItem): CatalogItemCellModel? {
        val type = mapCatalogCategoryToType(catalogItem)
        if (type == null) {
            return null
        }
        val topseller = catalogItem.topseller
        return CatalogItemCellModel(
            type = type,
            id = catalogItem.id,
            image = catalogItem.image,
            title = catalogItem.title,
            subtitle = catalogItem.description,
            insteadPrice = catalogItem.insteadPrice,
            standardPrice = catalogItem.standardPrice,
            topSeller =  topseller ?: false,
            label = catalogItem.label
        )
    }

    /**
     * The when covers the four category types, each looking up the entry's id in its own catalog
     * section; a missing id yields null.
     */
    private fun mapCatalogCategoryToType(catalogItem: CatalogItem): CatalogItemType? {
        return when (catalogItem.categoryType) {
            CatalogItem.CategoryType.MATERIAL -> {
                productCatalog.material(catalogItem.id)?.let { CatalogItemType(it) }
            }
            CatalogItem.CategoryType.PRODUCT_GROUP -> {
                productCatalog.productGroups.firstOrNull { it.id == catalogItem.id }?.let { CatalogItemType(it) }
            }
            CatalogItem.CategoryType.MATERIAL_GROUP -> {
                productCatalog.materialGroups.firstOrNull { it.id == catalogItem.id }?.let { CatalogItemType(it) }
            }
            CatalogItem.CategoryType.CATEGORY -> {
                productCatalog.categories.firstOrNull { it.id == catalogItem.id }?.let { CatalogItemType(it) }
            }
        }
    }

    /**
     * Queries all products from the database on every call, including once per nested cell when a
     * category recurses into its children.
     */
    private suspend fun bindCatalogItemProducts(catalogItemCellModel: CatalogItemCellModel) {
        val products =
            DatabaseManager.getProducts(context)
        if (catalogItemCellModel.type.type == CatalogItemType.Type.SINGLE_MATERIAL) {
            // A missing material falls back to -1, so only products whose materialId is -1 would
            // match.
            catalogItemCellModel.products = products.filter { it.materialId == (catalogItemCellModel.type.singleMaterial?.material?.id ?: -1) }
        } else if (catalogItemCellModel.type.type == CatalogItemType.Type.MATERIAL_GROUP) {
            catalogItemCellModel.products =
                catalogItemCellModel.type.materialGroup?.materials?.flatMap { material ->
                    products.filter { it.materialId == (material?.id ?: -1) }
                }
                    ?: emptyList()
        } else if (catalogItemCellModel.type.type == CatalogItemType.Type.PRODUCT_GROUP) {
            // A product matches only when both productId and materialId equal the group's raw
            // entry; an entry listed twice binds its products twice.
            catalogItemCellModel.products = catalogItemCellModel.type.productGroup?.products?.flatMap { rawProduct ->
                products.filter { it.productId == rawProduct.productId && it.materialId == rawProduct.materialId }
            } ?: emptyList()
        } else if (catalogItemCellModel.type.type == CatalogItemType.Type.CATEGORY) {
            // A category collects the products of all its child items
            catalogItemCellModel.type.category?.let { category ->
                catalogItemCellModel.products = loadCellModels(category.items).flatMap { it.products }
            }
        }
    }

    /**
     * Fetches remote products, writes them to the database, and only then rebuilds the catalog
     * from the returned list.
     */
    fun updateProductsIfNeeded() {
        val now = Date()

        // Refresh the products at most every 30 minutes
        val lastUpdateTime = SharedPreferencesManager(context).lastProductsUpdateTime?.time ?: 0L
        // 1000 * 60 * 30 is 1,800,000 ms; with no stored time the difference is the whole epoch
        // time, so the first call always fetches.
        if (now.time - lastUpdateTime > 1000 * 60 * 30) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    ProductsRepository.getRemoteProducts(getApplication<Application>()) {
                        if (it.status == Resource.Status.SUCCESS) {
                            viewModelScope.launch {
                                withContext(Dispatchers.IO) {
                                    it.data?.let {
                                        ProductsRepository.updateProductsDatabase(
                                            context,
                                            it,
                                            viewModelScope
                                        ) {
                                            // An empty result leaves the timestamp unchanged, so
                                            // the next call tries again instead of waiting thirty
                                            // minutes.
                                            it.takeIf { it.isNotEmpty() }?.let {
                                                SharedPreferencesManager(context).lastProductsUpdateTime = Date()
                                                productItems = it
                                                updateCatalog()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Free space is converted from bytes to MiB by dividing by 1048576; e.g. 80,000 free blocks of
     * 4096 bytes give 312.5, which passes the 300 check.
     */
    fun isThereAvailableSpace(): Boolean {
        val stat = StatFs(context.filesDir.path)
        val availableMemory =
            stat.availableBlocksLong * stat.blockSizeLong / 1048576F
        return availableMemory >= 300
    }

    /**
     * Looks first in the posted top-level list, then in the direct items of each catalog category,
     * one level deep only.
     */
    fun searchByAppLink(link: String, completion: (CatalogItemCellModel?) -> Unit) {
        _catalogItems.value?.firstOrNull { it.id == link }?.let {
            completion(it)
            return
        }

        val catalogItems = arrayListOf<CatalogItem>()
        productCatalog.categories.forEach { category ->
            category.items.let {
                catalogItems.addAll(it)
            }
        }
        var item = catalogItems.firstOrNull { it.id == link }
        if (item == null) {
            // Here and in the early match above, completion runs synchronously on the caller's
            // thread, unlike the coroutine path below.
            completion(null)
            return
        }

        item?.let {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // The model is built and bound on the IO thread; completion is called back on
                    // the main thread.
                    val model = makeModel(it)
                    model?.let {
                        bindCatalogItemProducts(it)
                    }
                    withContext(Dispatchers.Main) { completion(model) }
                }
            }
        }
    }

    fun discardUnfinishedProduct() {
        SharedPreferencesManager(context).unfinishedProduct = null
    }

    /**
     * A stored token that differs from the one held by Emarsys is sent on, and a failure there is
     * only printed. Without a stored token, the Firebase token is fetched and stored, and the
     * method calls itself once; that second pass takes the stored-token branch. If the fetch
     * fails, no listener fires and nothing is stored.
     */
    fun checkPushToken() {
        val pushToken = SharedPreferencesManager(context).pushToken

        if (pushToken != null) {
            if (Emarsys.push.pushToken != pushToken) {
                Emarsys.push.setPushToken(pushToken) {
                    it?.printStackTrace()
                }
            }
        } else {
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                SharedPreferencesManager(context).pushToken = it
                checkPushToken()
            }
        }
    }
}
