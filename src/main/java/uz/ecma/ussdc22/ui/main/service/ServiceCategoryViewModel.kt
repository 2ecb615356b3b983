/*
 * Fills the shared category logic with service categories from
 * PackageRepository.getServiceCategories. The loaded list is exposed as serviceCategoryList and
 * the category picked by getInfo as serviceCategory; unlike its siblings, it takes no
 * SimCardRepository.
 */
package uz.ecma.ussdc22.ui.main.service

import androidx.lifecycle.LiveData
import javax.inject.Inject
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.ServiceCategory
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.ussdc22.ui.base.CategoryViewModel

class ServiceCategoryViewModel @Inject constructor(
    private val packageRepository: PackageRepository,
    currentOperator: CurrentOperator
) : CategoryViewModel<ServiceCategory>(currentOperator) {
    val serviceCategoryList: LiveData<List<ServiceCategory>> get() = categories
    val serviceCategory: LiveData<ServiceCategory> get() = category

    override suspend fun load(operatorId: Int, data: DataInfo<List<ServiceCategory>>) =
        packageRepository.getServiceCategories(operatorId, data)
}
