/*
 * Subclasses supply only load, which fetches packages for an operator id and a category id.
 * onViewCreate reads the current operator and takes its colour from listColor at id minus one. It
 * builds a rounded background in that colour for DaqiqaAdapter and lets showList fill the recycler
 * from load. Operator and colour are read once per view, so a later change of operator shows only
 * when the view is made again.
 */
package uz.ecma.ussdc22.ui.base

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import javax.inject.Inject
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Package
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.DaqiqaAdapter
import uz.ecma.ussdc22.util.RunUssd

/**
 * One tab of a category screen: the current operator's packages of one category. A tap dials the
 * package's code through the operator's SIM card.
 */
abstract class PackageScreen(private val categoryId: Int) : BaseScreen(R.layout.fragment_list) {
    @Inject
    lateinit var packageRepository: PackageRepository

    @Inject
    lateinit var simCards: SimCardRepository

    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var language: Language

    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>

    abstract suspend fun load(operatorId: Int, categoryId: Int, data: DataInfo<List<Package>>)

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        val operator = currentOperator.operator!!
        // Operator id 3 takes listColor[2]; a null operator or id throws here, before anything is
        // shown.
        val color = listColor[operator.id!! - 1]
        val background = GradientDrawable()
        background.setColor(color)
        background.cornerRadius = 10f
        val adapter = DaqiqaAdapter(background, color, language) {
            RunUssd.dial(requireContext(), simCards, operator, it.ussdCode)
        }
        // The category id is the one given at construction, so each tab loads only its own
        // category.
        showList(view, adapter) { load(operator.id!!, categoryId, it) }
    }
}
