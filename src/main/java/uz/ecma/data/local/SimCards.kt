package uz.ecma.data.local

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton
import uz.ecma.domain.models.SimCard
import uz.ecma.domain.repository.SimCardRepository

/**
 * The phone's active SIM cards, known once the phone permission is granted.
 */
@Singleton
class SimCards @Inject constructor(context: Context) : SimCardRepository {
    override var simCards: List<SimCard> = emptyList()
        private set

    init {
        listCard(context)
    }

    @SuppressLint("MissingPermission")
    fun listCard(context: Context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return
        simCards = context.getSystemService(SubscriptionManager::class.java).activeSubscriptionInfoList.orEmpty()
            .map { SimCard(it.carrierName.toString(), it.simSlotIndex) }
    }

    /**
     * A card belongs to the operator when its carrier name contains the operator's name.
     */
    private fun find(name: String) = simCards.firstOrNull { it.name.contains(name, ignoreCase = true) }

    override fun isHave(name: String) = find(name) != null

    override fun getSlotNumber(name: String) = find(name)!!.slot
}
