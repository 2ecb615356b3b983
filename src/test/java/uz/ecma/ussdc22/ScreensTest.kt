/*
 * Opens each screen reachable from the home screen with the stub API behind it and checks its
 * rows, taps and menus. The screens are the four package kinds, USSD codes, contacts, tariffs with
 * their same-price tariffs, the price filter, news and the Russian language. Expected texts and
 * counts are read from StubApi.data through items, so they follow the data file rather than fixed
 * strings. Home grid positions used here are 0 internet, 1 tariffs, 2 services, 3 SMS, 4 USSD
 * codes and 5 minutes. Dialing checks expect slot 0 because openCategory puts a single SIM there.
 */
package uz.ecma.ussdc22

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uz.ecma.stubs.api.StubApi

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule
    val rule = AppRule()

    /** The stub's items of this key that have these field values. */
    private fun items(key: String, vararg where: Pair<String, Int>) = StubApi.data.getAsJsonArray(key)
        .map { it.asJsonObject }.filter { item -> where.all { (field, value) -> item[field].asInt == value } }

    private fun JsonObject.text(field: String) = this[field].asString

    private fun dialogMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * A code such as *110*05# is expected as tel:*110*05%23, and the slot extra defaults to 0.
     */
    private fun assertDialed(code: String, slot: Int = 0) {
        val call = rule.startedIntent()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:" + code.replace("#", "%23"), call.dataString)
        assertEquals(slot, call.getIntExtra("com.android.phone.extra.slot", -1))
    }

    /** Opens the home grid's category at this position with a Beeline SIM in the phone. */
    private fun openCategory(position: Int, destination: Int) {
        // The SIM matches the first operator, selected at launch, so its codes dial through slot
        // 0.
        rule.sims("Beeline")
        rule.launch()
        rule.click(rule.list(R.id.recyclerXizmaltlar), position)
        assertEquals(destination, rule.destination())
    }

    /** Tabs, their packages, a tap on one, the info menu and the check button of one kind. */
    private fun packages(position: Int, destination: Int, kind: String, check: Int?, checkCode: String?) {
        openCategory(position, destination)
        // Categories come from '<kind>_categories' for operator 1, and packages come from the key
        // named by kind, except services, filtered by the first category's id.
        val categories = items(kind + "_categories", "operator" to 1)
        val tabs = rule.view<TabLayout>(R.id.tabLayoutInter)
        rule.waitFor { tabs.tabCount == categories.size }
        assertEquals(categories[0].text("nameUz"), (tabs.getTabAt(0)!!.customView as TextView).text.toString())
        val packages = items(if (kind == "service") "services" else kind, "category" to categories[0]["id"].asInt)
        val list = rule.list()
        assertEquals(packages.size, list.adapter!!.itemCount)
        assertEquals(packages[0].text("nameUz"), text(list, 0, R.id.titleDaqiqa))
        rule.click(list, 0)
        assertDialed(packages[0].text("ussdCode"))
        // Selecting the second tab makes the info menu show that category's info.
        tabs.getTabAt(1)!!.select()
        shadowOf(rule.activity).clickMenuItem(R.id.info_menu)
        rule.idle()
        assertEquals(categories[1].text("infoUz"), dialogMessage())
        // Back from another screen, the info is not shown again unasked, and once when asked.
        val shown = ShadowDialog.getShownDialogs().size
        rule.drawerItem(R.id.navigation_til)
        rule.activity.onBackPressed()
        rule.waitFor { rule.view<TabLayout>(R.id.tabLayoutInter).tabCount == categories.size }
        shadowOf(rule.activity).clickMenuItem(R.id.info_menu)
        rule.idle()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        // Service packages have no check button, so that kind passes null.
        if (check != null) {
            rule.view<View>(check).performClick()
            assertDialed(checkCode!!)
        }
    }

    @Test
    fun internetPackages() = packages(0, R.id.internetScreen, "internet", R.id.check_internet_btn, "*110*05#")

    @Test
    fun minutePackages() = packages(5, R.id.daqiqaCategoryScreen, "daqiqa", R.id.check_daqiqa_btn, "*106#")

    @Test
    fun servicePackages() = packages(2, R.id.serviceCategoryScreen, "service", null, null)

    @Test
    fun smsPackages() = packages(3, R.id.smsPackagesScreen, "sms", R.id.check_sms_btn, "*107#")

    @Test
    fun checkWithoutTheOperatorsSimToastsAndDialsNothing() {
        // The only SIM belongs to a carrier other than the first operator, so the internet check
        // toasts and starts nothing.
        rule.sims("Ucell")
        rule.launch()
        rule.click(rule.list(R.id.recyclerXizmaltlar), 0)
        rule.view<View>(R.id.check_internet_btn).performClick()
        assertEquals(null, rule.startedIntent())
        assertEquals("Sizning telefoningizda Beeline sim kartasi mavjud emas", rule.toast())
    }

    @Test
    fun apiDownIsToastedAndProgressHidden() {
        rule.launch()
        // The server stops after launch, so the SMS screen's request fails, and the error must
        // both toast and hide the progress bar.
        StubApi.stop()
        rule.click(rule.list(R.id.recyclerXizmaltlar), 3)
        rule.waitFor { rule.toast() != null }
        assertEquals(View.GONE, rule.view<View>(R.id.progressDaqiqaa).visibility)
    }

    @Test
    fun ussdCodesOfTheOperatorShownDialAndFollowTheOperator() {
        openCategory(4, R.id.ussdCodesScreen)
        val codes = items("ussd", "operator" to 1)
        var list = rule.list()
        assertEquals(codes.size, list.adapter!!.itemCount)
        assertEquals(codes[0].text("descriptionUz"), text(list, 0, R.id.ussd_name))
        rule.click(list, 0)
        assertDialed(codes[0].text("ussdCode"))
        rule.activity.onBackPressed()
        rule.idle()
        // Switching to operator 2 on home and reopening the USSD screen must show that operator's
        // codes.
        rule.view<ViewPager2>(R.id.pagerCompany).currentItem = 1
        rule.waitFor { rule.activity.currentOperator.operator?.id == 2 }
        rule.click(rule.list(R.id.recyclerXizmaltlar), 4)
        list = rule.list()
        assertEquals(items("ussd", "operator" to 2)[0].text("ussdCode"), text(list, 0, R.id.ussd_code))
    }

    @Test
    fun contactsOfTheOperatorDialAndOpenAgainAfterBack() {
        rule.sims("Beeline")
        rule.launch()
        // Leaving before the contacts arrive cancels their request: no failure is toasted.
        StubApi.delayMillis = 1000
        rule.view<View>(R.id.cabinetBtnHome).performClick()
        rule.idle()
        rule.activity.onBackPressed()
        rule.idle()
        assertEquals(null, rule.toast())
        // With no delay the contacts arrive and the screen opens.
        StubApi.delayMillis = 0
        rule.view<View>(R.id.cabinetBtnHome).performClick()
        rule.idle()
        assertEquals(R.id.contactScreen, rule.destination())
        val contacts = items("contacts", "operator" to 1)
        val list = rule.list()
        assertEquals(contacts.size, list.adapter!!.itemCount)
        rule.click(list, 0)
        assertDialed(contacts[0].text("ussdOrPhone"))
        rule.activity.onBackPressed()
        rule.idle()
        rule.view<View>(R.id.cabinetBtnHome).performClick()
        rule.idle()
        // Reopening after back must reach the contacts screen again.
        assertEquals(R.id.contactScreen, rule.destination())
    }

    @Test
    fun tariffPlansOpenTheTariffWithItsSamePriceTariffs() {
        openCategory(1, R.id.tariffPlansScreen)
        val tariffs = items("tariffs", "operator" to 1)
        var list = rule.list()
        assertEquals(tariffs.size, list.adapter!!.itemCount)
        // Picks the first price shared by exactly two tariffs, and first throws if the data has no
        // such pair; each of the pair then lists only the other as its same-price tariff.
        val samePrice = tariffs.groupBy { it["price"].asInt }.values.first { it.size == 2 }
        rule.click(list, tariffs.indexOf(samePrice[0]))
        assertEquals(R.id.tariffItemScreen, rule.destination())
        assertEquals(samePrice[0].text("nameUz"), rule.view<TextView>(R.id.title).text.toString())
        list = rule.list(R.id.same_tariff_list)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(samePrice[1].text("nameUz"), text(list, 0, R.id.tariffName))
        // The dial button is hidden for a tariff whose ussdCode is '-'.
        assertEquals(if (samePrice[0].text("ussdCode") == "-") View.GONE else View.VISIBLE, rule.view<View>(R.id.btn).visibility)
        shadowOf(rule.activity).clickMenuItem(R.id.info_share)
        val shared = rule.startedIntent()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Beeline:\n\n" + samePrice[0].text("nameUz")))
        // Tapping the same-price tariff swaps the screen to it, and sharing and info then describe
        // that tariff.
        rule.click(list, 0)
        assertEquals(samePrice[1].text("nameUz"), rule.view<TextView>(R.id.title).text.toString())
        shadowOf(rule.activity).clickMenuItem(R.id.info_share)
        val sharedNow = rule.startedIntent()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Beeline:\n\n${samePrice[1].text("nameUz")}\n\n ${samePrice[1].text("descriptionUz")}\n\n" +
            "https://play.google.com/store/apps/details?id=uz.ecma.ussdc22", sharedNow.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(rule.activity).clickMenuItem(R.id.info_menu)
        rule.idle()
        assertEquals(samePrice[1].text("batafsilUz"), dialogMessage())
        // The first tariff with a code is opened from the list to check that its button dials.
        val dialable = tariffs.first { it.text("ussdCode") != "-" }
        rule.activity.onBackPressed()
        rule.idle()
        rule.click(rule.list(), tariffs.indexOf(dialable))
        rule.view<View>(R.id.btn).performClick()
        assertDialed(dialable.text("ussdCode"))
    }

    @Test
    fun filterListsTariffsUpToThePriceEntered() {
        rule.launch()
        rule.view<View>(R.id.filterLayout).performClick()
        rule.idle()
        assertEquals(R.id.filterTariffScreen, rule.destination())
        rule.view<View>(R.id.filterBtn).performClick()
        // An empty price field is refused with a toast before any search.
        assertEquals("Narxni kiriting", rule.toast())
        // The second-lowest price of operator 1's tariffs is used: prices 5, 10, 10, 20 give 10,
        // and the list must then hold the three tariffs costing 10 or less.
        val price = items("tariffs", "operator" to 1).map { it["price"].asInt }.sorted()[1]
        rule.view<EditText>(R.id.priceEdit).setText(price.toString())
        rule.view<View>(R.id.filterBtn).performClick()
        val list = rule.list()
        assertEquals(items("tariffs", "operator" to 1).count { it["price"].asInt <= price }, list.adapter!!.itemCount)
        rule.click(list, 0)
        assertEquals(R.id.tariffItemScreen, rule.destination())
    }

    @Test
    fun newsCardListsStoredNewsAndHidesTheDot() {
        rule.launch()
        rule.waitFor { rule.view<View>(R.id.imageNewsEllipse).visibility == View.VISIBLE }
        rule.view<View>(R.id.newsLayout).performClick()
        assertEquals(R.id.newsAndStockScreen, rule.destination())
        // Opening the news hides the dot at once, and the list then holds the two stored news.
        assertEquals(View.GONE, rule.view<View>(R.id.imageNewsEllipse).visibility)
        val list = rule.list()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(items("news")[0].text("titleUz"), text(list, 0, R.id.newsTitle))
    }

    @Test
    fun russianRelabelsTheAppAndSurvivesARestart() {
        // With no carriers, permissions are granted with an empty SIM list.
        rule.sims()
        rule.launch()
        rule.drawerItem(R.id.navigation_til)
        assertEquals(R.id.languageScreen2, rule.destination())
        // The layout is gone while the language screen shows and visible again after leaving it.
        assertEquals(View.GONE, rule.view<View>(R.id.linearLayout).visibility)
        rule.view<View>(R.id.russianBtn).performClick()
        rule.idle()
        rule.activity.onBackPressed()
        rule.idle()
        assertEquals(View.VISIBLE, rule.view<View>(R.id.linearLayout).visibility)
        assertEquals("Кабинет", rule.view<TextView>(R.id.textView13).text.toString())
        // After a full restart the Russian texts remain, both in the resources and in the operator
        // description and category names taken from the data.
        rule.controller.pause().stop().destroy()
        rule.launch()
        assertEquals("Кабинет", rule.view<TextView>(R.id.textView13).text.toString())
        assertEquals(items("operators")[0].text("descriptionRu"), rule.view<TextView>(R.id.titleMassage).text.toString())
        assertEquals("Интернет", text(rule.list(R.id.recyclerXizmaltlar), 0, R.id.categoryTitle))
    }
}
