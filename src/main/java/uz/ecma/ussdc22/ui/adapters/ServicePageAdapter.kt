/*
 * Feeds a ViewPager2 one ServiceScreen page per service category, in list order, each page made
 * from that category's id. The page count is the list's size, so an empty list shows no pages.
 */
package uz.ecma.ussdc22.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import uz.ecma.domain.models.ServiceCategory
import uz.ecma.ussdc22.ui.main.service.list.ServiceScreen

class ServicePageAdapter(
    childFragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list: List<ServiceCategory>
) : FragmentStateAdapter(childFragmentManager, lifecycle) {
    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment = ServiceScreen(list[position].id)
}
