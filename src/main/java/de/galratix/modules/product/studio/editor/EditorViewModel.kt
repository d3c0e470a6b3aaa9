/*
 * Loads one photo for a product editor, reusing a local file or downloading it, then decodes and
 * scales it for display and finally writes a cropped, rotated, print-sized JPEG. initData must run
 * first: it reads the product context, photo and optional container size from the Bundle and fixes
 * the crop orientation that cropAspectSize depends on. Whether the file is available and the
 * display bitmap are published through LiveData. generateCroppedBitmap maps view coordinates onto
 * the full-resolution original using the bitmap that retrievePhotoBitmap or photoEdited posted. A
 * scaled copy is preferred for display, and the original is used for quality checks and the final
 * crop.
 */
package de.galratix.modules.product.studio.editor

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.galratix.common.base.BaseViewModel
import de.galratix.common.util.ImageQualityCalculator
import de.galratix.common.util.ImageUtils
import de.galratix.common.util.PhotosDownloader
import de.galratix.model.CropOrientation
import de.galratix.model.MagnetsProductID
import de.galratix.model.Photo
import de.galratix.model.PhotoBookProductID
import de.galratix.model.PhotoBoothMagnetStyle
import de.galratix.model.PhotoBoxProductID
import de.galratix.model.PhotoBoxStyle
import de.galratix.model.PhotoPrintsProductID
import de.galratix.model.ProductContext
import de.galratix.model.Size
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.roundToInt

class EditorViewModel(application: Application) : BaseViewModel(application)
{
	lateinit var productContext: ProductContext
	var containerSize: Size? = null
	lateinit var photo: Photo
	private val _photoDownloaded = MutableLiveData<Boolean>()
	private val _adjustedPhotoBitmap = MutableLiveData<Bitmap>()
	val photoDownloaded: LiveData<Boolean>
		get() = _photoDownloaded
	val adjustedPhotoBitmap: LiveData<Bitmap>
		get() = _adjustedPhotoBitmap
	/**
	 * Set in initData from the photo's edited flag; this class never changes it afterwards.
	 */
	var applyCurrentMatrix: Boolean = false
	/**
	 * Becomes true once photoEdited has replaced the original file; nothing here resets it.
	 */
	var photoHasEffects: Boolean = false
	/**
	 * Set in initData and changed by downloadFinished and rotateCrop; reading cropAspectSize
	 * before initData throws because this is lateinit.
	 */
	private lateinit var cropOrientation: CropOrientation

	val cropAspectSize : Size
		get()
		{
			// The magnet style is looked up only for photo booth magnets. Its size wins over the
			// passed container size, then over the rotated product size.
			val magnetStyle = when (MagnetsProductID.fromValue(productContext.productId)) {
				MagnetsProductID.PHOTO_BOOTH_SINGLE, MagnetsProductID.PHOTO_BOOTH_3, MagnetsProductID.PHOTO_BOOTH_5 -> PhotoBoothMagnetStyle.fromValue(productContext.styleId)
				else -> null
			}
			return magnetStyle?.imageContainerSize ?: containerSize ?: productContext.imageContainerSize.rotating(cropOrientation)
		}

	/**
	 * True for every photo print product, and for photo box products unless the style is RETRO or
	 * RETRO_TEXTS.
	 */
	fun canvasCanBeRotated() : Boolean
	{
		return PhotoPrintsProductID.fromValue(productContext.productId) != null
				|| (PhotoBoxProductID.fromValue(productContext.productId) != null
				&& PhotoBoxStyle.fromValue(productContext.styleId) != PhotoBoxStyle.RETRO
				&& PhotoBoxStyle.fromValue(productContext.styleId) != PhotoBoxStyle.RETRO_TEXTS)
	}
		
	/**
	 * Products whose crop follows the photo's own orientation rather than the container's shape:
	 * rotatable canvases plus photo books.
	 */
	private fun keepsPhotoOrientation() = canvasCanBeRotated() || PhotoBookProductID.fromValue(productContext.productId) != null

	override fun initData(data: Bundle)
	{
		productContext = data.getSerializable("product_context") as ProductContext
		photo = data.getSerializable("photo") as Photo
		containerSize = data.getSerializable("container_size") as? Size
		applyCurrentMatrix = photo.isEdited
		cropOrientation = if (keepsPhotoOrientation()) photo.orientation else CropOrientation.fromSize(productContext.imageContainerSize)

		// Prefer the scaled copy if present, otherwise the original; download when neither is available
		photo.originalFileName?.let { originalFileName ->
			photo.scaledFileName?.let { scaledFileName ->
				val scaledFile = File(context.filesDir, scaledFileName).takeIf(File::exists)
				val photoFile = scaledFile ?: File(context.filesDir, originalFileName)
				// Only an existing local file counts as downloaded; a missing name for either
				// copy, or a missing file, triggers a download.
				if (photoFile.exists()) {
					_photoDownloaded.value = true
				} else downloadPhoto(photo)
			} ?: downloadPhoto(photo)
		} ?: downloadPhoto(photo)
	}

