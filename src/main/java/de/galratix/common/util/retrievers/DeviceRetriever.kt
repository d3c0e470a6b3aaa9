/*
 * Reads the device's images from MediaStore page by page and turns each row into a Photo, either
 * grouped into SourceAlbum entries or filtered down to one album. Both functions run the same
 * loop: build a query for one page, with Bundle arguments on Android 11 and up or a sort-order
 * string carrying LIMIT and OFFSET below that, then walk the cursor and advance the offset by the
 * page size. The loop stops only when a query returns null or an empty cursor. Each row is skipped
 * if its display name is null, ends in ".gif", or its DATA path contains a fixed folder segment.
 * Both functions scan all images on every call.
 */
package de.galratix.common.util.retrievers

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import de.galratix.model.Photo
import de.galratix.model.PhotoSource
import de.galratix.model.SourceAlbum
import java.util.Date

object DeviceRetriever {

    /**
     * Album order in the result is the order in which each bucket id first appears in the sorted
     * rows, 20 rows per page.
     */
    fun retrieveAlbums(context: Context): List<SourceAlbum> {
        val albums = ArrayList<SourceAlbum>()
        val selection = ""
        // Row offset of the next page, counted in raw cursor rows, so pages never overlap even
        // when rows are filtered out.
        var offset = 0
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        )
        // The loop has no exit condition of its own; only the breaks for a null or empty cursor
        // end it.
        while(true) {
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and up
                val queryArgs = Bundle()

                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null)
                // This path sorts by DATE_MODIFIED, while the older path sorts by datetaken, so
                // paging order can differ between API levels.
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns.DATE_MODIFIED))
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)

                // LIMITing is done via QUERY_ARG_LIMIT
                // OFFSETing is done via QUERY_ARG_OFFSET

                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 20)
                // On the third pass the offset is 40, so the query returns rows 40 to 59.
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)

                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    queryArgs, null
                )
            } else {
                // Android 10 and below
                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "datetaken DESC LIMIT 20 OFFSET ${offset}"
                )
            }

            // A null cursor falls through to the elvis break and ends the loop.
            cursor?.let { cursor ->
                if(cursor.count > 0) {
                    // use closes the cursor after the page is read, even if reading a row throws.
                    cursor.use {
                        if (cursor.moveToFirst()) {
                            // A missing bucket id column throws IllegalArgumentException here,
                            // while the other lookups return -1 when a column is absent.
                            val bucketIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                            val bucketNameCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                            val idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
                            val dateTakenCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
                            val dataCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            val displayNameCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                            do {
                                val displayName = cursor.getString(displayNameCol)
                                // The display-name check comes first, so rows without a name are
                                // dropped before their path is read.
                                if (displayName != null && !displayName.endsWith(".gif") && !cursor.getString(dataCol).contains("/HofmannPhone/")) {
                                    val albumId = cursor.getString(bucketIdCol)
                                    val albumName = cursor.getString(bucketNameCol) ?: "Unnamed"
                                    val rawId = cursor.getString(idCol)
                                    // A null _ID becomes -1, which is then stored as the string
                                    // "-1" in the Photo.
                                    val id = rawId?.toLong() ?: -1L
                                    val rawDate = cursor.getString(dateTakenCol)
                                    // A numeric DATE_TAKEN is used as is. Otherwise the deprecated
                                    // Date(String) parser is tried, and if that throws, or if the
                                    // value is null, the current time is used. For example,
                                    // "1600000000000" gives 1600000000000L.
                                    val date: Long = if (rawDate != null) {
                                        try {
                                            rawDate.toLong()
                                        } catch (e: NumberFormatException) {
                                            try {
                                                Date(rawDate).time
                                            } catch (e: Exception) {
                                                Date().time
                                            }
                                        }
                                    } else {
                                        Date().time
                                    }
                                    val data = cursor.getString(dataCol)
                                    val photo = Photo(id.toString(), albumId, data, date, PhotoSource.LIBRARY)
                                    // This is a linear search of the albums found so far, so the
                                    // first row of a bucket creates the album and every later row
                                    // reuses it.
                                    var album = albums.find { it.id == albumId }
                                    if (album == null) {
                                        album = SourceAlbum(albumId, albumName, photo, PhotoSource.LIBRARY)
                                        // Because the count starts at zero, the increment below
                                        // also counts the creating row; a bucket with three kept
                                        // rows ends with photosCount 3.
                                        album.photosCount = 0 // reset photos count
                                        albums.add(album)
                                    }
                                    album.photosCount++
                                }
                            } while (cursor.moveToNext())
                        }
                        // The offset advances by the full page size whether or not any rows passed
                        // the filter, because it counts cursor rows.
                        offset += 20
                    }
                } else {
                    // The empty cursor is closed here because the use block, which would close it,
                    // is never entered on this branch.
                    cursor.close()
                    break
                }
            } ?: break
        }
        return albums
    }

    /**
     * Uses the same paging scheme with 50 rows per page; the query has no bucket restriction, so
     * matching against the album is done row by row in code.
     */
    fun retrievePhotos(context: Context, album: SourceAlbum): List<Photo> {
        val photos = ArrayList<Photo>()

        val contentResolver = context.contentResolver
        val selection = ""
        var offset = 0
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME
        )

        while(true) {
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and up
                val queryArgs = Bundle()

                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, null)
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns.DATE_MODIFIED))
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)

                // LIMITing is done via QUERY_ARG_LIMIT
                // OFFSETing is done via QUERY_ARG_OFFSET

                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 50)
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)

                contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    queryArgs, null
                )
            } else {
                // Android 10 and below
                contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "datetaken DESC LIMIT 50 OFFSET ${offset}"
                )
            }

            cursor?.let { cursor ->
                if(cursor.count > 0) {
                    cursor.use {
                        if (cursor.moveToFirst()) {
                            val bucketIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                            val idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
                            val dateTakenCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
                            val dataCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            val displayNameCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)

                            do {
                                val displayName = cursor.getString(displayNameCol)
                                if (displayName != null && !displayName.endsWith(".gif") && !cursor.getString(dataCol).contains("/HofmannPhone/")) {
                                    val albumId = cursor.getString(bucketIdCol)
                                    // Matches the row's bucket id against album.id as strings;
                                    // every other row is read and discarded.
                                    if (albumId == album.id) {
                                        val rawId = cursor.getString(idCol)
                                        val id = rawId?.toLong() ?: -1L
                                        val rawDate = cursor.getString(dateTakenCol)
                                        val date: Long = if (rawDate != null) {
                                            try {
                                                rawDate.toLong()
                                            } catch (e: NumberFormatException) {
                                                try {
                                                    Date(rawDate).time
                                                } catch (e: Exception) {
                                                    Date().time
                                                }
                                            }
                                        } else {
                                            Date().time
                                        }
                                        val data = cursor.getString(dataCol)
                                        val photo = Photo(id.toString(), albumId, data, date, PhotoSource.LIBRARY)
                                        photos.add(photo)
                                    }
                                }
                            } while (cursor.moveToNext())
                        }
                        // Advances by 50 raw rows per page, matching the LIMIT above.
                        offset += 50
                    }
                } else {
                    // The empty cursor is closed here because the use block is skipped on this
                    // branch.
                    cursor.close()
                    break
                }
            } ?: break
        }
        // Photos appear in the query's sort order, newest first by whichever date column this API
        // level sorts on.
        return photos
    }
}
