/*
 * Renders one cart entry with a single photo in a RecyclerView. It gets its ExternalProduct by
 * adapter position through Listener, matches it to a CartItem in CartAdapter.Listener.cartItems by
 * uniqueId, and fills the photo, material, product name, count, prices and a Christmas delivery
 * hint from both. The quantity buttons change the count through CartAdapter.Listener and refresh
 * only the count label, while removing the last copy or pressing delete passes the position to
 * Listener.deleteProduct. The photo is sized in a one-shot pre-draw listener once the
 * available-space view has been measured, and is then loaded with Glide.
 */
package de.galratix.modules.cart.cells

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.util.XmasDeliveryCalculator
import de.galratix.databinding.CellCartSinglePhotoBinding
import de.galratix.model.CartItem
import de.galratix.model.CropOrientation
import de.galratix.model.ExternalProduct
import de.galratix.model.MaterialType
import de.galratix.model.Product
import de.galratix.model.ProductContext
import de.galratix.model.TilesProductID
import de.galratix.modules.cart.CartAdapter
import java.io.File

/**
 * Two listeners are kept apart: adapterListener holds cart data, products and counts, while
 * listener maps adapter positions to products and deletes rows.
 */
open class SinglePhotoViewHolder(
    private val context: Context,
    private val binding: CellCartSinglePhotoBinding,
    private val adapterListener: CartAdapter.Listener,
    private val listener: Listener,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Each index is the holder's adapter position; every caller in this class filters out
     * NO_POSITION first.
     */
    interface Listener {

        fun getProduct(index: Int): ExternalProduct?
        fun deleteProduct(index: Int)
    }

    init {
        binding.photoImageView.setOnClickListener {
            cartItem?.let { cartItem ->
                adapterListener.editItem(cartItem)
            }
        }
        // Subtracting at a count of 1 removes the row instead of going to zero, and the removal
        // goes through the position rather than the CartItem.
        binding.subtractButton.setOnClickListener {
            val product = getProduct() ?: return@setOnClickListener
            val item = adapterListener.cartItems.firstOrNull { it.id == product.uniqueId } ?: return@setOnClickListener
            if (item.count == 1) {
                val position = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return@setOnClickListener
                listener.deleteProduct(position)
            } else {
                adapterListener.decreaseItemCount(item)
                // Only the count label is refreshed here; the price texts change only when bindTo
                // runs again.
                updateCount(item)
            }
        }
        binding.addButton.setOnClickListener {
            cartItem?.let { cartItem ->
                adapterListener.increaseItemCount(cartItem)
                updateCount(cartItem)
            }
        }
        binding.deleteButton.setOnClickListener {
            adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                listener.deleteProduct(position)
            }
        }
        // Set once per holder, so the regular price always shows struck through; bindTo clears
        // that text when there is no discount.
        binding.regularTextView.paintFlags = binding.regularTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Returns null while the holder has no adapter position, for example after its row was
     * removed, so click handlers then do nothing.
     */
    private fun getProduct(): ExternalProduct? {
        return adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
            listener.getProduct(position)
        }
    }

    /**
     * Looked up again on every access, so it reflects the current cart list rather than the item
     * that was bound.
     */
    val cartItem: CartItem? get() {
        return getProduct()?.let { product ->
            adapterListener.cartItems.firstOrNull { it.id == product.uniqueId }
        }
    }

    /**
     * If no CartItem matches the product's uniqueId, nothing is set and the views keep the values
     * of the previous binding.
     */
    open fun bindTo(externalProduct: ExternalProduct) {
        adapterListener.cartItems.firstOrNull { it.id == externalProduct.uniqueId }?.let { cartItem ->
            val product = adapterListener.products.firstOrNull { item ->
                item.materialId == cartItem.productContext.material.id &&
                    item.productId == cartItem.productContext.productId
            }
            val materialType = MaterialType.fromValue(cartItem.productContext.material.id)
            setUpPhotoView(cartItem)
            binding.materialTextView.text = materialType?.localizedName
            var productText = product?.productName
            if (materialType == MaterialType.PHOTO_STANDARD_MATT_EXTERN ||
                materialType == MaterialType.PHOTO_STANDARD_GLOSSY_EXTERN
            ) {
                // For the two external standard photo materials, a plural photo count is put
                // before the product name, e.g. subquantity 3 gives the cart_photos_count text for
                // 3, then ", " and the name.
                val subQuantity = adapterListener.getSubquantity(cartItem)
                productText = context.resources.getQuantityString(R.plurals.cart_photos_count, subQuantity, subQuantity) + ", " + productText
            }
            binding.productTextView.text = productText
            updateCount(cartItem)
            // With equal regular and special prices only the total is shown, in the standard
            // color. Otherwise the regular price is multiplied by the count, e.g. 2.5 times 4 is
            // formatted as 10.0, struck through, and the total is shown in red.
            if (externalProduct.price.regular == externalProduct.price.special) {
                binding.regularTextView.text = null
                binding.specialTextView.text = Product.formattedPrice(externalProduct.price.total)
                binding.specialTextView.setTextColor(context.resources.getColor(R.color.standard_text))
            } else {
                binding.regularTextView.text = Product.formattedPrice(externalProduct.price.regular * cartItem.count)
                binding.specialTextView.text = Product.formattedPrice(externalProduct.price.total)
                binding.specialTextView.setTextColor(context.resources.getColor(R.color.special_red))
            }
            // The delivery hint is only computed when the cart has the Christmas tag, from the end
            // of the product's date range.
            val status = if (adapterListener.cart?.hasXmasTag == true) {
                XmasDeliveryCalculator.calculateXmasDelivery(externalProduct.date?.end)
            } else {
                XmasDeliveryCalculator.XmasDeliveryStatus.UNDEFINED
            }
            // UNDEFINED hides the hint; any other status falls to else and keeps the current
            // visibility.
            when (status) {
                XmasDeliveryCalculator.XmasDeliveryStatus.UNDEFINED -> binding.singlePhotoXmasTextView.visibility = View.GONE
                XmasDeliveryCalculator.XmasDeliveryStatus.IN_TIME -> {
                    binding.singlePhotoXmasTextView.visibility = View.VISIBLE
                    binding.singlePhotoXmasTextView.text = context.getString(R.string.cart_product_in_time)
                    binding.singlePhotoXmasTextView.setTextColor(context.resources.getColor(R.color.colorAccent))
                }
                XmasDeliveryCalculator.XmasDeliveryStatus.DELAYED -> {
                    binding.singlePhotoXmasTextView.visibility = View.VISIBLE
                    binding.singlePhotoXmasTextView.text = context.getString(R.string.cart_product_delayed)
                    binding.singlePhotoXmasTextView.setTextColor(context.resources.getColor(R.color.special_red))
                }
                else -> Unit
            }
        }
    }

    protected open fun setUpPhotoView(cartItem: CartItem) {
        // When adjustAspectSizeToCropOrientation allows it, the page size is rotated to match its
        // crop orientation before it is used as the aspect ratio.
        val orientation = CropOrientation.fromSize(cartItem.productContext.fullPageSize)
        val aspectSize = if (adjustAspectSizeToCropOrientation(cartItem.productContext)) {
            cartItem.productContext.fullPageSize.rotating(orientation)
        } else {
            cartItem.productContext.fullPageSize
        }
        // Fit the photo into the available space while keeping its aspect ratio
        binding.photoImageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Integer arithmetic fits the photo into availableSpaceView: with a 300x200 space and
            // an aspect of 2000x3000, height is 300*3000/2000 = 450, which exceeds 200, so height
            // becomes 200 and width 200*2000/3000 = 133.
            override fun onPreDraw(): Boolean {
                val layoutParams = binding.photoImageView.layoutParams
                var width = binding.availableSpaceView.width
                var height = width * aspectSize.height / aspectSize.width
                if (height > binding.availableSpaceView.height) {
                    height = binding.availableSpaceView.height
                    width = height * aspectSize.width / aspectSize.height
                }
                layoutParams.width = width
                layoutParams.height = height
                binding.photoImageView.layoutParams = layoutParams
                // Posted so the image loads after the new layout params have been applied.
                binding.photoImageView.post {
                    val cartPhoto = cartItem.photos[0]
                    // The edited file is used only if it exists on disk; otherwise the scaled file
                    // is used without an existence check.
                    val imageFile: File? = cartPhoto.editedFileName
                        ?.let { File(context.filesDir, it) }
                        ?.takeIf { it.exists() }
                        ?: cartPhoto.scaledFileName
                            ?.let { File(context.filesDir, it) }

                    // Glide.with throws for a destroyed Activity, so loading is skipped in that
                    // case; the lastModified signature makes Glide reload a file that was
                    // rewritten under the same name.
                    imageFile?.let { file ->
                        if ((context as? Activity)?.isDestroyed != true) {
                            Glide.with(context)
                                .load(file)
                                .signature(ObjectKey(file.lastModified().toString()))
                                .centerCrop()
                                .into(binding.photoImageView)
                        }
                    }
                }
                // Removing the listener makes the sizing run once per setUpPhotoView call, and
                // returning false cancels this drawing pass so the next one uses the new size.
                binding.photoImageView.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    /**
     * Decides whether the page size is rotated to its crop orientation: never for the advent
     * calendar, puzzle and phone case materials, only for non-hexagonal photo tiles, and always
     * for all other materials.
     */
    protected fun adjustAspectSizeToCropOrientation(productContext: ProductContext): Boolean {
        val hexagonal = TilesProductID.fromValue(productContext.productId)?.isHexagonal == true
        return when (productContext.material) {
            MaterialType.ADVENT_CALENDAR_SCHOKO_L_GLOSSY,
            MaterialType.ADVENT_CALENDAR_SCHOKO_L,
            MaterialType.ADVENT_CALENDAR_SCHOKO_S_GLOSSY,
            MaterialType.ADVENT_CALENDAR_SCHOKO_S,
            MaterialType.PUZZLE_RAVENSBURGER,
            MaterialType.SMARTPHONE_CASE -> false
            MaterialType.PHOTO_TILES -> !hexagonal
            else -> true
        }
    }

    private fun updateCount(cartItem: CartItem) {
        binding.countTextView.text = cartItem.count.toString()
    }
}
