/*
 * Converts between Date and epoch-millisecond Long so Room can store Date fields in columns.
 */
package de.galratix.repositories.database

import androidx.room.TypeConverter

import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long): Date = Date(value)

    @TypeConverter
    fun dateToTimestamp(date: Date): Long = date.time
}
