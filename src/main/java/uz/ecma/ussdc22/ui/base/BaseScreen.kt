package uz.ecma.ussdc22.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.ussdc22.R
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
     * Shows the list that request loads in this screen's recycler; a failure is toasted, and the
     * progress bar hides either way.
     */
    fun <T : Any> showList(view: View, adapter: SuperAdapter<T>, request: suspend (DataInfo<List<T>>) -> Unit) {
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            request(object : DataInfo<List<T>> {
                override suspend fun success(data: List<T>) = adapter.submitList(data)

                override suspend fun error(e: String) = Toast.makeText(requireContext(), e, Toast.LENGTH_SHORT).show()

                override suspend fun exception(e: Exception) = error(e.message.toString())

                override suspend fun finally() = view.findViewById<ProgressBar>(R.id.progress).hide()
            })
        }
    }
}
