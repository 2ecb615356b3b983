/*
 * Lists tariffs in item_tariff rows showing the name in the given language and colour, the price
 * with the currency string, and the description. Tapping a row's card hands that tariff to
 * tariffListener.
 */
package uz.ecma.ussdc22.ui.adapters

import android.content.Context
import android.view.View

import kotlinx.android.synthetic.main.item_tariff.view.*

import uz.ecma.domain.models.Tariff
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter

class TariffPlansAdapter(
    private val context: Context, private val color: Int, private val language: Language,
    val tariffListener: (tariff: Tariff) -> Unit
) : SuperAdapter<Tariff>(
    R.layout.item_tariff,
    { old, new -> old.id == new.id }, { old, new -> old == new }) {

    override fun bind(t: Tariff, view: View, adapterPosition: Int) {
        view.tariffName.text = t.nameByLang(language)
        view.tariffName.setTextColor(color)
        // A price of 5000 shows as "5000 " followed by the R.string.sum text; the number is
        // printed as stored, with no digit grouping.
        view.tariffPrice.text = "${t.price} ${context.getString(R.string.sum)}"
        view.tariffDescription.text = t.descriptionByLang(language)
        view.cardTariff.setOnClickListener {
            tariffListener.invoke(t)
        }
    }
}