	private fun downloadPhoto(photo: Photo) {
		val photosDownloader = PhotosDownloader(context, viewModelScope)
		photosDownloader.downloadPhoto(photo, object : PhotosDownloader.Listener {
			override fun downloadError() {
				// Failure posts false, the same value changePhoto posts while a new photo loads.
				_photoDownloaded.value = false
			}

			override fun downloadFinished() {
				// The orientation is recomputed from the downloaded image before true is posted,
				// so observers read an up-to-date cropAspectSize.
				getPhotoSize()?.apply {
					// Square photos, and products whose orientation comes from the container, keep
					// the orientation chosen in initData.
					if (width != height && keepsPhotoOrientation()) cropOrientation = CropOrientation.fromSize(Size(width, height))
				}
				_photoDownloaded.value = true
			}

			override fun progressUpdate(progress: Int) {}
		})
	}

	/**
	 * Returns null when either file name is missing; measures the scaled copy when it exists,
	 * otherwise the original.
	 */
	fun getPhotoSize(): Size? = photo.originalFileName?.let { originalFileName ->
		photo.scaledFileName?.let { scaledFileName ->
			val scaledFile = File(context.filesDir, scaledFileName).takeIf(File::exists)
			val photoFile = scaledFile ?: File(context.filesDir, originalFileName)
			ImageUtils.getSizeForBitmapAtPath(photoFile.path)
		}
	}

	/**
	 * Nothing is posted if either file name is missing or decoding yields null; otherwise the
	 * normalized bitmap, scaled to cover width x height, goes to adjustedPhotoBitmap.
	 */
	fun retrievePhotoBitmap(width: Int, height: Int) {
		photo.run {
			originalFileName?.let { originalFileName ->
				scaledFileName?.let { scaledFileName ->
					val scaledFile = File(context.filesDir, scaledFileName).takeIf(File::exists)
					val photoFile = scaledFile ?: File(context.filesDir, originalFileName)
					dispatchBackgroundProcess({
						val options = BitmapFactory.Options()
						var retBitmap = BitmapFactory.decodeFile(photoFile.path, options)
						retBitmap = ImageUtils.normalizeBitmap(photoFile.path, retBitmap)
						retBitmap?.scaleBitmap(width, height)
					}, { result ->
						(result as? Bitmap)?.apply { _adjustedPhotoBitmap.value = this}
					})
				}
			}
		}
	}

	/**
	 * Scales proportionally so the bitmap covers the requested box: the side with the smaller
	 * source-to-target ratio matches exactly and the other overflows. Example: 4000x3000 into
	 * 1000x1000 gives ratios 4 and 3, so the height becomes 1000 and the width 4000*1000/3000 =
	 * 1333.
	 */
	private fun Bitmap.scaleBitmap(reqWidth: Int, reqHeight: Int) : Bitmap?
	{
		val w = width.toFloat()
		val h = height.toFloat()
		val targetWidth = reqWidth.toFloat()
		val targetHeight = reqHeight.toFloat()

		return if (w / targetWidth < h / targetHeight)
				Bitmap.createScaledBitmap(this, (targetWidth).toInt(), (h * targetWidth / w).toInt(), false)
			else Bitmap.createScaledBitmap(this, (w * targetHeight / h).toInt(), (targetHeight).toInt(), false)
	}

	fun evaluateImageQuality(): ImageQualityCalculator.ImageQuality {
		// The original file is measured: the scaled copy is sized for the display, not for print.
		val photoSize = photo.originalFileName?.let { ImageUtils.getSizeForBitmapAtPath(File(context.filesDir, it).path) }
			?: return ImageQualityCalculator.ImageQuality.UNKNOWN
		return ImageQualityCalculator(productContext.qualityWarningDPI)
			.calculateImageQuality(photoSize, productContext.imageContainerSize, cropAspectSize)
	}

