/*
 * Creates and checks the SQLite schema for the project store and hands out its single ProjectDao.
 * Room calls createOpenHelper to get an open helper. The helper's delegate creates the `project`
 * table on first use, validates its layout on open and notifies registered callbacks.
 * createInvalidationTracker names the one table to watch, which is what makes the DAO's LiveData
 * queries reload. projectDao() lazily builds one ProjectDao_Impl bound to this database and
 * returns it on every later call.
 */
package com.briribex.android.velderex.model.project;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.project.data.ProjectDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProjectDatabase_Impl extends ProjectDatabase {
  /**
   * volatile, so that a DAO published by one thread is seen fully built by other threads in the
   * unlocked check of projectDao().
   */
  public volatile ProjectDao _projectDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches only the table name
    // passed below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "project");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. Room uses the two hash strings to detect a stored schema that differs from
    // this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `project` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `createDate` INTEGER NOT NULL, `coverImgName` TEXT NOT NULL, `modifyDate` INTEGER NOT NULL, `ratio` REAL NOT NULL, `podList` TEXT NOT NULL, `stickerList` TEXT NOT NULL, `textList` TEXT NOT NULL, `audioList` TEXT NOT NULL, `commentList` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds a single row (id 42) with the identity hash, which Room reads on
        // open and compares against the expected hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd57c663d2df1d24e311606b8cbc05d4c')");
      }

      // Used when Room recreates the schema destructively: it drops the table and then notifies
      // each registered callback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `project`");
        if (ProjectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ProjectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ProjectDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (ProjectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ProjectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ProjectDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The database handle and the invalidation tracker are set up before any user callback runs,
      // so a callback can already query and observe changes.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        ProjectDatabase_Impl.this.mDatabase = _db;
        ProjectDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ProjectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ProjectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ProjectDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Reads the live `project` table and compares it with the expected layout: eleven NOT NULL
      // columns, id as the only primary-key column, and no foreign keys or indices. Any difference
      // makes opening fail with a message that shows both layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(11);
        _columnsProject.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsProject.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsProject.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0, null, 1));
        _columnsProject.put("coverImgName", new TableInfo.Column("coverImgName", "TEXT", true, 0, null, 1));
        _columnsProject.put("modifyDate", new TableInfo.Column("modifyDate", "INTEGER", true, 0, null, 1));
        _columnsProject.put("ratio", new TableInfo.Column("ratio", "REAL", true, 0, null, 1));
        _columnsProject.put("podList", new TableInfo.Column("podList", "TEXT", true, 0, null, 1));
        _columnsProject.put("stickerList", new TableInfo.Column("stickerList", "TEXT", true, 0, null, 1));
        _columnsProject.put("textList", new TableInfo.Column("textList", "TEXT", true, 0, null, 1));
        _columnsProject.put("audioList", new TableInfo.Column("audioList", "TEXT", true, 0, null, 1));
        _columnsProject.put("commentList", new TableInfo.Column("commentList", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProject = new TableInfo("project", _columnsProject, _foreignKeysProject, _indicesProject);
        final TableInfo _existingProject = TableInfo.read(_db, "project");
        if (! _infoProject.equals(_existingProject)) {
          return new RoomOpenHelper.ValidationResult(false, "project(com.briribex.android.velderex.model.project.WovProject).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "d57c663d2df1d24e311606b8cbc05d4c", "2a3d0b1177773bc3680846be95a4b9e0");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Checked after the callback is built but before the helper is created, so a null context
    // stops database creation.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Must not run on the main thread. Empties `project` in a transaction, then forces a full WAL
   * checkpoint. It then runs VACUUM to shrink the file, but only when no outer transaction is
   * still open, because SQLite forbids VACUUM inside a transaction.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `project`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // ProjectDao needs no converters supplied from outside, so its list is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProjectDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * Double-checked locking: the unlocked read serves the common case, and the second check inside
   * synchronized ensures that two racing first calls still create only one DAO.
   */
  @Override
  public ProjectDao projectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }
}
