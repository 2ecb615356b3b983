/*
 * Pairs a title string resource id and an image drawable id with its category type.
 */
package uz.ecma.ussdc22.util

data class XizmatlarCategory(
    val title: Int,
    val image: Int,
    val xizmatlarType: XizmatlarType
)
