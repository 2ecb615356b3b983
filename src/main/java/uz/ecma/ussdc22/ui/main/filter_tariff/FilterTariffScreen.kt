/*
 * Sets the toolbar title, then connects a TariffResultViewModel to a TariffPlansAdapter in the
 * recycler: posted tariffs are submitted and posted errors are toasted. Nothing loads until the
 * filter button is pressed with a whole number in priceEdit. Each press queries again, and a
 * tapped tariff opens through openTariff.
 */
package uz.ecma.ussdc22.ui.main.filter_tariff

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.TariffPlansAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.ui.main.tariff.openTariff
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

/**
 * The current operator's tariffs that cost at most the price entered.
 */
class FilterTariffScreen : BaseScreen(R.layout.fragment_filter_tariff) {
    @Inject
    lateinit var provideFactory: ViewModelProvideFactory

    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.filter)
        // Scoped to this fragment, so the last filtered list outlives a configuration change and
        // shows again when the new view observes it.
        val tariffViewModel = ViewModelProvider(this, provideFactory)[TariffResultViewModel::class.java]
        // The colour index is operator id minus one; a null operator or id throws on view
        // creation.
        val adapter = TariffPlansAdapter(requireContext(), listColor[currentOperator.operator!!.id!! - 1], language) {
            openTariff(it, language)
        }
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        tariffViewModel.tariff.observe(viewLifecycleOwner) { adapter.submitList(it) }
        tariffViewModel.error.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
        view.findViewById<Button>(R.id.filterBtn).setOnClickListener {
            // "1500" gives 1500; an empty field, "15.5" or a number beyond Int range gives null
            // and only a toast.
            val price = view.findViewById<EditText>(R.id.priceEdit).text.toString().toIntOrNull()
            if (price == null) Toast.makeText(requireContext(), R.string.price_required, Toast.LENGTH_SHORT).show()
            else tariffViewModel.filter(price)
        }
    }
}
