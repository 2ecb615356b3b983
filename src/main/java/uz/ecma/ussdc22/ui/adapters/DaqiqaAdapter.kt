package uz.ecma.ussdc22.ui.adapters

import android.graphics.drawable.Drawable
import android.view.View

import kotlinx.android.synthetic.main.item_daqiqa.view.*

import uz.ecma.domain.models.Package
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter

class DaqiqaAdapter(
    private val background: Drawable, private val color: Int, private val language: Language,
    val daqiqaListener: (daqiqa: Package) -> Unit
) : SuperAdapter<Package>(
    R.layout.item_daqiqa,
    { old, new -> old.id == new.id },
    { old, new -> old == new }) {

    override fun bind(t: Package, view: View, adapterPosition: Int) {
        view.titleDaqiqa.text = t.nameByLang(language)
        view.ussdDaqiqaCode.text = t.ussdCode
        // This throws NullPointerException when descriptionByLang returns null for this language.
        view.infoDaqiqa.text = t.descriptionByLang(language)!!.trim()
        view.titleDaqiqa.setTextColor(color)
        view.ussdDaqiqaCode.setTextColor(color)
        // This is set again on each bind, so recycled cards report their current package.
        view.cardDaqiqaAa.setOnClickListener {
            daqiqaListener.invoke(t)
        }
        // Every row's button gets its own copy of the drawable, since a drawable draws for one view.
        view.activateButtonDaqiqa.background = background.constantState!!.newDrawable()
    }
}
