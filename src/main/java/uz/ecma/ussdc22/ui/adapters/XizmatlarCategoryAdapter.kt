/*
 * Binds each category's title and image resource into item_xizmatlar_category and reports taps
 * through Callback; rows pair and redraw by equality alone. The tint comes from listColor at
 * operator id minus one, and a null operator leaves icons untinted.
 */
package uz.ecma.ussdc22.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import uz.ecma.domain.models.Operator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter
import uz.ecma.ussdc22.util.XizmatlarCategory

/**
 * The category grid of the home screen, its icons tinted in the operator's colour.
 */
class XizmatlarCategoryAdapter(
    private val callback: Callback,
    private var operator: Operator?,
    private val listColor: List<Int>
) : SuperAdapter<XizmatlarCategory>(
    R.layout.item_xizmatlar_category, { old, new -> old == new }, { old, new -> old == new }) {

    interface Callback {
        fun clickItem(t: XizmatlarCategory)
    }

    // Only stores the operator: rows already drawn keep their old tint until they are bound again.
    fun setOperator(operator: Operator) {
        this.operator = operator
    }

    override fun bind(t: XizmatlarCategory, view: View, adapterPosition: Int) {
        view.findViewById<TextView>(R.id.categoryTitle).setText(t.title)
        val image = view.findViewById<ImageView>(R.id.categoryImage)
        image.setImageResource(t.image)
        // An operator with id 2 tints with listColor[1]; a null id throws.
        operator?.let { image.setColorFilter(listColor[it.id!! - 1]) }
        view.setOnClickListener { callback.clickItem(t) }
    }
}
