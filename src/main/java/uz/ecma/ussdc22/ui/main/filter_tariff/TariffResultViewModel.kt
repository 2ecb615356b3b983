/*
 * Both public queries run through load, which asks TariffRepository on the IO dispatcher for the
 * current operator's tariffs. It filters the result before posting it. Lists go to tariff and
 * failures to error, so one pair of observers serves both queries, and each new result replaces
 * the list shown.
 */
package uz.ecma.ussdc22.ui.main.filter_tariff

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Tariff
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.domain.repository.TariffRepository

/**
 * Tariffs of the current operator chosen by price.
 */
class TariffResultViewModel @Inject constructor(
    private val tariffRepository: TariffRepository,
    private val currentOperator: CurrentOperator,
    val simCards: SimCardRepository
) : ViewModel() {
    private val _tariff = MutableLiveData<List<Tariff>>()
    val tariff: LiveData<List<Tariff>> get() = _tariff

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    /**
     * The other tariffs of this price, without the tariff itself.
     */
    fun getPriceSameTariff(price: Int, tariffId: Int) = load({ it.id != tariffId }) { operatorId, data ->
        tariffRepository.getTariffsByPrice(operatorId, price, data)
    }

    /**
     * The tariffs that cost at most this price.
     */
    fun filter(maxPrice: Int) = load({ true }) { operatorId, data ->
        tariffRepository.getTariffsUpToPrice(operatorId, maxPrice, data)
    }

    /**
     * keep decides which tariffs reach _tariff: filter keeps all of them, while getPriceSameTariff
     * drops the tariff whose id it was given. A null current operator or id throws inside the
     * coroutine.
     */
    private fun load(keep: (Tariff) -> Boolean, request: suspend (Int, DataInfo<List<Tariff>>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            request(currentOperator.operator!!.id!!, object : DataInfo<List<Tariff>> {
                // For tariffs 4, 7 and 9 at one price with tariffId 7, the list posted holds 4 and
                // 9; an empty result posts an empty list.
                override suspend fun success(data: List<Tariff>) = _tariff.postValue(data.filter(keep))

                override suspend fun error(e: String) = _error.postValue(e)

                override suspend fun exception(e: Exception) = _error.postValue(e.message.toString())
            })
        }
    }
}
