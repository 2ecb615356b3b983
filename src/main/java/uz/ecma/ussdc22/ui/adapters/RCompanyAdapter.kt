/*
 * Draws one card per operator in item_company. The operator that CurrentOperator holds gets its
 * picture from imagesOne and its card colour from listColor. Every other operator gets its picture
 * from images on a white card. All three lists are indexed by operator id minus one, and a tap
 * passes the operator and its row position to click.
 */
package uz.ecma.ussdc22.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter

/**
 * A row of operators; the current one is drawn in its colour.
 */
class RCompanyAdapter(
    private val context: Context,
    private val imagesOne: List<Bitmap>,
    private val images: List<Bitmap>,
    private val listColor: List<Int>,
    private val currentOperator: CurrentOperator,
    private val click: (operator: Operator, position: Int) -> Unit
) : SuperAdapter<Operator>(R.layout.item_company, { old, new -> old.id == new.id }, { old, new -> old == new }) {

    override fun bind(t: Operator, view: View, adapterPosition: Int) {
        // Read at bind time, so a change of CurrentOperator shows only on rows that are bound
        // again; a null current operator marks no card as current.
        val current = currentOperator.operator?.id == t.id
        // Id 1 maps to index 0; a null id throws, as does an id larger than a list's size.
        view.findViewById<ImageView>(R.id.companyImage)
            .setImageBitmap(if (current) imagesOne[t.id!! - 1] else images[t.id!! - 1])
        view.findViewById<CardView>(R.id.cardCompany).setCardBackgroundColor(
            if (current) listColor[t.id!! - 1] else ContextCompat.getColor(context, R.color.white)
        )
        view.setOnClickListener { click(t, adapterPosition) }
    }
}
