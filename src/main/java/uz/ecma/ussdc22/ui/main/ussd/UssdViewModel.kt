/*
 * Loads the USSD codes for the current operator once, when the ViewModel is built, and exposes
 * them with error and progress signals as LiveData. The init block posts a progress-show signal
 * and queries the repository on the IO dispatcher. The DataInfo callback then routes each outcome
 * into one of the private mutable fields.
 */
package uz.ecma.ussdc22.ui.main.ussd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Tariff
import uz.ecma.domain.models.Ussd
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.domain.repository.UssdRepository

class UssdViewModel
@Inject
constructor(
    private val ussdRepository: UssdRepository,
    private val currentOperator: CurrentOperator,
    val simCards: SimCardRepository
) : ViewModel(), UssdCodesContract.ViewModule {

    // Each private mutable holder is written only inside this class, and observers subscribe to
    // the read-only view declared beside it.
    private val _ussdList: MutableLiveData<List<Ussd>> = MutableLiveData()
    val ussdList: LiveData<List<Ussd>> = _ussdList

    private val _error: MutableLiveData<String> = MutableLiveData()
    val error: LiveData<String> = _error

    // Unit values act as bare show and hide signals that carry no payload.
    private val _progressShow: MutableLiveData<Unit> = MutableLiveData()
    val progressShow: LiveData<Unit> = _progressShow

    private val _progressHide: MutableLiveData<Unit> = MutableLiveData()
    val progressHide: LiveData<Unit> = _progressHide

    init {
        _progressShow.postValue(Unit)
        // Work runs on Dispatchers.IO, so every update uses postValue, which is allowed off the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // An operator with a non-null id must already be set, or the assertions throw before
            // the repository is called.
            ussdRepository.getListByOperator(
                currentOperator.operator!!.id!!,
                object : DataInfo<List<Ussd>> {
                    override suspend fun success(data: List<Ussd>) {
                        _ussdList.postValue(data)
                        // The progress is hidden only for a non-empty list; errors and empty
                        // lists post no hide event.
                        if (data.isNotEmpty()) {
                            _progressHide.postValue(Unit)
                        }
                    }

                    override suspend fun error(e: String) {
                        _error.postValue(e)
                    }

                    override suspend fun exception(e: Exception) {
                        // The message may be null, so error observers can receive null here.
                        _error.postValue(e.message)
                    }

                    override suspend fun finally() {
                    }

                }
            )
        }
    }

    override fun ulanish(tariff: Tariff) {

    }

}
