/*
 * Implements VideoBitMapDao over a RoomDatabase. insertVideoBM writes a VideoBitMap inside a
 * transaction through an INSERT OR REPLACE adapter. getVideoBM runs a one-argument query and turns
 * at most one cursor row back into a VideoBitMap.
 */
package com.app.wavechat.Dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.app.wavechat.Tables.VideoBitMap;

@SuppressWarnings("unchecked")
public class VideoBitMapDao_Impl implements VideoBitMapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideoBitMap;

  public VideoBitMapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoBitMap = new EntityInsertionAdapter<VideoBitMap>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is written as NULL through nullif, and OR REPLACE makes a row that conflicts
        // on a key overwrite the existing one.
        return "INSERT OR REPLACE INTO `VideoBitMap`(`id`,`imageBytes`,`messageId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoBitMap value) {
        stmt.bindLong(1, value.id);
        if (value.getImageBytes() == null) {
          stmt.bindNull(2);
        } else {
          // The image bytes are stored as a BLOB; a null array is bound as NULL.
          stmt.bindBlob(2, value.getImageBytes());
        }
        if (value.messageId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messageId);
        }
      }
    };
  }

  @Override
  public void insertVideoBM(VideoBitMap videoBitMap) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoBitMap.insert(videoBitMap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VideoBitMap getVideoBM(String msgId) {
    final String _sql = "SELECT * FROM VideoBitMap WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImageBytes = _cursor.getColumnIndexOrThrow("imageBytes");
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final VideoBitMap _result;
      // Only the first matching row is read, so if several rows share the messageId the rest are
      // ignored. No match returns null, and callers must handle that.
      if(_cursor.moveToFirst()) {
        final byte[] _tmpImageBytes;
        _tmpImageBytes = _cursor.getBlob(_cursorIndexOfImageBytes);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _result = new VideoBitMap(_tmpMessageId,_tmpImageBytes);
        // id is not a constructor argument, so it is set from the row afterwards.
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
