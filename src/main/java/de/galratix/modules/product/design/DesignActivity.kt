/*
 * Shows a two-column grid of product designs and lets the user pick one. DesignViewModel reads the
 * product context and an optional photo from the launch intent, and builds the design list. A tap
 * applies the design's position to that context. If no photo came with the intent, the tap opens
 * the photo picker. Otherwise the updated context and the photo go back to the caller as RESULT_OK
 * and the screen closes. Both createIntent variants write the same keys that
 * DesignViewModel.initData reads.
 */
package de.galratix.modules.product.design

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityDesignBinding
import de.galratix.databinding.CellDesignBinding
import de.galratix.model.Design
import de.galratix.model.Photo
import de.galratix.model.ProductContext

class DesignActivity : BaseActivity<ActivityDesignBinding, DesignViewModel>() {

    companion object {
        const val KEY_PHOTO_SELECTED = "photo_selected"
        const val KEY_PRODUCT_CONTEXT = "product_context"
        fun createIntent(context: Context, productContext: ProductContext): Intent {
            val intent = Intent(context, DesignActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            return intent
        }

        /**
         * With this overload the view model gets a selected photo, so a tap returns a result
         * instead of opening the photo picker.
         */
        fun createIntent(context: Context, productContext: ProductContext, photo: Photo): Intent {
            val intent = Intent(context, DesignActivity::class.java)
            intent.putExtra(KEY_PRODUCT_CONTEXT, productContext)
            intent.putExtra(KEY_PHOTO_SELECTED, photo)
            return intent
        }
    }

    override val bindingInflater: () -> ActivityDesignBinding = { ActivityDesignBinding.inflate(layoutInflater) }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Reads viewModel.designs, which is lateinit, so initData must have run first or this throws.
     */
    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Two spans per row, scrolling vertically and not reversed.
        binding.designRecyclerView.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        binding.designRecyclerView.adapter = DesignsAdapter().apply {
            submitList(viewModel.designs)
        }
    }

    inner class DesignsAdapter : ListAdapter<Design, DesignsAdapter.ViewHolder>(DesignDiffCallback()) {

        inner class ViewHolder(private val binding: CellDesignBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                binding.designButton.setOnClickListener {
                    // adapterPosition is -1 (NO_POSITION) while the holder is unbound or being
                    // removed, so taps in that state are ignored.
                    val position = adapterPosition
                    if (position >= 0) {
                        // The list position is used directly as the style index, so the order of
                        // designs must match the style values used in applySelectedDesign.
                        viewModel.applySelectedDesign(position)
                        if (viewModel.selectedPhoto == null)
                            Navigator.startPhotoPickerScreen(this@DesignActivity, viewModel.productContext)
                        else {
                            val returnIntent = Intent()
                            returnIntent.putExtra(
                                KEY_PRODUCT_CONTEXT, viewModel.productContext
                            )
                            // productContext was changed by applySelectedDesign just above, so the
                            // caller gets the context with the new style and print page.
                            returnIntent.putExtra(KEY_PHOTO_SELECTED, viewModel.selectedPhoto)
                            setResult(Activity.RESULT_OK, returnIntent)
                            finish()
                        }
                    }
                }
            }

            fun bindItem(design: Design) {
                design.previewImageAspectRatio?.let {
                    // Only touched when the design has an aspect ratio; otherwise the holder keeps
                    // whatever ratio it had before.
                    val params = binding.designImageView.layoutParams as ConstraintLayout.LayoutParams
                    // Gives a width:height ratio string, e.g. the pair (3, 2) becomes "3.0:2.0".
                    params.dimensionRatio = "${it.first.toFloat()}:${it.second.toFloat()}"
                    binding.designImageView.layoutParams = params
                }

                // The title is only set and made visible when the design has a name; otherwise it
                // is cleared and hidden.
                design.nameDesign?.let {
                    binding.designTitle.text = design.nameDesign
                    binding.designTitle.visibility = View.VISIBLE
                } ?: run {
                    binding.designTitle.text = null
                    binding.designTitle.visibility = View.GONE
                }

                // A resource id of zero or below counts as no preview, and the image is cleared so
                // a recycled cell shows no old picture.
                if (design.previewImageId != null && design.previewImageId!! > 0)
                    binding.designImageView.setImageDrawable(ResourcesCompat.getDrawable(resources, design.previewImageId!!, theme))
                else binding.designImageView.setImageDrawable(null)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflated against the parent with attachToRoot false, so the cell gets the parent's
            // layout params and RecyclerView adds it itself.
            val binding = CellDesignBinding.bind(LayoutInflater.from(this@DesignActivity).inflate(R.layout.cell_design, parent, false))
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(getItem(position))
        }
    }

    class DesignDiffCallback : DiffUtil.ItemCallback<Design>() {
        override fun areItemsTheSame(oldItem: Design, newItem: Design) = false

        override fun areContentsTheSame(oldItem: Design, newItem: Design) = false
    }
}
