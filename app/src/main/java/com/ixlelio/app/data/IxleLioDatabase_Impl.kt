/*
 * Implements the phrases database for Room. The open delegate creates the phrases table and the
 * room_master_table row that holds the schema hash. On open, it checks column by column that the
 * live table matches the entity layout. The invalidation tracker watches only the phrases table,
 * so writes through the DAO can refresh its Flow queries. The DAO is built lazily from this
 * instance and then shared. Apart from the converter list taken from PhraseDao_Impl, no type
 * converters, auto-migration specs or auto-migrations are registered.
 */
package com.ixlelio.app.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class IxleLioDatabase_Impl : IxleLioDatabase() {
  /**
   * Built on the first phraseDao() call and reused after that, so every caller shares one
   * PhraseDao_Impl bound to this database.
   */
  private val _phraseDao: Lazy<PhraseDao> = lazy {
    PhraseDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string is the one createAllTables writes into room_master_table, so a
    // database built here validates against the same identity.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "592dae49afdcb881dd1920ae452c1b09", "d0f9d669c3ef4218eb6be5639489c4da") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The column names, types and NOT NULL flags here must stay in step with PhraseEntity and
        // with onValidateSchema below. favoritedAt is the only column that may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `phrases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT NOT NULL, `level` TEXT NOT NULL, `thaiText` TEXT NOT NULL, `romanization` TEXT NOT NULL, `englishText` TEXT NOT NULL, `meaning` TEXT NOT NULL, `example` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isUserOwned` INTEGER NOT NULL, `sourcePackId` TEXT NOT NULL, `favoritedAt` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 is the fixed slot for the schema hash. INSERT OR REPLACE overwrites an earlier
        // hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '592dae49afdcb881dd1920ae452c1b09')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only phrases is dropped; room_master_table is left for createAllTables to overwrite.
        connection.execSQL("DROP TABLE IF EXISTS `phrases`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Registers the opened connection with the invalidation tracker built in
        // createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration and removes FTS sync triggers, even though this schema
        // declares no FTS tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsPhrases: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are name, declared type, not-null flag and primary-key position. id is key
        // position 1, and every other column passes 0, meaning it is not part of the key.
        _columnsPhrases.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("level", TableInfo.Column("level", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("thaiText", TableInfo.Column("thaiText", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("romanization", TableInfo.Column("romanization", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("englishText", TableInfo.Column("englishText", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("meaning", TableInfo.Column("meaning", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("example", TableInfo.Column("example", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("isUserOwned", TableInfo.Column("isUserOwned", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhrases.put("sourcePackId", TableInfo.Column("sourcePackId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // favoritedAt passes false for not-null, which matches the nullable Long? field on the
        // entity.
        _columnsPhrases.put("favoritedAt", TableInfo.Column("favoritedAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPhrases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPhrases: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPhrases: TableInfo = TableInfo("phrases", _columnsPhrases, _foreignKeysPhrases,
            _indicesPhrases)
        // Reads the actual table from the connection. The equality check compares columns, foreign
        // keys and indices, and the last two are expected to be empty.
        val _existingPhrases: TableInfo = read(connection, "phrases")
        if (!_infoPhrases.equals(_existingPhrases)) {
          // The failure message prints the expected and found table descriptions one after the
          // other, so a mismatch can be diagnosed.
          return ValidationResult(false, """
              |phrases(com.ixlelio.app.data.PhraseEntity).
              | Expected:
              |""".trimMargin() + _infoPhrases + """
              |
              | Found:
              |""".trimMargin() + _existingPhrases)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // The trailing names are the tables the tracker observes. Only phrases is listed, with no
    // shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "phrases")
  }

  public override fun clearAllTables() {
    // false means there are no foreign keys to handle; all rows of phrases are deleted.
    super.performClear(false, "phrases")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PhraseDao::class, PhraseDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun phraseDao(): PhraseDao = _phraseDao.value
}
