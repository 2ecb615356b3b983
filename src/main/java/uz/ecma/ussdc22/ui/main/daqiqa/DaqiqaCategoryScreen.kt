/*
 * Shows a tabbed pager of categories for the current operator, painted in that operator's colour,
 * with a button that dials the operator's USSD code. onViewCreate gets the view model, calls init,
 * and observes three streams. A list rebuilds the pager and its tabs, a single category opens an
 * info dialog, and an error hides the progress bar and shows a toast. The info menu item asks the
 * view model about the selected tab, and the answer comes back through the single-category stream
 * to info.
 */
package uz.ecma.ussdc22.ui.main.daqiqa

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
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

import uz.ecma.domain.models.DaqiqaCategory
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.DaqiqaPageAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.hide
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.util.RunUssd
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

class DaqiqaCategoryScreen : BaseScreen(R.layout.fragment_daqiqa_category) {

    lateinit var daqiqaPagerAdapter: DaqiqaPageAdapter
    lateinit var daqiqaCategoryViewModel: DaqiqaCategoryViewModel
    /**
     * Stays 0 until onViewCreate picks it from listColor. Every tab, button and side image uses
     * this colour, so it must be set before the observers build any tabs.
     */
    var operatorColor: Int = 0
    lateinit var tabLayout: TabLayout
    /**
     * Null until the first list arrives. Keeping it lets the next list detach the old tab binding
     * before a new one is attached.
     */
    private var mediator: TabLayoutMediator? = null
    // One observer for the fragment's whole life: a view made again neither adds it twice nor
    // shows the last info again.
    private val infoObserver = object : Observer<DaqiqaCategory >{
        override fun onChanged(t: DaqiqaCategory?) {
            info(t!!)
        }
    }

