/*
 * Declares one callback that hides progress, given an item of type T.
 */
package uz.ecma.ussdc22.ui.www

interface HideProgress<T> {
    fun hideProgress(item: T)
}
