/*
 * A JUnit rule that starts the stub API before each test, publishes its base URL in the
 * api.base.url system property and stops the server afterwards. A test calls sims first when it
 * needs permissions or SIM cards, then launch, which sets up MainActivity and returns only once an
 * operator is selected. The other helpers find views, tap list rows and drawer items, and read
 * started intents and toasts. They idle the main looper so that posted work has run before a
 * check.
 */
package uz.ecma.ussdc22

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import uz.ecma.stubs.api.StubApi
import uz.ecma.ussdc22.ui.main.MainActivity

/**
 * Starts the stub API, points the app at it and launches MainActivity as the phone would.
 */
class AppRule : ExternalResource() {
    /**
     * Set by launch or assigned directly by a test; activity throws until then.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val app: Application get() = RuntimeEnvironment.getApplication()

    override fun before() {
        System.setProperty("api.base.url", StubApi.start())
    }

    override fun after() = StubApi.stop()

    /** Grants the phone permissions and puts SIM cards of these carriers in slots 0, 1... */
    fun sims(vararg carriers: String) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)
        // Subscription ids start at 1 and slots at 0, so two carriers take slots 0 and 1 with ids
        // 1 and 2.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            carriers.mapIndexed { slot, name ->
                SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot).setCarrierName(name).buildSubscriptionInfo()
            })
    }

    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { activity.currentOperator.operator != null }
        return activity
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        // At most 200 rounds, each advancing the looper clock 50 ms and then sleeping 20 ms of
        // real time so that background threads, such as calls to the stub server, can finish;
        // failing every round throws.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    fun destination() = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Waits for a list with rows and returns it. */
    fun list(id: Int = R.id.recycler): RecyclerView {
        waitFor { view<RecyclerView>(id).run { isShown && childCount > 0 } }
        return view(id)
    }

    fun click(list: RecyclerView, position: Int) {
        // The row is scrolled into place first, since a row that is not laid out has no view
        // holder and the !! would throw.
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    fun drawerItem(id: Int) {
        view<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigationViewMain1)
            .menu.performIdentifierAction(id, 0)
        idle()
        // Ends the drawer's closing slide, which runs on drawing that Robolectric leaves out.
        view<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
    }

    /**
     * Each call takes the next started intent off Robolectric's queue, so a null means nothing was
     * started since the last read.
     */
    fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
