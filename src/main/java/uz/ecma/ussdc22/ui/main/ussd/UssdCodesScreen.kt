/*
 * Lists the USSD codes of the currently selected operator and dials the one whose row is tapped.
 * onViewCreate takes the view model from the injected factory and builds the adapter with the
 * operator's colour and the injected language. It then subscribes to the view model's list,
 * progress and error LiveData. The observers use the view's lifecycle owner, so they stop with the
 * view rather than with the fragment.
 */
package uz.ecma.ussdc22.ui.main.ussd

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.UssdAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.RunUssd
import uz.ecma.ussdc22.util.hide
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

/**
 * The current operator's USSD codes; a tap dials one.
 */
class UssdCodesScreen : BaseScreen(R.layout.fragment_list) {
    @Inject
    lateinit var provideFactory: ViewModelProvideFactory

    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.ussd_kodlar)
        // An operator must already be selected; if none is, the !! throws before anything is
        // shown.
        val operator = currentOperator.operator!!
        val ussdViewModel = ViewModelProvider(this, provideFactory)[UssdViewModel::class.java]
        // Operator ids count from 1 while colours are indexed from 0, so operator 2 takes
        // listColor[1].
        val adapter = UssdAdapter(listColor[operator.id!! - 1], language) {
            RunUssd.dial(requireContext(), ussdViewModel.simCards, operator, it.ussdCode)
        }
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        val progress = view.findViewById<ProgressBar>(R.id.progress)
        ussdViewModel.ussdList.observe(viewLifecycleOwner) { adapter.submitList(it) }
        ussdViewModel.progressShow.observe(viewLifecycleOwner) { progress.show() }
        ussdViewModel.progressHide.observe(viewLifecycleOwner) { progress.hide() }
        ussdViewModel.error.observe(viewLifecycleOwner) {
            progress.hide()
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
    }
}
