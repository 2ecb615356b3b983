/*
 * A PackageScreen tab whose packages come from PackageRepository.getInternet for the current
 * operator and the given category id, 0 by default.
 */
package uz.ecma.ussdc22.ui.main.internet.list

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Package
import uz.ecma.ussdc22.ui.base.PackageScreen

class InternetScreen(categoryId: Int = 0) : PackageScreen(categoryId) {
    override suspend fun load(operatorId: Int, categoryId: Int, data: DataInfo<List<Package>>) =
        packageRepository.getInternet(operatorId, categoryId, data)
}
