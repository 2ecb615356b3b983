/*
 * Pages through a list of operators with one CompanyItem fragment per entry, each built with the
 * shared bitmaps and language.
 */
package uz.ecma.ussdc22.ui.adapters

import android.graphics.Bitmap

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.ui.main.home.inner.CompanyItem

class CompanyPageAdapter(
    private val childFragmentManager: FragmentManager,
    private val language: Language,
    private val image: List<Bitmap>,
    var list: ArrayList<Operator>
) :
    FragmentStatePagerAdapter(childFragmentManager) {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment {
        // A new fragment is built on each call, so position N always gets CompanyItem for list[N].
        return CompanyItem(image, language, list[position])
    }
}
