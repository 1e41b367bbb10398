/*
 * Reads and writes WovProject rows in the SQLite table `project` through Room. The constructor
 * builds three reusable statements (insert, update, delete by id), and all of them share one
 * ProjectTypeConverter, which turns the five list fields into TEXT columns and back. Writes run
 * inside a transaction on the RoomDatabase passed in. One-shot reads run a query and build objects
 * column by column, while the two LiveData reads rerun their query each time Room reports a change
 * to `project`. Every read maps a row the same way, so a new column must be added to both binders
 * and to all three row-mapping blocks.
 */
package com.briribex.android.velderex.model.project;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import app.project.data.ProjectDao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances are built once per database by ProjectDatabase_Impl.projectDao() and then shared, so
 * the statement adapters below are reused across every call.
 */
public final class ProjectDao_Impl implements ProjectDao {
  /**
   * Database that supplies connections, transactions and the invalidation tracker to every method
   * here.
   */
  public final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement; Room reuses its compiled statement across calls.
   */
  public final EntityInsertionAdapter<WovProject> __insertionAdapterOfWovProject;

  /**
   * One converter instance is shared by the insert, update and read paths, so the list-to-TEXT
   * encoding is the same in both directions.
   */
  public final ProjectTypeConverter __projectTypeConverter = new ProjectTypeConverter();

  /**
   * Builds and binds the UPDATE statement used by update().
   */
  public final EntityDeletionOrUpdateAdapter<WovProject> __updateAdapterOfWovProject;

