/*
 * Small extensions for setting view visibility, fetching a ViewModel from a factory-backed
 * provider, and debug logging tagged with the caller's class name.
 */
package uz.ecma.ussdc22.util

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * INVISIBLE keeps the view's layout space, unlike hide, which uses GONE.
 */
fun View.inHide() {
    this.visibility = View.INVISIBLE
}

fun <T : ViewModel> Fragment.initViewModel(
    providerFactory: ViewModelProvideFactory,
    modelClass: Class<T>
): T {
    return ViewModelProvider(this, providerFactory).get(modelClass)
}

fun Any.myLog(log: String, tag: String = "TTT") {
    Log.d(tag, "${this.javaClass.name}: $log")
}
