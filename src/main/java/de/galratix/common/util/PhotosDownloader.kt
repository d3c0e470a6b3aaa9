/*
 * Downloads remote photos into the app's private files directory and can also write a JPEG copy
 * scaled to the screen height, reporting the outcome to a Listener. Each download runs in a
 * coroutine launched in the given scope: file and network work runs on the IO dispatcher, and
 * callbacks run on Main once that work returns. downloadPhotoIntoFile either copies Glide's
 * downloaded file or re-encodes a downsized bitmap, depending on the source size. downloadPhotos
 * starts one coroutine per photo, and these share a success counter and error flags, so at most
 * one error callback fires and downloadFinished fires only after every photo succeeds.
 */
package de.galratix.common.util

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import de.galratix.model.Photo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Date
import kotlin.io.FileAlreadyExistsException
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotosDownloader(
    val context: Context,
    val viewModelScope: CoroutineScope
) {

    companion object {
        /**
         * Byte count that selects the re-encode path: a source larger than 30,000,000 bytes is
         * downscaled instead of copied.
         */
        private const val MAX_FILE_SIZE = 30_000_000f
    }

    fun downloadPhoto(photo: Photo, listener: Listener) {
        // The screen height in pixels bounds both the width and the height of the scaled copy and
        // of the Glide target.
        val maxPhotoHeight = context.resources.displayMetrics.heightPixels.toDouble()
        // Set inside the IO block and read in the Main block afterwards; both run one after the
        // other in the same coroutine.
        var finishWithError = false

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                photo.extension =
                    photo.remoteUrl.split("?").first().split(".").last().takeIf { it.length < 5 } ?: "jpg"
                // The current time is part of the hashed key, so each call normally produces a new
                // name.
                var fileName = abs("${photo.albumId}_${photo.id}_${Date().time}".hashCode()).toString()
                if(photo.isCoverPhoto) {
                    fileName += "_cover"
                }
                // originalFileName keeps only the base name, without the extension.
                val originalDestination = File(context.filesDir, "$fileName.${photo.extension}")
                // A file that already exists under this name is reused without downloading it
                // again.
                if (originalDestination.exists()) {
                    photo.originalFileName = fileName
                } else if (downloadPhotoIntoFile(
                        photo,
                        originalDestination,
                        maxPhotoHeight.toInt()
                    )
                    && originalDestination.exists()
                ) {
                    photo.originalFileName = fileName
                } else {
                    finishWithError = true
                    // Leaving early skips scaling, but the Main block below still runs and reports
                    // the error.
                    return@withContext
                }

                // A scaled copy is made only when the caller has already set scaledFileName, and
                // an existing scaled file is left as it is.
                if (photo.scaledFileName != null) {
                    val scaledDestination = File(context.filesDir, photo.scaledFileName!!)
                    if (!scaledDestination.exists()) {
                        val path = originalDestination.path
                        val scaledBitmap =
                            ImageUtils.getScaledBitmapAtPath(
                                path,
                                maxPhotoHeight.roundToInt(),
                                maxPhotoHeight.roundToInt()
                            )
                        // The bitmap is compressed at quality 90 in memory; if it is null, nothing
                        // is written.
                        val bytes = ByteArrayOutputStream()
                        scaledBitmap?.let {
                            it.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                        }
                        // A private file, overwriting an existing one.
                        if (scaledBitmap != null) context.openFileOutput(photo.scaledFileName, Context.MODE_PRIVATE)
                            .use { outputStream -> outputStream.write(bytes.toByteArray()) }
                        // The bitmap is freed only after its bytes have been written.
                        scaledBitmap?.recycle()
                    }
                }
            }
            withContext(Dispatchers.Main) {
                if (finishWithError) {
                    listener.downloadError()
                } else {
                    listener.downloadFinished()
                }
            }
        }
    }

    fun downloadPhotos(photos: ArrayList<Photo>, listener: Listener) {
        val maxPhotoHeight = context.resources.displayMetrics.heightPixels.toDouble()
        var downloadedPhotos = 0
        var finishWithError = false
        var errorReported = false

        // Coroutines may finish in any order, so the counter records completions, not positions in
        // the list. An empty list produces no callbacks at all.
        photos.forEach { photo ->
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // Once any earlier photo has failed, later ones skip their work; the error is
                    // reported once.
                    if (finishWithError) return@withContext
                    photo.extension =
                        photo.remoteUrl.split("?").first().split(".").last().takeIf { it.length < 5 } ?: "jpg"
                    var fileName = abs("${photo.albumId}_${photo.id}_${Date().time}".hashCode()).toString()
                    if(photo.isCoverPhoto) {
                        fileName += "_cover"
                    }
                    val originalDestination = File(context.filesDir, "$fileName.${photo.extension}")
                    if (originalDestination.exists()) {
                        photo.originalFileName = fileName
                    } else if (downloadPhotoIntoFile(
                            photo,
                            originalDestination,
                            maxPhotoHeight.toInt()
                        )
                        && originalDestination.exists()
                    ) {
                        photo.originalFileName = fileName
                    } else {
                        // Setting the shared flag makes photos that have not reached their check
                        // yet skip their work.
                        finishWithError = true
                        return@withContext
                    }

                    if (photo.scaledFileName != null) {
                        val scaledDestination = File(context.filesDir, photo.scaledFileName!!)
                        if (!scaledDestination.exists()) {
                            val path = originalDestination.path
                            val scaledBitmap =
                                ImageUtils.getScaledBitmapAtPath(
                                    path,
                                    maxPhotoHeight.roundToInt(),
                                    maxPhotoHeight.roundToInt()
                                )
                            val bytes = ByteArrayOutputStream()
                            scaledBitmap?.let {
                                it.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                            }
                            if (scaledBitmap != null) context.openFileOutput(photo.scaledFileName, Context.MODE_PRIVATE)
                                .use { outputStream -> outputStream.write(bytes.toByteArray()) }
                            scaledBitmap?.recycle()
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    if (finishWithError) {
                        // A photo that finishes after the error still takes this branch, but the
                        // listener hears about the error only once.
                        if (!errorReported) listener.downloadError()
                        errorReported = true
                    } else {
                        ++downloadedPhotos
                        // Progress comes from the finished count: the third photo done of four
                        // reports 75.
                        listener.progressUpdate((downloadedPhotos * 100f / photos.size).toInt())
                        // This can only reach the list size if every photo took the success
                        // branch.
                        if (downloadedPhotos == photos.size) {
                            listener.downloadFinished()
                        }
                    }
                }
            }
        }
    }

    private fun downloadPhotoIntoFile(photo: Photo, destination: File, maxPhotoHeight: Int): Boolean {
        // The URL is first treated as a local path, where a length of 0 means there is no such
        // file. Otherwise the HTTP content length is used, and an unknown length of -1 or a
        // failure gives 0, which leads to the copy path.
        val originalSize = File(photo.remoteUrl).length().takeIf { it != 0L }
            ?: try {
                URL(photo.remoteUrl).openConnection().let { connection ->
                    try {
                        connection.contentLength.toLong()
                    } finally {
                        (connection as? HttpURLConnection)?.disconnect()
                    }
                }
            } catch (e: Exception) {
                0
            }

        // Oversized originals are downscaled and re-encoded as JPEG instead of copied as they are
        if (originalSize > MAX_FILE_SIZE) {

            // A signature built from the current time makes the cache key unique, so Glide does
            // not return an earlier cached result.
            val options = RequestOptions()
                .signature(ObjectKey(System.currentTimeMillis()))

            try {
                Glide.with(context)
                    .asBitmap()
                    .load(photo.remoteUrl)
                    .apply(options)
                    .submit(maxPhotoHeight, maxPhotoHeight)
                    .get()
                    .run {
                        val bytes = ByteArrayOutputStream()
                        this.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
                        FileOutputStream(destination).use { outputStream ->
                            outputStream.write(
                                bytes.toByteArray()
                            )
                        }
                        // The bitmap is freed once its JPEG bytes are on disk.
                        this.recycle()
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        } else {
            val options = RequestOptions()
                .signature(ObjectKey(System.currentTimeMillis()))
            try {
                // downloadOnly returns Glide's cached file, and copyTo copies it to the
                // destination without overwriting.
                Glide.with(context)
                    .downloadOnly()
                    .load(photo.remoteUrl)
                    .apply(options)
                    .submit()
                    .get()
                    .copyTo(destination)
            } catch (e: FileAlreadyExistsException) {
                // copyTo throws this when the destination already exists; that case still counts
                // as success.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        // Callers also check that the destination exists before treating the download as finished.
        return true
    }

    /**
     * Every callback is invoked from the Main dispatcher.
     */
    interface Listener {
        fun downloadFinished()
        fun progressUpdate(progress: Int)
        fun downloadError()
    }
}
