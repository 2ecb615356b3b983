/*
 * Declares one callback for showing progress, passing an item of type T.
 */
package uz.ecma.ussdc22.ui.www

interface ShowProgress<T> {
    fun showProgress(item: T)
}
