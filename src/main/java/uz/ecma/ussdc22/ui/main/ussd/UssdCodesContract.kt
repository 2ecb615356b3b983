/*
 * Declares a ViewModule with one operation, ulanish, which takes a Tariff.
 */
package uz.ecma.ussdc22.ui.main.ussd

import uz.ecma.domain.models.Tariff

interface UssdCodesContract {
    interface ViewModule {
        fun ulanish(tariff: Tariff)
    }
}
