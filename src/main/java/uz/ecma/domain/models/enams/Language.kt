package uz.ecma.domain.models.enams

enum class Language {
    UZBEK, RUS, ENGLISH;

    /**
     * Picks the text of this language from the three a model carries.
     */
    fun pick(uz: String?, ru: String?, en: String?): String? = when (this) {
        RUS -> ru
        ENGLISH -> en
        else -> uz
    }
}
