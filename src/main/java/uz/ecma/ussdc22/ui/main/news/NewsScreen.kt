/*
 * Sets the toolbar title and shows the news items that NewsRepository.getList returns, in that
 * order, through a NewsAdapter in the current language.
 */
package uz.ecma.ussdc22.ui.main.news

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.adapters.NewsAdapter
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.util.hide

/**
 * The news stored locally.
 */
class NewsScreen : BaseScreen(R.layout.fragment_list) {
    @Inject
    lateinit var newsRepository: NewsRepository

    @Inject
    lateinit var language: Language

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).setToolbarName(R.string.news)
        val adapter = NewsAdapter(language)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // The read runs on the IO dispatcher and its result is submitted back on the main
            // thread. The launch is tied to the view's lifecycle, so it stops with the view.
            // Unlike showList, no error callback is used here; the progress bar hides after the
            // list is submitted.
            adapter.submitList(withContext(Dispatchers.IO) { newsRepository.getList() })
            view.findViewById<ProgressBar>(R.id.progress).hide()
        }
    }
}
