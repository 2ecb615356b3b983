/*
 * Declares one callback that receives a list of T to display.
 */
package uz.ecma.ussdc22.ui.www

interface ShowList<T> {
    fun showList(list: List<T>)
}
