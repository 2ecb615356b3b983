package uz.ecma.domain.usecase

import javax.inject.Inject
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.domain.repository.OperatorRepository

/**
 * Hands the repositories of the locally cached tables to the code that refreshes them.
 */
class Interactor @Inject constructor(
    private val newsRepository: NewsRepository,
    private val operatorRepository: OperatorRepository,
    private val databaseVersionRepository: DatabaseVersionRepository
) {
    fun getNewsRepository() = newsRepository
    fun getOperatorRepository() = operatorRepository
    fun getDatabaseVersionRepository() = databaseVersionRepository
}
