/*
 * Runs the home tab: a pager of mobile operators with a dot indicator, an advertising pager, and a
 * list of service categories that open detail screens. On view creation it shows the activity's
 * linearLayout, wires the adapters, gets a fragment-scoped HomeViewModel and the activity-scoped
 * MainActivityViewModel, then subscribes to their LiveData. When an operator list arrives it fills
 * the operator pager and, after a short delay, restores the page index kept in
 * mainViewModel.idPager. Paging to another operator sets it as current, and each renderView
 * emission recolors the screen from listColor. onStop writes the pager position back to idPager so
 * the next visit reopens the same operator.
 */
package uz.ecma.ussdc22.ui.main.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_home_two.*
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.CompanyAdapter
import uz.ecma.ussdc22.ui.adapters.HomePageAdapter
import uz.ecma.ussdc22.ui.adapters.XizmatlarCategoryAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.ui.main.MainActivityViewModel
import uz.ecma.ussdc22.util.AppData
import uz.ecma.ussdc22.util.XizmatlarCategory
import uz.ecma.ussdc22.util.XizmatlarType
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

/**
 * Implements the category adapter callback so taps on a service category arrive in clickItem.
 */
class HomeScreen : BaseScreen(R.layout.fragment_home_two), XizmatlarCategoryAdapter.Callback {

    /**
     * Indexed by operator id minus one, so it needs an entry for every operator id that can
     * arrive.
     */
    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    @Inject
    lateinit var images: List<@JvmSuppressWildcards Bitmap>

    @Inject
    lateinit var imagesOne: List<@JvmSuppressWildcards Bitmap>

    @Inject
    lateinit var provideFactory: ViewModelProvideFactory

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var currentOperator: CurrentOperator

    /**
     * Activity-scoped, so idPager and the home triggers outlive this fragment's view.
     */
    lateinit var mainViewModel: MainActivityViewModel
    lateinit var homeViewModel: HomeViewModel

