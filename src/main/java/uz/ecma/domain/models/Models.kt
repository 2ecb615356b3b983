/*
 * Models the API's JSON for menus, news, ads, tokens, USSD codes, contacts and tariffs; Gson fills
 * them from responses and, for news, from the local table. Texts come in Uzbek, Russian and
 * English fields, and each ByLang method passes them to Language.pick, which returns the Russian
 * field for RUS, the English field for ENGLISH and the Uzbek one otherwise.
 */
package uz.ecma.domain.models

import uz.ecma.domain.models.enams.Language

data class Menu(
    val id: Int = 0,
    val email: String? = null,
    val botUrl: String? = null,
    val infoUz: String? = null,
    val infoRu: String? = null,
    val infoEn: String? = null
) {
    /**
     * No fallback: if the chosen language's field is null, the result is null even when another
     * language has text.
     */
    fun infoByLang(language: Language) = language.pick(infoUz, infoRu, infoEn)
}

data class News(
    val id: Int = 0,
    val titleUz: String? = null,
    val titleRu: String? = null,
    val titleEn: String? = null,
    val textUz: String? = null,
    val textRu: String? = null,
    val textEn: String? = null
) {
    fun titleByLang(language: Language) = language.pick(titleUz, titleRu, titleEn)
    fun textByLang(language: Language) = language.pick(textUz, textRu, textEn)
}

data class Adds(val id: Int = 0, val image: String? = null)

/**
 * Compared with LocalStorage.databaseVersion to decide whether the cached tables are fetched
 * again.
 */
data class DatabaseVersion(val version: Int = 0)

data class Token(val token: String? = null)

data class TokenBody(val token: String)

/**
 * One active SIM card of the phone: its carrier name and the slot it sits in.
 */
data class SimCard(val name: String, val slot: Int)

data class Ussd(
    val id: Int = 0,
    val operator: Int = 0,
    val ussdCode: String? = null,
    val descriptionUz: String? = null,
    val descriptionRu: String? = null,
    val descriptionEn: String? = null
) {
    fun descriptionByLang(language: Language) = language.pick(descriptionUz, descriptionRu, descriptionEn)
}

data class Contact(
    val id: Int = 0,
    val operator: Int = 0,
    val ussdOrPhone: String? = null,
    val descriptionUz: String? = null,
    val descriptionRu: String? = null,
    val descriptionEn: String? = null
) {
    fun descriptionByLang(language: Language) = language.pick(descriptionUz, descriptionRu, descriptionEn)
}

/**
 * Unlike the other models every field, id included, is nullable; for example Tariff(nameUz =
 * "A").nameByLang(Language.RUS) returns null.
 */
data class Tariff(
    val id: Int? = null,
    val operator: Int? = null,
    val image: String? = null,
    val price: Int? = null,
    val ussdCode: String? = null,
    val nameUz: String? = null,
    val nameRu: String? = null,
    val nameEn: String? = null,
    val descriptionUz: String? = null,
    val descriptionRu: String? = null,
    val descriptionEn: String? = null,
    val batafsilUz: String? = null,
    val batafsilRu: String? = null,
    val batafsilEn: String? = null
) {
    fun nameByLang(language: Language) = language.pick(nameUz, nameRu, nameEn)
    fun descriptionByLang(language: Language) = language.pick(descriptionUz, descriptionRu, descriptionEn)
    fun batafsilByLang(language: Language) = language.pick(batafsilUz, batafsilRu, batafsilEn)
}
