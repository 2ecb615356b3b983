/*
 * Feeds a ViewPager2 one SmsScreen page per SMS category, each built from its category's id.
 * Position n shows the nth category, and an empty list gives no pages.
 */
package uz.ecma.ussdc22.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import uz.ecma.domain.models.SmsCategory
import uz.ecma.ussdc22.ui.main.sms.list.SmsScreen

class SmsPageAdapter(
    childFragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list: List<SmsCategory>
) : FragmentStateAdapter(childFragmentManager, lifecycle) {
    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment = SmsScreen(list[position].id)
}
