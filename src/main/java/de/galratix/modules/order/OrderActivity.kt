/*
 * Lists the orders held by OrderViewModel, one row each with creation date, order number and a
 * link that opens that order's status page in a browser. setUpViews sets up the toolbar, the
 * adapter with its vertical layout manager, and the empty-state view. The adapter reads
 * viewModel.orderItems on every count and bind, so changes to that list reach the screen only when
 * the adapter is told about them. The toolbar's up button behaves like the back button.
 */
package de.galratix.modules.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityOrderBinding
import de.galratix.databinding.CellOrderItemBinding
import de.galratix.model.Order
import java.text.SimpleDateFormat

class OrderActivity : BaseActivity<ActivityOrderBinding, OrderViewModel>() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, OrderActivity::class.java)
        }
    }

    override val bindingInflater: () -> ActivityOrderBinding = { ActivityOrderBinding.inflate(layoutInflater) }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        binding.orderRecyclerView.adapter = OrderAdapter()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.orderRecyclerView.layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false)
        // Visibility is decided only once here, so later changes to orderItems do not show or hide
        // noItems.
        if (viewModel.orderItems.isEmpty()) {
            binding.noItems.visibility = View.VISIBLE
        } else {
            binding.noItems.visibility = View.INVISIBLE
        }
    }

    inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class OrderViewHolder(private val binding: CellOrderItemBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bindTo(order: Order) {
                // Formats as day.month.year followed by hours:minutes on a 24-hour clock, in the
                // device's default locale and time zone.
                val fmt = SimpleDateFormat("dd.MM.yyyy HH:mm")
                val date = resources.getString(R.string.order_date) + " " + fmt.format(order.createdAt).toString()
                val delivery = resources.getString(R.string.order_number) + " " + order.number
                binding.orderTextView.text = date
                binding.deliveryTextView.text = delivery

                // The intent is built on every bind, so a recycled row's listeners are replaced
                // and always open the status page for the order currently shown.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/auftragsstatus/${order.number}"))
                binding.linkTextView.setOnClickListener { startActivity(browserIntent) }
                binding.linkView.setOnClickListener { startActivity(browserIntent) }
            }
        }

        /**
         * The cell is inflated against parent for its layout parameters but not attached, because
         * RecyclerView adds it itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(this@OrderActivity)
            val cellView = layoutInflater.inflate(R.layout.cell_order_item, parent, false)
            val binding = CellOrderItemBinding.bind(cellView)
            return OrderViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return viewModel.orderItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only OrderViewHolder is ever created, and the check guards the smart cast to it.
            if (holder is OrderViewHolder) {
                val orderItem = viewModel.orderItems[position]
                holder.bindTo(orderItem)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // android.R.id.home is the toolbar's up button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
