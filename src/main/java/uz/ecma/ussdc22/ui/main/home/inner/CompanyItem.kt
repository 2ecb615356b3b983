/*
 * Fills one operator card: the operator's name and its description in the chosen language go into
 * two text views, and Glide loads the operator's remote image into the image view, with a bundled
 * bitmap shown as the placeholder.
 */
package uz.ecma.ussdc22.ui.main.home.inner

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.BaseScreen

/**
 * The image list is indexed by operator id minus one, so id 1 takes image[0]. A null id, or an id
 * past the list's size, throws when the view is made.
 */
class CompanyItem(
    private val image: List<Bitmap>,
val language: Language,
    private val operator: Operator) :
    BaseScreen(R.layout.item_operator_home) {
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.titleCompany).text = operator.name
        view.findViewById<TextView>(R.id.titleMassage).text =
            operator.descriptionByLang(language)

        // Bundled bitmap for this operator is shown until the remote image loads
        val drawable =
            BitmapDrawable(Resources.getSystem(), image[operator.id!! - 1])

        Glide.with(view.context)
            .load("http://operator-images.example/" + operator.image)
            .placeholder(drawable)
            .into(view.findViewById<AppCompatImageView>(R.id.imageCompany))

    }
}
