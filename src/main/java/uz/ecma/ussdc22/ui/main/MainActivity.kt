/*
 * Hosts the app's main screen: a navigation host with a side drawer, a toolbar and a set of home
 * buttons and decorative cards. onCreated applies the stored language, wires the drawer and
 * buttons, asks for phone permissions, registers a local broadcast receiver, sends a messaging
 * token and builds the view model. From then on the view model's LiveData streams drive the
 * screen: progress, card colours and animations, the news dot and a network error dialog. The
 * drawer and home buttons read shared state: menuList, filled by an observer, and currentOperator,
 * which gates operator-specific actions until an operator is chosen.
 */
package uz.ecma.ussdc22.ui.main

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Locale
import javax.inject.Inject
import uz.ecma.data.local.SimCards
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.TokenBody
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.domain.usecase.Interactor
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.BaseActivity
import uz.ecma.ussdc22.util.RunUssd
import uz.ecma.ussdc22.util.hide
import uz.ecma.ussdc22.util.show
import uz.ecma.ussdc22.viewmodles.ViewModelProvideFactory

/**
 * Activity whose layout is passed to BaseActivity; setup runs in onCreated, which the base class
 * calls in place of onCreate.
 */
class MainActivity : BaseActivity(R.layout.activity_main){

    @Inject
    lateinit var preference: LocalStorage

    /**
     * Filled with the device's SIM list only after phone permission is granted in
     * onRequestPermissionsResult.
     */
    @Inject
    lateinit var simCards: SimCards

    @Inject
    lateinit var providerFactory: ViewModelProvideFactory

    /**
     * Holds the operator the user picked; a null operator means none is chosen yet, and
     * checkCurrentOperator and several buttons test for that.
     */
    @Inject
    lateinit var currentOperator: CurrentOperator

    @Inject
    lateinit var interactor: Interactor

    @Inject
    lateinit var listColor: List<@CurrentColor Int>

    /**
     * Indexed by operator.id - 1 in changeUI, so an operator with id 1 uses the first bitmap.
     */
    @Inject
    lateinit var opImage: List<Bitmap>

    /**
     * Read by setLocale to choose the UI locale and by the drawer's first dialog to choose which
     * info text to show.
     */
    @Inject
    lateinit var language: Language

    /**
     * Assigned in onCreated from providerFactory, so the view model is created by the injected
     * factory and tied to this activity's lifecycle.
     */
    lateinit var mainActivityViewModel: MainActivityViewModel


    private lateinit var navView: NavigationView

    private lateinit var toolbar: Toolbar
    /**
     * Assigned late in onCreated; callers outside this class must wait until onCreated has run.
     */
    lateinit var controller: NavController
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Empty until the view model's menuList emits, then replaced wholesale by each emission; only
     * element 0 is ever read, for drawer dialogs and the Telegram button.
     */
    var menuList = ArrayList<Menu>()

