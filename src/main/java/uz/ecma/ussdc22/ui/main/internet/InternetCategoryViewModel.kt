/*
 * Fills the shared category logic with network categories from
 * PackageRepository.getNetworkCategories. The loaded list is exposed as networkCategoryList and
 * the category picked by getInfo as networkCategoryData, alongside a public simCards.
 */
package uz.ecma.ussdc22.ui.main.internet

import androidx.lifecycle.LiveData
import javax.inject.Inject
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.NetworkCategory
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.ussdc22.ui.base.CategoryViewModel

class InternetCategoryViewModel @Inject constructor(
    private val packageRepository: PackageRepository,
    currentOperator: CurrentOperator,
    val simCards: SimCardRepository
) : CategoryViewModel<NetworkCategory>(currentOperator) {
    val networkCategoryList: LiveData<List<NetworkCategory>> get() = categories
    val networkCategoryData: LiveData<NetworkCategory> get() = category

    override suspend fun load(operatorId: Int, data: DataInfo<List<NetworkCategory>>) =
        packageRepository.getNetworkCategories(operatorId, data)
}
