/*
 * Backs a ViewPager2 with one InternetScreen per network category, created from that category's
 * id.
 */
package uz.ecma.ussdc22.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import uz.ecma.domain.models.NetworkCategory
import uz.ecma.ussdc22.ui.main.internet.list.InternetScreen

class InternetPageAdapter(
    private val childFragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list: List<NetworkCategory>
) : FragmentStateAdapter(
    childFragmentManager, lifecycle
) {
    /**
     * The page count comes from the list given at construction, which is private and never
     * replaced here.
     */
    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment {
        return InternetScreen(list[position].id)
    }
}
