/*
 * Fills the shared category logic with SMS categories from PackageRepository.getSmsCategories.
 * They are exposed as smsCategories, the chosen category as smsInfo, and simCards as a public
 * property.
 */
package uz.ecma.ussdc22.ui.main.sms

import androidx.lifecycle.LiveData
import javax.inject.Inject
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.SmsCategory
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.ussdc22.ui.base.CategoryViewModel

/**
 * Loads as soon as it is made: its screen calls no init().
 */
class SmsCategoryViewModel @Inject constructor(
    private val packageRepository: PackageRepository,
    currentOperator: CurrentOperator,
    val simCards: SimCardRepository
) : CategoryViewModel<SmsCategory>(currentOperator) {
    val smsCategories: LiveData<List<SmsCategory>> get() = categories
    val smsInfo: LiveData<SmsCategory> get() = category

    init {
        // The base class is built first, and packageRepository is a constructor property, so load
        // can already use both; another init() call would load again.
        this.init()
    }

    override suspend fun load(operatorId: Int, data: DataInfo<List<SmsCategory>>) =
        packageRepository.getSmsCategories(operatorId, data)
}
