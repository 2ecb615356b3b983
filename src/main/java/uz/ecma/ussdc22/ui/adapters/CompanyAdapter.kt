/*
 * Binds each Operator into an item_operator_home row: name, description in the chosen language,
 * and a remote logo loaded by Glide with a local bitmap as placeholder. SuperAdapter gets the
 * layout and two comparison lambdas, one by equality and one by id, and this class supplies only
 * bind.
 */
package uz.ecma.ussdc22.ui.adapters

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.SuperAdapter

/**
 * image must hold one bitmap per operator id: id 3 uses image[2]. A null id, an id below 1 or an
 * id above image.size throws.
 */
class CompanyAdapter(private val image: List<Bitmap>, val language: Language) :
    SuperAdapter<Operator>(
        R.layout.item_operator_home, { oldItem: Operator, newItem: Operator ->
            oldItem == newItem

        }, { oldItem: Operator, newItem: Operator -> oldItem.id == newItem.id }
    ) {

    @SuppressLint("SetTextI18n")
    override fun bind(t: Operator, view: View, adapterPosition: Int) {
        view.findViewById<TextView>(R.id.titleCompany).text = t.name
        view.findViewById<TextView>(R.id.titleMassage).text=t.descriptionByLang(language)
        // Local bitmap (ids start at 1) is shown until the remote image loads
        Glide.with(view.context).load("http://media.example/${t.image}")
            .placeholder(BitmapDrawable(Resources.getSystem(),image[t.id!! - 1]))
            .into(view.findViewById<AppCompatImageView>(R.id.imageCompany))
    }
}
