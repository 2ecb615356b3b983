/*
 * Wraps ListAdapter so a subclass gives only a layout, two comparison lambdas and bind. submitList
 * diffs the new list against the old one, using sameItem to pair rows and sameContent to decide
 * which paired rows to redraw. onCreateViewHolder inflates layout into a plain holder, and
 * onBindViewHolder hands the item, its view and its position to bind.
 */
package uz.ecma.ussdc22.ui.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows inflate layout and are filled by bind.
 */
abstract class SuperAdapter<T : Any>(
    @LayoutRes private val layout: Int,
    sameItem: (T, T) -> Boolean,
    sameContent: (T, T) -> Boolean
) : ListAdapter<T, SuperAdapter.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) = sameItem(oldItem, newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = sameContent(oldItem, newItem)
}) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    // The position passed is the holder's adapterPosition at bind time; click handlers that
    // capture it keep that value until the row is bound again.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        bind(getItem(position), holder.itemView, holder.adapterPosition)

    abstract fun bind(t: T, view: View, adapterPosition: Int)
}
