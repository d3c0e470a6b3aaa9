/*
 * Gives callers one-line access to product storage. Each method fetches the shared AppDatabase
 * through the context and calls one ProductDAO method. It then reshapes the result into an
 * ArrayList, a nullable Product or an Int. No state is kept between calls.
 */
package de.galratix.repositories.database

import android.content.Context

import de.galratix.model.Product

object DatabaseManager {
    /**
     * Returns the row ids Room assigns, one per product in list order. Rows that clash on a key
     * are replaced rather than failing the insert.
     */
    fun addProducts(context: Context, products: ArrayList<Product>): LongArray {
        return AppDatabase.getInstance(context).productDao().insertAll(*products.toTypedArray())
    }

    fun getProducts(context: Context): ArrayList<Product> {
        val products = ArrayList<Product>()
        products.addAll(AppDatabase.getInstance(context).productDao().getProducts())
        return products
    }

    fun getProducts(context: Context, materialId: Int): ArrayList<Product> {
        val products = ArrayList<Product>()
        products.addAll(AppDatabase.getInstance(context).productDao().getProducts(materialId))
        return products
    }

    /**
     * The query returns an array. An empty array maps to null; otherwise the first match is
     * returned.
     */
    fun getProduct(context: Context, id: Int, materialId: Int): Product? =
        AppDatabase.getInstance(context).productDao().getProduct(id, materialId).let { if (it.isEmpty()) null else it[0] }

    fun getProductsCount(context: Context): Int {
        return AppDatabase.getInstance(context).productDao().getProductCount()
    }

    /**
     * Counts stored rows whose id appears in the list. Duplicate ids in the list do not make a row
     * count twice: for example, ids [3, 3] with one row of id 3 give 1.
     */
    fun getProductsCount(context: Context, productIds: List<Int>): Int {
        return AppDatabase.getInstance(context).productDao().getProductCount(productIds.toTypedArray())
    }

    fun getProductMaterialCount(context: Context, materialId: Int): Int {
        return AppDatabase.getInstance(context).productDao().getMaterialCount(materialId)
    }

    fun getProductMaterialsCount(context: Context, materialIds: List<Int>): Int {
        return AppDatabase.getInstance(context).productDao().getMaterialCount(materialIds.toTypedArray())
    }

    /**
     * Returns how many rows were updated.
     */
    fun updateProducts(context: Context, products: ArrayList<Product>): Int {
        val productDao = AppDatabase.getInstance(context).productDao()
        return productDao.updateAll(*products.toTypedArray())
    }

    fun deleteProduct(context: Context, product: Product): Int {
        return AppDatabase.getInstance(context).productDao().delete(product)
    }
}
