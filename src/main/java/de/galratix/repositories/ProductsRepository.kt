/*
 * Fetches the product catalogue from a webservice and keeps a local product database in step with
 * it. getRemoteProducts parses a JSON array response into ProductItems, keeps those ProductFilter
 * accepts and reports the outcome through a Resource. updateProductsDatabase then deletes local
 * rows for products no longer offered remotely and refreshes rows present on both sides. For
 * products that are new, it loads one definition per product, inserts the products on the IO
 * dispatcher, and for collage products also inserts a second row under the collage material. The
 * completion receives the remote list minus the new products whose definition could not be loaded.
 */
package de.galratix.repositories

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import de.galratix.common.base.BaseRepository
import de.galratix.model.CollageProductID
import de.galratix.model.DefaultProductDefinition
import de.galratix.model.MaterialType
import de.galratix.model.Product
import de.galratix.model.ProductFilter
import de.galratix.model.ProductItem
import de.galratix.model.Resource
import de.galratix.repositories.database.DatabaseManager
import de.galratix.repositories.webservices.ProductsWebservice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ProductsRepository : BaseRepository() {

    fun getRemoteProducts(
        context: Context,
        callback: (resource: Resource<ArrayList<ProductItem>>) -> Unit
    ) {
        createWebservice(context, ProductsWebservice::class.java)
            .getProducts("android-v1")
            .enqueue(object : Callback<ResponseBody> {
                // A transport failure is reported as NO_CONNECTION_STATUS_CODE with the
                // throwable's message and no data.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback(
                        Resource(Resource.NO_CONNECTION_STATUS_CODE, t.localizedMessage, null)
                    )
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // An empty body falls back to "{}", which is not an array, so it ends in
                        // the UNKNOWN_ERROR branch below.
                        val string = response.body()?.string() ?: "{}"

                        // Only a body starting with '[' is parsed; a top-level JSON object is
                        // reported as an unknown error even with a 2xx status.
                        if (string.firstOrNull() == '[') {
                            val products = ArrayList<ProductItem>()

                            val jsonArray = JSONArray(string)

                            for (i in 0 until jsonArray.length()) {
                                // Each array element is turned back into its JSON text and parsed
                                // separately by Gson into a ProductItem.
                                products.add(
                                    Gson().fromJson(jsonArray.getString(i), ProductItem::class.java)
                                )
                            }

                            // Keeps only items whose material id and product id pair passes
                            // ProductFilter.isValid; the success Resource carries this filtered
                            // list.
                            val filteredProducts =
                                ArrayList(
                                    products.filter {
                                        ProductFilter.isValid(
                                            materialId = it.material.id,
                                            productId = it.id
                                        )
                                    }
                                )

                            callback(
                                Resource(response.code(), null, filteredProducts)
                            )
                        } else {
                            callback(
                                Resource(Resource.UNKNOWN_ERROR_STATUS_CODE, null, null)
                            )
                        }
                    } else {
                        // A non-2xx response passes on its status code and the message extracted
                        // from the error body, with no data.
                        callback(
                            Resource(
                                response.code(),
                                getErrorMessage(
                                    response.errorBody()
                                ),
                                null
                            )
                        )
                    }
                }
            })
    }

    /**
     * Sends one definition request per item at once and counts completions; success and failure
     * both count, so the callback fires once, when the count reaches the item count. With an empty
     * list it would never fire, which is why the caller only passes a non-empty list.
     */
    private fun getProductsDefinitions(
        context: Context,
        productItems: ArrayList<ProductItem>,
        callback: (HashMap<Int, DefaultProductDefinition>) -> Unit
    ) {
        val productsDefinition = HashMap<Int, DefaultProductDefinition>()

        val webservice = createWebservice(context, ProductsWebservice::class.java)

        var definitionsLoaded = 0

        productItems.forEach { item ->
            webservice.getDefinition(item.id.toString())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // A response with no body adds no entry but is still counted, so that
                        // product ends up without a definition.
                        response.body()?.string()?.let {
                            productsDefinition[item.id] = Gson().fromJson(it, DefaultProductDefinition::class.java)
                        }

                        definitionsLoaded++

                        if (definitionsLoaded == productItems.size) {
                            callback.invoke(productsDefinition)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        if (++definitionsLoaded == productItems.size) callback.invoke(productsDefinition)
                    }
                })
        }
    }

    fun updateProductsDatabase(
        context: Context,
        products: ArrayList<ProductItem>,
        coroutineScope: CoroutineScope,
        completion: (List<ProductItem>) -> Unit
    ) {
        // Called on the caller's thread; filterNewProducts already deletes and updates local rows
        // before any network work starts.
        val newProducts = ArrayList(filterNewProducts(context, products))

        if (newProducts.isNotEmpty()) {
            // Insertion waits for every definition request to finish, then runs on the IO
            // dispatcher.
            getProductsDefinitions(context, newProducts) { definitions ->
                coroutineScope.launch(Dispatchers.IO) {
                    insertNewProducts(context, newProducts, definitions)

                    // The completion is switched back to the Main dispatcher after the inserts are
                    // done.
                    coroutineScope.launch(Dispatchers.Main) {
                        // Drop the new products whose definition could not be loaded
                        val suitableProducts = products.filterNot {
                            // For example, with remote ids [1, 2, 3], new ids [2, 3] and
                            // definitions only for 2, id 3 is dropped and the result is [1, 2].
                            it.id in newProducts.map { product ->  product.id }.filterNot { id ->
                                id in definitions.keys
                            }
                        }

                        completion.invoke(suitableProducts)
                    }
                }
            }
        } else {
            // With nothing new, the completion runs right away on the caller's thread and receives
            // the unchanged remote list.
            completion.invoke(products)
        }
    }

    /**
     * Returns the remote products whose id has no local row. As side effects, it deletes local
     * rows missing remotely and updates rows present on both sides.
     */
    private fun filterNewProducts(
        context: Context,
        remoteProducts: ArrayList<ProductItem>
    ): List<ProductItem> {
        val localProducts = DatabaseManager.getProducts(context)

        val remoteIds = remoteProducts.map { it.id }

        val localIds = localProducts.map { it.productId }

        // Partitions by whether ids appear in the remote list, the local list, or both. Every local
        // row of a product gone remotely is deleted, whichever its material.
        val localProductsToDelete = localProducts.filter { it.productId !in remoteIds }

        // Local ids can repeat, for example a collage product's second row, but the list is only
        // used for membership tests.
        val productsUpdated = localIds.filter { it in remoteIds }

        // A remote product counts as new only if no local row has its id, whatever the material.
        val newProducts = remoteIds.filter { it !in localIds }

        localProductsToDelete.forEach { DatabaseManager.deleteProduct(context, it) }

        //Update the local products
        updateLocalProducts(
            context,
            remoteProducts.filter { it.id in productsUpdated }
        )

        return remoteProducts.filter { it.id in newProducts }
    }

    /**
     * Matches each remote item to its local row by product id and material id; an item with no
     * such row is skipped.
     */
    private fun updateLocalProducts(context: Context, productItems: List<ProductItem>){
        if (productItems.isEmpty()) return

        productItems.forEach {
            val productId = it.id
            val materialId = it.material.id

            // return@forEach skips only the current item, not the rest of the list.
            val product = DatabaseManager.getProduct(context, productId, materialId) ?: return@forEach

            updateExistingProduct(product, it)

            DatabaseManager.updateProducts(context, arrayListOf(product))

            //If it's a collage we need to update the matching collage product
            val collageProductId = CollageProductID.fromValue(productId)
            // Collage products also have a row under the collage material. It gets the same remote
            // values and is then renamed.
            if (collageProductId != null) {
                val collageProduct =
                    DatabaseManager.getProduct(context, productId, MaterialType.COLLAGE.id) ?: return@forEach

                updateExistingProduct(collageProduct, it)

                // The rename must follow updateExistingProduct, which has just overwritten the
                // name with the remote one.
                fixCollageName(collageProduct)

                DatabaseManager.updateProducts(context, arrayListOf(collageProduct))
            }
        }


    }

    /**
     * Copies the remote fields onto the entity in place; when productTime is null, both production
     * and delivery times become null.
     */
    private fun updateExistingProduct(product: Product, productItem: ProductItem) {
        product.productName = productItem.name
        product.materialName = productItem.material.name
        product.article = productItem.article
        product.regularPrice = productItem.price.regular
        product.specialPrice = productItem.price.special
        product.productionTime = productItem.productTime?.production
        product.deliveryTime = productItem.productTime?.delivery
        product.deliveryGroup = productItem.deliveryGroup
    }

    /**
     * Only the two listed collage ids get a fixed size name; any other product keeps its name.
     */
    private fun fixCollageName(collageProduct: Product) {
        when (CollageProductID.fromValue(collageProduct.productId)) {
            CollageProductID.COLLAGE_40x60 -> collageProduct.productName = "40 x 60 cm"
            CollageProductID.COLLAGE_60x80 -> collageProduct.productName = "60 x 80 cm"
            else -> return
        }
    }

    /**
     * Inserts only the items that have a definition. A failure while building or saving an item is
     * logged, and the remaining items are still processed.
     */
    private fun insertNewProducts(context: Context,
                                  productItems: ArrayList<ProductItem>,
                                  definitions: HashMap<Int, DefaultProductDefinition>
    ) {
        Log.d("Products Insertion", "Will insert new products: ${definitions.size}")

        if (definitions.isEmpty()) {
            return
        }

        productItems.forEach { product ->
            definitions[product.id]?.let { definition ->
                try {
                    val productEntity = Product(product, definition)

                    DatabaseManager.addProducts(context, arrayListOf(productEntity))

                    CollageProductID.fromValue(productEntity.productId)?.let {
                        val duplicatedProduct = Product(product, definition)

                        duplicatedProduct.materialId = MaterialType.COLLAGE.id
                        duplicatedProduct.materialName = MaterialType.COLLAGE.localizedName

                        // The last segment of the design path is replaced, for example "a/b/c"
                        // becomes "a/b/collage". A null design stays null, and a path with no
                        // slash becomes just "collage".
                        val list = duplicatedProduct.design?.split("/")?.toMutableList()
                        list?.set(list.size - 1, "collage")

                        duplicatedProduct.design = list?.reduce { s, s2 -> "$s/$s2" }

                        fixCollageName(duplicatedProduct)

                        DatabaseManager.addProducts(context, arrayListOf(duplicatedProduct))
                    }
                } catch (e: Exception) {
                    // If the exception comes from the duplicate, the main row added earlier stays
                    // in the database without its collage twin.
                    Log.d("Products Insertion", "Could not create a CoreData entity for product: $product")
                }
            }
        }
    }
}
