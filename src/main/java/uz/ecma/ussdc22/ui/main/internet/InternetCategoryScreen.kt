/*
 * Shows the current operator's internet package categories as tabs over a pager, coloured with
 * that operator's colour. On each view creation the screen calls the view model's init and
 * observes three streams. The category list rebuilds the pager adapter and the tab mediator, the
 * info stream opens a dialog, and errors hide the spinner and show a toast. The toolbar info item
 * asks the view model for info on the selected tab, and the answer comes back through the info
 * stream. A button dials the operator's USSD code, choosing a SIM slot on newer Android versions.
 */
package uz.ecma.ussdc22.ui.main.internet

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

import uz.ecma.domain.models.NetworkCategory
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.InternetPageAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.hide
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.util.RunUssd
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

class InternetCategoryScreen : BaseScreen(R.layout.fragment_internet) {



    @Inject lateinit var provideFactory: ViewModelProvideFactory

    @Inject  lateinit var language: Language

    /**
     * Colours in operator order: the entry at operator id minus one is that operator's colour.
     */
    @Inject lateinit var listColor: List<@JvmSuppressWildcards Int>

    @Inject lateinit var currentOperator: CurrentOperator

    private lateinit var internetCategoryViewModel : InternetCategoryViewModel

    var operatorColor = 0

    lateinit var interPagerAdapter : InternetPageAdapter

    /**
     * Kept as a field because onOptionsItemSelected reads the selected tab position from it.
     */
    lateinit var tabLayout : TabLayout

    /**
     * Held so the previous mediator can be detached before a new category list replaces the tabs.
     */
    private var mediator: TabLayoutMediator? = null

    // One observer for the fragment's whole life: a view made again neither adds it twice nor
    // shows the last info again.
    private val infoObserver = Observer<NetworkCategory> { info(it) }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.internet_paketlar)

        if ((activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).visibility != View.VISIBLE){
            (activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).show()
        }

        // Needed for onCreateOptionsMenu to be called, which adds the info item.
        setHasOptionsMenu(true)

        // The spinner stays up until a non-empty category list or an error arrives.
        requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).show()

        tabLayout = view.findViewById(R.id.tabLayoutInter)

     // Operator id 1 takes listColor[0] and id 2 takes listColor[1]. A missing current operator or
     // id throws here.
     operatorColor = listColor[currentOperator.operator!!.id!! -1]

        internetCategoryViewModel = ViewModelProvider(this,provideFactory)[InternetCategoryViewModel::class.java]
         // The view model is scoped to the fragment, so it outlives a recreated view, yet init
         // runs again on every view creation.
         internetCategoryViewModel.init()

         internetCategoryViewModel.networkCategoryList.observe(viewLifecycleOwner, Observer {
             networkCatList(it)
         })

        internetCategoryViewModel.networkCategoryData.observe(this, infoObserver)

        internetCategoryViewModel.error.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })

        // A single tinted drawable is shared as the background of whichever tab is currently
        // selected.
        val drawable =  ContextCompat.getDrawable(requireContext(),R.drawable.tab_item_background_enable)!!

        DrawableCompat.setTint(drawable,operatorColor)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // An unselected tab goes back to operator-coloured text on the disabled
                // background. A selected tab gets white text on the tinted drawable. Tabs start
                // with only operator-coloured text, set when the mediator configures them.
                tab!!.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).setTextColor(operatorColor)
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).background = ContextCompat.getDrawable(requireContext(),R.drawable.tab_item_background_disable)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).setTextColor(
                    ContextCompat.getColor(requireContext(),R.color.white))

                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).background = drawable
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        view.findViewById<AppCompatImageView>(R.id.service_left).setBackgroundColor(operatorColor)
        view.findViewById<AppCompatImageView>(R.id.service_right).setBackgroundColor(operatorColor)

        val drawableInfoButton = GradientDrawable()
        drawableInfoButton.setColor(operatorColor)
        drawableInfoButton.cornerRadius = 10f


        requireView().findViewById<AppCompatButton>(R.id.check_internet_btn).apply {
            background = drawableInfoButton
        }

        requireView().findViewById<AppCompatButton>(R.id.check_internet_btn).setOnClickListener {

            // From API 23 the call goes to the slot of a SIM matched by operator name, and when no
            // such SIM exists the click only shows a toast. Older versions dial with no slot
            // choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (internetCategoryViewModel.simCards.isHave(currentOperator.operator!!.name!!))
                    RunUssd.newCall(requireContext(), currentOperator.operator!!.networkUssd, internetCategoryViewModel.simCards.getSlotNumber(currentOperator.operator!!.name!!))
                else Toast.makeText(
                    context,
                    "Sizning telefoningizda ${currentOperator.operator!!.name} sim kartasi mavjud emas",
                    Toast.LENGTH_SHORT
                ).show()
            }else{
                RunUssd.call(requireContext(), currentOperator.operator!!.networkUssd)
            }

        }

    }

    private fun networkCatList(list: List<NetworkCategory>){

        // An empty list leaves the spinner running but still installs an adapter built from it.
        if (list.isNotEmpty()){
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
        }

        // Each new list builds a fresh adapter and mediator, replacing all tabs and the last
        // mediator.
        interPagerAdapter = InternetPageAdapter(childFragmentManager, lifecycle,list)

        requireView().findViewById<ViewPager2>(R.id.viewPagerInter).adapter = interPagerAdapter
        // Detaching first stops the old mediator from still driving the same tab layout and pager.
        mediator?.detach()
        mediator = TabLayoutMediator(requireView().findViewById(R.id.tabLayoutInter), requireView().findViewById<ViewPager2>(R.id.viewPagerInter), object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.setCustomView(R.layout.custom_tab_item)

                    val view = tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text)
                    // The label at position p is list[p]'s name in the injected language.
                    view.text = list[position].nameByLang(language)

                    view.setTextColor(operatorColor)

            }
        }).apply { attach() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate( R.menu.info_menu,menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            R.id.info_menu -> {
            // The answer arrives later through networkCategoryData and opens the dialog in info.
            // With no tab selected, the position passed is -1.
            internetCategoryViewModel.getInfo(tabLayout.selectedTabPosition)
                true
            }


            else -> false
        }
    }
    /**
     * Builds a dialog with the category's info text in the injected language. The back button has
     * no listener, so it only closes the dialog.
     */
    fun info(networkCategory: NetworkCategory){
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("INFO")
        builder.setMessage(networkCategory.infoByLang(language))
        builder.setNegativeButton(resources.getString(R.string.orqaga),null)
        builder.show()
    }
}
