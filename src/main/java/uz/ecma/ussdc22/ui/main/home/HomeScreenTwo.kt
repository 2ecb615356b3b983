/*
 * Home screen fragment that lists mobile operators in a horizontal row, shows an ad pager, and
 * offers six category tiles that each open another screen. The activity-scoped view model's
 * initHome and accessSim events both trigger homeViewModel.init(), which loads the data. Operators
 * arriving on homeViewModel.operators fill the row adapter, and a tap on a row calls
 * setCurrentOperator. Each Operator delivered on renderView then recolors the tiles, updates the
 * activity UI and loads the operator image. The adapter must be built before any observer runs,
 * because both observers use it directly.
 */
package uz.ecma.ussdc22.ui.main.home

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import javax.inject.Inject

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.HomePageAdapter
import uz.ecma.ussdc22.ui.adapters.RCompanyAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.ui.main.MainActivityViewModel
import uz.ecma.ussdc22.util.myLog
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

class HomeScreenTwo : BaseScreen(R.layout.fragment_home) {

    /**
     * Indexed by operator id minus one in renderView, so an operator with id 3 takes listColor[2];
     * the list needs at least as many entries as the highest operator id.
     */
    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    @Inject
    lateinit var images: List<@JvmSuppressWildcards Bitmap>

    /**
     * Also indexed by id minus one, as the Glide placeholder for the operator image; it is passed
     * to the row adapter together with images.
     */
    @Inject
    lateinit var imagesOne: List<@JvmSuppressWildcards Bitmap>

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var currentOperator: CurrentOperator

    /**
     * Copy of the last non-empty operator list, replaced on each emission.
     */
    private var operators: ArrayList<Operator> = ArrayList()
    /**
     * Adapter position reported by the most recent operator tap.
     */
    private var rowId: Int = 0

    private lateinit var pagerAdapter: HomePageAdapter
    private lateinit var rAdapter: RCompanyAdapter
    lateinit var homeViewModel: HomeViewModel
    lateinit var mainViewModel: MainActivityViewModel

    @Inject
    lateinit var provideFactory: ViewModelProvideFactory

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // Shows the activity's LinearLayout again if another screen hid it. The cast throws
        // ClassCastException if the host activity is not MainActivity.
        if ((requireActivity() as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).visibility != View.VISIBLE) {
            (requireActivity() as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).show()
        }

        view.findViewById<TextView>(R.id.internet_title).text = getString(R.string.internet_paketlar)
        view.findViewById<TextView>(R.id.ussd_title).text = getString(R.string.ussd_kodlar)
        view.findViewById<TextView>(R.id.tariff_title).text = getString(R.string.tarif_rejalari)
        view.findViewById<TextView>(R.id.service_title).text = getString(R.string.xizmatlar)
        view.findViewById<TextView>(R.id.sms_title).text = getString(R.string.sms_to_plamlar)
        view.findViewById<TextView>(R.id.daqiqa_title).text = getString(R.string.daqiqa)

        // The tap callback reads homeViewModel only when a row is tapped, after the assignment
        // below has run. operator.id!! throws if the tapped operator has no id.
        rAdapter = RCompanyAdapter(
            requireContext(),
            imagesOne,
            images,
            listColor,
            currentOperator
        ) { operator, i ->
            homeViewModel.setCurrentOperator(operator.id!!)
            rowId = i
        }

        view.findViewById<RecyclerView>(R.id.recyclerViewHome).apply {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = rAdapter
        }
        // The home view model is scoped to this fragment, while MainActivityViewModel is scoped to
        // the activity, so its events are shared with other screens.
        homeViewModel = ViewModelProvider(this, provideFactory)
            .get(HomeViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity(), provideFactory)
            .get(MainActivityViewModel::class.java)
        // An emission on either initHome or accessSim reloads the home data, so init may run once
        // for each.
        mainViewModel.initHome.observe(viewLifecycleOwner) {
            myLog("mainViewModel.initHome")
            homeViewModel.init()
        }
        mainViewModel.accessSim.observe(viewLifecycleOwner){
            myLog("mainViewModel.accessSim")
            homeViewModel.init()
        }
        // Both observers are property initializers, so they already exist when this line runs
        // during onViewCreate.
        homeViewModel.operators.observe(this, operatorObserver)
        homeViewModel.renderView.observe(this, renderView)

        pagerAdapter = HomePageAdapter()

        view.findViewById<ViewPager2>(R.id.viewPager2).adapter = pagerAdapter

        // Binds the dots to the same ViewPager2 so that they follow the ad pages.
        view.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
            .setViewPager2(view.findViewById(R.id.viewPager2))

        homeViewModel.adds.observe(viewLifecycleOwner) {
            myLog("homeViewModel.adds")
            pagerAdapter.setData(it)
        }

