package uz.ecma.domain.models

import uz.ecma.domain.models.enams.Language

/**
 * A category of packages of one operator; the four kinds share this shape.
 */
open class Category(
    val id: Int = 0,
    val operator: Int = 0,
    val nameUz: String? = null,
    val nameRu: String? = null,
    val nameEn: String? = null,
    val infoUz: String? = null,
    val infoRu: String? = null,
    val infoEn: String? = null
) {
    fun nameByLang(language: Language) = language.pick(nameUz, nameRu, nameEn)
    fun infoByLang(language: Language) = language.pick(infoUz, infoRu, infoEn)
}

class NetworkCategory : Category()
class DaqiqaCategory : Category()
class ServiceCategory : Category()
class SmsCategory : Category()

/**
 * A package of one category, activated by its USSD code; the four kinds share this shape.
 */
open class Package(
    val id: Int = 0,
    val operator: Int = 0,
    val category: Int = 0,
    val nameUz: String? = null,
    val nameRu: String? = null,
    val nameEn: String? = null,
    val ussdCode: String? = null,
    val descriptionUz: String? = null,
    val descriptionRu: String? = null,
    val descriptionEn: String? = null
) {
    fun nameByLang(language: Language) = language.pick(nameUz, nameRu, nameEn)
    fun descriptionByLang(language: Language) = language.pick(descriptionUz, descriptionRu, descriptionEn)
}

class Internet : Package()
class Daqiqa : Package()
class Service : Package()
class Sms : Package()
