package uz.ecma.ussdc22

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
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

    private fun texts(id: Int) = rule.list(id).let { list ->
        (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            rule.idle()
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(
                if (id == R.id.recyclerXizmaltlar) R.id.categoryTitle else R.id.titleCompany
            ).text.toString()
        }
    }

    @Test
    fun start() {
        val activity = rule.launch()
        rule.waitFor { activity.menuList.isNotEmpty() }
        println("Operators: " + activity.currentOperator.operator!!.name + " shown, of " +
            rule.activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pagerCompany).adapter!!.itemCount)
        println("Categories: " + texts(R.id.recyclerXizmaltlar).joinToString())
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/home.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
