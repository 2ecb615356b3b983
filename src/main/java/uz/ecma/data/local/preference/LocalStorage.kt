/*
 * Keeps the chosen language and the fetched database version in a private preferences file; each
 * get reads the file and each set saves it with apply, which writes asynchronously.
 */
package uz.ecma.data.local.preference

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import uz.ecma.domain.models.enams.Language

@Singleton
class LocalStorage @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE)

    /**
     * Stored by enum name; an unset key gives UZBEK.
     */
    var language: Language
        get() = Language.valueOf(preferences.getString("language", Language.UZBEK.name)!!)
        set(value) = preferences.edit().putString("language", value.name).apply()

    /**
     * -1 until the tables are first fetched.
     */
    var databaseVersion: Int
        get() = preferences.getInt("database_version", -1)
        set(value) = preferences.edit().putInt("database_version", value).apply()
}
