/*
 * Fills the shared category logic with daqiqa categories from
 * PackageRepository.getDaqiqaCategories. The loaded list is exposed as daqiqaCategoryList and the
 * category picked by getInfo as daqiqaCategory. simCards is exposed as a public property.
 */
package uz.ecma.ussdc22.ui.main.daqiqa

import androidx.lifecycle.LiveData
import javax.inject.Inject
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DaqiqaCategory
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.ussdc22.ui.base.CategoryViewModel

class DaqiqaCategoryViewModel @Inject constructor(
    private val packageRepository: PackageRepository,
    currentOperator: CurrentOperator,
    val simCards: SimCardRepository
) : CategoryViewModel<DaqiqaCategory>(currentOperator) {
    val daqiqaCategoryList: LiveData<List<DaqiqaCategory>> get() = categories
    val daqiqaCategory: LiveData<DaqiqaCategory> get() = category

    override suspend fun load(operatorId: Int, data: DataInfo<List<DaqiqaCategory>>) =
        packageRepository.getDaqiqaCategories(operatorId, data)
}