        homeViewModel.error.observe(viewLifecycleOwner) {
            // Only errors whose message starts with "Unable to resolve host" get a dialog, and
            // this observer ignores every other error. The dialog cannot be cancelled, so its OK
            // button is the only way out, and that button finishes the activity.
            if (it.startsWith("Unable to resolve host")) {
                val builder = AlertDialog.Builder(requireContext())

                //set message for alert dialog
                builder.setMessage(R.string.check_network_connection)

                //performing positive action
                builder.setPositiveButton("OK"){dialogInterface, which ->
                    requireActivity().finish()
                    dialogInterface.dismiss()
                }


                // Set other dialog properties
                builder.setCancelable(false)

                // Create the AlertDialog
                val alertDialog: AlertDialog = builder.create()
                // Show the Alert Dialog box
                alertDialog.show()
            }
        }

        // Each of the six tiles navigates with a fixed action that starts from the home
        // destination.
        view.findViewById<ConstraintLayout>(R.id.internet_view2).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_internetScreen)
        }

        view.findViewById<ConstraintLayout>(R.id.ussd_view2).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_ussdCodesScreen)
        }

        view.findViewById<ConstraintLayout>(R.id.tariff_view2).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_tariffPlansScreen)
        }

        view.findViewById<ConstraintLayout>(R.id.xizmatlar_view2).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_serviceCategoryScreen)
        }

        view.findViewById<ConstraintLayout>(R.id.sms_view2).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_smsPackagesScreen)
        }

        view.findViewById<ConstraintLayout>(R.id.daqiqa_view2).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_daqiqaCategoryScreen)
        }
    }

    /**
     * An empty list returns early, so the previously shown operators stay on screen. A non-empty
     * list reattaches the adapter, submits the list and forces a full redraw.
     */
    private val operatorObserver = Observer<ArrayList<Operator>> { list ->
        myLog("operatorObserver")
        if (list.isEmpty()) return@Observer
        operators = ArrayList(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewHome).adapter = rAdapter
        rAdapter.submitList(list)
        rAdapter.notifyDataSetChanged()
    }

    /**
     * A null operator is skipped. The colour is listColor[id - 1]: for id 2 that is the second
     * colour, which is handed to changeUI and used to tint all six icons.
     */
    private val renderView = Observer<Operator> {
        myLog("renderView")
        if (it == null) return@Observer
        (requireActivity() as MainActivity).changeUI(listColor[it.id!! - 1], it)

        // The drawable is wrapped and the wrapper tinted with the operator colour; the drawable
        // passed to setBackground is the one returned by getDrawable. The !! throws if the
        // resource cannot be loaded.
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.category_item_bottom)!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, listColor[it.id!! - 1])

        requireView().findViewById<ImageView>(R.id.internet_icon).setColorFilter(listColor[it.id!! - 1])
        requireView().findViewById<ImageView>(R.id.ussd_icon).setColorFilter(listColor[it.id!! - 1])
        requireView().findViewById<ImageView>(R.id.tariff_icon).setColorFilter(listColor[it.id!! - 1])
        requireView().findViewById<ImageView>(R.id.service_icon).setColorFilter(listColor[it.id!! - 1])
        requireView().findViewById<ImageView>(R.id.sms_icon).setColorFilter(listColor[it.id!! - 1])
        requireView().findViewById<ImageView>(R.id.daqiqa_icon).setColorFilter(listColor[it.id!! - 1])

        // The same drawable instance is loaded into all six bottom views.
        setBackground(drawable, requireView().findViewById(R.id.internet_bottom))
        setBackground(drawable, requireView().findViewById(R.id.ussd_bottom))
        setBackground(drawable, requireView().findViewById(R.id.tariff_bottom))
        setBackground(drawable, requireView().findViewById(R.id.service_bottom))
        setBackground(drawable, requireView().findViewById(R.id.sms_bottom))
        setBackground(drawable, requireView().findViewById(R.id.daqiqa_bottom))
        // The URL is the fixed prefix followed by it.image. While the request loads, the
        // operator's bitmap from imagesOne[id - 1] is shown as the placeholder.
        Glide
            .with(requireContext())
            .load("http://operator-images.example/" + it.image)
            .placeholder(BitmapDrawable(Resources.getSystem(), imagesOne[it.id!! - 1]))
            .into(requireView().findViewById<AppCompatImageView>(R.id.imageCompany))
        // Redraws every row so that they reflect the newly chosen operator.
        rAdapter.notifyDataSetChanged()
    }


    /**
     * Loads a drawable into the view through Glide instead of setting it directly, with the
     * request bound to the fragment's context.
     */
    private fun setBackground(d: Drawable, imageView: AppCompatImageView) {
        Glide
            .with(requireContext())
            .load(d).into(imageView)
    }

    /**
     * Forces every operator row to redraw each time the screen resumes. rAdapter is lateinit, so
     * this relies on onViewCreate having run before onResume.
     */
    override fun onResume() {
        super.onResume()
        rAdapter.notifyDataSetChanged()
    }
}
