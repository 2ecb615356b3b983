/*
 * Sets the toolbar title, then shows the contacts that ContactRepository loads for the current
 * operator, in a ContactAdapter tinted with that operator's colour. Tapping a contact passes its
 * ussdOrPhone to RunUssd.dial with the injected SIM cards and this operator. When the view is
 * destroyed, the screen clears MainActivity's isOperatorScreen flag.
 */
package uz.ecma.ussdc22.ui.main.contact

import android.os.Bundle
import android.view.View
import javax.inject.Inject
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.ContactRepository
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.ContactAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.RunUssd

/**
 * The current operator's contacts; a tap dials one.
 */
class ContactScreen : BaseScreen(R.layout.fragment_list) {
    @Inject
    lateinit var contactRepository: ContactRepository

    @Inject
    lateinit var simCards: SimCardRepository

    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.contacts)
        // Read once per view; a null operator or id throws before the list is shown.
        val operator = currentOperator.operator!!
        val adapter = ContactAdapter(listColor[operator.id!! - 1], language) {
            RunUssd.dial(requireContext(), simCards, operator, it.ussdOrPhone)
        }
        // showList sets the adapter on the recycler, toasts failures and hides the progress bar
        // when the request ends.
        showList(view, adapter) { contactRepository.getContacts(operator.id!!, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the operator button open this screen again.
        (activity as MainActivity).isOperatorScreen = false
    }
}
