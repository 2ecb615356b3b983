/*
 * Shows ad images in a RecyclerView-backed pager. setData replaces the contents of adds, and each
 * page loads its item's image with Glide into operator_name.
 */
package uz.ecma.ussdc22.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_view_pager.view.*

import uz.ecma.domain.models.Adds
import uz.ecma.ussdc22.R

class HomePageAdapter : RecyclerView.Adapter<HomePageAdapter.PagerVH>() {
    var adds = ArrayList<Adds>()

    /**
     * Clears and refills the same list rather than swapping it, then signals a full refresh so
     * every visible page rebinds. An empty input leaves zero pages.
     */
    fun setData(adds: List<Adds>) {
        this.adds.clear()
        this.adds.addAll(adds)
        notifyDataSetChanged()
    }

    /**
     * The holder keeps no view references, so binding looks views up through itemView.
     */
    class PagerVH(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerVH {
        /**
         * attachToRoot is false because RecyclerView attaches the view itself.
         */
        return PagerVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_pager, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return adds.size
    }

    override fun onBindViewHolder(holder: PagerVH, position: Int) {
        holder.itemView.let { itemView ->
            Glide.with(itemView.context).run {
                // The URL comes from the item's image field. position must be below
                // adds.size.
                load("http://media.example/${adds[position].image}").into(itemView.operator_name)

            }

        }
    }
}
