/*
 * Lists the service category kinds that AppData pairs with titles and icons.
 */
package uz.ecma.ussdc22.util

enum class XizmatlarType {
    INTERNET,
    DAQIQA,
    USSD,
    XIZMATLAR,
    SMS,
    TARIF
}