	fun photoEdited(path: String, width: Int, height: Int)
	{
		val editedFile = File(path)
		photo.originalFileName?.let { originalFileName ->
			editedFile.copyTo(File(context.filesDir, originalFileName), true)
			editedFile.delete()
			val photoFile = File(context.filesDir, originalFileName)
			dispatchBackgroundProcess({
				photo.scaledFileName?.let { scaledFileName ->
					val displaySize = context.resources.displayMetrics.heightPixels.toDouble()
					val scaledBitmap = ImageUtils.getScaledBitmapAtPath(photoFile.path, displaySize.roundToInt(), displaySize.roundToInt())

					val scaledBitmapBytes = ByteArrayOutputStream()
					scaledBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, scaledBitmapBytes)
					context.openFileOutput(scaledFileName, Context.MODE_PRIVATE).use {stream -> stream.write(scaledBitmapBytes.toByteArray()) }
				}

				var retBitmap = BitmapFactory.decodeFile(photoFile.path, BitmapFactory.Options())
				retBitmap = ImageUtils.normalizeBitmap(photoFile.path, retBitmap)
				retBitmap?.scaleBitmap(width, height)
			}, { result ->
				(result as? Bitmap)?.apply { _adjustedPhotoBitmap.value = this }
			})

			photoHasEffects = true
		}
	}

	/**
	 * Clears both values first, so generateCroppedBitmap returns false until a bitmap for the new
	 * photo is retrieved.
	 */
	fun changePhoto (photo: Photo) {
		this.photo = photo
		_photoDownloaded.value = false
		_adjustedPhotoBitmap.value = null
		downloadPhoto(photo)
	}

	fun rotateCrop()
	{
		cropOrientation = cropOrientation.rotated
		photo.orientation = cropOrientation
	}

	/**
	 * Returns true only after the JPEG under editedFileName is written. It returns false when no
	 * display bitmap exists, decoding fails, the region is empty or a file name is missing.
	 */
	fun generateCroppedBitmap(scale: Float, rotation: Float, cropCanvas: RectF, cropRect: RectF): Boolean
	{
		val adjustedPhotoBitmap = adjustedPhotoBitmap.value
		var croppedBitmap: Bitmap
		val scaleRatioWidth: Float
		val scaleRatioHeight: Float

		if (adjustedPhotoBitmap == null)
		{
			return false
		}

		scaleRatioWidth = adjustedPhotoBitmap.width.toFloat()
		scaleRatioHeight = adjustedPhotoBitmap.height.toFloat()

			photo.originalFileName?.let { originalFileName ->
				File(context.filesDir, originalFileName).let { photoFile ->
					val imageOptions = BitmapFactory.Options()

					var retBitmap = BitmapFactory.decodeFile(photoFile.path, imageOptions)
					retBitmap = ImageUtils.normalizeBitmap(photoFile.path, retBitmap) ?: return false


					// Shadows the zoom parameter: the original-to-display ratio divided by the
					// zoom converts view coordinates to original pixels. Example: original
					// 4000x3000, display bitmap 1000x750 and zoom 2 give min(4, 4) / 2 = 2.
					val scale = Math.min(retBitmap.width.toFloat() / scaleRatioWidth, retBitmap.height.toFloat() / scaleRatioHeight) / scale

					val rotationMatrix = Matrix()
					rotationMatrix.setRotate(-rotation)

					var left: Float = cropCanvas.left * scale
					var top: Float = cropCanvas.top * scale
					// Right and bottom serve as the region's width and height here.
					var width: Float = cropCanvas.right * scale
					var height: Float = cropCanvas.bottom * scale

					//REMOVE FLOATING POINT ISSUES, IF ANY
					left = if(left < 0.001f) 0F else left
					top = if(top < 0.001f) 0F else top

					// Clamps the region to the original's bounds so createBitmap gets an in-range
					// rectangle.
					if (left + width > retBitmap.width)
						width = retBitmap.width - left

					if (top + height > retBitmap.height)
						height = retBitmap.height - top

					if (left < 0 || top < 0 || width <= 0 || height <= 0) return false

					// Rotates with filtering while cutting the region; the result covers the
					// rotated bounding box, so it can be larger than the region.
					croppedBitmap = Bitmap.createBitmap(retBitmap, left.toInt(), top.toInt(), width.toInt(), height.toInt(), rotationMatrix, true)
					System.gc()

					// Centres the crop rectangle, scaled the same way, inside the rotated bitmap;
					// right and bottom again act as width and height.
					left = (croppedBitmap.width - cropRect.right * scale) / 2
					top = (croppedBitmap.height - cropRect.bottom * scale) / 2

					width = cropRect.right * scale
					height = cropRect.bottom * scale

					//REMOVE FLOATING POINT ISSUES, IF ANY
					left = if(left < 0.001f) 0F else left
					top = if(top < 0.001f) 0F else top

					width = if (left + width > croppedBitmap.width) croppedBitmap.width - left else width
					height = if (top + height > croppedBitmap.height) croppedBitmap.height - top else height


					croppedBitmap = Bitmap.createBitmap(croppedBitmap, left.toInt(), top.toInt(), width.toInt(), height.toInt())
					System.gc()

					// Print target size, converted from the crop aspect size in millimetres to
					// pixels.
					val targetWidth = ProductContext.mmToPx(cropAspectSize.width)
					val targetHeight = ProductContext.mmToPx(cropAspectSize.height)

					// On failure the scaling is retried once after requesting garbage collection;
					// if that also fails, the unscaled crop is saved.
					try {
						croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, targetWidth, targetHeight, false)
					} catch (e: Throwable) {
						e.printStackTrace()
						System.gc()
						try {
							croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, targetWidth, targetHeight, false)
						} catch (e2: Throwable) {
							e2.printStackTrace()
						}
					}

					photo.editedFileName?.let { editedFileName ->
						File(context.filesDir, editedFileName).let { file ->
							if (file.exists()) file.delete()
							val croppedBitmapBytes = ByteArrayOutputStream()
							croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, croppedBitmapBytes)
							context.openFileOutput(editedFileName, Context.MODE_PRIVATE).use { it.write(croppedBitmapBytes.toByteArray()) }
							return true
						}
					}
				}
			}
		// Reached when the photo has no original or edited file name.
		return false
	}
}
