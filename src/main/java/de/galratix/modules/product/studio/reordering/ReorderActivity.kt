package de.galratix.modules.product.studio.reordering

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityReorderBinding
import de.galratix.databinding.CellPhotoSortBinding
import de.galratix.model.Photo
import de.galratix.model.ProductContext
import java.io.File

/**
 * Shows the photos numbered in a grid; the user drags them (long press) into a new order, and
 * confirming returns the reordered list to the caller under "photos". Back returns nothing.
 */
class ReorderActivity : BaseActivity<ActivityReorderBinding, ReorderViewModel>() {

    companion object {
        const val KEY_PRODUCT_CONTEXT = "product_context"
        const val KEY_PHOTOS = "photos"

        private const val COLUMNS = 3

        fun createIntent(context: Context, productContext: ProductContext, photos: ArrayList<Photo>) =
                Intent(context, ReorderActivity::class.java).apply {
                    putExtra(KEY_PRODUCT_CONTEXT, productContext)
                    putExtra(KEY_PHOTOS, photos)
                }
    }

    override val bindingInflater: () -> ActivityReorderBinding = { ActivityReorderBinding.inflate(layoutInflater) }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        R.id.confirmItem -> {
            // The drag callbacks have already moved the photos in viewModel.photos.
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_PHOTOS, viewModel.photos))
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.titleTextView.text = getString(R.string.action_sort)

        binding.photosRecyclerView.layoutManager = GridLayoutManager(this, COLUMNS)
        val photosAdapter = PhotosAdapter().apply { submitList(viewModel.photos) }
        binding.photosRecyclerView.adapter = photosAdapter

        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0)

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                photosAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // notifyItemMoved does not rebind, so the position numbers are redrawn once the
                // drag ends.
                photosAdapter.notifyDataSetChanged()
            }
        }).attachToRecyclerView(binding.photosRecyclerView)
    }

    private inner class PhotosAdapter : ListAdapter<Photo, PhotosAdapter.ViewHolder>(PhotoDiffCallback()), ItemTouchHelperAdapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ViewHolder(CellPhotoSortBinding.bind(LayoutInflater.from(this@ReorderActivity).inflate(R.layout.cell_photo_sort, parent, false)))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindTo(getItem(position), position)

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // The list is reordered before the adapter is told, so the moved positions match it.
            viewModel.movePhoto(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        inner class ViewHolder(private val binding: CellPhotoSortBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bindTo(photo: Photo, position: Int) {
                // The edited file when it still exists, else the scaled one.
                val file = photo.editedFileName?.let { File(filesDir, it) }?.takeIf { it.exists() }
                        ?: photo.scaledFileName?.let { File(filesDir, it) }
                if (file != null) {
                    Glide.with(this@ReorderActivity)
                            .load(file)
                            .signature(ObjectKey(file.lastModified().toString()))
                            .centerCrop()
                            .into(binding.photoImageView)
                } else {
                    binding.photoImageView.setImageDrawable(null)
                }
                binding.positionTextView.text = (position + 1).toString()
            }
        }
    }

    /**
     * Photos are the same item when their ids match, and look the same when their scaled files do.
     */
    class PhotoDiffCallback : DiffUtil.ItemCallback<Photo>() {
        override fun areItemsTheSame(oldItem: Photo, newItem: Photo) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Photo, newItem: Photo) = oldItem.scaledFileName == newItem.scaledFileName
    }

    /**
     * An adapter whose items the user drags: it moves the item in its data and tells the list.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }
}
