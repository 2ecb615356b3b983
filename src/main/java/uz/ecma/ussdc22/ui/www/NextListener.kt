/*
 * Supplies default methods that build a mutable LiveData and hand it out as read-only.
 */
package uz.ecma.ussdc22.ui.www

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

interface NextListener<T> {
    fun _next(): MutableLiveData<T> = MutableLiveData()

    fun next(): LiveData<T> = _next()
}
