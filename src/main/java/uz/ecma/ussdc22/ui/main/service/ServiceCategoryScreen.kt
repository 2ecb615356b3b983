/*
 * Shows service categories as tabs over a ViewPager2, colored by the current operator.
 * onViewCreate works out the operator color, gets a ServiceCategoryViewModel from the injected
 * factory, calls init, and then observes three LiveData streams. A new category list rebuilds the
 * pager adapter and tab mediator, an info value opens a dialog, and an error hides the progress
 * bar and shows a toast. The info menu item asks the view model about the selected tab, and the
 * answer comes back through the info observer.
 */
package uz.ecma.ussdc22.ui.main.service

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import javax.inject.Inject

import uz.ecma.domain.models.ServiceCategory
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.ServicePageAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.hide
import uz.ecma.ussdc22.util.myLog
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

class ServiceCategoryScreen : BaseScreen(R.layout.fragment_service) {
    lateinit var interPagerAdapter: ServicePageAdapter

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var listColor:List<Int>

    /**
     * Set in onViewCreate before the tab listener or mediator reads it; until then it is 0.
     */
    var operatorColor = 0

    @Inject
    lateinit var currentOperator: CurrentOperator

    private lateinit var serviceCategoryViewModel: ServiceCategoryViewModel

    lateinit var tabLayout: TabLayout

    private var mediator: TabLayoutMediator? = null

    // One observer for the fragment's whole life: a view made again neither adds it twice nor
    // shows the last info again.
    private val infoObserver = Observer<ServiceCategory> { info(it) }

    @Inject
    lateinit var provideFactory: ViewModelProvideFactory
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.xizmatlar)

        // Shows the activity's linearLayout only when it is hidden or gone; a visible one is left
        // as it is.
        if ((activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).visibility != View.VISIBLE) {
            (activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).show()
        }
        // Without this, onCreateOptionsMenu is not called and the info item never appears.
        setHasOptionsMenu(true)
        // The spinner stays until a non-empty list or an error arrives.
        requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).show()

        tabLayout = view.findViewById(R.id.tabLayoutInter)

        // Operator ids start at 1, colors are indexed from 0
        operatorColor = listColor[currentOperator.operator!!.id!!-1]

        serviceCategoryViewModel =
            ViewModelProvider(this, provideFactory).get(ServiceCategoryViewModel::class.java)

        serviceCategoryViewModel.init()

        serviceCategoryViewModel.serviceCategoryList.observe(viewLifecycleOwner) {
            serviceCatList(it)
        }

        // The fragment is the owner here, so LiveData sends info only while the fragment is at
        // least started.
        serviceCategoryViewModel.serviceCategory.observe(this, infoObserver)
        serviceCategoryViewModel.error.observe(viewLifecycleOwner) {
            // An error hides the spinner even if a list never came.
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()

        }

        // One drawable is tinted once and shared as the background of whichever tab is selected.
        val d = ContextCompat.getDrawable(requireContext(), R.drawable.tab_item_background_enable)

        DrawableCompat.setTint(d!!, operatorColor)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.i("TAG", "onTabUnselected: ")
                // Unselected tabs go back to operator-colored text on the plain background.
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text)
                    .setTextColor(operatorColor)
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.tab_item_background_disable)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.i("TAG", "onTabSelected: ")
                // The selected tab gets white text on the operator-tinted drawable.
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).background = d


            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

        // Both side images are filled with the same operator color as the tabs.
        view.findViewById<AppCompatImageView>(R.id.service_left)
            .setBackgroundColor(operatorColor)
        view.findViewById<AppCompatImageView>(R.id.service_right)
            .setBackgroundColor(operatorColor)

    }

    /**
     * An empty list keeps the spinner showing but still installs an empty adapter, so the pager
     * shows no pages.
     */
    private fun serviceCatList(list: List<ServiceCategory>) {
        if (list.isNotEmpty()) {
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
        }
        // Each new list emission builds a fresh adapter and attaches a new mediator to the same
        // pager and tab layout, in place of the last one.
        interPagerAdapter =
            ServicePageAdapter(childFragmentManager, lifecycle, list)
        requireView().findViewById<ViewPager2>(R.id.viewPagerInter).adapter = interPagerAdapter


        // Detaching first leaves only the mediator for the latest list with listeners on the pager
        // and tab layout. Otherwise an older mediator would still respond with the old list.
        mediator?.detach()
        mediator = TabLayoutMediator(
            requireView().findViewById(R.id.tabLayoutInter),
            requireView().findViewById(R.id.viewPagerInter)
        ) { tab, position ->
            tab.setCustomView(R.layout.custom_tab_item)
            // Tab labels come from the list at the same position in the injected language. Every
            // tab starts in operator color until the selection listener recolors it.
            tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).text =
                list[position].nameByLang(language)
            tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).setTextColor(operatorColor)
        }
            .apply { attach() }

    }

    /**
     * Only logs; it releases nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        myLog(": onDestroy()")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.info_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.info_menu -> {
                // selectedTabPosition is -1 when no tab is selected, for example with an empty
                // list, and it is passed on unchanged.
                serviceCategoryViewModel.getInfo(tabLayout.selectedTabPosition)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The dialog title is fixed and the message is in the injected language. The back button has a
     * null listener, so it only dismisses the dialog.
     */
    fun info(serviceCategory: ServiceCategory){
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("INFO")
        builder.setMessage(serviceCategory.infoByLang(language))
        builder.setNegativeButton(resources.getString(R.string.orqaga), null)
        builder.show()

    }
}
