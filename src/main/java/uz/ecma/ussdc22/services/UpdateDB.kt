package uz.ecma.ussdc22.services

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Operator
import uz.ecma.domain.usecase.Interactor

/**
 * Fetches the cached tables again when the API's database version differs from the stored one,
 * and stores the new version once they are fetched.
 */
class UpdateDB(private val interactor: Interactor) {
    suspend fun updateVersion() {
        val versions = interactor.getDatabaseVersionRepository()
        versions.getDataList(object : DataInfo<DatabaseVersion> {
            override suspend fun success(data: DatabaseVersion) {
                if (data.version == versions.storedVersion) return
                val version = data.version
                interactor.getOperatorRepository().getData(object : DataInfo<List<Operator>> {
                    override suspend fun success(data: List<Operator>) {
                        versions.storedVersion = version
                    }
                })
            }
        })
    }
}
