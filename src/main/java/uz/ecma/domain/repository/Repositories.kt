package uz.ecma.domain.repository

import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Adds
import uz.ecma.domain.models.Contact
import uz.ecma.domain.models.DaqiqaCategory
import uz.ecma.domain.models.Daqiqa
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Internet
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.NetworkCategory
import uz.ecma.domain.models.News
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.Service
import uz.ecma.domain.models.ServiceCategory
import uz.ecma.domain.models.SimCard
import uz.ecma.domain.models.Sms
import uz.ecma.domain.models.SmsCategory
import uz.ecma.domain.models.Tariff
import uz.ecma.domain.models.Token
import uz.ecma.domain.models.TokenBody
import uz.ecma.domain.models.Ussd

interface OperatorRepository {
    /** The operators stored locally. */
    suspend fun getList(): List<Operator>

    /** Fetches the operators from the API and stores them locally. */
    suspend fun getData(data: DataInfo<List<Operator>>)

    /** The stored operator with this id, or null. */
    suspend fun getData(operatorId: Int): Operator?
}

interface NewsRepository {
    suspend fun getListFromApi(data: DataInfo<List<News>>)
    suspend fun getList(): List<News>
    suspend fun insert(list: List<News>)
}

interface MenuRepository {
    suspend fun getData(data: DataInfo<List<Menu>>)
}

interface TokenRepository {
    suspend fun postToken(token: TokenBody, data: DataInfo<Token>)
}

interface DatabaseVersionRepository {
    suspend fun getDataList(data: DataInfo<DatabaseVersion>)

    /** The version the local tables were last fetched at. */
    var storedVersion: Int
}

interface AddsRepository {
    suspend fun getList(data: DataInfo<List<Adds>>)
}

interface UssdRepository {
    suspend fun getListByOperator(operatorId: Int, data: DataInfo<List<Ussd>>)
}

interface ContactRepository {
    suspend fun getContacts(operatorId: Int, data: DataInfo<List<Contact>>)
}

interface TariffRepository {
    suspend fun getTariffs(operatorId: Int, data: DataInfo<List<Tariff>>)
    suspend fun getTariffsByPrice(operatorId: Int, price: Int, data: DataInfo<List<Tariff>>)
    suspend fun getTariffsUpToPrice(operatorId: Int, maxPrice: Int, data: DataInfo<List<Tariff>>)
}

/**
 * Categories and packages of the four kinds: internet, minutes, services and SMS.
 */
interface PackageRepository {
    suspend fun getNetworkCategories(operatorId: Int, data: DataInfo<List<NetworkCategory>>)
    suspend fun getInternet(operatorId: Int, categoryId: Int, data: DataInfo<List<Internet>>)
    suspend fun getDaqiqaCategories(operatorId: Int, data: DataInfo<List<DaqiqaCategory>>)
    suspend fun getDaqiqa(operatorId: Int, categoryId: Int, data: DataInfo<List<Daqiqa>>)
    suspend fun getServiceCategories(operatorId: Int, data: DataInfo<List<ServiceCategory>>)
    suspend fun getServices(operatorId: Int, categoryId: Int, data: DataInfo<List<Service>>)
    suspend fun getSmsCategories(operatorId: Int, data: DataInfo<List<SmsCategory>>)
    suspend fun getSms(operatorId: Int, categoryId: Int, data: DataInfo<List<Sms>>)
}

interface SimCardRepository {
    /** The phone's active SIM cards. */
    val simCards: List<SimCard>

    /** Whether a SIM card of this operator is in the phone. */
    fun isHave(name: String): Boolean

    /** The slot of this operator's SIM card. */
    fun getSlotNumber(name: String): Int
}