  /**
   * Pooled DELETE statement: a caller must acquire it, bind it and release it afterwards, as
   * deleteByProjectId does.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByProjectId;

  public ProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR ABORT, inserting a project whose id already exists violates the primary key, so the
    // statement fails and throws instead of overwriting the stored row.
    this.__insertionAdapterOfWovProject = new EntityInsertionAdapter<WovProject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `project` (`id`,`name`,`createDate`,`coverImgName`,`modifyDate`,`ratio`,`podList`,`stickerList`,`textList`,`audioList`,`commentList`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the eleven columns 1-based, in the order listed by createQuery. A null string binds
      // SQL NULL, but the table declares every column NOT NULL, so SQLite rejects such a row and
      // the insert throws.
      @Override
      public void bind(SupportSQLiteStatement statement, WovProject entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getCreateDate());
        if (entity.getCoverImgName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverImgName());
        }
        statement.bindLong(5, entity.getModifyDate());
        // ratio is written as a double, but every read uses getFloat, so a value round-trips only
        // to float precision.
        statement.bindDouble(6, entity.getRatio());
        final String _tmp;
        // Each list is serialized into one TEXT value; if the converter returns null, NULL is
        // bound instead.
        _tmp = __projectTypeConverter.fromProjectPodList(entity.getPodList());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __projectTypeConverter.fromProjectStickerList(entity.getStickerList());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __projectTypeConverter.fromProjectTextList(entity.getTextList());
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __projectTypeConverter.fromProjectAudioList(entity.getAudioList());
        if (_tmp_3 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __projectTypeConverter.fromProjectCommentList(entity.getCommentList());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_4);
        }
      }
    };
    // Rewrites every column of the row whose id matches. The id is bound both as the SET value and
    // as the WHERE key, so the key never changes through this adapter. A project with no matching
    // row updates nothing and raises no error.
    this.__updateAdapterOfWovProject = new EntityDeletionOrUpdateAdapter<WovProject>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `project` SET `id` = ?,`name` = ?,`createDate` = ?,`coverImgName` = ?,`modifyDate` = ?,`ratio` = ?,`podList` = ?,`stickerList` = ?,`textList` = ?,`audioList` = ?,`commentList` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WovProject entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getCreateDate());
        if (entity.getCoverImgName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverImgName());
        }
        statement.bindLong(5, entity.getModifyDate());
        statement.bindDouble(6, entity.getRatio());
        final String _tmp;
        _tmp = __projectTypeConverter.fromProjectPodList(entity.getPodList());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __projectTypeConverter.fromProjectStickerList(entity.getStickerList());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __projectTypeConverter.fromProjectTextList(entity.getTextList());
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __projectTypeConverter.fromProjectAudioList(entity.getAudioList());
        if (_tmp_3 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __projectTypeConverter.fromProjectCommentList(entity.getCommentList());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_4);
        }
        // Parameter 12 is the WHERE key. For example, project "p1" binds "p1" to both parameter 1
        // and parameter 12.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getId());
        }
      }
    };
    // Compiled once and handed out by acquire(); the id argument is bound separately on each call.
    this.__preparedStmtOfDeleteByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM project WHERE id = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  /**
   * Inserts in its own transaction and returns the SQLite rowid of the new row. If the insert
   * fails, for example on a duplicate id, the transaction is rolled back and the exception reaches
   * the caller.
   */
  @Override
  public long insert(final WovProject project) {
    // Throws if this blocking call is made while a suspending Room transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfWovProject.insertAndReturnId(project);
      // Skipped when the insert throws; control then goes straight to the finally.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits only if setTransactionSuccessful ran; otherwise the work is rolled back.
      __db.endTransaction();
    }
  }

  /**
   * Applies the update adapter inside a transaction. The method returns nothing, so a caller
   * cannot tell whether any row matched.
   */
  @Override
  public void update(final WovProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWovProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the given id; an id with no row deletes nothing. The statement is bound
   * before the transaction starts and released in the outer finally, so it returns to the pool
   * even when the delete or the commit throws.
   */
  @Override
  public void deleteByProjectId(final String projectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByProjectId.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, projectId);
    try {
      __db.beginTransaction();
      try {
        // Removes at most one row, because id is the primary key.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Hand the shared statement back for reuse.
      __preparedStmtOfDeleteByProjectId.release(_stmt);
    }
  }

  /**
   * Returns a LiveData that reruns SELECT * whenever Room marks table `project` as changed, and
   * emits the full list each time. No ORDER BY is given, so the row order is whatever SQLite
   * returns.
   */
  @Override
  public LiveData<List<WovProject>> getAllProjectsLiveData() {
    final String _sql = "SELECT * FROM project";
    // Acquired once here and reused by every rerun of call(); it is released only in finalize
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the query does not run inside a transaction. Only "project" is watched,
    // so changes to other tables do not trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[] {"project"}, false, new Callable<List<WovProject>>() {
      @Override
      public List<WovProject> call() throws Exception {
        // Runs on each reload and reads the cursor directly rather than copying it first, with no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws at once.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCoverImgName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImgName");
          final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfPodList = CursorUtil.getColumnIndexOrThrow(_cursor, "podList");
          final int _cursorIndexOfStickerList = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerList");
          final int _cursorIndexOfTextList = CursorUtil.getColumnIndexOrThrow(_cursor, "textList");
          final int _cursorIndexOfAudioList = CursorUtil.getColumnIndexOrThrow(_cursor, "audioList");
          final int _cursorIndexOfCommentList = CursorUtil.getColumnIndexOrThrow(_cursor, "commentList");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<WovProject> _result = new ArrayList<WovProject>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WovProject _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpCoverImgName;
            if (_cursor.isNull(_cursorIndexOfCoverImgName)) {
              _tmpCoverImgName = null;
            } else {
              _tmpCoverImgName = _cursor.getString(_cursorIndexOfCoverImgName);
            }
            final long _tmpModifyDate;
            _tmpModifyDate = _cursor.getLong(_cursorIndexOfModifyDate);
            final float _tmpRatio;
            _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
            final ArrayList<ProjectPod> _tmpPodList;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPodList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPodList);
            }
            // NULL column text is passed to the converter as null, and the converter decides which
            // list that becomes.
            _tmpPodList = __projectTypeConverter.toProjectPodList(_tmp);
            final ArrayList<ProjectSticker> _tmpStickerList;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStickerList)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStickerList);
            }
            _tmpStickerList = __projectTypeConverter.toProjectStickerList(_tmp_1);
            final ArrayList<ProjectText> _tmpTextList;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTextList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTextList);
            }
            _tmpTextList = __projectTypeConverter.toProjectTextList(_tmp_2);
            final ArrayList<ProjectAudio> _tmpAudioList;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAudioList)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAudioList);
            }
            _tmpAudioList = __projectTypeConverter.toProjectAudioList(_tmp_3);
            final ArrayList<ProjectComment> _tmpCommentList;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCommentList)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCommentList);
            }
            _tmpCommentList = __projectTypeConverter.toProjectCommentList(_tmp_4);
            // Constructor arguments follow the table's column order, so they must stay in step
            // with the binders.
            _item = new WovProject(_tmpId,_tmpName,_tmpCreateDate,_tmpCoverImgName,_tmpModifyDate,_tmpRatio,_tmpPodList,_tmpStickerList,_tmpTextList,_tmpAudioList,_tmpCommentList);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, including an exception thrown by a converter.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected and returns the shared query object to Room's
      // pool; until then every reload reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * COUNT yields exactly one row, so moveToFirst succeeds and the 0 branch only covers an empty
   * cursor. Because id is a NOT NULL primary key, COUNT(id) equals the number of rows.
   */
  @Override
  public int getProjectCount() {
    final String _sql = "SELECT COUNT(id) FROM project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released only after the cursor is closed, which returns the query object to Room's pool.
      _statement.release();
    }
  }

  /**
   * Counts rows whose name equals projectName exactly. The column has no collation set, so SQLite
   * compares case-sensitively, and "Demo" and "demo" are counted apart.
   */
  @Override
  public int getProjectCountByName(final String projectName) {
    final String _sql = "SELECT COUNT(id) FROM project WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, projectName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the project with this id, or null when no row matches. Because id is the primary key,
   * at most one row exists and only the first is read. A null id binds SQL NULL, and `id = NULL`
   * is never true, so the result is then null.
   */
  @Override
  public WovProject getProject(final String projectId) {
    final String _sql = "SELECT * FROM project WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCoverImgName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImgName");
      final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      final int _cursorIndexOfPodList = CursorUtil.getColumnIndexOrThrow(_cursor, "podList");
      final int _cursorIndexOfStickerList = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerList");
      final int _cursorIndexOfTextList = CursorUtil.getColumnIndexOrThrow(_cursor, "textList");
      final int _cursorIndexOfAudioList = CursorUtil.getColumnIndexOrThrow(_cursor, "audioList");
      final int _cursorIndexOfCommentList = CursorUtil.getColumnIndexOrThrow(_cursor, "commentList");
      final WovProject _result;
      // moveToFirst is false when no row matched, and that leads to the null result.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final long _tmpCreateDate;
        _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        final String _tmpCoverImgName;
        if (_cursor.isNull(_cursorIndexOfCoverImgName)) {
          _tmpCoverImgName = null;
        } else {
          _tmpCoverImgName = _cursor.getString(_cursorIndexOfCoverImgName);
        }
        final long _tmpModifyDate;
        _tmpModifyDate = _cursor.getLong(_cursorIndexOfModifyDate);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        final ArrayList<ProjectPod> _tmpPodList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPodList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPodList);
        }
        _tmpPodList = __projectTypeConverter.toProjectPodList(_tmp);
        final ArrayList<ProjectSticker> _tmpStickerList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStickerList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStickerList);
        }
        _tmpStickerList = __projectTypeConverter.toProjectStickerList(_tmp_1);
        final ArrayList<ProjectText> _tmpTextList;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTextList)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfTextList);
        }
        _tmpTextList = __projectTypeConverter.toProjectTextList(_tmp_2);
        final ArrayList<ProjectAudio> _tmpAudioList;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAudioList)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAudioList);
        }
        _tmpAudioList = __projectTypeConverter.toProjectAudioList(_tmp_3);
        final ArrayList<ProjectComment> _tmpCommentList;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCommentList)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCommentList);
        }
        _tmpCommentList = __projectTypeConverter.toProjectCommentList(_tmp_4);
        _result = new WovProject(_tmpId,_tmpName,_tmpCreateDate,_tmpCoverImgName,_tmpModifyDate,_tmpRatio,_tmpPodList,_tmpStickerList,_tmpTextList,_tmpAudioList,_tmpCommentList);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like getProject, but emits through LiveData and reloads each time `project` changes. It
   * emits null while no row has this id, for example after deleteByProjectId removes it. The id is
   * bound once here, so watching a different id needs a new LiveData.
   */
  @Override
  public LiveData<WovProject> getProjectLiveData(final String projectId) {
    final String _sql = "SELECT * FROM project WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, projectId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"project"}, false, new Callable<WovProject>() {
      @Override
      public WovProject call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCoverImgName = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImgName");
          final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfPodList = CursorUtil.getColumnIndexOrThrow(_cursor, "podList");
          final int _cursorIndexOfStickerList = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerList");
          final int _cursorIndexOfTextList = CursorUtil.getColumnIndexOrThrow(_cursor, "textList");
          final int _cursorIndexOfAudioList = CursorUtil.getColumnIndexOrThrow(_cursor, "audioList");
          final int _cursorIndexOfCommentList = CursorUtil.getColumnIndexOrThrow(_cursor, "commentList");
          final WovProject _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpCreateDate;
            _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
            final String _tmpCoverImgName;
            if (_cursor.isNull(_cursorIndexOfCoverImgName)) {
              _tmpCoverImgName = null;
            } else {
              _tmpCoverImgName = _cursor.getString(_cursorIndexOfCoverImgName);
            }
            final long _tmpModifyDate;
            _tmpModifyDate = _cursor.getLong(_cursorIndexOfModifyDate);
            final float _tmpRatio;
            _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
            final ArrayList<ProjectPod> _tmpPodList;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPodList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPodList);
            }
            _tmpPodList = __projectTypeConverter.toProjectPodList(_tmp);
            final ArrayList<ProjectSticker> _tmpStickerList;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStickerList)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStickerList);
            }
            _tmpStickerList = __projectTypeConverter.toProjectStickerList(_tmp_1);
            final ArrayList<ProjectText> _tmpTextList;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTextList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTextList);
            }
            _tmpTextList = __projectTypeConverter.toProjectTextList(_tmp_2);
            final ArrayList<ProjectAudio> _tmpAudioList;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAudioList)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAudioList);
            }
            _tmpAudioList = __projectTypeConverter.toProjectAudioList(_tmp_3);
            final ArrayList<ProjectComment> _tmpCommentList;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCommentList)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCommentList);
            }
            _tmpCommentList = __projectTypeConverter.toProjectCommentList(_tmp_4);
            _result = new WovProject(_tmpId,_tmpName,_tmpCreateDate,_tmpCoverImgName,_tmpModifyDate,_tmpRatio,_tmpPodList,_tmpStickerList,_tmpTextList,_tmpAudioList,_tmpCommentList);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