    override fun onCreated(savedInstanceState: Bundle?) {

        // Runs before any getString call below, so the labels that follow resolve in the chosen
        // language.
        setLocale()

        val btnCabinet = findViewById<TextView>(R.id.textView13)
        btnCabinet.text=getString(R.string.kabinet)
        val btnBalance = findViewById<TextView>(R.id.textView14)
        btnBalance.text=getString(R.string.balance)
        val btnOperator = findViewById<TextView>(R.id.textView15)
        btnOperator.text=getString(R.string.operator)
        val btnMore = findViewById<TextView>(R.id.textView16)
        btnMore.text=getString(R.string.setting_title)


        // Sets up the toolbar as the action bar with a blank title and a drawer icon; tapping the
        // icon opens the drawer from the start edge.
        toolbar = findViewById(R.id.toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_frame)
        toolbar.setNavigationOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        navView = findViewById(R.id.navigationViewMain1)
        navView.inflateMenu(R.menu.nav_view_menu)

        supportActionBar!!.title=""
        // Returning true marks the item as handled; unknown items close the drawer and return
        // false so nothing is selected.
        navView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_biz_haqimizda -> {
                    // menuList[0] throws while the list is still empty, and the !! throws when
                    // there is no text for the language; the catch drops either error, so no
                    // dialog appears in those cases.
                    try {
                        AlertDialog.Builder(this)
                                .setTitle(resources.getString(R.string.biz_haqimizda))
                                .setMessage(menuList[0].infoByLang(language)!!)
                                .setNegativeButton(resources.getString(R.string.orqaga),null)
                                .show()
                    }catch (e:Exception){

                    }
                    drawerLayout.closeDrawers()
                }
                R.id.navigation_aloqa -> {
                    try {
                        AlertDialog.Builder(this)
                            .setTitle(resources.getString(R.string.boglanish))
                            .setMessage("Email:${menuList[0].email}")
                            .setNegativeButton(resources.getString(R.string.orqaga),null)
                            .setPositiveButton(resources.getString(R.string.send_message)){ _, _ ->
                                Intent(Intent.ACTION_VIEW).also {
                                    // A mailto URI opens whatever mail app is registered,
                                    // addressed to the email from the first menu entry.
                                    it.data = Uri.parse("mailto:${menuList[0].email}")
                                    startActivity(it)
                                }
                            }.show()
                    }catch (e:Exception){

                    }
                    drawerLayout.closeDrawers()
                }
                R.id.navigation_ulashish -> {

                    // Shares the app's store page link as plain text through the system chooser.
                    ShareCompat.IntentBuilder.from(this)
                        .setType("text/plain")
                        .setChooserTitle(resources.getString(R.string.ulashish))
                        .setText("http://play.google.com/store/apps/details?id=$packageName")
                        .startChooser()
                }
                R.id.navigation_baxolash -> {
                    // Tries the store app's market scheme first; if no activity handles it, the
                    // catch opens the same page over http.
                    val uri: Uri = Uri.parse("market://details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store screen out of the back stack once the user leaves
                    // it, and MULTIPLE_TASK lets it start in a task of its own.
                    goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    )
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    }
                    drawerLayout.closeDrawers()

                }
                R.id.navigation_chiqish -> {
                    finish()
                    drawerLayout.closeDrawers()
                }
                R.id.navigation_til ->{
                    // Opens the language screen and collapses the home button row; showLayout
                    // brings the row back.
                    controller.navigate(R.id.languageScreen2)
                    val layout = findViewById<LinearLayout>(R.id.linearLayout)
                    if (layout.visibility == View.VISIBLE){
                        layout.hide()
                    }
                    drawerLayout.closeDrawers()

                }
                else -> {
                    drawerLayout.closeDrawers()
                    return@setNavigationItemSelectedListener false
                }
            }
            return@setNavigationItemSelectedListener true
        }
        requestPermissions()
        // Listens for local broadcasts with the action "update"; the matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
            IntentFilter("update"))

        // The token callback uses mainActivityViewModel, which is assigned just below; this works
        // because the Task listener is delivered on the main thread after onCreated has finished.
        getFirebaseToken()

        mainActivityViewModel = ViewModelProvider(this, providerFactory)[MainActivityViewModel::class.java]

        // Each observer here ignores its payload, except menuList, error and updateMainView, and
        // only triggers the matching UI method.
        mainActivityViewModel.menuList.observe(this) {
            menuList=ArrayList(it)
        }
        mainActivityViewModel.showProgress.observe(this){
            showProgress()
        }
        mainActivityViewModel.hideProgress.observe(this){
            hideProgress()
        }
        mainActivityViewModel.animBac.observe(this){
            animShowBacCircle()
        }
        mainActivityViewModel.showBacCircle.observe(this){
            findViewById<CardView>(R.id.cardRightTop).show()
            findViewById<CardView>(R.id.cardInnerRightTop).show()
        }
        mainActivityViewModel.hideBacCircle.observe(this){
            animHideBacCircle()
        }
        mainActivityViewModel.haveNews.observe(this){
            findViewById<AppCompatImageView>(R.id.imageNewsEllipse).show()
        }
        mainActivityViewModel.error.observe(this){
            // Only errors whose message starts with this text, the message of a host lookup
            // failure when offline, show a dialog; all other errors are ignored.
            if (it.startsWith("Unable to resolve host")){
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.check_network_connection)
                // The dialog cannot be cancelled, so pressing OK, which closes the activity, is
                // the only way out of it.
                builder.setPositiveButton("OK", object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        this@MainActivity.finish()
                        dialog!!.dismiss()
                    }
                })
                builder.setCancelable(false)
                builder.show()
            }
        }
        mainActivityViewModel.updateMainView.observe(this){
            updateMainView(it)
        }
        // Home shows the drawer icon and the menu row; every other destination shows a back arrow
        // and hides the row.
        controller = Navigation.findNavController(this, R.id.nav_host_fragment)
        controller.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.navigation_home) {
                setNavClick()
            }else
            {
                goneToolbarIcons()
            }
        }

        // Filter and news need a chosen operator; opening news also hides the unread dot that
        // haveNews showed.
        findViewById<LinearLayoutCompat>(R.id.filterLayout).setOnClickListener {
            if (checkCurrentOperator()) {
                controller.navigate(R.id.filterTariffScreen)
            }
        }
        findViewById<FrameLayout>(R.id.newsLayout).setOnClickListener {
            if (checkCurrentOperator()) {
                controller.navigate(R.id.newsAndStockScreen)
                findViewById<AppCompatImageView>(R.id.imageNewsEllipse).hide()
            }
        }
        findViewById<LinearLayoutCompat>(R.id.shareLayout).setOnClickListener {
            ShareCompat.IntentBuilder.from(this@MainActivity)
                .setType("text/plain")
                .setChooserTitle(resources.getString(R.string.ulashish))
                .setText("http://play.google.com/store/apps/details?id=$packageName")
                .startChooser()
        }
        // Opens the bot URL of the first menu entry; an empty list or a missing handler is caught
        // and ignored.
        findViewById<LinearLayoutCompat>(R.id.telegramLayout).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(menuList[0].botUrl)
                startActivity(intent)
            }catch (e:Exception){

            }

        }
        findViewById<LinearLayout>(R.id.homeBtnHome).setOnClickListener {
            if (!checkCurrentOperator()) return@setOnClickListener
            Log.i("TAG", "onCreated: ${currentOperator.operator!!.cabinet}")

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://${currentOperator.operator!!.cabinet}")))
        }
        // Like the drawer's language item, but it hides the home row whether or not it is visible.
        findViewById<LinearLayout>(R.id.internetBtnHome).setOnClickListener {
            controller.navigate(R.id.languageScreen2)
            val layout = findViewById<LinearLayout>(R.id.linearLayout)
                layout.visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.balansBtnHome).setOnClickListener {
            if (!checkCurrentOperator()) return@setOnClickListener
            // On API 23+ with at least one detected SIM, the balance USSD is dialled through the
            // slot whose SIM matches the operator's name, and a toast is shown when no SIM
            // matches. On older devices, or when no SIMs were listed, RunUssd.call dials without
            // choosing a slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mainActivityViewModel.simCards.simCards.isNotEmpty()){
                if (mainActivityViewModel.simCards.isHave(
                        currentOperator.operator!!.name!!)){

                    RunUssd.newCall(
                        this@MainActivity,
                        currentOperator.operator!!.balansUssd,
                        mainActivityViewModel.simCards.getSlotNumber(
                            currentOperator.operator!!.name!!
                        )
                    )
                }else{
                    Toast.makeText(this@MainActivity, "Sizning telefoningizda ${currentOperator.operator!!.name} sim kartasi mavjud emas", Toast.LENGTH_SHORT).show()
                }
            }else{
                RunUssd.call(this@MainActivity, currentOperator.operator!!.balansUssd)
            }
        }
        findViewById<LinearLayout>(R.id.cabinetBtnHome).setOnClickListener {
            // The flag stops the contact screen from being pushed again while it is already open;
            // the click also does nothing without an operator.
            if (!isOperatorScreen && currentOperator.operator!=null) {
                controller.navigate(R.id.contactScreen) // to contact
                isOperatorScreen = true
            }
        }
        // Same view as the toolbar field; this second listener runs alongside the first and also
        // hides the toolbar on the language screen, showing it again everywhere else.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        controller.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.navigation_home) {
                setNavClick()
            }else
            {
                goneToolbarIcons()
            }
            if (destination.id == R.id.languageScreen2) {
                toolbar.visibility = View.GONE
            }else {
                if (toolbar.visibility != View.VISIBLE)
                    toolbar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Compares enum names: ENGLISH maps to "en", RUS to "ru" and any other value to "uz". The new
     * locale becomes both the JVM default and this activity's resources configuration, so string
     * lookups made after this call use it.
     */
    private fun setLocale() {
        val lang:String=when(language.name){
            Language.ENGLISH.name->"en"
            Language.RUS.name->"ru"
            else->"uz"
        }
        val locale=Locale(lang)
        Locale.setDefault(locale)
        val config=resources.configuration
        config.locale=locale
        resources.updateConfiguration(config, resources.displayMetrics)
    }
    /**
     * Set when the contact screen is opened from cabinetBtnHome; while true that button does
     * nothing.
     */
    var isOperatorScreen = false
    /**
     * Receives a colour int from the updateMainView stream and paints all nine theme cards with
     * it, so the home screen takes on one colour.
     */
    private fun updateMainView(it:Int){
        findViewById<CardView>(R.id.cardRightTop).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.cardRightCentre).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.cardLeftCentre).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.cardRightBottom).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.cardInnerInnerRightBottom).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.filterCard).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.shareCard).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.telegramCard).setCardBackgroundColor(it)
        findViewById<CardView>(R.id.newsCard).setCardBackgroundColor(it)
    }
    /**
     * This is the reverse of animShowBacCircle. The top-right circles fade out while moving from
     * 110 to 190 over 700 ms. The left circles drop to 0.2 alpha while moving from -200 to -350
     * over 100 and 200 ms.
     */
    fun animHideBacCircle() {
        val animCircle1 = findViewById<CardView>(R.id.cardRightTop)
            animCircle1.apply {
                // Every card is reset to its start alpha and offset before animating, so the
                // motion is the same wherever an earlier animation left it. Each start() returns
                // at once, so all four animations run together.
                alpha = 1f
                translationX = 110f
                animate().apply {
                    duration = 700
                    alpha(0f)
                    translationX(190f)

                    start()
                }
            }
        val circleInner1 = findViewById<CardView>(R.id.cardInnerRightTop)
        circleInner1.apply {
            alpha = 1f
            translationX = 110f
            animate().apply {
                duration = 700
                alpha(0f)
                translationX(190f)
                start()
            }
        }
        val halfCircle1 = findViewById<CardView>(R.id.cardLeftCentre)
        halfCircle1.apply {
            alpha = 1f
            translationX = -200f
            animate().apply {
                duration = 100
                alpha(.2f)
                translationX(-350f)
                start()
            }
        }
            findViewById<CardView>(R.id.cardInnerLeftCentre).apply {
            alpha = 1f
            translationX = -200f
            animate().apply {
                duration = 200
                alpha(.2f)
                translationX(-350f)
                start()
            }
        }


    }

    /**
     * The end positions (110 and -200) are the start positions animHideBacCircle uses, so a show
     * and hide pair leaves the circles where they began.
     */
    fun animShowBacCircle() {
        // All seven animations last 700 ms and run at once. The top-right pair fades in from 0
        // while sliding from 190 to 110. The left pair goes from half alpha at -350 to -200. The
        // right-centre card slides from 100 to 0, and the three lower-right cards slide from 100
        // to 10.
        val animCircle = findViewById<CardView>(R.id.cardRightTop)
            animCircle.apply {
                alpha = 0f
                translationX = 190f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(110f)

                    start()
                }
            }
        val circleInner = findViewById<CardView>(R.id.cardInnerRightTop)
            circleInner.apply {
                alpha = 0f
                translationX = 190f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(110f)
                    start()
                }
            }

        val halfCircle = findViewById<CardView>(R.id.cardLeftCentre)
            halfCircle.apply {
                alpha = 0.5f
                translationX = -350f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(-200f)
                    start()
                }
            }
        val halfCircleInner = findViewById<CardView>(R.id.cardInnerLeftCentre)
        halfCircleInner.apply {
            alpha = 0.5f
            translationX = -350f
            animate().apply {
                duration = 700
                alpha(1f)
                translationX(-200f)
                start()
            }
        }
        val rightCircle = findViewById<CardView>(R.id.cardRightCentre)
            rightCircle.apply {
                alpha = 0.5f
                translationX = 100f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(-0f)
                    start()
                }
            }
        val rightCircleInner = findViewById<CardView>(R.id.cardRightBottom)
            rightCircleInner.apply {
                alpha = 0.5f
                translationX = 100f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(10f)
                    start()
                }
            }
        val rightCircleInnerInnerBottom = findViewById<CardView>(R.id.cardInnerRightBottom)
            rightCircleInnerInnerBottom.apply {
                alpha = 0.5f
                translationX = 100f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(10f)
                    start()
                }
            }
        val rightCircleInnerBottom = findViewById<CardView>(R.id.cardInnerInnerRightBottom)
            rightCircleInnerBottom.apply {
                alpha = 0.5f
                translationX = 100f
                animate().apply {
                    duration = 700
                    alpha(1f)
                    translationX(10f)

                    start()
                }
            }
    }

    /**
     * The visibility check makes this idempotent: it restores the drawer icon and its opener only
     * when the menu row is hidden, so repeated visits to home don't rebind anything.
     */
    fun setNavClick(){

        if (findViewById<LinearLayoutCompat>(R.id.menu_list).visibility!=View.VISIBLE){

            toolbar.setNavigationIcon(R.drawable.ic_frame)
            toolbar.title = ""
            toolbar.setNavigationOnClickListener {
                drawerLayout.openDrawer(GravityCompat.START)
            }
            findViewById<LinearLayoutCompat>(R.id.menu_list).visibility=View.VISIBLE
        }

    }
    /**
     * The reverse of setNavClick, also guarded by the row's visibility. The back arrow calls
     * onBackPressed, which closes an open drawer before navigating back. The theme-taking
     * getDrawable overload only exists from API 21, so older devices use the one without a theme.
     */
    fun goneToolbarIcons(){
        if (findViewById<LinearLayoutCompat>(R.id.menu_list).visibility==View.VISIBLE){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
            }else{
                toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp)
            }
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
            findViewById<LinearLayoutCompat>(R.id.menu_list).visibility=View.GONE
        }

    }
    /**
     * Takes a string resource id, not text.
     */
    fun setToolbarName(it:Int){
        toolbar.setTitle(it)
    }




    /**
     * Recolours the drawer header for the given operator: the header background and a tinted
     * ellipse drawable take the operator colour, and the logo and name come from the operator. A
     * null id throws here, and an id of 0 or above opImage's size fails the lookup.
     */
    fun changeUI(operatorColor: Int,operator: Operator) {
        val headerLayout = navView.getHeaderView(0)
        val header = headerLayout.findViewById<ImageView>(R.id.imageViewHeader)
        val operatorLogo = headerLayout.findViewById<ImageView>(R.id.operator_logo)
        val layout = headerLayout.findViewById<LinearLayout>(R.id.layoutInHead)
        val textOperator = headerLayout.findViewById<TextView>(R.id.textOperatorHead)
        val textOperatorSayt = headerLayout.findViewById<TextView>(R.id.textOperatorSaytHead)

        val d = ContextCompat.getDrawable(this, R.drawable.ellipse_head_in)!!
        DrawableCompat.setTint(d,operatorColor)

        header.setBackgroundColor(operatorColor)
        layout.background = d
        operatorLogo.setImageBitmap(opImage[operator.id!! -1])
        textOperator.text=operator.name

    }

    /**
     * Collects only the phone permissions not yet granted and asks for them in one request with
     * code 1. When both are already granted nothing is requested, so onRequestPermissionsResult is
     * not called.
     */
    private fun requestPermissions() {

        val permission = arrayListOf<String>()

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.CALL_PHONE)
        }
        if (permission.size!=0){
            ActivityCompat.requestPermissions(
                this,
                permission.toTypedArray(),
                1
            )
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and which permission it is depends on what was
        // requested. If only CALL_PHONE was missing, grantResults[0] is its result. SIMs are
        // listed on a grant, and accessSim(true) is sent whatever the outcome.
        if (requestCode==1){
            if (grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                        simCards.listCard(this)
            }
            mainActivityViewModel.accessSim(true)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package is present.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Reacts only when the broadcast carries update_table set to true; a missing extra counts as
     * false, and then nothing happens.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val updateTable = intent.getBooleanExtra("update_table",false)
            if (updateTable){
                mainActivityViewModel.updateDBA()
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super so no broadcast reaches the view model while the activity is
        // being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // An open drawer takes the back press; only when it is closed does normal back navigation
        // run.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Callers use this as a guard before operator-specific navigation and USSD calls.
     */
    fun checkCurrentOperator(): Boolean {
        return currentOperator.operator != null
    }

    /**
     * Does nothing when offline. Otherwise it prefers the token from a successful result; after a
     * failed task it falls back to the cached getToken value, and when both give nothing, for
     * example success with a null result, it uses the fixed string. The chosen value is sent to
     * the view model once per call.
     */
    private fun getFirebaseToken() {
        if (isNetworkConnected()) {
            var str = ""
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    str = task.result!!.token
                } else if (!task.isSuccessful && FirebaseInstanceId.getInstance().token != null) {
                    str = FirebaseInstanceId.getInstance().token!!
                }
                if (str == "") {
                    str = "AGsuy134DJt78gIWikas5a162u3ryweyr8923rkjdfie"
                }
                mainActivityViewModel.sendToken(TokenBody(token = str))
            }

        }
    }

    /**
     * Only checks that an active network exists, not whether it actually reaches the internet.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null
    }

    /**
     * The progress bar and the covering image are always toggled together, so the cover is shown
     * exactly while loading is in progress.
     */
    fun hideProgress() {
        findViewById<ProgressBar>(R.id.progress_home).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.hide_screen_view).visibility = View.GONE
    }

    fun showProgress() {
        findViewById<ProgressBar>(R.id.progress_home).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.hide_screen_view).visibility = View.VISIBLE
    }

    /**
     * Restores the home button row that the language navigation hides.
     */
    fun showLayout() {
        findViewById<LinearLayout>(R.id.linearLayout).show()
    }
}
