/*
 * Creates the SQLite open helper for a version-1 schema that holds a single Log table. The
 * RoomOpenHelper delegate creates the table and a room_master_table row with the schema hash,
 * drops the table in b, stores the database handle and runs registered callbacks in d, and in g
 * checks that the table's columns match the expected layout. d() then builds a configuration from
 * the context and name taken from the given DatabaseConfiguration and passes it on.
 */
package com.briribex.common.log;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import i1.g_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import k1.e_2;

public final class LogStoreDatabase_Impl extends LogStoreDatabase {

    @Override
    public l1.b_2 d(DatabaseConfiguration configuration) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void a(l1.a_2 _db) {
                // These columns must agree with the expected entries in g, or g reports a
                // mismatch.
                _db.u("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `level` TEXT NOT NULL, `tag` TEXT NOT NULL, `msg` TEXT NOT NULL, `time` INTEGER NOT NULL)");
                _db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at that id, and its hash string must equal
                // the first hash passed to RoomOpenHelper at the end of this constructor call.
                _db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd8e66f75febea89a46d8721a05985ba7')");
            }

            @Override
            public void b(l1.a_2 _db) {
                _db.u("DROP TABLE IF EXISTS `Log`");
                List<RoomDatabase.Callback> _callbacks = LogStoreDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0; _i < _callbacks.size(); _i++) {
                        // This loop and the one in c only check that each registered callback is
                        // non-null; the loop in d is the one that calls a(_db) on them.
                        Objects.requireNonNull(LogStoreDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void c(l1.a_2 _db) {
                List<RoomDatabase.Callback> _callbacks = LogStoreDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0; _i < _callbacks.size(); _i++) {
                        Objects.requireNonNull(LogStoreDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void d(l1.a_2 _db) {
                // Stores the handle in field a before i(_db) and the callbacks run.
                LogStoreDatabase_Impl.this.a = _db;
                LogStoreDatabase_Impl.this.i(_db);
                List<RoomDatabase.Callback> _callbacks = LogStoreDatabase_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0; _i < _callbacks.size(); _i++) {
                        LogStoreDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void f(l1.a_2 _db) {
                k1.c_2.a(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult g(l1.a_2 _db) {
                HashMap<String, e_2.a_2> _columnsLog = new HashMap<>(5);
                // Only the id column has 1 in the fourth argument, matching its PRIMARY KEY in the
                // CREATE statement; the other columns have 0.
                _columnsLog.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsLog.put("level", new e_2.a_2("level", "TEXT", true, 0, null, 1));
                _columnsLog.put("tag", new e_2.a_2("tag", "TEXT", true, 0, null, 1));
                _columnsLog.put("msg", new e_2.a_2("msg", "TEXT", true, 0, null, 1));
                _columnsLog.put("time", new e_2.a_2("time", "INTEGER", true, 0, null, 1));
                HashSet<e_2.b_2> _foreignKeysLog = new HashSet<>(0);
                HashSet<e_2.d_2> _indicesLog = new HashSet<>(0);
                e_2 _infoLog = new e_2("Log", _columnsLog, _foreignKeysLog, _indicesLog);
                e_2 _existingLog = e_2.a(_db, "Log");
                // On a mismatch, the result carries both the expected and the found descriptions
                // for the error message.
                if (!_infoLog.equals(_existingLog)) {
                    return new RoomOpenHelper.ValidationResult(false, "Log(com.briribex.common.log.Log).\n Expected:\n" + _infoLog + "\n" + " Found:\n" + _existingLog);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void e(l1.a_2 _db) {
            }
        }, "d8e66f75febea89a46d8721a05985ba7", "75066ffcd1675adf6270adbd95875425");
        Context _context = configuration.b;
        String _name = configuration.c;
        // Rejects a null context before anything is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        l1.b_2.b_3 _sqliteConfig = new l1.b_2.b_3(_context, _name, _openCallback, false);
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    public g_2 c() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Both maps are empty, and "Log" is the only table name passed.
        return new g_2(this, _shadowTablesMap, _viewTables, "Log");
    }
}
