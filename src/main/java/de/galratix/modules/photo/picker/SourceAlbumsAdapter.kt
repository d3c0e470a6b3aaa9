/*
 * Lists source albums with a rounded cover, name, photo count and a badge showing how many of the
 * album's photos are selected. Taps go to the listener, which also supplies the selected count
 * each time a row is bound. The adapter keeps no selection state of its own. DiffUtil matches
 * albums by id and compares their shown fields to decide which rows to rebind.
 */
package de.galratix.modules.photo.picker

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import de.galratix.R
import de.galratix.databinding.CellSourceAlbumBinding
import de.galratix.model.SourceAlbum

/**
 * Main provider for the albums list.
 */
class SourceAlbumsAdapter(
    val context: Context,
    val listener: Listener,
) : ListAdapter<SourceAlbum, SourceAlbumsAdapter.ViewHolder>(SourceAlbumDiffCallback()) {

    interface Listener {
        fun albumSelected(album: SourceAlbum)
        fun getAlbumSelectedPhotos(album: SourceAlbum): Int
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CellSourceAlbumBinding.bind(LayoutInflater.from(context).inflate(R.layout.cell_source_album, parent, false)))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    inner class ViewHolder(private val binding: CellSourceAlbumBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                val position = adapterPosition

                // Ignores taps on a holder with no current position, for example while its row is
                // being removed.
                if (position != -1) {
                    listener.albumSelected(getItem(position))
                }
            }
        }

        fun bindItem(album: SourceAlbum) {
            // Cleared first because albums without a cover URL skip the Glide load and would
            // otherwise keep a recycled image.
            binding.coverImageView.setImageDrawable(null)

            // Only albums with a cover URL load an image. The 4 dp corner radius is converted to
            // pixels, for example 8 px at density 2.0, then truncated by toInt.
            album.cover?.remoteUrl?.let { remoteUrl ->
                val size = TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)

                // CenterCrop runs before RoundedCorners, so the corners are cut on the already
                // cropped bitmap.
                Glide.with(context)
                    .load(remoteUrl)
                    .transform(CenterCrop(), RoundedCorners(size.toInt()))
                    .into(binding.coverImageView)
            }

            // The badge count comes from the listener on every bind. Zero or less hides it with
            // INVISIBLE, which keeps the row layout steady.
            listener.getAlbumSelectedPhotos(album).let { selectionCount ->
                if (selectionCount > 0) {
                    binding.selectedCountTextView.text = selectionCount.toString()
                    binding.selectedCountTextView.visibility = View.VISIBLE
                } else {
                    binding.selectedCountTextView.visibility = View.INVISIBLE
                }
            }

            binding.nameTextView.text = album.name

            // A negative photo count shows as empty text, so -1 displays nothing while 0 displays
            // "0".
            binding.photosCountTextView.text = if (album.photosCount >= 0) {
                album.photosCount.toString()
            } else {
                ""
            }
        }
    }

    class SourceAlbumDiffCallback : DiffUtil.ItemCallback<SourceAlbum>() {
        override fun areItemsTheSame(oldItem: SourceAlbum, newItem: SourceAlbum): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SourceAlbum, newItem: SourceAlbum): Boolean {
            // Selected counts are not compared, so a change in selection alone does not make
            // DiffUtil rebind the row.
            return oldItem.name == newItem.name && oldItem.photosCount == newItem.photosCount
                    && oldItem.cover?.remoteUrl == newItem.cover?.remoteUrl
        }
    }
}
