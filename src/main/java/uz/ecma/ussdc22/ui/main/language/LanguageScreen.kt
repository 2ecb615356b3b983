/*
 * Wires three buttons, each to one Language. A press stores that language in LocalStorage and then
 * recreates the activity. When the view is destroyed, the screen asks MainActivity to show its
 * layout again.
 */
package uz.ecma.ussdc22.ui.main.language

import android.os.Bundle
import android.view.View
import android.widget.Button
import javax.inject.Inject
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.domain.models.enams.Language
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.base.BaseScreen
import uz.ecma.ussdc22.ui.main.MainActivity

/**
 * Saves the language picked and recreates the activity in it.
 */
class LanguageScreen : BaseScreen(R.layout.fragment_language) {
    @Inject
    lateinit var localStorage: LocalStorage

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        mapOf(R.id.uzbekBtn to Language.UZBEK, R.id.russianBtn to Language.RUS, R.id.englishBtn to Language.ENGLISH)
            .forEach { (id, language) ->
                view.findViewById<Button>(id).setOnClickListener {
                    localStorage.language = language
                    // The language is stored before recreate, so it is already saved when the
                    // activity is rebuilt.
                    requireActivity().recreate()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Brings back the bar that opening this screen hid.
        (activity as MainActivity).showLayout()
    }
}
