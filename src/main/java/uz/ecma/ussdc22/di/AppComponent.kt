/*
 * Wires the app with Dagger. The component is created from the App instance. AppModule provides
 * the context, language, operator colours and images, and the Retrofit Api. RepositoryModule binds
 * each domain repository interface to its data implementation, ScreenModule lets each listed
 * activity or fragment be injected, and ViewModelModule collects view models into a map keyed by
 * class. Types marked Singleton get one instance per component; the others, such as
 * RemoteRepository, are built anew for each injection.
 */
package uz.ecma.ussdc22.di

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Component
import dagger.MapKey
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.android.ContributesAndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.multibindings.IntoMap
import javax.inject.Singleton
import kotlin.reflect.KClass
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uz.ecma.data.local.SimCards
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.data.network.Api
import uz.ecma.data.repository.NewsRepositoryImpl
import uz.ecma.data.repository.OperatorRepositoryImpl
import uz.ecma.data.repository.RemoteRepository
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.AddsRepository
import uz.ecma.domain.repository.ContactRepository
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.MenuRepository
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.PackageRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.domain.repository.TariffRepository
import uz.ecma.domain.repository.TokenRepository
import uz.ecma.domain.repository.UssdRepository
import uz.ecma.ussdc22.App
import uz.ecma.ussdc22.R
import uz.ecma.ussdc22.ui.main.MainActivity
import uz.ecma.ussdc22.ui.main.MainActivityViewModel
import uz.ecma.ussdc22.ui.main.contact.ContactScreen
import uz.ecma.ussdc22.ui.main.daqiqa.DaqiqaCategoryScreen
import uz.ecma.ussdc22.ui.main.daqiqa.DaqiqaCategoryViewModel
import uz.ecma.ussdc22.ui.main.daqiqa.list.DaqiqaScreen
import uz.ecma.ussdc22.ui.main.filter_tariff.FilterTariffScreen
import uz.ecma.ussdc22.ui.main.filter_tariff.TariffResultViewModel
import uz.ecma.ussdc22.ui.main.home.HomeScreen
import uz.ecma.ussdc22.ui.main.home.HomeScreenTwo
import uz.ecma.ussdc22.ui.main.home.HomeViewModel
import uz.ecma.ussdc22.ui.main.home.inner.CompanyItem
import uz.ecma.ussdc22.ui.main.internet.InternetCategoryScreen
import uz.ecma.ussdc22.ui.main.internet.InternetCategoryViewModel
import uz.ecma.ussdc22.ui.main.internet.list.InternetScreen
import uz.ecma.ussdc22.ui.main.language.LanguageScreen
import uz.ecma.ussdc22.ui.main.news.NewsScreen
import uz.ecma.ussdc22.ui.main.service.ServiceCategoryScreen
import uz.ecma.ussdc22.ui.main.service.ServiceCategoryViewModel
import uz.ecma.ussdc22.ui.main.service.list.ServiceScreen
import uz.ecma.ussdc22.ui.main.sms.SmsCategoryScreen
import uz.ecma.ussdc22.ui.main.sms.SmsCategoryViewModel
import uz.ecma.ussdc22.ui.main.sms.list.SmsScreen
import uz.ecma.ussdc22.ui.main.tariff.TariffPlansScreen
import uz.ecma.ussdc22.ui.main.tariff_item.TariffItemScreen
import uz.ecma.ussdc22.ui.main.ussd.UssdCodesScreen
import uz.ecma.ussdc22.ui.main.ussd.UssdViewModel
import uz.ecma.ussdc22.util.Config

/**
 * Singleton here is the scope that the Singleton classes and provider methods of this graph are
 * tied to, so AppDatabase, LocalStorage, SimCards and the Api each exist once while the component
 * lives.
 */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, RepositoryModule::class, ScreenModule::class, ViewModelModule::class])
interface AppComponent : AndroidInjector<App> {
    /**
     * create(app) binds the App instance into the graph, which is what lets AppModule.context
     * return it as the Context.
     */
    @Component.Factory
    interface Factory : AndroidInjector.Factory<App>
}

@Module
class AppModule {
    /**
     * The Context is the application itself, so singletons that keep it, such as AppDatabase and
     * SimCards, do not hold on to a screen.
     */
    @Provides
    fun context(app: App): Context = app

    /**
     * Unscoped, so each injection reads the stored language afresh; an object already injected
     * keeps the value it got, even after the language changes.
     */
    @Provides
    fun language(localStorage: LocalStorage): Language = localStorage.language

    /**
     * Operator colours, indexed by operator id - 1.
     */
    @Provides
    @Singleton
    fun colors(context: Context): List<Int> =
        listOf(R.color.operator_1, R.color.operator_2, R.color.operator_3, R.color.operator_4)
            .map { ContextCompat.getColor(context, it) }

    /**
     * Operator placeholder images, indexed by operator id - 1.
     */
    @Provides
    @Singleton
    fun images(context: Context): List<Bitmap> =
        listOf(R.drawable.operator_1, R.drawable.operator_2, R.drawable.operator_3, R.drawable.operator_4)
            .map { BitmapFactory.decodeResource(context.resources, it) }

