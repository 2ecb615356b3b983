package uz.ecma.domain.datasoruce.child

/**
 * Callbacks of one repository call: success or error or exception, then always finally. A caller
 * overrides the ones it reacts to.
 */
interface DataInfo<in T> {
    suspend fun success(data: T)
    suspend fun error(e: String) {}
    suspend fun exception(e: Exception) {}
    suspend fun finally() {}
}
