/*
 * Builds the fixed list of service categories, each pairing a string resource, an icon drawable
 * and a XizmatlarType.
 */
package uz.ecma.ussdc22.util

import uz.ecma.ussdc22.R

object AppData {

    /**
     * The getter builds a new list on every access, so callers may change the result without
     * affecting later reads. Items keep the order in which they are added, not the enum's
     * declaration order.
     */
    val xizmatlarCategory: ArrayList<XizmatlarCategory>
        get() {
            val list = ArrayList<XizmatlarCategory>()
            list.add(XizmatlarCategory(R.string.internet, R.drawable.ic_group_internet, XizmatlarType.INTERNET))
            list.add(XizmatlarCategory(R.string.tarif_title, R.drawable.ic_group_tariff, XizmatlarType.TARIF))
            list.add(XizmatlarCategory(R.string.xizmatlar, R.drawable.ic_group_xizmatlar, XizmatlarType.XIZMATLAR))
            list.add(XizmatlarCategory(R.string.sms_title, R.drawable.ic_group_sms_new, XizmatlarType.SMS))
            list.add(XizmatlarCategory(R.string.ussd, R.drawable.ic_group_ussd, XizmatlarType.USSD))
            list.add(XizmatlarCategory(R.string.daqiqa, R.drawable.ic_daqiqa_new, XizmatlarType.DAQIQA))
            return list
        }
}
