/*
 * Holds the home screen's operators from OperatorRepository, the ads, and the operator chosen for
 * display. init loads both lists in one IO coroutine. setCurrentOperator then finds the chosen id
 * among the loaded operators and publishes the match on renderView.
 */
package uz.ecma.ussdc22.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Adds
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.AddsRepository
import uz.ecma.domain.repository.OperatorRepository

class HomeViewModel @Inject constructor(
    private val operatorRepository: OperatorRepository,
    private val addsRepository: AddsRepository
) : ViewModel() {
    private val _operators = MutableLiveData<ArrayList<Operator>>()
    val operators: LiveData<ArrayList<Operator>> get() = _operators

    private val _renderView = MutableLiveData<Operator>()
    val renderView: LiveData<Operator> get() = _renderView

    private val _adds = MutableLiveData<List<Adds>>()
    val adds: LiveData<List<Adds>> get() = _adds

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    /**
     * Loads the stored operators and the ads from the API.
     */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            // Posted before the ads request starts, so operators can appear even when the ads
            // fail.
            _operators.postValue(ArrayList(operatorRepository.getList()))
            addsRepository.getList(object : DataInfo<List<Adds>> {
                override suspend fun success(data: List<Adds>) {
                    _adds.postValue(data)
                }

                override suspend fun error(e: String) {
                    _error.postValue(e)
                }

                override suspend fun exception(e: Exception) {
                    _error.postValue(e.message.toString())
                }
            })
        }
    }

    /**
     * Renders the loaded operator with this id.
     */
    fun setCurrentOperator(id: Int) {
        // Reads the list that init posted. Before it arrives, or for an id with no operator,
        // renderView keeps its old value. Because it sets value directly, it must be called on the
        // main thread.
        _operators.value?.firstOrNull { it.id == id }?.let { _renderView.value = it }
    }
}
