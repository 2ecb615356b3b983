package uz.ecma.ussdc22.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import uz.ecma.domain.models.Operator
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.ussdc22.R

object RunUssd {
    /**
     * Dials the USSD code; '#' is encoded, or the dialer would cut the code there.
     */
    fun call(context: Context, code: String?) = context.startActivity(intent(code))

    /**
     * Dials the USSD code through the SIM card in this slot.
     */
    fun newCall(context: Context, code: String?, slot: Int) = context.startActivity(
        intent(code).putExtra("com.android.phone.extra.slot", slot).putExtra("simSlot", slot)
    )

    private fun intent(code: String?) =
        Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code.orEmpty().replace("#", Uri.encode("#"))))

    /**
     * From API 23 the code goes through the slot of the operator's SIM card; without that card
     * the user is told so and nothing is dialed.
     */
    fun dial(context: Context, simCards: SimCardRepository, operator: Operator, code: String?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) call(context, code)
        else if (simCards.isHave(operator.name!!)) newCall(context, code, simCards.getSlotNumber(operator.name!!))
        else Toast.makeText(context, context.getString(R.string.sim_missing, operator.name), Toast.LENGTH_SHORT).show()
    }
}
