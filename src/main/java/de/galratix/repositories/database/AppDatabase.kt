/*
 * Holds a single Room database of Product rows, built on first request and reused by every later
 * caller. Date fields pass through Converters, and products are read and written via productDao.
 */
package de.galratix.repositories.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import de.galratix.model.Product

@Database(entities = [Product::class], version = 1)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        private var INSTANCE: AppDatabase? = null
        private const val DB_NAME = "app_database"

        /**
         * Synchronized so that two threads asking at the same moment cannot each build their own
         * database.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                    .build()
            }
            return INSTANCE!!
        }
    }

    abstract fun productDao(): ProductDAO
}
