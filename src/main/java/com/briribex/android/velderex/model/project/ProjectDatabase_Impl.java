package com.briribex.android.velderex.model.project;

import android.content.Context;

import androidx.room.f_2;

import app.project.data.ProjectDao;

import dbutil.Queries;
import dbutil.TableSchema;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import roomsupport.TableChangeTracker;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

/**
 * Room database implementation with the single `project` table; the DAO behind projectDao() is
 * created lazily and shared.
 */
public final class ProjectDatabase_Impl extends ProjectDatabase {
  public volatile ProjectDao _projectDao;

  @Override
  public TableChangeTracker c() {
    // There are no shadow tables or views, so both maps are empty and change tracking covers only
    // the "project" table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new TableChangeTracker(this, _shadowTablesMap, _viewTables, "project");
  }

  @Override
  public SqlOpenHelper d(androidx.room.a_2 configuration) {
    // Schema version 1. The first hash string passed after this callback is the value written into
    // room_master_table in a(), so keep the two identical when the schema changes.
    final f_2 _openCallback = new f_2(configuration, new f_2.a_2(1) {
      @Override
      public void a(SqlDatabase _db) {
        // Every column is NOT NULL and `id` is the primary key. g() checks exactly this layout, so
        // any column change here needs the same change there.
        _db.execSql("CREATE TABLE IF NOT EXISTS `project` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `createDate` INTEGER NOT NULL, `coverImgName` TEXT NOT NULL, `modifyDate` INTEGER NOT NULL, `ratio` REAL NOT NULL, `podList` TEXT NOT NULL, `stickerList` TEXT NOT NULL, `textList` TEXT NOT NULL, `audioList` TEXT NOT NULL, `commentList` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, and INSERT OR REPLACE keeps it to one row if creation
        // runs again.
        _db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd57c663d2df1d24e311606b8cbc05d4c')");
      }

      @Override
      public void b(SqlDatabase _db) {
        _db.execSql("DROP TABLE IF EXISTS `project`");
        if (ProjectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ProjectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(ProjectDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void c(SqlDatabase _db) {
        if (ProjectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ProjectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(ProjectDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void d(SqlDatabase _db) {
        ProjectDatabase_Impl.this.a = _db;
        ProjectDatabase_Impl.this.i(_db);
        if (ProjectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ProjectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ProjectDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void f(SqlDatabase _db) {
        Queries.beforeMigration(_db);
      }

      @Override
      public f_2.b_2 g(SqlDatabase _db) {
        // The capacity of 11 matches the eleven columns. Each ColumnInfo must agree with the
        // CREATE TABLE in a() on type, NOT NULL and primary-key position, which is 1 for id and 0
        // for every other column.
        final HashMap<String, TableSchema.ColumnInfo> _columnsProject = new HashMap<String, TableSchema.ColumnInfo>(11);
        _columnsProject.put("id", new TableSchema.ColumnInfo("id", "TEXT", true, 1, null, 1));
        _columnsProject.put("name", new TableSchema.ColumnInfo("name", "TEXT", true, 0, null, 1));
        _columnsProject.put("createDate", new TableSchema.ColumnInfo("createDate", "INTEGER", true, 0, null, 1));
        _columnsProject.put("coverImgName", new TableSchema.ColumnInfo("coverImgName", "TEXT", true, 0, null, 1));
        _columnsProject.put("modifyDate", new TableSchema.ColumnInfo("modifyDate", "INTEGER", true, 0, null, 1));
        _columnsProject.put("ratio", new TableSchema.ColumnInfo("ratio", "REAL", true, 0, null, 1));
        _columnsProject.put("podList", new TableSchema.ColumnInfo("podList", "TEXT", true, 0, null, 1));
        _columnsProject.put("stickerList", new TableSchema.ColumnInfo("stickerList", "TEXT", true, 0, null, 1));
        _columnsProject.put("textList", new TableSchema.ColumnInfo("textList", "TEXT", true, 0, null, 1));
        _columnsProject.put("audioList", new TableSchema.ColumnInfo("audioList", "TEXT", true, 0, null, 1));
        _columnsProject.put("commentList", new TableSchema.ColumnInfo("commentList", "TEXT", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKeyInfo> _foreignKeysProject = new HashSet<TableSchema.ForeignKeyInfo>(0);
        final HashSet<TableSchema.IndexInfo> _indicesProject = new HashSet<TableSchema.IndexInfo>(0);
        final TableSchema _infoProject = new TableSchema("project", _columnsProject, _foreignKeysProject, _indicesProject);
        // Any difference from the live table in columns, foreign keys or indices returns a failed
        // result that carries both descriptions; nothing is thrown here.
        final TableSchema _existingProject = TableSchema.read(_db, "project");
        if (! _infoProject.equals(_existingProject)) {
          return new f_2.b_2(false, "project(com.briribex.android.velderex.model.project.WovProject).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        return new f_2.b_2(true, null);
      }

      @Override
      public void e(SqlDatabase _db) {
      }
    }, "d57c663d2df1d24e311606b8cbc05d4c", "2a3d0b1177773bc3680846be95a4b9e0");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // Only the context is checked. _name is passed on as given.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SqlOpenHelper.Config _sqliteConfig = new SqlOpenHelper.Config(_context, _name, _openCallback, false);
    final SqlOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> e() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // No extra type converters are registered for ProjectDao; its converter is created inside
    // ProjectDao_Impl.
    _typeConvertersMap.put(ProjectDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public ProjectDao projectDao() {
    // Double-checked locking. _projectDao is volatile, so the unlocked read never sees a
    // half-built DAO, and at most one instance is created.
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
