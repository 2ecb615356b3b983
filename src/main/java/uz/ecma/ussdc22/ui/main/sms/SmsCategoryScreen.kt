/*
 * Shows the current operator's SMS plan categories as tabs over a view pager, colored with that
 * operator's color. onViewCreate gets the view model and observes three streams. Each category
 * list rebuilds the pager and its tabs. The info menu item asks the view model for the selected
 * tab's category, and the answer comes back through the info observer as a dialog. The check
 * button dials the operator's SMS USSD code.
 */
package uz.ecma.ussdc22.ui.main.sms

import android.annotation.SuppressLint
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
import uz.ecma.domain.models.SmsCategory
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.SmsPageAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.hide
import uz.ecma.ussdc22.util.RunUssd
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

@SuppressLint("MissingPermission")

class SmsCategoryScreen :BaseScreen(R.layout.fragment_sms_category){

    /**
     * Chosen by operator id minus one, so id 1 takes listColor[0]. An id below 1 or past the list
     * size throws, as does a null operator or id through the double-bang.
     */
    var operatorColor = 0
    lateinit var smsViewModel: SmsCategoryViewModel
    lateinit var smsPagerAdapter:SmsPageAdapter
    lateinit var tabLayout:TabLayout
    /**
     * Kept between emissions so the next list can detach the old mediator before a new one
     * attaches to the same tabs and pager.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    // One observer for the fragment's whole life: a view made again neither adds it twice nor
    // shows the last info again.
    private val infoObserver = Observer<SmsCategory> { info(it) }
    @Inject
    lateinit var listColor:List<Int>
    @Inject
    lateinit var provideFactory:ViewModelProvideFactory
    @Inject
    lateinit var currentOperator: CurrentOperator
    @Inject
    lateinit var language:Language

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.sms_to_plamlar)
        // Shows the activity's linearLayout if it is hidden, so returning to this screen restores
        // it.
        if ((activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).visibility != View.VISIBLE)
            (activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).show()
        // The spinner stays up until a non-empty list or an error arrives.
        requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).show()
        setHasOptionsMenu(true)



        operatorColor = listColor[currentOperator.operator!!.id!!-1]
        tabLayout = view.findViewById(R.id.tabLayoutInter)

        smsViewModel = ViewModelProvider(this, provideFactory)[SmsCategoryViewModel::class.java]

        smsViewModel.smsCategories.observe(viewLifecycleOwner, Observer {
            smsCatList(it)
        })
        smsViewModel.smsInfo.observe(this, infoObserver)
        smsViewModel.error.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })

        // One tinted instance is reused as the background of whichever tab is selected. It is not
        // made again for each selection.
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.tab_item_background_enable)

        DrawableCompat.setTint(
            drawable!!,
            operatorColor
        )

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selected tabs get white text on the tinted background. Unselected tabs get
            // operator-colored text on the disabled background. Both rely on the custom view the
            // mediator sets, and the double-bang throws if it is missing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).background = drawable
            }
            override fun onTabReselected(tab: TabLayout.Tab?) { }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).setTextColor(operatorColor)
                tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).background = ContextCompat.getDrawable(requireContext(), R.drawable.tab_item_background_disable)
            }
        })

        view.findViewById<AppCompatImageView>(R.id.sms_left).setBackgroundColor(operatorColor)
        view.findViewById<AppCompatImageView>(R.id.sms_right).setBackgroundColor(operatorColor)

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(operatorColor)
        gradientDrawable.cornerRadius = 10f

        requireView().findViewById<AppCompatButton>(R.id.check_sms_btn).background = gradientDrawable

        requireView().findViewById<AppCompatButton>(R.id.check_sms_btn).setOnClickListener {
            // From Android M on, the app looks up a SIM by operator name and dials on that SIM's
            // slot. If none is found, it only shows a toast. Below M, it dials with no slot
            // choice.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if (smsViewModel.simCards.isHave(currentOperator.operator!!.name!!)) {
                    RunUssd.newCall(requireContext(), currentOperator.operator!!.smsUssd, smsViewModel.simCards.getSlotNumber(currentOperator.operator!!.name!!))
                }else{
                    Toast.makeText(context, "Sizning telefoningizda ${currentOperator.operator!!.name} sim kartasi mavjud emas", Toast.LENGTH_SHORT).show()
                }
            }else{
                RunUssd.call(requireContext(), currentOperator.operator!!.smsUssd)
            }
        }
    }

    private fun smsCatList(list: List<SmsCategory>) {

        // An empty list leaves the spinner visible, but the pager and tabs are still rebuilt with
        // no pages.
        if (list.isNotEmpty())
            requireView().findViewById<ProgressBar>(R.id.progressDaqiqaa).hide()
        // Every new emission builds a fresh adapter and mediator over the same view pager and tab
        // layout, and detaches the last mediator.
        smsPagerAdapter = SmsPageAdapter(childFragmentManager, lifecycle, list)
        requireView().findViewById<ViewPager2>(R.id.viewPagerInter).adapter = smsPagerAdapter
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(
            requireView().findViewById(R.id.tabLayoutInter), requireView().findViewById(R.id.viewPagerInter)
        ) { tab: TabLayout.Tab, position: Int ->
            tab.setCustomView(R.layout.custom_tab_item)
            val tabText = tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text)
            // The tab title comes from the category at the same position, in the injected
            // language. The text color starts as the unselected style until the select listener
            // changes it.
            tabText.text = list[position].nameByLang(language)
            tab.customView!!.findViewById<AppCompatTextView>(R.id.tab_text).setTextColor(operatorColor)
        }.apply { attach() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.info_menu,menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.info_menu->{
                // Passes the selected tab's index, which is -1 when no tab is selected. The reply
                // comes later through smsInfo and infoObserver, not as a return value.
                smsViewModel.getInfo(tabLayout.selectedTabPosition)
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Builds a dialog with the category's info text in the injected language. Its back button has
     * a null listener, so pressing it only dismisses the dialog.
     */
    fun info(smsCategory: SmsCategory) {
        AlertDialog.Builder(requireContext()).apply {
            this.setTitle("INFO")
            this.setMessage(smsCategory.infoByLang(language))
            this.setNegativeButton(resources.getString(R.string.orqaga),null)
            this.show()

        }
    }
}
