/*
 * Holds constant strings for the server base address, the store page and the local database file
 * name.
 */
package uz.ecma.ussdc22.util

object Config {
    const val BASE_URL = "http://ussd-api.example/"
    const val PLAY_MARKET_LINK = "https://play.google.com/store/apps/details?id=uz.ecma.ussdc22"

    const val DB_NAME = "text_database.db"
}
