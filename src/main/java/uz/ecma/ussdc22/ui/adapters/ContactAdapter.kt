/*
 * Binds Contact rows into item_ussd_codes: the USSD code or phone number, the description in the
 * chosen language, and the given color on the name. Tapping the card hands that row's Contact to
 * ussdListener.
 */
package uz.ecma.ussdc22.ui.adapters

import android.annotation.SuppressLint
import android.view.View

import kotlinx.android.synthetic.main.item_ussd_codes.view.*

import uz.ecma.domain.models.Contact
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter
import uz.ecma.ussdc22.util.myLog

class ContactAdapter(private val color:Int,private val language: Language,
    val ussdListener: (ussd: Contact) -> Unit
) : SuperAdapter<Contact>(
    R.layout.item_ussd_codes,
    { old, new -> old.id == new.id }, { old, new -> old == new }) {

    @SuppressLint("SetTextI18n")
    override fun bind(t: Contact, view: View, adapterPosition: Int) {
        myLog("contact id: ${t.id}", tag = "TTL")
        view.ussd_code.text = t.ussdOrPhone
        view.ussd_name.text = t.descriptionByLang(language)
        // The listener is replaced on every bind, so a reused card reports the contact it now
        // shows.
        view.cardUssdCods.setOnClickListener {
            ussdListener.invoke(t)
        }

        view.ussd_name.setTextColor(color)
    }
}