    /**
     * Local copy whose positions match the operator pager's pages, used to turn a page index into
     * an operator id.
     */
    private var operators = arrayListOf<Operator>()
    private lateinit var companyAdapter: CompanyAdapter
    private lateinit var xizmatlarCategoryAdapter: XizmatlarCategoryAdapter
    private lateinit var pagerAdapter: HomePageAdapter
    private lateinit var tabLayout: TabLayout

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        if ((activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).visibility != View.VISIBLE) {
            (activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).show()
        }
        // Adapters and view models must exist before initViewModel, because its observers call
        // into both.
        findAdapters()
        findViewModel()
        initViewModel()
    }

    private fun initViewModel() {
        // Both the initHome and accessSim signals reload the home data through homeViewModel.init.
        mainViewModel.initHome.observe(viewLifecycleOwner) {
            homeViewModel.init()
        }
        mainViewModel.accessSim.observe(viewLifecycleOwner) {
            homeViewModel.init()
        }

        homeViewModel.operators.observe(viewLifecycleOwner) { operatorObserver(it) }
        homeViewModel.renderView.observe(viewLifecycleOwner) { renderView(it) }
        homeViewModel.adds.observe(viewLifecycleOwner) {
            pagerAdapter.setData(it)
        }
        homeViewModel.error.observe(viewLifecycleOwner) {
            // Only host-resolution failures show this dialog; other error strings are ignored
            // here. The dialog cannot be cancelled, and OK finishes the activity.
            if (it.startsWith("Unable to resolve host")) {
                val ad: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                ad.setMessage(R.string.check_network_connection)
                ad.setPositiveButton("OK") { dialog, _ ->
                    requireActivity().finish()
                    dialog.dismiss()
                }
                ad.setCancelable(false)
                ad.show()
            }
        }
    }

    private fun findViewModel() {
        // Bound to this fragment, while the next lookup uses requireActivity so it shares the
        // activity's instance.
        homeViewModel =
            ViewModelProvider(this, provideFactory).get(HomeViewModel::class.java)
        mainViewModel =
            ViewModelProvider(requireActivity(), provideFactory).get(MainActivityViewModel::class.java)
    }

    private fun findAdapters() {
        companyAdapter = CompanyAdapter(images, language)
        pagerCompany.adapter = companyAdapter
        springDotsCompany.setViewPager2(pagerCompany)
        // This TabLayout is never added to the layout; the mediator keeps its selected tab in step
        // with pagerCompany, so swiping raises onTabSelected.
        tabLayout = TabLayout(requireContext())
        TabLayoutMediator(
            tabLayout,
            pagerCompany
        ) { _, _ ->
        }.attach()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Uses the pager's current page as an index into operators. For example, page 1
                // selects the operator at index 1.
                homeViewModel.setCurrentOperator(operators[pagerCompany.currentItem].id!!)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        pagerAdapter = HomePageAdapter()
        pagerReclama.adapter = pagerAdapter
        spring_dots_indicator.setViewPager2(pagerReclama)
        xizmatlarCategoryAdapter = XizmatlarCategoryAdapter(
            this, currentOperator.operator, listColor
        )
        recyclerXizmaltlar.adapter = xizmatlarCategoryAdapter
        // The category list comes from the fixed AppData.xizmatlarCategory data, not from the view
        // model.
        xizmatlarCategoryAdapter.submitList(AppData.xizmatlarCategory)
    }

    private fun operatorObserver(operators: ArrayList<Operator>) {
        // An empty emission leaves the pager and the saved operators as they were.
        if (operators.isEmpty()) return
        this.operators = ArrayList(operators)
        companyAdapter.submitList(operators)
        companyAdapter.notifyDataSetChanged()
        // Restore the previously selected operator once the pager has its items
        Handler().postDelayed(
            {
                // Nothing is restored once the screen has been left within the delay.
                view ?: return@postDelayed
                // idPager holds the position saved in onStop. If it is 2, the operator at index 2
                // becomes current and the pager scrolls smoothly to page 2.
                homeViewModel.setCurrentOperator(this.operators[mainViewModel.idPager].id!!)
                pagerCompany.setCurrentItem(mainViewModel.idPager, true)
            },
            100
        )
    }

    override fun onResume() {
        super.onResume()
        if (currentOperator.operator != null) {
            // The background circle and its animation start only once an operator has been chosen.
            mainViewModel.showBacCircle()
            mainViewModel.animBac()
        }
    }

    override fun onStop() {
        super.onStop()
        mainViewModel.hideBacCircle()

        // Kept in the activity view model so operatorObserver can restore this page after the view
        // is rebuilt.
        mainViewModel.idPager = pagerCompany.currentItem
    }

    private fun renderView(operator: Operator) {
        (activity as MainActivity).changeUI(listColor[operator.id!! - 1], operator)
        xizmatlarCategoryAdapter.setOperator(operator)
        xizmatlarCategoryAdapter.notifyDataSetChanged()
        // Stored in the injected CurrentOperator so later screens and onResume can read the
        // selection.
        currentOperator.operator = operator
        val icon: Drawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.category_item_bottom)!!
        // The tint is applied to the wrapped category_item_bottom drawable, not to a view.
        val wrappedDrawable = DrawableCompat.wrap(icon)
        DrawableCompat.setTint(wrappedDrawable, listColor[operator.id!! - 1])
        springDotsCompany.setDotIndicatorColor(listColor[operator.id!! - 1])
        springDotsCompany.setStrokeDotsIndicatorColor(listColor[operator.id!! - 1])
        mainViewModel.updateMainView(listColor[operator.id!!- 1])
    }

    override fun clickItem(t: XizmatlarCategory) {
        // Each category type opens its own navigation action from the home destination.
        when (t.xizmatlarType) {
            XizmatlarType.USSD -> {
                findNavController()
                    .navigate(R.id.action_navigation_home_to_ussdCodesScreen)
            }
            XizmatlarType.INTERNET -> {
                findNavController()
                    .navigate(R.id.action_navigation_home_to_internetScreen)
            }
            XizmatlarType.DAQIQA -> {
                findNavController()
                    .navigate(R.id.action_navigation_home_to_daqiqaCategoryScreen)
            }
            XizmatlarType.SMS -> {
                findNavController()
                    .navigate(R.id.action_navigation_home_to_smsPackagesScreen)
            }
            XizmatlarType.TARIF -> {
                findNavController()
                    .navigate(R.id.action_navigation_home_to_tariffPlansScreen)
            }
            XizmatlarType.XIZMATLAR -> {
                findNavController().navigate(R.id.action_navigation_home_to_serviceCategoryScreen)
            }
        }
    }

}
