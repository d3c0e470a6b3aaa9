/*
 * Decodes image files from disk into bitmaps corrected for EXIF rotation, in three shapes: sampled
 * and scaled to cover a box, centre-cropped, or scaled to fit inside a box. normalizeBitmap is the
 * shared step each decoder runs after BitmapFactory, and the bitmap methods return null when
 * decoding or EXIF reading fails. getSizeForBitmapAtPath reports dimensions in the same rotated
 * frame without decoding pixels. preparePhoto builds on centerCropImage to write a cropped JPEG
 * into the app's files directory once per photo.
 */
package de.galratix.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import androidx.exifinterface.media.ExifInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.galratix.model.Photo
import de.galratix.model.Size
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.max

object ImageUtils {

    fun getScaledBitmapAtPath(path: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)

        // With a 4000x3000 file and a 1000x1000 target, the factors are 4 and 3, so inSampleSize
        // is 4. BitmapFactory rounds non-powers of two down, and the result is 1000x750.
        val scaleWidthFactor = ceil(options.outWidth / width.toFloat())
        val scaleHeightFactor = ceil(options.outHeight / height.toFloat())

        options.inSampleSize = max(scaleWidthFactor, scaleHeightFactor).toInt()
        options.inJustDecodeBounds = false

        val rawBitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val correctedBitmap = normalizeBitmap(path, rawBitmap) ?: return null
        // normalizeBitmap returns the same object when no rotation is needed, so recycling is done
        // only when a new bitmap replaced it.
        if (correctedBitmap != rawBitmap) rawBitmap.recycle()

        val scaleWidthDifference = correctedBitmap.width / width.toFloat()
        val scaleHeightDifference = correctedBitmap.height / height.toFloat()

        val scaledWidth: Float
        val scaledHeight: Float
        // The smaller ratio side is matched to the target, so the result covers the box: 1000x750
        // against 1000x1000 becomes 1333x1000.
        if (scaleWidthDifference < scaleHeightDifference) {
            scaledWidth = width.toFloat()
            scaledHeight = correctedBitmap.height * scaledWidth / correctedBitmap.width
        } else {
            scaledHeight = height.toFloat()
            scaledWidth = correctedBitmap.width * scaledHeight / correctedBitmap.height
        }

        val scaledBitmap = Bitmap.createScaledBitmap(correctedBitmap, scaledWidth.toInt(), scaledHeight.toInt(), false)
        // createScaledBitmap may return its input when the size is unchanged; recycling it in that
        // case would destroy the returned bitmap.
        if (scaledBitmap != correctedBitmap) correctedBitmap.recycle()
        return scaledBitmap
    }

    fun getSizeForBitmapAtPath(path: String): Size {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)

        val width: Int = options.outWidth
        val height: Int = options.outHeight

        try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // For 90 or 270 degree rotation, width and height are swapped to match how
            // normalizeBitmap will present the pixels. If EXIF cannot be read, the raw dimensions
            // are returned.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return Size(height, width)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Size(width, height)
    }

    fun normalizeBitmap(path: String, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
            val rotationDegrees = exifOrientationToDegrees(orientation)
            // Only pure rotations are applied; mirrored EXIF orientations map to 0 and return the
            // bitmap unchanged.
            if (rotationDegrees != 0) {
                val matrix = Matrix()
                matrix.preRotate(rotationDegrees.toFloat())
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached only after an EXIF read error, so the whole result becomes null rather
        // than the unrotated bitmap.
        return null
    }

    fun centerCropImage(filePath: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        val rawBitmap = BitmapFactory.decodeFile(filePath, options) ?: return null
        val bitmap = normalizeBitmap(filePath, rawBitmap) ?: return null
        // extractThumbnail scales to cover width x height and crops the centre, giving exactly
        // that size.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height)
    }

    fun centerInsideImage(filePath: String, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        val rawBitmap = BitmapFactory.decodeFile(filePath, options)
        val bitmap = normalizeBitmap(filePath, rawBitmap) ?: return null
        val heightRatio = bitmap.height.toDouble() / height
        // Integer math picks the side that limits the fit: 2000x1000 into 500x500 gives
        // heightRatio 2, 2000 > 1000, so the result is 500x250.
        val (targetWidth, targetHeight) = if (bitmap.width > width * heightRatio) {
            Pair(width, bitmap.height * width / bitmap.width)
        } else {
            Pair(bitmap.width * height / bitmap.height, height)
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false)
    }

    private fun exifOrientationToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply {
            postRotate(degrees)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    /**
     * Returns true if the edited file exists afterwards. Null file names and a failed write are
     * reported to Crashlytics tagged with productId, and the method then returns false.
     */
    fun preparePhoto(context: Context, productId: Int, photo: Photo, size: Size): Boolean {
        val editedPhotoFileName = photo.editedFileName
        if (editedPhotoFileName == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("$productId prepare error: edited file name is null"))
            return false
        }

        val editedPhotoFile = File(context.filesDir, editedPhotoFileName)
        // An existing edited file is reused as-is without checking its size, so the crop is
        // produced only once per file name.
        if (editedPhotoFile.exists()) return true

        val originalFileName = photo.originalFileName
        if (originalFileName == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("$productId prepare error: original file name is null"))
            return false
        }
        val originalFilePath = File(context.filesDir, originalFileName).path
        // If decoding or cropping yields null, nothing is written and the existence check below
        // reports the failure.
        centerCropImage(originalFilePath, size.width, size.height)?.also { bitmap ->
            val stream = ByteArrayOutputStream()
            // The bitmap is encoded as JPEG at quality 90 in memory first, then written in one
            // call; use closes the file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            FileOutputStream(editedPhotoFile).use {
                it.write(stream.toByteArray())
            }
            bitmap.recycle()
        }

        return if (editedPhotoFile.exists()) {
            true
        } else {
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("$productId prepare error: edited file not created. Width: ${size.width}, Height: ${size.height}"))
            false
        }
    }
}
