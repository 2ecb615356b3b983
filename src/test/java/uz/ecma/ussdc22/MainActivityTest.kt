/*
 * Runs MainActivity against the stub API and checks start-up loading, the news dot, and the
 * operator pager and what it selects. It also covers the drawer and toolbar actions, dialing the
 * balance code through the matching SIM slot, SIM card listing after the phone permission, update
 * broadcasts and the circle transform for images. Each test gets a fresh AppRule, whose start
 * reloads the stub data and clears its recorded tokens and requests. Changes one test makes to
 * StubApi.data therefore do not reach another. Expected counts and names come from the stub data
 * file and the app's resources.
 */
package uz.ecma.ussdc22

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import uz.ecma.data.local.SimCards
import uz.ecma.domain.models.SimCard
import uz.ecma.stubs.api.StubApi
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.CircleTransform

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = AppRule()

    private fun dialogMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun startLoadsOperatorsMenuNewsAndSendsToken() {
        val activity = rule.launch()
        // The menu and the token post arrive asynchronously, so both are waited for before any
        // check.
        rule.waitFor { activity.menuList.isNotEmpty() && StubApi.tokens.isNotEmpty() }
        assertEquals(R.id.navigation_home, rule.destination())
        assertEquals(3, rule.view<ViewPager2>(R.id.pagerCompany).adapter!!.itemCount)
        assertEquals(View.GONE, rule.view<View>(R.id.progress_home).visibility)
        assertEquals(View.VISIBLE, rule.view<View>(R.id.imageNewsEllipse).visibility)
        // Exactly one token was posted, and it equals the one Firebase reports.
        assertEquals(listOf(FirebaseInstanceId.getInstance().token), StubApi.tokens)
        assertEquals("Kabinet", rule.view<TextView>(R.id.textView13).text.toString())
    }

    @Test
    fun newsAlreadyStoredRaiseNoDot() {
        rule.launch()
        rule.waitFor { rule.view<View>(R.id.imageNewsEllipse).visibility == View.VISIBLE }
        rule.idle()
        // The second launch runs in the same test against unchanged news, which must leave the dot
        // hidden.
        rule.controller.pause().stop().destroy()
        rule.launch()
        rule.idle()
        assertEquals(View.GONE, rule.view<View>(R.id.imageNewsEllipse).visibility)
    }

    @Test
    fun homeShowsOperatorsAdsAndCategoriesAndSelectsTheOperatorShown() {
        val activity = rule.launch()
        assertEquals(1, activity.currentOperator.operator!!.id)
        rule.waitFor { rule.view<ViewPager2>(R.id.pagerReclama).adapter!!.itemCount == 2 }
        rule.view<ViewPager2>(R.id.pagerCompany).currentItem = 1
        // Turning the pager to page 1 selects operator 2, whose colour is listColor[1] and whose
        // name fills the drawer header.
        rule.waitFor { activity.currentOperator.operator?.id == 2 }
        assertEquals(activity.listColor[1], rule.view<CardView>(R.id.filterCard).cardBackgroundColor.defaultColor)
        val header = rule.view<NavigationView>(R.id.navigationViewMain1).getHeaderView(0)
        assertEquals("Ucell", header.findViewById<TextView>(R.id.textOperatorHead).text.toString())
        val grid = rule.list(R.id.recyclerXizmaltlar)
        assertEquals(6, grid.adapter!!.itemCount)
        rule.click(grid, 0)
        assertEquals(R.id.internetScreen, rule.destination())
        // Back home, one permission answer reloads the home data once.
        activity.onBackPressed()
        rule.idle()
        // The real sleep lets background work from returning home end before the request log is
        // cleared, so only requests caused by the permission answer are counted.
        Thread.sleep(300)
        rule.idle()
        StubApi.requests.clear()
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_DENIED))
        rule.waitFor { "adds" in StubApi.requests }
        // A second sleep gives a duplicate request time to arrive before exactly one is required.
        Thread.sleep(300)
        assertEquals(1, StubApi.requests.count { it == "adds" })
    }

    @Test
    fun homeButtonsWaitForAnOperator() {
        rule.sims("Beeline")
        StubApi.stop()
        // Built directly rather than through launch, which would time out waiting for an operator
        // the stopped server never sends.
        rule.controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.idle()
        rule.view<View>(R.id.homeBtnHome).performClick()
        rule.view<View>(R.id.balansBtnHome).performClick()
        // Neither button starts anything while no operator is selected.
        assertEquals(null, rule.startedIntent())
    }

    @Test
    fun drawerAndToolbarActions() {
        val activity = rule.launch()
        rule.waitFor { activity.menuList.isNotEmpty() }
        rule.drawerItem(R.id.navigation_biz_haqimizda)
        assertEquals("Operatorlar haqida ma'lumot", dialogMessage())
        rule.drawerItem(R.id.navigation_aloqa)
        assertEquals("Email:support@example.com", dialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.idle()
        assertEquals("mailto:support@example.com", rule.startedIntent()!!.dataString)
        rule.drawerItem(R.id.navigation_ulashish)
        assertEquals(Intent.ACTION_CHOOSER, rule.startedIntent()!!.action)
        rule.drawerItem(R.id.navigation_baxolash)
        assertEquals("market://details?id=uz.ecma.ussdc22", rule.startedIntent()!!.dataString)
        rule.view<View>(R.id.shareLayout).performClick()
        assertEquals(Intent.ACTION_CHOOSER, rule.startedIntent()!!.action)
        rule.view<View>(R.id.telegramLayout).performClick()
        assertEquals("https://t.me/example_bot", rule.startedIntent()!!.dataString)
        rule.view<View>(R.id.homeBtnHome).performClick()
        assertEquals("https://cabinet.beeline.example", rule.startedIntent()!!.dataString)
        rule.drawerItem(R.id.navigation_chiqish)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun balanceDialsThroughTheOperatorsSimSlotOrToldMissing() {
        // The first operator is expected to match the carrier in slot 1 by name, so the call
        // carries slot 1 and '#' arrives encoded as %23.
        rule.sims("Ucell", "Beeline UZ")
        rule.launch()
        rule.view<View>(R.id.balansBtnHome).performClick()
        val call = rule.startedIntent()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:*102%23", call.dataString)
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1))
        rule.view<ViewPager2>(R.id.pagerCompany).currentItem = 2
        rule.waitFor { rule.activity.currentOperator.operator?.id == 3 }
        rule.view<View>(R.id.balansBtnHome).performClick()
        // Operator 3 has no SIM among the two, so nothing is dialed and the missing-card toast
        // names it.
        assertEquals(null, rule.startedIntent())
        assertEquals("Sizning telefoningizda Mobiuz sim kartasi mavjud emas", rule.toast())
    }

    @Test
    fun simCardsAreListedOnceThePhonePermissionIsGranted() {
        val activity = rule.launch()
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions[1])
        // SIMs are added only after launch, so the list seen comes from handling the granted
        // permission answer.
        rule.sims("Beeline")
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(SimCard("Beeline", 0)), activity.simCards.simCards)
    }

    @Test
    fun simCardsMatchOperatorsByCarrierName() {
        rule.sims("Ucell", "Beeline UZ")
        val simCards = SimCards(RuntimeEnvironment.getApplication())
        // A lower-case, shorter name still finds the carrier in slot 1, while a name on no SIM is
        // reported absent.
        assertEquals(1, simCards.getSlotNumber("beeline"))
        assertEquals(0, simCards.getSlotNumber("Ucell"))
        assertFalse(simCards.isHave("Mobiuz"))
    }

    @Test
    fun updateBroadcastRefetchesOnlyWhenTheVersionChanged() {
        val activity = rule.launch()
        // The stub data starts at database version 3.
        rule.waitFor { activity.preference.databaseVersion == 3 }
        val renamed = StubApi.data.getAsJsonArray("operators")[0].asJsonObject
        // Changing the data without raising the version must not reach the app on the update
        // broadcast.
        renamed.addProperty("name", "Beeline 2")
        val update = Intent("update").putExtra("update_table", true)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(update)
        rule.idle()
        Thread.sleep(500)
        rule.idle()
        assertEquals("Beeline", activity.currentOperator.operator!!.name)
        // Replacing the version object with 4 makes the next broadcast refetch, and the renamed
        // operator shows after a relaunch.
        StubApi.data.add("version", JsonObject().apply { addProperty("version", 4) })
        LocalBroadcastManager.getInstance(activity).sendBroadcast(update)
        rule.waitFor { activity.preference.databaseVersion == 4 }
        rule.controller.pause().stop().destroy()
        assertEquals("Beeline 2", rule.launch().currentOperator.operator!!.name)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun circleTransformCropsACentredCircle() {
        // Native graphics mode on this test lets Robolectric draw real pixels. A 200×120 source
        // cropped to 120×120 keeps red at the centre (60, 60). The pixel (2, 2) lies about 82 px
        // from the centre, outside the radius of 60, and stays transparent.
        val source = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.RED)
        val circle = CircleTransform()
            .transform(RuntimeEnvironment.getApplication(), BitmapResource(source, BitmapPoolAdapter()), 120, 120)
            .get()
        assertEquals(120, circle.width)
        assertEquals(120, circle.height)
        assertEquals(Color.RED, circle.getPixel(60, 60))
        assertEquals(Color.TRANSPARENT, circle.getPixel(2, 2))
    }
}
