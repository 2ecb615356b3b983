/*
 * Describes one operator as the API returns it and as the operators table stores it as JSON; id is
 * nullable in the type, but storing a fetched list requires every id to be set.
 */
package uz.ecma.domain.models

import uz.ecma.domain.models.enams.Language

data class Operator(
    val id: Int? = null,
    val name: String? = null,
    val image: String? = null,
    val cabinet: String? = null,
    val balansUssd: String? = null,
    val networkUssd: String? = null,
    val daqiqaUssd: String? = null,
    val smsUssd: String? = null,
    val descriptionUz: String? = null,
    val descriptionRu: String? = null,
    val descriptionEn: String? = null
) {
    fun descriptionByLang(language: Language) = language.pick(descriptionUz, descriptionRu, descriptionEn)
}
