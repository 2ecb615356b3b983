/*
 * Requires an implementer to expose a mutable error holder and its read-only LiveData view.
 */
package uz.ecma.ussdc22.ui.www

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

interface ErrorListener<T> {
    val _error: MutableLiveData<T>
    val error: LiveData<T>
}
