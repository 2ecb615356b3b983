/*
 * A PackageScreen tab whose packages come from PackageRepository.getSms for the current operator
 * and the given category id, 0 by default.
 */
package uz.ecma.ussdc22.ui.main.sms.list

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Package
import uz.ecma.ussdc22.ui.base.PackageScreen

class SmsScreen(categoryId: Int = 0) : PackageScreen(categoryId) {
    override suspend fun load(operatorId: Int, categoryId: Int, data: DataInfo<List<Package>>) =
        packageRepository.getSms(operatorId, categoryId, data)
}
