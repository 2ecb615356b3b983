/*
 * Implements the domain repositories over the Retrofit Api and the local SQLite store. Every
 * network call goes through load, which reports through a DataInfo's callbacks instead of
 * returning a value. Operators are written to the database as part of their fetch, while news is
 * fetched and stored in separate calls; all other lists pass straight from the API to the caller.
 */
package uz.ecma.data.repository

import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import retrofit2.Response
import uz.ecma.data.local.AppDatabase
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.data.network.Api
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.Adds
import uz.ecma.domain.models.Contact
import uz.ecma.domain.models.Daqiqa
import uz.ecma.domain.models.DaqiqaCategory
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Internet
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.NetworkCategory
import uz.ecma.domain.models.News
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.Service
import uz.ecma.domain.models.ServiceCategory
import uz.ecma.domain.models.Sms
import uz.ecma.domain.models.SmsCategory
import uz.ecma.domain.models.Tariff
import uz.ecma.domain.models.Token
import uz.ecma.domain.models.TokenBody
import uz.ecma.domain.models.Ussd
import uz.ecma.domain.repository.AddsRepository
import uz.ecma.domain.repository.ContactRepository
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.MenuRepository
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.domain.repository.TariffRepository
import uz.ecma.domain.repository.TokenRepository
import uz.ecma.domain.repository.UssdRepository

/**
 * Runs one API call: a body reaches success, an HTTP failure error, a thrown one exception;
 * a cancelled call reaches neither; finally comes last in every case.
 */
suspend fun <T> DataInfo<T>.load(call: suspend () -> Response<T>) {
    // success and error run inside this try, so an exception thrown by either callback is also
    // caught and handed to exception.
    try {
        val response = call()
        val body = response.body()
        // A 2xx status with no body, such as 204, also counts as an error; a 404 with message Not
        // Found reports HTTP 404 Not Found.
        if (response.isSuccessful && body != null) success(body)
        else error("HTTP ${response.code()} ${response.message()}")
    } catch (e: CancellationException) {
        // CancellationException is an Exception, so without rethrowing it here the catch below
        // would report a cancelled coroutine as a failure and let the caller continue.
        throw e
    } catch (e: Exception) {
        exception(e)
    } finally {
        finally()
    }
}

class OperatorRepositoryImpl @Inject constructor(
    private val api: Api,
    private val database: AppDatabase
) : OperatorRepository {
    /**
     * Reads the local table only, never the network.
     */
    override suspend fun getList() = database.read("operators", Operator::class.java)

    override suspend fun getData(data: DataInfo<List<Operator>>) = data.load {
        // Storing happens inside the call, before load passes the body on, so success already sees
        // the new rows. A body exists only for a successful response, and replaceAll drops
        // operators the server no longer lists. A null id makes it!! throw before write starts, so
        // nothing is stored and the exception callback fires.
        api.operators().also { response ->
            response.body()?.let { list -> database.write("operators", list.associateBy { it.id!! }, true) }
        }
    }

    /**
     * Null when no row has this id; the primary key allows at most one.
     */
    override suspend fun getData(operatorId: Int) =
        database.read("operators", Operator::class.java, operatorId).firstOrNull()
}

class NewsRepositoryImpl @Inject constructor(
    private val api: Api,
    private val database: AppDatabase
) : NewsRepository {
    /**
     * Fetches without storing; insert must be called to cache the result.
     */
    override suspend fun getListFromApi(data: DataInfo<List<News>>) = data.load { api.news() }

    override suspend fun getList() = database.read("news", News::class.java)

    /**
     * Keeps rows not in the list. associateBy keeps the last item of a repeated id, so two items
     * with id 1 store only the second.
     */
    override suspend fun insert(list: List<News>) = database.write("news", list.associateBy { it.id }, false)
}

/**
 * The lists that the app reads only through callbacks come straight from the API.
 */
class RemoteRepository @Inject constructor(
    private val api: Api,
    private val localStorage: LocalStorage
) : MenuRepository, TokenRepository, DatabaseVersionRepository, AddsRepository, UssdRepository,
    ContactRepository, TariffRepository, PackageRepository {

    override suspend fun getData(data: DataInfo<List<Menu>>) = data.load { api.menu() }

    override suspend fun postToken(token: TokenBody, data: DataInfo<Token>) = data.load { api.token(token) }

    override suspend fun getDataList(data: DataInfo<DatabaseVersion>) = data.load { api.version() }

    /**
     * Backed by LocalStorage, so the value survives restarts and starts at -1.
     */
    override var storedVersion: Int
        get() = localStorage.databaseVersion
        set(value) {
            localStorage.databaseVersion = value
        }

    override suspend fun getList(data: DataInfo<List<Adds>>) = data.load { api.adds() }

    override suspend fun getListByOperator(operatorId: Int, data: DataInfo<List<Ussd>>) =
        data.load { api.ussd(operatorId) }

    override suspend fun getContacts(operatorId: Int, data: DataInfo<List<Contact>>) =
        data.load { api.contacts(operatorId) }

    override suspend fun getTariffs(operatorId: Int, data: DataInfo<List<Tariff>>) =
        data.load { api.tariffs(operatorId) }

    /**
     * Only the price parameter is sent; maxPrice stays null and is left out.
     */
    override suspend fun getTariffsByPrice(operatorId: Int, price: Int, data: DataInfo<List<Tariff>>) =
        data.load { api.tariffs(operatorId, price = price) }

    /**
     * Only maxPrice is sent; price stays null and is left out.
     */
    override suspend fun getTariffsUpToPrice(operatorId: Int, maxPrice: Int, data: DataInfo<List<Tariff>>) =
        data.load { api.tariffs(operatorId, maxPrice = maxPrice) }

    override suspend fun getNetworkCategories(operatorId: Int, data: DataInfo<List<NetworkCategory>>) =
        data.load { api.internetCategories(operatorId) }

    override suspend fun getInternet(operatorId: Int, categoryId: Int, data: DataInfo<List<Internet>>) =
        data.load { api.internet(operatorId, categoryId) }

    override suspend fun getDaqiqaCategories(operatorId: Int, data: DataInfo<List<DaqiqaCategory>>) =
        data.load { api.daqiqaCategories(operatorId) }

    override suspend fun getDaqiqa(operatorId: Int, categoryId: Int, data: DataInfo<List<Daqiqa>>) =
        data.load { api.daqiqa(operatorId, categoryId) }

    override suspend fun getServiceCategories(operatorId: Int, data: DataInfo<List<ServiceCategory>>) =
        data.load { api.serviceCategories(operatorId) }

    override suspend fun getServices(operatorId: Int, categoryId: Int, data: DataInfo<List<Service>>) =
        data.load { api.services(operatorId, categoryId) }

    override suspend fun getSmsCategories(operatorId: Int, data: DataInfo<List<SmsCategory>>) =
        data.load { api.smsCategories(operatorId) }

    override suspend fun getSms(operatorId: Int, categoryId: Int, data: DataInfo<List<Sms>>) =
        data.load { api.sms(operatorId, categoryId) }
}
