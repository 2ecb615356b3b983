/*
 * Main-screen state holder that starts background work when it is created and publishes the
 * results to the screen as LiveData. Each stream is a private MutableLiveData with a read-only
 * getter, so only this class can emit values. Work launched in viewModelScope on Dispatchers.IO
 * emits with postValue, which is allowed from any thread. The click, colour and background-circle
 * methods emit with setValue, which LiveData only allows on the main thread. Unit-typed streams
 * carry no data and act as one-shot signals.
 */
package uz.ecma.ussdc22.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uz.ecma.domain.datasoruce.child.DataInfo
import uz.ecma.domain.models.DatabaseVersion
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.News
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.Token
import uz.ecma.domain.models.TokenBody
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.MenuRepository
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.domain.repository.TokenRepository
import uz.ecma.domain.usecase.Interactor
import uz.ecma.ussdc22.services.UpdateDB
import uz.ecma.ussdc22.util.myLog

class MainActivityViewModel @Inject constructor(
    private val menuRepository: MenuRepository,
    private val tokenRepository: TokenRepository,
    private val interactor: Interactor,
    private val operatorRepository: OperatorRepository,
    private val databaseVersionRepository: DatabaseVersionRepository,
    val simCards: SimCardRepository,

    ) : ViewModel() {
    /**
     * Several postValue calls made before the main thread runs keep only the last value, so
     * repeated news signals can merge into one.
     */
    private val _haveNews = MutableLiveData<Unit>()
    val haveNews: LiveData<Unit> get() = _haveNews

    private val _menuList = MutableLiveData<List<Menu>>()
    val menuList: LiveData<List<Menu>> get() = _menuList

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    private val _infoBtn = MutableLiveData<Boolean>()
    val infoBtn: LiveData<Boolean> get() = _infoBtn

    private val _shareTariff = MutableLiveData<Boolean>()
    val shareTariff: LiveData<Boolean> get() = _shareTariff

    private val _initHome = MutableLiveData<Boolean>()
    val initHome: LiveData<Boolean> get() = _initHome

    private val _showProgress = MutableLiveData<Unit>()
    val showProgress: LiveData<Unit> get() = _showProgress
    private val _hideProgress = MutableLiveData<Unit>()
    val hideProgress: LiveData<Unit> get() = _hideProgress

    private val _accessSim = MutableLiveData<Boolean>()
    val accessSim: LiveData<Boolean> get() = _accessSim

    private val _updateMainView = MutableLiveData<Int>()
    val updateMainView: LiveData<Int> get() = _updateMainView

    private val _animBac = MutableLiveData<Unit>()
    val animBac: LiveData<Unit> get() = _animBac
    private val _showBacCircle = MutableLiveData<Unit>()
    val showBacCircle: LiveData<Unit> get() = _showBacCircle
    private val _hideBacCircle = MutableLiveData<Unit>()
    val hideBacCircle: LiveData<Unit> get() = _hideBacCircle
    var idPager = 0

    /**
     * Each call below starts its own coroutine or sets a value straight away. Their order does not
     * fix the order in which the loads finish, so operator, menu and version results can arrive in
     * any order.
     */
    init {
        loadOperator()//Have operator filling

        getDbVersion() //Update dba information
        render()
        //New update DB
        updateDBA()
        animBac()
        // Fetches news from the API and flags new items not yet stored locally
        viewModelScope.launch {
            interactor.getNewsRepository().getListFromApi(object : DataInfo<List<News>> {
                override suspend fun success(data: List<News>) {
                    val oldNews = interactor.getNewsRepository().getList()
                    // The flag fires when a fetched item is missing from the stored list, an empty
                    // one above all. This relies on News equality.
                    if (!oldNews.containsAll(data)) {
                        _haveNews.postValue(Unit)
                        interactor.getNewsRepository().insert(data)
                    }
                }

                override suspend fun error(e: String) {
                }

                override suspend fun exception(e: Exception) {
                }

                override suspend fun finally() {
                }
            })
        }
    }


    /**
     * Progress is shown before the stored operators are read. Both branches then hide progress and
     * post initHome true, so the home screen is initialised whether or not the fetch succeeds.
     */
    fun loadOperator() {
        viewModelScope.launch(Dispatchers.IO) {
            _showProgress.postValue(Unit)
            val list = operatorRepository.getList()
            if (list.isNotEmpty()) {
                _hideProgress.postValue(Unit)
                _initHome.postValue(true)
            } else {
                // The callbacks are empty, so fetched operators are not emitted from here. The
                // code that follows runs once getData returns.
                operatorRepository.getData(object : DataInfo<List<Operator>> {
                    override suspend fun success(data: List<Operator>) {
                    }

                    override suspend fun error(e: String) {
                    }

                    override suspend fun exception(e: Exception) {
                    }

                    override suspend fun finally() {
                    }
                })
                _hideProgress.postValue(Unit)
                _initHome.postValue(true)
            }
            // The stored list is read again, so the logged count shows any operators that getData
            // saved.
            myLog("MainActivityViewModel: ${operatorRepository.getList().size}")
        }

    }

    /**
     * UpdateDB is built on the calling thread, but updateVersion runs on the IO dispatcher.
     */
    fun updateDBA() {
        val upD = UpdateDB(interactor)
        viewModelScope.launch(Dispatchers.IO) {
            upD.updateVersion()
        }
    }

    /**
     * The menu list, or an error text, is forwarded to observers. Calling render again triggers a
     * new fetch and a new emission.
     */
    fun render() {
        viewModelScope.launch(Dispatchers.IO) {
            menuRepository.getData(object : DataInfo<List<Menu>> {
                override suspend fun success(data: List<Menu>) {
                    _menuList.postValue(data)
                }

                override suspend fun error(e: String) {
                    _error.postValue(e)
                }

                override suspend fun exception(e: Exception) {
                    // Exception.message can be null, so error observers may receive null here.
                    _error.postValue(e.message)
                }

                override suspend fun finally() {
                }
            })
        }
    }

    /**
     * Relays the boolean from the view unchanged. postValue lets callers on any thread use it.
     */
    fun clickInfo(value: Boolean) {
        _infoBtn.postValue(value)
    }

    fun clickShare(value: Boolean) {
        _shareTariff.postValue(value)
    }

    /**
     * Every callback is empty, so neither success nor failure of the token upload reaches any
     * LiveData.
     */
    fun sendToken(token: TokenBody) {
        viewModelScope.launch(Dispatchers.IO) {
            tokenRepository.postToken(token, object : DataInfo<Token> {
                override suspend fun success(data: Token) {
                }

                override suspend fun error(e: String) {
                }

                override suspend fun exception(e: Exception) {
                }

                override suspend fun finally() {
                }

            })
        }
    }

    /**
     * The fetched DatabaseVersion is dropped by the empty callbacks. Any effect comes only from
     * what getDataList does on its own.
     */
    private fun getDbVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            databaseVersionRepository.getDataList(object : DataInfo<DatabaseVersion> {
                override suspend fun success(data: DatabaseVersion) {
                }

                override suspend fun error(e: String) {
                }

                override suspend fun exception(e: Exception) {
                }

                override suspend fun finally() {
                }

            })
        }
    }

    fun accessSim(it: Boolean) {
        _accessSim.postValue(it)
    }

    /**
     * setValue sends the new value during the call. For example,
     * updateMainView(0xFF2196F3.toInt()) makes observers see that colour before the call returns.
     * It must therefore be called on the main thread.
     */
    fun updateMainView(color: Int) {
        _updateMainView.value = color

    }

    /**
     * This is also called from init, so the signal is set while the ViewModel is being
     * constructed. A later observer still receives it, because LiveData keeps its last value.
     */
    fun animBac() {
        _animBac.value = Unit
    }

    fun hideBacCircle() {
        _hideBacCircle.value = Unit
    }

    fun showBacCircle() {
        _showBacCircle.value = Unit
    }
}
