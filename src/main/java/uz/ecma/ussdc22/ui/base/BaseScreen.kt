package uz.ecma.ussdc22.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import dagger.android.support.AndroidSupportInjection
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.ussdc22.util.hide

/**
 * A screen of the navigation graph: injected when attached, onViewCreate runs on its new view.
 */
abstract class BaseScreen(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Runs once the activity's own views exist too: the start screen's view is made while the
     * activity's layout is still being inflated.
     */
    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onViewCreate(requireView(), savedInstanceState)
    }

    abstract fun onViewCreate(view: View, savedInstanceState: Bundle?)

    /**
     * Callbacks that show the loaded data, toast a failure and hide the progress bar.
     */
    fun <T> showing(progress: View, show: (T) -> Unit) = object : DataInfo<T> {
        override suspend fun success(data: T) = show(data)

        override suspend fun error(e: String) = Toast.makeText(requireContext(), e, Toast.LENGTH_SHORT).show()

        override suspend fun exception(e: Exception) = error(e.message.toString())

        override suspend fun finally() = progress.hide()
    }
}
