/*
 * Lists USSD codes in item_ussd_codes rows, each code drawn in the given colour above its
 * description in the given language. Tapping a card passes that Ussd to ussdListener. Rows pair by
 * id and redraw when any field differs.
 */
package uz.ecma.ussdc22.ui.adapters

import android.view.View

import kotlinx.android.synthetic.main.item_ussd_codes.view.*

import uz.ecma.domain.models.Ussd
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter

class UssdAdapter(
    private val color: Int, private val language: Language,
    val ussdListener: (ussd: Ussd) -> Unit
) : SuperAdapter<Ussd>(
    R.layout.item_ussd_codes,
    { old, new -> old.id == new.id }, { old, new -> old == new }) {

    override fun bind(t: Ussd, view: View, adapterPosition: Int) {
        view.ussd_code.text = t.ussdCode
        view.ussd_name.text = t.descriptionByLang(language)
        view.ussd_code.setTextColor(color)
        view.cardUssdCods.setOnClickListener {
            ussdListener.invoke(t)
        }
    }
}
