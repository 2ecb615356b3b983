/*
 * Shows one tariff plan taken from the fragment arguments, with its image, title, description and
 * a button that runs its USSD code, plus a list of tariffs with a similar price. onViewCreate
 * reads the arguments into fields and passes them to reload. reload fills the views, asks
 * TariffResultViewModel for similar tariffs and builds the adapter, so tapping a similar tariff
 * calls reload again with that tariff's data. The Main fields that reload writes feed the options
 * menu: the info item opens a dialog and the share item sends the shown tariff as plain text.
 */
package uz.ecma.ussdc22.ui.main.tariff_item

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.usecase.OperatorUseCase
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.TariffPlansAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.ui.main.filter_tariff.TariffResultViewModel
import uz.ecma.ussdc22.util.Config
import uz.ecma.ussdc22.util.RunUssd
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

class TariffItemScreen : BaseScreen(R.layout.fragment_tarif_item) {

    @Inject
    lateinit var providerFactory: ViewModelProvideFactory

    @Inject
    lateinit var operatorUseCase: OperatorUseCase

    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var language: Language

    /**
     * Indexed by operator id minus one, so operator ids are expected to start at 1 and stay within
     * the list size.
     */
    @Inject
    lateinit var listColor: List<Int>

    lateinit var tariffPlansViewModel: TariffResultViewModel
    private lateinit var imageView: ImageView
    private lateinit var descView: TextView
    private lateinit var titleTv: TextView
    private lateinit var btn: Button
    private lateinit var sameTariffList: RecyclerView
    private lateinit var scrollView: NestedScrollView
    var color = 0
    var price = 0
    private var operatorId = 0
    /**
     * Set only from the arguments. It marks the tariff that is left out of the similar-tariff
     * list.
     */
    var openedTariffId = 0

    var batafsilMain = ""
    var telMain = ""
    var titleMain = ""
    var img = ""
    var desc = ""
    var batafsil = ""
    var title = ""
    var tel = ""

