/*
 * Runs the subclass's load on the IO dispatcher for the current operator. The list goes to
 * categories, and any failure message goes to error. getInfo then copies one loaded category,
 * chosen by position, into category. Subclasses expose both as read-only LiveData.
 */
package uz.ecma.ussdc22.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.repository.CurrentOperator

/**
 * The current operator's categories of one kind, and the one whose info is asked for.
 */
abstract class CategoryViewModel<C>(private val currentOperator: CurrentOperator) : ViewModel() {
    protected val categories = MutableLiveData<List<C>>()
    protected val category = MutableLiveData<C>()

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    abstract suspend fun load(operatorId: Int, data: DataInfo<List<C>>)

    /**
     * Needs a current operator with an id, or the coroutine throws. Call it before getInfo, which
     * finds nothing until the list has been posted.
     */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            load(currentOperator.operator!!.id!!, object : DataInfo<List<C>> {
                override suspend fun success(data: List<C>) = categories.postValue(data)

                override suspend fun error(e: String) = _error.postValue(e)

                override suspend fun exception(e: Exception) = _error.postValue(e.message.toString())
            })
        }
    }

    /**
     * Hands the category of this tab position to the info dialog.
     */
    fun getInfo(position: Int) {
        // Reads value on the calling thread, so a position outside the list, or a list not yet
        // posted, changes nothing.
        categories.value?.getOrNull(position)?.let { category.value = it }
    }
}
