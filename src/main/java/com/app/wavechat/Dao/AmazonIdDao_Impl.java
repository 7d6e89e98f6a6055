/*
 * Room's implementation of AmazonIdDao. The constructor prepares a reusable insert adapter and a
 * shared delete statement on the given database. Insert and delete each run inside their own
 * transaction. The lookup returns LiveData that reruns the query whenever the AmazonId table is
 * invalidated and maps each cursor row back to an AmazonId.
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

import com.app.wavechat.Tables.AmazonId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class AmazonIdDao_Impl implements AmazonIdDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAmazonId;

  // One compiled delete statement reused across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAmazonId;

  public AmazonIdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAmazonId = new EntityInsertionAdapter<AmazonId>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new row ID: a new AmazonId with
        // id 0 is appended, while id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `AmazonId`(`id`,`messageId`,`amazonId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmazonId value) {
        stmt.bindLong(1, value.id);
        // Null strings go through bindNull instead of bindString, so a null messageId or amazonId
        // is stored as SQL NULL.
        if (value.messageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.messageId);
        }
        if (value.amazonId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.amazonId);
        }
      }
    };
    this.__preparedStmtOfDeleteAmazonId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AmazonId WHERE messageId  = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAmazonId(AmazonId amazonId) {
    // The insert commits only if setTransactionSuccessful is reached; if insert throws,
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAmazonId.insert(amazonId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAmazonId(String id) {
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement returns for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAmazonId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding NULL makes the condition "messageId = NULL", which in SQL matches no row, so a
      // null id deletes nothing.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAmazonId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AmazonId>> getAmazonId(String msgId) {
    final String _sql = "SELECT * FROM AmazonId WHERE messageId = ?";
    // The bound query is kept for the whole life of the LiveData and reused on every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with delete, a null msgId matches no row, so the list comes back empty.
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    return new ComputableLiveData<List<AmazonId>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AmazonId> compute() {
        // The observer is created and registered only on the first compute. The tracker holds it
        // weakly, so this field is what keeps it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("AmazonId") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so compute runs again and pushes a fresh list to observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if
          // the table lacks a column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfAmazonId = _cursor.getColumnIndexOrThrow("amazonId");
          final List<AmazonId> _result = new ArrayList<AmazonId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AmazonId _item;
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpAmazonId;
            _tmpAmazonId = _cursor.getString(_cursorIndexOfAmazonId);
            _item = new AmazonId(_tmpMessageId,_tmpAmazonId);
            // id is not a constructor argument, so it is set after construction.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