    /**
     * The host must be MainActivity, or the casts below throw.
     */
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.tarif_rejalari)
        (activity as MainActivity).findViewById<LinearLayout>(R.id.linearLayout).apply {
            if (visibility != View.VISIBLE)
                show()
        }
        setHasOptionsMenu(true)

        tariffPlansViewModel = ViewModelProvider(this, providerFactory).get(
            TariffResultViewModel::class.java
        )
        imageView = view.findViewById(R.id.img)
        descView = view.findViewById(R.id.desc)
        titleTv = view.findViewById(R.id.title)
        btn = view.findViewById(R.id.btn)
        sameTariffList = view.findViewById(R.id.same_tariff_list)
        scrollView = view.findViewById(R.id.scroll_view)
        // A missing Int key gives 0. A missing string key gives null, which toString turns into
        // the text "null".
        operatorId = requireArguments().getInt("operatorId")
        openedTariffId = requireArguments().getInt("id")
        img = requireArguments().getString("img").toString()
        desc = requireArguments().getString("desc").toString()
        batafsil = requireArguments().getString("batafsil").toString()
        title = requireArguments().getString("title").toString()
        tel = requireArguments().getString("tel").toString()
        // The colour comes from the current operator, not from the operatorId argument. For
        // example, operator id 2 picks listColor[1]. Both !! throw if the current operator or its
        // id is unset.
        color = listColor[currentOperator.operator!!.id!! - 1]
        price = requireArguments().getInt("price")
        reload(operatorId, img, desc, batafsil, title, tel, color, price, openedTariffId)
    }

    private fun reload(
        operatorId: Int, img: String, desc: String, batafsil: String,
        title: String, tel: String, color: Int, price: Int, tariffId: Int
    ) {

        // These copies track the tariff currently shown, so the info dialog and the share follow
        // taps on similar tariffs.
        batafsilMain = batafsil
        telMain = tel
        titleMain = title

        // The results arrive later through the tariff LiveData that is observed at the end of this
        // method.
        tariffPlansViewModel.getPriceSameTariff(price, tariffId)

        // Loaded in the background; stays null until the repository answers
        var nowOperator: Operator? = null
        // This scope is not tied to the fragment's lifecycle. Until the lookup finishes,
        // nowOperator is null, and a button tap takes the plain RunUssd.call branch.
        CoroutineScope(Dispatchers.IO).launch {
            nowOperator = operatorUseCase.operatorRepository.getData(operatorId)
        }

        // The value "-" means the tariff has no USSD code, so the dial button is hidden.
        if (tel == "-") {
            btn.visibility = View.GONE
        } else {
            btn.visibility = View.VISIBLE
        }

        Glide
            .with(requireContext())
            .load("http://images.example/$img")
            .placeholder(R.drawable.placeholder)
            .into(imageView)
        descView.text = desc
        titleTv.text = title
        titleTv.setTextColor(color)

        // The button is tinted with the same operator colour as the title and gets a 10-pixel
        // corner radius.
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = 10f

        btn.background = drawable
        btn.setOnClickListener {
            // Slot-aware dialing needs API 23 or higher, at least one known SIM card and a loaded
            // operator. In any other case the code is dialed without choosing a slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tariffPlansViewModel.simCards.simCards.isNotEmpty() && nowOperator != null) {
                // The SIM is matched by operator name, and getSlotNumber chooses the slot to dial
                // from.
                if (tariffPlansViewModel.simCards.isHave(nowOperator!!.name!!)) {
                    RunUssd.newCall(
                        requireContext(),
                        tel,
                        tariffPlansViewModel.simCards.getSlotNumber(nowOperator!!.name!!)
                    )
                } else {
                    Toast.makeText(
                        context,
                        "Sizning telefoningizda ${nowOperator!!.name} sim kartasi mavjud emas",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                RunUssd.call(requireContext(), tel)
            }
        }

        // Each reload builds a new adapter. Every tariff field passed here uses !!, so a null
        // field throws. The colour stays that of the first opened screen.
        val adapter = TariffPlansAdapter(requireContext(), color, language) {
            reload(it.operator!!, it.image!!, it.descriptionByLang(language)!!,
                it.batafsilByLang(language)!!, it.nameByLang(language)!!,
                it.ussdCode!!, color, it.price!!, it.id!!)
            // Scrolls back to the top so the newly loaded tariff's details are in view.
            scrollView.scrollTo(0, 0)
        }
        sameTariffList.layoutManager = LinearLayoutManager(context)
        sameTariffList.adapter = adapter


        tariffPlansViewModel.tariff.observe(this, Observer {
            // openedTariffId keeps the id passed in the arguments, and reload never changes it, so
            // only that tariff is left out of the list.
            adapter.submitList(it.filter { it1 -> it1.id != openedTariffId })
        })
    }

    /**
     * Called only because setHasOptionsMenu(true) was set in onViewCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.info_menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.info_menu -> {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("INFO")
                // Shows the batafsil text of the tariff currently shown, not necessarily the one
                // from the arguments.
                builder.setMessage(batafsilMain)
                builder.setNegativeButton(
                    resources.getString(R.string.orqaga),
                    null
                )
                builder.show()
                true
            }
            R.id.info_share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The USSD code is used both as the subject and as the chooser title.
                intent.putExtra(Intent.EXTRA_SUBJECT, "$telMain\n")
                // The share text follows the tariff shown, as set by reload.
                intent.putExtra(
                    Intent.EXTRA_TEXT, "${currentOperator.operator!!.name}:\n\n$titleMain\n" +
                            "\n ${descView.text}\n\n" +
                            Config.PLAY_MARKET_LINK
                )
                requireContext().startActivity(Intent.createChooser(intent, telMain))
                true
            }
            else -> false
        }
    }
}