    /**
     * The system property api.base.url, where set, points the app at another server.
     */
    @Provides
    @Singleton
    fun api(): Api = Retrofit.Builder()
        .baseUrl(System.getProperty("api.base.url") ?: Config.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
}

/**
 * Each Binds maps an interface to the class that implements it, with no code of its own.
 */
@Module
abstract class RepositoryModule {
    /**
     * SimCards is a singleton that reads the cards once in its constructor, so a phone permission
     * granted later shows only after listCard is called again.
     */
    @Binds abstract fun simCards(simCards: SimCards): SimCardRepository
    /**
     * OperatorRepositoryImpl and NewsRepositoryImpl both take the singleton AppDatabase, so their
     * synchronized reads and writes share one lock.
     */
    @Binds abstract fun operators(repository: OperatorRepositoryImpl): OperatorRepository
    @Binds abstract fun news(repository: NewsRepositoryImpl): NewsRepository
    /**
     * RemoteRepository implements eight interfaces and keeps no state of its own besides
     * LocalStorage, so the separate instances these bindings create behave alike.
     */
    @Binds abstract fun menu(repository: RemoteRepository): MenuRepository
    @Binds abstract fun token(repository: RemoteRepository): TokenRepository
    @Binds abstract fun databaseVersion(repository: RemoteRepository): DatabaseVersionRepository
    @Binds abstract fun adds(repository: RemoteRepository): AddsRepository
    @Binds abstract fun ussd(repository: RemoteRepository): UssdRepository
    @Binds abstract fun contacts(repository: RemoteRepository): ContactRepository
    @Binds abstract fun tariffs(repository: RemoteRepository): TariffRepository
    @Binds abstract fun packages(repository: RemoteRepository): PackageRepository
}

/**
 * Each entry generates a subcomponent for that activity or fragment; a class missing here cannot
 * be injected, and injecting it fails at run time.
 */
@Module
abstract class ScreenModule {
    @ContributesAndroidInjector abstract fun mainActivity(): MainActivity
    @ContributesAndroidInjector abstract fun homeScreen(): HomeScreen
    @ContributesAndroidInjector abstract fun homeScreenTwo(): HomeScreenTwo
    @ContributesAndroidInjector abstract fun companyItem(): CompanyItem
    @ContributesAndroidInjector abstract fun internetCategoryScreen(): InternetCategoryScreen
    @ContributesAndroidInjector abstract fun daqiqaCategoryScreen(): DaqiqaCategoryScreen
    @ContributesAndroidInjector abstract fun serviceCategoryScreen(): ServiceCategoryScreen
    @ContributesAndroidInjector abstract fun smsCategoryScreen(): SmsCategoryScreen
    @ContributesAndroidInjector abstract fun internetScreen(): InternetScreen
    @ContributesAndroidInjector abstract fun daqiqaScreen(): DaqiqaScreen
    @ContributesAndroidInjector abstract fun serviceScreen(): ServiceScreen
    @ContributesAndroidInjector abstract fun smsScreen(): SmsScreen
    @ContributesAndroidInjector abstract fun ussdCodesScreen(): UssdCodesScreen
    @ContributesAndroidInjector abstract fun contactScreen(): ContactScreen
    @ContributesAndroidInjector abstract fun tariffPlansScreen(): TariffPlansScreen
    @ContributesAndroidInjector abstract fun tariffItemScreen(): TariffItemScreen
    @ContributesAndroidInjector abstract fun filterTariffScreen(): FilterTariffScreen
    @ContributesAndroidInjector abstract fun newsScreen(): NewsScreen
    @ContributesAndroidInjector abstract fun languageScreen(): LanguageScreen
}

/**
 * Keys the view model map by each view model's class.
 */
@MapKey
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewModelKey(val value: KClass<out ViewModel>)

/**
 * Builds a map from ViewModel class to instance, with providers for each, from the bindings below;
 * a view model not listed here is absent from that map.
 */
@Module
abstract class ViewModelModule {
    @Binds @IntoMap @ViewModelKey(MainActivityViewModel::class) abstract fun mainActivityViewModel(viewModel: MainActivityViewModel): ViewModel
    @Binds @IntoMap @ViewModelKey(HomeViewModel::class) abstract fun homeViewModel(viewModel: HomeViewModel): ViewModel
    @Binds @IntoMap @ViewModelKey(InternetCategoryViewModel::class) abstract fun internetCategoryViewModel(viewModel: InternetCategoryViewModel): ViewModel
    @Binds @IntoMap @ViewModelKey(DaqiqaCategoryViewModel::class) abstract fun daqiqaCategoryViewModel(viewModel: DaqiqaCategoryViewModel): ViewModel
    @Binds @IntoMap @ViewModelKey(ServiceCategoryViewModel::class) abstract fun serviceCategoryViewModel(viewModel: ServiceCategoryViewModel): ViewModel
    @Binds @IntoMap @ViewModelKey(SmsCategoryViewModel::class) abstract fun smsCategoryViewModel(viewModel: SmsCategoryViewModel): ViewModel
    @Binds @IntoMap @ViewModelKey(UssdViewModel::class) abstract fun ussdViewModel(viewModel: UssdViewModel): ViewModel
    /**
     * Adding a view model needs one more line of this shape, with the key class matching the bound
     * type.
     */
    @Binds @IntoMap @ViewModelKey(TariffResultViewModel::class) abstract fun tariffResultViewModel(viewModel: TariffResultViewModel): ViewModel
}
