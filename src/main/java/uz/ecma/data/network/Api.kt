/*
 * Declares the server's endpoints for Retrofit. Each suspend call returns the raw Response, so an
 * HTTP error status comes back as a value rather than a thrown exception, and load in the
 * repositories turns it into callbacks. Paths are relative to the base URL built in AppModule.
 * Lists per operator take the operator id as a query parameter, and package lists also take a
 * category id.
 */
package uz.ecma.data.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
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

interface Api {
    @GET("operators")
    suspend fun operators(): Response<List<Operator>>

    @GET("menu")
    suspend fun menu(): Response<List<Menu>>

    @GET("news")
    suspend fun news(): Response<List<News>>

    @GET("adds")
    suspend fun adds(): Response<List<Adds>>

    @GET("version")
    suspend fun version(): Response<DatabaseVersion>

    /**
     * The body is sent as JSON through the Gson converter.
     */
    @POST("token")
    suspend fun token(@Body token: TokenBody): Response<Token>

    @GET("ussd")
    suspend fun ussd(@Query("operator") operator: Int): Response<List<Ussd>>

    @GET("contacts")
    suspend fun contacts(@Query("operator") operator: Int): Response<List<Contact>>

    /**
     * Retrofit leaves out a null query parameter, so tariffs(5) requests tariffs?operator=5 and
     * tariffs(5, maxPrice = 20000) requests tariffs?operator=5&maxPrice=20000.
     */
    @GET("tariffs")
    suspend fun tariffs(
        @Query("operator") operator: Int,
        @Query("price") price: Int? = null,
        @Query("maxPrice") maxPrice: Int? = null
    ): Response<List<Tariff>>

    @GET("internet_categories")
    suspend fun internetCategories(@Query("operator") operator: Int): Response<List<NetworkCategory>>

    @GET("internet")
    suspend fun internet(@Query("operator") operator: Int, @Query("category") category: Int): Response<List<Internet>>

    @GET("daqiqa_categories")
    suspend fun daqiqaCategories(@Query("operator") operator: Int): Response<List<DaqiqaCategory>>

    @GET("daqiqa")
    suspend fun daqiqa(@Query("operator") operator: Int, @Query("category") category: Int): Response<List<Daqiqa>>

    @GET("service_categories")
    suspend fun serviceCategories(@Query("operator") operator: Int): Response<List<ServiceCategory>>

    @GET("services")
    suspend fun services(@Query("operator") operator: Int, @Query("category") category: Int): Response<List<Service>>

    @GET("sms_categories")
    suspend fun smsCategories(@Query("operator") operator: Int): Response<List<SmsCategory>>

    /**
     * The four package endpoints share one shape: operator and category ids in, a list of one
     * Package subclass out.
     */
    @GET("sms")
    suspend fun sms(@Query("operator") operator: Int, @Query("category") category: Int): Response<List<Sms>>
}
