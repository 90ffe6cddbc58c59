/*
 * Stores, changes and reads phrase rows in the phrases table of a Room database, converting
 * between PhraseEntity objects and SQL parameters and columns. Three statement adapters are built
 * once in init and serve the insert, delete and full-row update calls. Each query method prepares
 * its SQL, binds its arguments in placeholder order, looks up column positions by name and
 * rebuilds a PhraseEntity field by field. Writes go through performSuspending as writable
 * transactions, one-shot reads run read-only outside a transaction, and Flow reads are wrapped in
 * createFlow on the phrases table so they emit a new list after that table changes. Every prepared
 * statement is closed in a finally block, so a failed bind or mapping does not leave it open.
 */
package com.ixlelio.app.`data`

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds the database handle and three adapters for the life of the instance, and every method
 * reaches the database only through them or through a statement it prepares itself. The boolean
 * columns isFavorite and isUserOwned are stored as integers 1 or 0. Of the thirteen columns,
 * favoritedAt is the only one written and read as nullable; the others are bound with bindText or
 * bindLong and read without a null check.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class PhraseDao_Impl(
  __db: RoomDatabase,
) : PhraseDao {
  /**
   * Database passed to performSuspending or createFlow on every call; no method opens a connection
   * itself.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insertPhrase; its bind positions must follow the column list in its SQL text.
   */
  private val __insertAdapterOfPhraseEntity: EntityInsertAdapter<PhraseEntity>

  /**
   * Used only by deletePhrase, which matches rows by id.
   */
  private val __deleteAdapterOfPhraseEntity: EntityDeleteOrUpdateAdapter<PhraseEntity>

  /**
   * Used only by updatePhrase; it binds the id twice, once as a new value and once for the WHERE
   * clause.
   */
  private val __updateAdapterOfPhraseEntity: EntityDeleteOrUpdateAdapter<PhraseEntity>
  /**
   * The adapters are created once here and hold only their SQL text and bind logic, so every later
   * call reuses them.
   */
  init {
    this.__db = __db
    // INSERT OR REPLACE means a clash on the primary key or on a unique constraint deletes the
    // existing row and writes this one, so inserting an entity with an id already in the table
    // overwrites that row instead of failing.
    this.__insertAdapterOfPhraseEntity = object : EntityInsertAdapter<PhraseEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite pick a new row id; any other
      // id is stored as given. Example: id 0 is stored under an id chosen by SQLite, while id 7
      // replaces row 7 if that row exists.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `phrases` (`id`,`category`,`level`,`thaiText`,`romanization`,`englishText`,`meaning`,`example`,`createdAt`,`isFavorite`,`isUserOwned`,`sourcePackId`,`favoritedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PhraseEntity) {
        // Indexes are 1-based and follow the column list above: position 1 is id, through to
        // position 13, which is favoritedAt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.category)
        statement.bindText(3, entity.level)
        statement.bindText(4, entity.thaiText)
        statement.bindText(5, entity.romanization)
        statement.bindText(6, entity.englishText)
        statement.bindText(7, entity.meaning)
        statement.bindText(8, entity.example)
        statement.bindLong(9, entity.createdAt)
        // True is written as 1 and false as 0; every reader below treats any nonzero value as
        // true.
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.isUserOwned) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        statement.bindText(12, entity.sourcePackId)
        // Copied into a local so the null check can narrow it to Long; a null favoritedAt is
        // stored as SQL NULL, not as 0.
        val _tmpFavoritedAt: Long? = entity.favoritedAt
        if (_tmpFavoritedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpFavoritedAt)
        }
      }
    }
    // Only the entity's id reaches the SQL, so its other fields are ignored; an id that matches no
    // row deletes nothing.
    this.__deleteAdapterOfPhraseEntity = object : EntityDeleteOrUpdateAdapter<PhraseEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `phrases` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PhraseEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    // UPDATE OR ABORT stops this statement and undoes its changes if it breaks a constraint. The
    // row to change is picked by the entity's id, and every column, id included, is overwritten
    // from the entity.
    this.__updateAdapterOfPhraseEntity = object : EntityDeleteOrUpdateAdapter<PhraseEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `phrases` SET `id` = ?,`category` = ?,`level` = ?,`thaiText` = ?,`romanization` = ?,`englishText` = ?,`meaning` = ?,`example` = ?,`createdAt` = ?,`isFavorite` = ?,`isUserOwned` = ?,`sourcePackId` = ?,`favoritedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PhraseEntity) {
        // Position 1 sets the id column and position 14 selects the row; both take the same id, so
        // the row keeps its key.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.category)
        statement.bindText(3, entity.level)
        statement.bindText(4, entity.thaiText)
        statement.bindText(5, entity.romanization)
        statement.bindText(6, entity.englishText)
        statement.bindText(7, entity.meaning)
        statement.bindText(8, entity.example)
        statement.bindLong(9, entity.createdAt)
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.isUserOwned) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        statement.bindText(12, entity.sourcePackId)
        val _tmpFavoritedAt: Long? = entity.favoritedAt
        if (_tmpFavoritedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpFavoritedAt)
        }
        // If no row has this id, the update matches nothing and the table is left unchanged.
        statement.bindLong(14, entity.id.toLong())
      }
    }
  }

  /**
   * Runs as a writable transaction (isReadOnly false, inTransaction true) and returns the row id
   * SQLite reports for the written row. When phrase.id was 0, that is the id SQLite just assigned.
   */
  public override suspend fun insertPhrase(phrase: PhraseEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPhraseEntity.insertAndReturnId(_connection, phrase)
    _result
  }

  /**
   * Runs in a writable transaction and deletes by phrase.id; the count of deleted rows is not
   * passed back to the caller.
   */
  public override suspend fun deletePhrase(phrase: PhraseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPhraseEntity.handle(_connection, phrase)
  }

  /**
   * Runs in a writable transaction; a phrase whose id is not in the table changes nothing and
   * raises no error here.
   */
  public override suspend fun updatePhrase(phrase: PhraseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPhraseEntity.handle(_connection, phrase)
  }

  /**
   * The query runs when the Flow is collected and again whenever the phrases table is reported
   * changed. Each run emits a fresh list of every phrase, newest createdAt first, and an empty
   * table emits an empty list.
   */
  public override fun getAllPhrases(): Flow<List<PhraseEntity>> {
    val _sql: String = "SELECT * FROM phrases ORDER BY createdAt DESC"
    // The table array decides which writes re-trigger the query; only changes to phrases cause a
    // new emission. The false argument keeps the query outside a transaction.
    return createFlow(__db, false, arrayOf("phrases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are looked up by name instead of assumed from SELECT *, so the mapping keeps
        // working if the table's column order differs; a missing column throws before any row is
        // read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        // Stays empty when step returns false on the first call, so no rows gives an empty list,
        // not null.
        val _result: MutableList<PhraseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhraseEntity
          val _tmpId: Int
          // SQLite hands back a 64-bit integer; toInt keeps its low 32 bits to match the entity's
          // Int id.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          // Any nonzero stored value reads as true, so both 1 and 2 become true and only 0 becomes
          // false.
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          // Arguments are positional, so their order must match the entity constructor's parameter
          // order.
          _item =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same SQL and row mapping as getAllPhrases, but it runs once: read-only (true) and outside a
   * transaction (false). It returns the rows present at the moment of the call and does not see
   * later changes.
   */
  public override suspend fun getAllPhrasesSync(): List<PhraseEntity> {
    val _sql: String = "SELECT * FROM phrases ORDER BY createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: MutableList<PhraseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhraseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _item =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns only rows stored with isFavorite = 1, which is what both adapters write for true.
   * favoritedAt DESC puts the most recent favorite first; SQLite sorts NULL as the smallest value,
   * so favorites without a favoritedAt come last.
   */
  public override fun getFavoritePhrases(): Flow<List<PhraseEntity>> {
    val _sql: String =
        "SELECT * FROM phrases WHERE isFavorite = 1 ORDER BY favoritedAt DESC"
    // Like the other Flow queries, it emits a new list after any write to phrases, including
    // writes that do not touch favorites.
    return createFlow(__db, false, arrayOf("phrases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: MutableList<PhraseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhraseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _item =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is assembled per call because the IN list needs one placeholder per category. For
   * categories [a, b] the text becomes IN (?,?); a is bound at position 1 and b at position 2.
   */
  public override fun getPhrasesByCategories(categories: List<String>): Flow<List<PhraseEntity>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM phrases WHERE category IN (")
    val _inputSize: Int = categories.size
    // With an empty list no placeholders are appended, giving IN (), which SQLite accepts and
    // which matches no rows.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY createdAt DESC")
    val _sql: String = _stringBuilder.toString()
    // The SQL text is fixed when the Flow is created, while the categories are bound again on
    // every run inside the lambda.
    return createFlow(__db, false, arrayOf("phrases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Walks the list in order, so the nth category fills the nth placeholder. A repeated
        // category only repeats a value in the IN list and does not duplicate result rows.
        var _argIndex: Int = 1
        for (_item: String in categories) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: MutableList<PhraseEntity> = mutableListOf()
        while (_stmt.step()) {
          // Named _item_1 because _item already names the loop variable over categories in this
          // scope.
          val _item_1: PhraseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _item_1 =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
          _result.add(_item_1)
        }
        // Ordered by createdAt DESC across all matched categories together, not grouped by
        // category.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Substring search: '%' || ? || '%' wraps the query in wildcards, so a query of "ab" matches any
   * thaiText or englishText containing "ab". A % or _ inside the query also acts as a wildcard,
   * and an empty query matches every row. SQLite's LIKE ignores case only for ASCII letters by
   * default. No ORDER BY is given, so row order is not defined.
   */
  public override fun searchPhrases(query: String): Flow<List<PhraseEntity>> {
    val _sql: String =
        "SELECT * FROM phrases WHERE thaiText LIKE '%' || ? || '%' OR englishText LIKE '%' || ? || '%'"
    return createFlow(__db, false, arrayOf("phrases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same query string is bound twice, once for each LIKE placeholder; binding only
        // position 1 would leave the englishText test comparing against NULL.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: MutableList<PhraseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhraseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _item =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of searchPhrases with the same matching rules, run read-only outside a
   * transaction and returning the current matches instead of a Flow.
   */
  public override suspend fun searchPhrasesSync(query: String): List<PhraseEntity> {
    val _sql: String =
        "SELECT * FROM phrases WHERE thaiText LIKE '%' || ? || '%' OR englishText LIKE '%' || ? || '%'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: MutableList<PhraseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PhraseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _item =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact equality on both texts, so a phrase is found only when its Thai and English text both
   * match exactly. LIMIT 1 plus a single step returns the first matching row, or null when none
   * match.
   */
  public override suspend fun findPhrase(thai: String, english: String): PhraseEntity? {
    val _sql: String = "SELECT * FROM phrases WHERE thaiText = ? AND englishText = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, thai)
        _argIndex = 2
        _stmt.bindText(_argIndex, english)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: PhraseEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _result =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by primary key, read-only and outside a transaction, and returns null when no
   * row has this id.
   */
  public override suspend fun getPhraseById(id: Int): PhraseEntity? {
    val _sql: String = "SELECT * FROM phrases WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Int id is widened to Long for binding, the reverse of the toInt used when reading.
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfThaiText: Int = getColumnIndexOrThrow(_stmt, "thaiText")
        val _columnIndexOfRomanization: Int = getColumnIndexOrThrow(_stmt, "romanization")
        val _columnIndexOfEnglishText: Int = getColumnIndexOrThrow(_stmt, "englishText")
        val _columnIndexOfMeaning: Int = getColumnIndexOrThrow(_stmt, "meaning")
        val _columnIndexOfExample: Int = getColumnIndexOrThrow(_stmt, "example")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfIsUserOwned: Int = getColumnIndexOrThrow(_stmt, "isUserOwned")
        val _columnIndexOfSourcePackId: Int = getColumnIndexOrThrow(_stmt, "sourcePackId")
        val _columnIndexOfFavoritedAt: Int = getColumnIndexOrThrow(_stmt, "favoritedAt")
        val _result: PhraseEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpThaiText: String
          _tmpThaiText = _stmt.getText(_columnIndexOfThaiText)
          val _tmpRomanization: String
          _tmpRomanization = _stmt.getText(_columnIndexOfRomanization)
          val _tmpEnglishText: String
          _tmpEnglishText = _stmt.getText(_columnIndexOfEnglishText)
          val _tmpMeaning: String
          _tmpMeaning = _stmt.getText(_columnIndexOfMeaning)
          val _tmpExample: String
          _tmpExample = _stmt.getText(_columnIndexOfExample)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsUserOwned: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsUserOwned).toInt()
          _tmpIsUserOwned = _tmp_1 != 0
          val _tmpSourcePackId: String
          _tmpSourcePackId = _stmt.getText(_columnIndexOfSourcePackId)
          val _tmpFavoritedAt: Long?
          if (_stmt.isNull(_columnIndexOfFavoritedAt)) {
            _tmpFavoritedAt = null
          } else {
            _tmpFavoritedAt = _stmt.getLong(_columnIndexOfFavoritedAt)
          }
          _result =
              PhraseEntity(_tmpId,_tmpCategory,_tmpLevel,_tmpThaiText,_tmpRomanization,_tmpEnglishText,_tmpMeaning,_tmpExample,_tmpCreatedAt,_tmpIsFavorite,_tmpIsUserOwned,_tmpSourcePackId,_tmpFavoritedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always returns exactly one row, holding 0 when nothing matches, so the else branch is
   * only a fallback that also yields 0.
   */
  public override suspend fun getCountByCategory(category: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM phrases WHERE category = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the single count column; it is narrowed from Long to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id inside a writable transaction without needing a full entity; an id with no row
   * deletes nothing.
   */
  public override suspend fun deleteById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM phrases WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      // One step executes the DELETE; its boolean result is ignored because a DELETE returns no
      // rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports the type-converter classes this class depends on; the list is empty because every
   * column is bound and read directly as Long, String or a 0/1 integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
