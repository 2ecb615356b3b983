/*
 * Declares one callback for showing an error value of generic type T.
 */
package uz.ecma.ussdc22.ui.www

interface ShowError<T> {
    fun showError(error: T)
}
