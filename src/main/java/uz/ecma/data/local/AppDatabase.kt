/*
 * Stores cached API lists in SQLite, one row per item holding its id and the item serialized by
 * Gson. read decodes rows back into the class it is given, ordered by id, and write upserts rows
 * inside one transaction. Both are synchronized on this single instance, so a read never runs in
 * the middle of a write made through it.
 */
package uz.ecma.data.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import uz.ecma.ussdc22.util.Config

/**
 * The locally stored tables (operators, news): each row keeps an item's id and the item as JSON.
 */
@Singleton
class AppDatabase @Inject constructor(context: Context) :
    SQLiteOpenHelper(context, Config.DB_NAME, null, 1) {
    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE operators (id INTEGER PRIMARY KEY, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE news (id INTEGER PRIMARY KEY, json TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * A null id adds no where clause and returns every row. Each List element advances the cursor
     * once, so element n decodes row n, and an empty table gives an empty list.
     */
    @Synchronized
    fun <T> read(table: String, type: Class<T>, id: Int? = null): List<T> =
        readableDatabase.query(
            table, arrayOf("json"), id?.let { "id = ?" }, id?.let { arrayOf(it.toString()) },
            null, null, "id"
        ).use { cursor ->
            List(cursor.count) { cursor.moveToNext(); gson.fromJson(cursor.getString(0), type) }
        }

    /**
     * Stores the items by id; with replaceAll the table first loses every other row.
     */
    @Synchronized
    fun write(table: String, items: Map<Int, Any>, replaceAll: Boolean) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            if (replaceAll) db.delete(table, null, null)
            items.forEach { (id, item) ->
                db.insertWithOnConflict(table, null, ContentValues().apply {
                    put("id", id)
                    put("json", gson.toJson(item))
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            // Without this mark endTransaction rolls back, so a throw from delete or an insert
            // leaves the table unchanged and reaches the caller.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
