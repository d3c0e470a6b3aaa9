/*
 * Room generates the SQL access for the product table. Inserts and updates replace on conflict,
 * selects return arrays and counts return Int. The overloads that take arrays expand them into an
 * IN clause.
 */
package de.galratix.repositories.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import de.galratix.model.Product

@Dao
interface ProductDAO {
    /**
     * Returns one row id per inserted product, in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg product: Product): LongArray

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAll(vararg product: Product): Int

    @Query("SELECT * FROM product")
    fun getProducts(): Array<Product>

    @Query("SELECT * FROM product WHERE materialId = :materialId")
    fun getProducts(materialId: Int): Array<Product>

    /**
     * Returns an array rather than a single row, so callers take its first element.
     */
    @Query("SELECT * FROM product WHERE id = :id AND materialId = :materialId")
    fun getProduct(id: Int, materialId: Int): Array<Product>

    /**
     * Deletes by the entity's primary key and returns the number of rows removed.
     */
    @Delete
    fun delete(product: Product): Int

    @Query("SELECT COUNT(*) FROM product")
    fun getProductCount(): Int

    @Query("SELECT COUNT(*) FROM product WHERE id IN (:productIds)")
    fun getProductCount(productIds: Array<Int>): Int

    @Query("SELECT COUNT(*) FROM product WHERE materialId = :materialId")
    fun getMaterialCount(materialId: Int): Int

    @Query("SELECT COUNT(*) FROM product WHERE materialId IN (:materialIds)")
    fun getMaterialCount(materialIds: Array<Int>): Int
}
