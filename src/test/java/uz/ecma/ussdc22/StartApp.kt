package uz.ecma.ussdc22

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a phone would (Robolectric is its host here) against the stub API, prints what
 * the home screen shows and saves a screenshot: see README.md.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = AppRule()

    /** The texts of this view in each row of the list, scrolled into sight one by one. */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map {
        list.scrollToPosition(it)
        rule.idle()
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun start() {
        val activity = rule.launch()
        rule.waitFor { activity.menuList.isNotEmpty() }
        val pages = rule.view<ViewPager2>(R.id.pagerCompany).getChildAt(0) as RecyclerView
        println("Operators: " + texts(pages, R.id.titleCompany).zip(texts(pages, R.id.titleMassage)).joinToString())
        println("Categories: " + texts(rule.list(R.id.recyclerXizmaltlar), R.id.categoryTitle).joinToString())
        rule.view<ViewPager2>(R.id.pagerCompany).currentItem = 0
        rule.idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/home.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
