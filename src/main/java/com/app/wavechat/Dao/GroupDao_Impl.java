/*
 * Implements GroupDao against a RoomDatabase: the constructor builds one insertion adapter and two
 * reusable write statements, and each method binds its arguments, runs SQL and maps cursor rows to
 * GroupParticipants. Writes run inside a database transaction that commits only when
 * setTransactionSuccessful was reached, so a thrown exception rolls the change back. Reused
 * statements are acquired before and released after each call, and one-shot queries are released
 * after their cursor closes. The live query keeps its statement until its LiveData holder is
 * finalized.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.app.wavechat.Tables.GroupParticipants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class GroupDao_Impl implements GroupDao {
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert; the column order in its SQL
   * must match the bind indexes below.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGroupParticipants;

  /**
   * Delete statement compiled once and shared: acquire hands it out and release takes it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGrpParticipants;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGrpParti;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupParticipants = new EntityInsertionAdapter<GroupParticipants>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of an idd of 0, so 0 is never stored as the idd. Any
        // other idd is written as given, and through OR REPLACE it overwrites a row it conflicts
        // with.
        return "INSERT OR REPLACE INTO `GroupParticipants`(`idd`,`userId`,`groupId`,`joinedAt`,`addedBy`,`isAdmin`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupParticipants value) {
        // Indexes 1 to 6 follow the column list above; each missing String is bound with bindNull
        // rather than passed as null to bindString.
        stmt.bindLong(1, value.idd);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        if (value.joinedAt == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.joinedAt);
        }
        if (value.addedBy == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.addedBy);
        }
        if (value.isAdmin == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.isAdmin);
        }
      }
    };
    this.__preparedStmtOfDeleteGrpParticipants = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GroupParticipants WHERE userId  = ? AND groupId = ?";
        return _query;
      }
    };
    // Seven placeholders: the first five carry the new values and the last two repeat group id and
    // user id to find the row, so updateGrpParti binds grp_id and partId twice.
    this.__preparedStmtOfUpdateGrpParti = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update GroupParticipants set groupId = ?, joinedAt = ?, isAdmin = ?, addedBy = ?, userId =? where groupId = ? AND userId =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(GroupParticipants groupParticipants) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupParticipants.insert(groupParticipants);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGrpParticipants(String partId, String grpId) {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it goes back to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGrpParticipants.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (partId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, partId);
      }
      _argIndex = 2;
      if (grpId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, grpId);
      }
      // Rows matching both user and group are removed; no match deletes nothing and raises no
      // error. A null argument binds NULL, and because SQL '= NULL' is never true it deletes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGrpParticipants.release(_stmt);
    }
  }

  @Override
  public void updateGrpParti(String grp_id, String joinedAt, String isAdmin, String addedBy,
      String partId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGrpParti.acquire();
    __db.beginTransaction();
    try {
      // Arguments go to positions 1 to 5 in SET order (groupId, joinedAt, isAdmin, addedBy,
      // userId), then grp_id and partId again at 6 and 7 for the WHERE clause. For example,
      // updateGrpParti("g1", "t", "1", "u2", "u1") sets those values on the row where groupId is
      // g1 and userId is u1, and leaves its key pair unchanged.
      int _argIndex = 1;
      if (grp_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, grp_id);
      }
      _argIndex = 2;
      if (joinedAt == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, joinedAt);
      }
      _argIndex = 3;
      if (isAdmin == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, isAdmin);
      }
      _argIndex = 4;
      if (addedBy == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, addedBy);
      }
      _argIndex = 5;
      if (partId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, partId);
      }
      _argIndex = 6;
      if (grp_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, grp_id);
      }
      _argIndex = 7;
      if (partId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, partId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGrpParti.release(_stmt);
    }
  }

  @Override
  public List<GroupParticipants> getAllGroupParticipants(String userId) {
    final String _sql = "SELECT * FROM GroupParticipants WHERE groupId = ?";
    // acquire takes a pooled query object sized for one argument; release in finally returns it
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfIdd = _cursor.getColumnIndexOrThrow("idd");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfJoinedAt = _cursor.getColumnIndexOrThrow("joinedAt");
      final int _cursorIndexOfAddedBy = _cursor.getColumnIndexOrThrow("addedBy");
      final int _cursorIndexOfIsAdmin = _cursor.getColumnIndexOrThrow("isAdmin");
      // The list is presized to the row count; a group with no rows yields an empty list, never
      // null.
      final List<GroupParticipants> _result = new ArrayList<GroupParticipants>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpJoinedAt;
        _tmpJoinedAt = _cursor.getString(_cursorIndexOfJoinedAt);
        final String _tmpAddedBy;
        _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
        final String _tmpIsAdmin;
        _tmpIsAdmin = _cursor.getString(_cursorIndexOfIsAdmin);
        final GroupParticipants _item;
        // idd is not a constructor argument, so it is assigned from the row after construction.
        _item = new GroupParticipants(_tmpUserId,_tmpGroupId,_tmpJoinedAt,_tmpAddedBy,_tmpIsAdmin);
        _item.idd = _cursor.getInt(_cursorIndexOfIdd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<GroupParticipants>> getAllGroupParticipantsLiveList(String userId) {
    final String _sql = "SELECT * FROM GroupParticipants WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // ComputableLiveData reruns compute whenever it is invalidated while active. The bound
    // statement must therefore stay usable across runs, and it is released only in finalize, not
    // after each query.
    return new ComputableLiveData<List<GroupParticipants>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<GroupParticipants> compute() {
        // The observer is created on the first compute and registered weakly; the _observer field
        // keeps it reachable while this holder lives. Any change to GroupParticipants calls
        // invalidate, which triggers a fresh compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("GroupParticipants") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIdd = _cursor.getColumnIndexOrThrow("idd");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfJoinedAt = _cursor.getColumnIndexOrThrow("joinedAt");
          final int _cursorIndexOfAddedBy = _cursor.getColumnIndexOrThrow("addedBy");
          final int _cursorIndexOfIsAdmin = _cursor.getColumnIndexOrThrow("isAdmin");
          final List<GroupParticipants> _result = new ArrayList<GroupParticipants>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpJoinedAt;
            _tmpJoinedAt = _cursor.getString(_cursorIndexOfJoinedAt);
            final String _tmpAddedBy;
            _tmpAddedBy = _cursor.getString(_cursorIndexOfAddedBy);
            final String _tmpIsAdmin;
            _tmpIsAdmin = _cursor.getString(_cursorIndexOfIsAdmin);
            final GroupParticipants _item;
            _item = new GroupParticipants(_tmpUserId,_tmpGroupId,_tmpJoinedAt,_tmpAddedBy,_tmpIsAdmin);
            _item.idd = _cursor.getInt(_cursorIndexOfIdd);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is kept for the next compute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public boolean isGrpParticipantsExist(String partId, String grpId) {
    final String _sql = "SELECT * FROM GroupParticipants WHERE userId  = ? AND groupId = ?";
    // Existence is judged by reading the first column of the first matching row as an int. No row
    // gives false; otherwise the result is whether that value is nonzero, so 5 gives true and 0
    // gives false.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (partId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partId);
    }
    _argIndex = 2;
    if (grpId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, grpId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
