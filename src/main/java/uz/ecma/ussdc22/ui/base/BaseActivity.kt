package uz.ecma.ussdc22.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import dagger.android.support.DaggerAppCompatActivity

/**
 * Injects the activity, sets its layout, then hands over to onCreated.
 */
abstract class BaseActivity(@LayoutRes private val layout: Int) : DaggerAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        onCreated(savedInstanceState)
    }

    abstract fun onCreated(savedInstanceState: Bundle?)
}