    @Inject
    lateinit var provideFactory: ViewModelProvideFactory
    @Inject
    lateinit var currentOperator: CurrentOperator
    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>
    @Inject
    lateinit var language: Language

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.daqiqa)
        // The activity's shared layout may be hidden by another screen, so it is shown again here.
        if ((activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).visibility != View.VISIBLE) {
            (activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).show()
        }
        // The bar stays visible until a non-empty list or an error arrives.
        requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).show()
        setHasOptionsMenu(true)
        tabLayout = view.findViewById(R.id.tabLayoutInter)
        // The operator id is 1-based and listColor is 0-based. For example, operator id 2 takes
        // listColor[1].
        operatorColor =
          listColor[currentOperator.operator!!.id!! - 1]
        daqiqaCategoryViewModel =
          ViewModelProvider(this, provideFactory).get(DaqiqaCategoryViewModel::class.java)
        // init runs before the observers are added, so whatever it loads is delivered through
        // them.
        daqiqaCategoryViewModel.init()
        daqiqaCategoryViewModel.daqiqaCategoryList.observe(viewLifecycleOwner, object : Observer<List<DaqiqaCategory>>{
            override fun onChanged(t: List<DaqiqaCategory>?) {
                daqiqaCatList(t!!)
            }
        })
        // Observed with the fragment as owner rather than viewLifecycleOwner, which keeps this one
        // observer across view rebuilds.
        daqiqaCategoryViewModel.daqiqaCategory.observe(this, infoObserver)
        daqiqaCategoryViewModel.error.observe(viewLifecycleOwner, object : Observer<String>{
            override fun onChanged(t: String?) {
                requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
                Toast.makeText(requireContext(), t, Toast.LENGTH_SHORT).show()
            }
        })
        // One tinted drawable is shared by every selected tab. Only one tab is selected at a time,
        // so sharing it shows no conflict.
        val tabDrawable =
          ContextCompat.getDrawable(requireContext(), R.drawable.tab_item_background_enable)
        DrawableCompat.setTint(
          tabDrawable!!,
          operatorColor
        )
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Returns the tab to the look the mediator gave it: operator-coloured text on the
            // disabled background.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val text = tab!!.customView!!
                  .findViewById<AppCompatTextView>(R.id.tab_text)
                text.setTextColor(operatorColor)
                val textView = tab.customView!!
                  .findViewById<AppCompatTextView>(R.id.tab_text)
                textView.background = ContextCompat.getDrawable(
                  requireContext(),
                  R.drawable.tab_item_background_disable
                )
            }

            // Inverts the unselected look: white text on the operator-tinted background.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val text = tab!!.customView!!
                  .findViewById<AppCompatTextView>(R.id.tab_text)
                text.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                val textView = tab.customView!!
                  .findViewById<AppCompatTextView>(R.id.tab_text)
                textView.background = tabDrawable
            }
        })
        val serviceLeft = view.findViewById<AppCompatImageView>(R.id.service_left)
        serviceLeft.setBackgroundColor(operatorColor)
        val serviceRight = view.findViewById<AppCompatImageView>(R.id.service_right)
        serviceRight.setBackgroundColor(operatorColor)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(operatorColor)
        // GradientDrawable takes this radius in pixels, so the corner looks smaller on denser
        // screens.
        gradientDrawable.cornerRadius = 10F
        requireView().findViewById<AppCompatButton>(R.id.check_daqiqa_btn).background =
          gradientDrawable
        requireView().findViewById<AppCompatButton>(R.id.check_daqiqa_btn)
          .setOnClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {
                  // From Android M on, the code first checks that a SIM of this operator is
                  // present and dials through its slot. On older versions it makes a plain call
                  // without a slot.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                     if (daqiqaCategoryViewModel.simCards.isHave(currentOperator.operator!!.name!!)){
                         RunUssd.newCall(requireContext(),
                            currentOperator.operator!!.daqiqaUssd,
                           daqiqaCategoryViewModel.simCards.getSlotNumber(currentOperator.operator!!.name!!))
                     }else{
                         Toast.makeText(context,
                           "Sizning telefoningizda ${currentOperator.operator!!.name} sim kartasi mavjud emas",
                           Toast.LENGTH_SHORT).show()
                     }
                  }else{
                      RunUssd.call(requireContext(), currentOperator.operator!!.daqiqaUssd)
                  }
              }
          })
    }

    private fun daqiqaCatList(list: List<DaqiqaCategory>) {
        // An empty list leaves the progress bar showing, yet the adapter and tabs are still
        // rebuilt with zero pages.
        if (list.isNotEmpty()) {
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
        }
        // Each new list replaces the adapter and attaches a new mediator in place of the last one,
        // so the tabs are rebuilt to match the list.
        daqiqaPagerAdapter = DaqiqaPageAdapter(childFragmentManager, lifecycle, list)
        requireView().findViewById<ViewPager2>(R.id.viewPagerInter).adapter = daqiqaPagerAdapter
        mediator?.detach()
        mediator = TabLayoutMediator(
          requireView().findViewById<TabLayout>(R.id.tabLayoutInter),
          requireView().findViewById<ViewPager2>(R.id.viewPagerInter)
        ) { tab, position ->
            tab.setCustomView(R.layout.custom_tab_item)
            tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).text =
              list[position].nameByLang(language)
            tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text)
              .setTextColor(operatorColor)
        }.apply { attach() }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.info_menu, menu)
        // The inflated info_menu is added before the parent's own handling runs.
        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only info_menu is handled here. Any other item returns false so other handlers can take
        // it.
        when(item.itemId){
            R.id.info_menu ->{
                // selectedTabPosition is -1 when no tab is selected, and that value is passed on
                // unchanged. The result is not returned here; it arrives later through
                // infoObserver.
                daqiqaCategoryViewModel.getInfo(tabLayout.selectedTabPosition)
                return true
            }
        }
        return false
    }
    /**
     * A new dialog is built on each call, with the text in the injected language. The negative
     * button has no listener, so pressing it only closes the dialog.
     */
    fun info(daqiqaCategory: DaqiqaCategory){
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle("INFO")
        dialog.setMessage(daqiqaCategory.infoByLang(language))
        dialog.setNegativeButton(resources.getString(R.string.orqaga), null)
        dialog.show()
    }
}
