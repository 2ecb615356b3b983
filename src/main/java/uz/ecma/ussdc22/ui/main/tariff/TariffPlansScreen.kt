/*
 * Sets the toolbar title and shows the current operator's tariffs from TariffRepository in a
 * TariffPlansAdapter in that operator's colour; a tap calls openTariff. openTariff, which the
 * filter screen also uses, navigates to tariffItemScreen. It passes the tariff's fields as bundle
 * arguments, with description, detail text and name in the given language.
 */
package uz.ecma.ussdc22.ui.main.tariff

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import uz.ecma.domain.models.Tariff
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.TariffRepository
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.TariffPlansAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity

/**
 * The current operator's tariffs; a tap opens one.
 */
class TariffPlansScreen : BaseScreen(R.layout.fragment_list) {
    @Inject
    lateinit var tariffRepository: TariffRepository

    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.tarif_rejalari)
        // Read once per view: operator id 2 gives listColor[1], and a null operator or id throws
        // before anything loads.
        val operatorId = currentOperator.operator!!.id!!
        val adapter = TariffPlansAdapter(requireContext(), listColor[operatorId - 1], language) {
            openTariff(it, language)
        }
        // The id captured above is used for the request even if the current operator changes while
        // it runs.
        showList(view, adapter) { tariffRepository.getTariffs(operatorId, it) }
    }
}

/**
 * Opens the tariff screen with the arguments it reads.
 */
fun Fragment.openTariff(tariff: Tariff, language: Language) = findNavController().navigate(
    R.id.tariffItemScreen, bundleOf(
        "operatorId" to tariff.operator, "id" to tariff.id, "img" to tariff.image,
        "desc" to tariff.descriptionByLang(language), "batafsil" to tariff.batafsilByLang(language),
        "title" to tariff.nameByLang(language), "tel" to tariff.ussdCode, "price" to tariff.price
    )
)
