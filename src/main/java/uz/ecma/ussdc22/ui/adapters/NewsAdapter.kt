/*
 * Shows news items as item_news rows, each filled with its title and text in the language given at
 * construction. Rows pair by id and redraw when any field differs.
 */
package uz.ecma.ussdc22.ui.adapters

import android.view.View

import kotlinx.android.synthetic.main.item_news.view.*

import uz.ecma.domain.models.News
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter

class NewsAdapter(private val language: Language) : SuperAdapter<News>(
    R.layout.item_news,
    { old, new -> old.id == new.id }, { old, new -> old == new }) {

    override fun bind(t: News, view: View, adapterPosition: Int) {
        view.newsTitle.text = t.titleByLang(language)
        view.newsText.text = t.textByLang(language)
    }
}
