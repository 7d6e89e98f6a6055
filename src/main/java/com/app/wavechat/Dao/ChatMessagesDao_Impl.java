/*
 * Reads and writes ChatMessages rows through a Room database. Five shared prepared statements are
 * built in the constructor and back the update and delete methods. Each of those methods acquires
 * its statement, binds the arguments, runs it inside a transaction and then releases it. The three
 * read methods run SELECT * by userID or groupId and map every cursor row to a ChatMessages object
 * the same way. getChatMessages wraps its query in LiveData that re-runs when the ChatMessages
 * table is invalidated, while the two list methods query once on the calling thread and return a
 * plain list.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.app.wavechat.Tables.ChatMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ChatMessagesDao_Impl implements ChatMessagesDao {
  /**
   * Database that every statement and query here runs against; it also supplies the transaction
   * calls and the invalidation tracker used by getChatMessages.
   */
  private final RoomDatabase __db;

  /**
   * Each shared statement hands out one reusable compiled statement through acquire(), and
   * release() must follow each use so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateContentStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMsgs;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadFileStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSingleChatMsgs;

  /**
   * The anonymous statements only supply SQL text; values are bound later in the methods, in the
   * same order as the ? markers in each string.
   */
  public ChatMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateContentStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update ChatMessages set contentStatus = ?  where msgid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatMsgs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatMessages WHERE groupId  = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update ChatMessages set isUploaded = ?  where msgid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadFileStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: 1 is isDownloaded, 2 is content and 3 is msgid, which matches the
        // bind order in updateDownloadFileStatus.
        final String _query = "update ChatMessages set isDownloaded = ?, content = ?  where msgid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSingleChatMsgs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both userID and chatRoomType must match, so a row for the same user but another room
        // type is kept.
        final String _query = "DELETE FROM ChatMessages WHERE userID  = ? AND chatRoomType =?";
        return _query;
      }
    };
  }

  /**
   * contentStatus is bound first and msgid second because the SET clause's ? comes before the
   * WHERE clause's ?; swapping them would write the id into contentStatus. A null msgid binds
   * NULL, and since msgid = NULL is never true in SQL, no row is updated.
   */
  @Override
  public void updateContentStatus(String msgid, String contentStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContentStatus.acquire();
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the change back, while the finally block still releases the statement.
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (contentStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, contentStatus);
      }
      _argIndex = 2;
      if (msgid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, msgid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateContentStatus.release(_stmt);
    }
  }

  /**
   * Removes every row whose groupId equals id. Deleting zero rows is not an error, and a null id
   * matches nothing.
   */
  @Override
  public void deleteChatMsgs(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMsgs.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatMsgs.release(_stmt);
    }
  }

  /**
   * The second argument, mcontent, is what gets stored in isUploaded (the first ?), and mMsgId
   * selects the row (the second ?).
   */
  @Override
  public void updateFileStatus(String mMsgId, String mcontent) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (mcontent == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mcontent);
      }
      _argIndex = 2;
      if (mMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mMsgId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileStatus.release(_stmt);
    }
  }

  /**
   * downloaded is bound as a long into isDownloaded and has no null case. mcontent replaces
   * content in the same statement, so both columns change together, or neither does if the
   * statement fails.
   */
  @Override
  public void updateDownloadFileStatus(String mMsgId, String mcontent, int downloaded) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadFileStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, downloaded);
      _argIndex = 2;
      if (mcontent == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mcontent);
      }
      _argIndex = 3;
      if (mMsgId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mMsgId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadFileStatus.release(_stmt);
    }
  }

  /**
   * id binds to userID first and chatRoomType second, following the order of the ? markers in the
   * DELETE statement.
   */
  @Override
  public void deleteSingleChatMsgs(String id, String chatRoomType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleChatMsgs.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _argIndex = 2;
      if (chatRoomType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chatRoomType);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSingleChatMsgs.release(_stmt);
    }
  }

  /**
   * The query is bound once here and reused by every recomputation, so this LiveData always
   * filters by the userId given when it was created.
   */
  @Override
  public LiveData<List<ChatMessages>> getChatMessages(String userId) {
    final String _sql = "SELECT * FROM ChatMessages WHERE userID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return new ComputableLiveData<List<ChatMessages>>() {
      // Created lazily on the first compute so that the table observer is registered only once for
      // each LiveData.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ChatMessages> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ChatMessages") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to ChatMessages marks the data stale, which makes ComputableLiveData
              // run compute again and emit a fresh list.
              invalidate();
            }
          };
          // Registered weakly, so the tracker does not keep this LiveData alive; once the LiveData
          // is collected, the observer stops firing.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same SQL on each recompute. Changes to rows for other users still trigger a
        // recompute, because the observer watches the whole table.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws
          // IllegalArgumentException if one of these columns is missing.
          final int _cursorIndexOfIdd = _cursor.getColumnIndexOrThrow("idd");
          final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
          final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfContentStatus = _cursor.getColumnIndexOrThrow("contentStatus");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
          final int _cursorIndexOfSentTime = _cursor.getColumnIndexOrThrow("sentTime");
          final int _cursorIndexOfDeliveredTime = _cursor.getColumnIndexOrThrow("deliveredTime");
          final int _cursorIndexOfSeenTime = _cursor.getColumnIndexOrThrow("seenTime");
          final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
          final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfChatRoomType = _cursor.getColumnIndexOrThrow("chatRoomType");
          final int _cursorIndexOfActiontype = _cursor.getColumnIndexOrThrow("actiontype");
          final int _cursorIndexOfMediaLinks = _cursor.getColumnIndexOrThrow("mediaLinks");
          // Sized to the row count so the list does not grow while it fills. An empty result
          // yields an empty list, never null.
          final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatMessages _item;
            final String _tmpMsgid;
            _tmpMsgid = _cursor.getString(_cursorIndexOfMsgid);
            final String _tmpUserID;
            _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final String _tmpContentStatus;
            _tmpContentStatus = _cursor.getString(_cursorIndexOfContentStatus);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpSentTime;
            _tmpSentTime = _cursor.getString(_cursorIndexOfSentTime);
            final String _tmpDeliveredTime;
            _tmpDeliveredTime = _cursor.getString(_cursorIndexOfDeliveredTime);
            final String _tmpSeenTime;
            _tmpSeenTime = _cursor.getString(_cursorIndexOfSeenTime);
            final int _tmpCaption;
            // caption and isDownloaded are read as int, while every other column here is read as
            // String, to suit the int parameters in the constructor call below.
            _tmpCaption = _cursor.getInt(_cursorIndexOfCaption);
            final int _tmpIsDownloaded;
            _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
            final String _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getString(_cursorIndexOfIsUploaded);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpChatRoomType;
            _tmpChatRoomType = _cursor.getString(_cursorIndexOfChatRoomType);
            final String _tmpActiontype;
            _tmpActiontype = _cursor.getString(_cursorIndexOfActiontype);
            final String _tmpMediaLinks;
            _tmpMediaLinks = _cursor.getString(_cursorIndexOfMediaLinks);
            // The sixteen values are passed by position. Reordering the constructor's parameters
            // without changing this call would put values into the wrong fields, and among the
            // String parameters this would happen without a compile error.
            _item = new ChatMessages(_tmpMsgid,_tmpUserID,_tmpContent,_tmpContentType,_tmpContentStatus,_tmpSender,_tmpSentTime,_tmpDeliveredTime,_tmpSeenTime,_tmpCaption,_tmpIsDownloaded,_tmpIsUploaded,_tmpGroupId,_tmpChatRoomType,_tmpActiontype,_tmpMediaLinks);
            final int _tmpIdd;
            _tmpIdd = _cursor.getInt(_cursorIndexOfIdd);
            // idd is not a constructor argument, so it is assigned to the public field after
            // construction.
            _item.idd = _tmpIdd;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including an exception during mapping. The query
          // object is kept because later recomputations reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query can only be released once this object is garbage collected, because compute
        // may run again at any time before that.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Uses the same query and row mapping as getChatMessages, but runs once synchronously and
   * returns a snapshot list that does not update when the table changes.
   */
  @Override
  public List<ChatMessages> getChatMessagesList(String userId) {
    final String _sql = "SELECT * FROM ChatMessages WHERE userID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdd = _cursor.getColumnIndexOrThrow("idd");
      final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfContentStatus = _cursor.getColumnIndexOrThrow("contentStatus");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfSentTime = _cursor.getColumnIndexOrThrow("sentTime");
      final int _cursorIndexOfDeliveredTime = _cursor.getColumnIndexOrThrow("deliveredTime");
      final int _cursorIndexOfSeenTime = _cursor.getColumnIndexOrThrow("seenTime");
      final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfChatRoomType = _cursor.getColumnIndexOrThrow("chatRoomType");
      final int _cursorIndexOfActiontype = _cursor.getColumnIndexOrThrow("actiontype");
      final int _cursorIndexOfMediaLinks = _cursor.getColumnIndexOrThrow("mediaLinks");
      final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessages _item;
        final String _tmpMsgid;
        _tmpMsgid = _cursor.getString(_cursorIndexOfMsgid);
        final String _tmpUserID;
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpContentStatus;
        _tmpContentStatus = _cursor.getString(_cursorIndexOfContentStatus);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSentTime;
        _tmpSentTime = _cursor.getString(_cursorIndexOfSentTime);
        final String _tmpDeliveredTime;
        _tmpDeliveredTime = _cursor.getString(_cursorIndexOfDeliveredTime);
        final String _tmpSeenTime;
        _tmpSeenTime = _cursor.getString(_cursorIndexOfSeenTime);
        final int _tmpCaption;
        _tmpCaption = _cursor.getInt(_cursorIndexOfCaption);
        final int _tmpIsDownloaded;
        _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final String _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getString(_cursorIndexOfIsUploaded);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpChatRoomType;
        _tmpChatRoomType = _cursor.getString(_cursorIndexOfChatRoomType);
        final String _tmpActiontype;
        _tmpActiontype = _cursor.getString(_cursorIndexOfActiontype);
        final String _tmpMediaLinks;
        _tmpMediaLinks = _cursor.getString(_cursorIndexOfMediaLinks);
        _item = new ChatMessages(_tmpMsgid,_tmpUserID,_tmpContent,_tmpContentType,_tmpContentStatus,_tmpSender,_tmpSentTime,_tmpDeliveredTime,_tmpSeenTime,_tmpCaption,_tmpIsDownloaded,_tmpIsUploaded,_tmpGroupId,_tmpChatRoomType,_tmpActiontype,_tmpMediaLinks);
        final int _tmpIdd;
        _tmpIdd = _cursor.getInt(_cursorIndexOfIdd);
        _item.idd = _tmpIdd;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData version, the query is released right after reading, which returns it
      // to RoomSQLiteQuery's shared pool.
      _statement.release();
    }
  }

  /**
   * Selects by groupId instead of userID, so for the same id it returns exactly the rows that
   * deleteChatMsgs would remove. The row mapping matches the other read methods.
   */
  @Override
  public List<ChatMessages> getGrpMessagesList(String groupId) {
    final String _sql = "SELECT * FROM ChatMessages WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdd = _cursor.getColumnIndexOrThrow("idd");
      final int _cursorIndexOfMsgid = _cursor.getColumnIndexOrThrow("msgid");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfContentStatus = _cursor.getColumnIndexOrThrow("contentStatus");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
      final int _cursorIndexOfSentTime = _cursor.getColumnIndexOrThrow("sentTime");
      final int _cursorIndexOfDeliveredTime = _cursor.getColumnIndexOrThrow("deliveredTime");
      final int _cursorIndexOfSeenTime = _cursor.getColumnIndexOrThrow("seenTime");
      final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("caption");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfChatRoomType = _cursor.getColumnIndexOrThrow("chatRoomType");
      final int _cursorIndexOfActiontype = _cursor.getColumnIndexOrThrow("actiontype");
      final int _cursorIndexOfMediaLinks = _cursor.getColumnIndexOrThrow("mediaLinks");
      final List<ChatMessages> _result = new ArrayList<ChatMessages>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessages _item;
        final String _tmpMsgid;
        _tmpMsgid = _cursor.getString(_cursorIndexOfMsgid);
        final String _tmpUserID;
        _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpContentStatus;
        _tmpContentStatus = _cursor.getString(_cursorIndexOfContentStatus);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpSentTime;
        _tmpSentTime = _cursor.getString(_cursorIndexOfSentTime);
        final String _tmpDeliveredTime;
        _tmpDeliveredTime = _cursor.getString(_cursorIndexOfDeliveredTime);
        final String _tmpSeenTime;
        _tmpSeenTime = _cursor.getString(_cursorIndexOfSeenTime);
        final int _tmpCaption;
        _tmpCaption = _cursor.getInt(_cursorIndexOfCaption);
        final int _tmpIsDownloaded;
        _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        final String _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getString(_cursorIndexOfIsUploaded);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpChatRoomType;
        _tmpChatRoomType = _cursor.getString(_cursorIndexOfChatRoomType);
        final String _tmpActiontype;
        _tmpActiontype = _cursor.getString(_cursorIndexOfActiontype);
        final String _tmpMediaLinks;
        _tmpMediaLinks = _cursor.getString(_cursorIndexOfMediaLinks);
        _item = new ChatMessages(_tmpMsgid,_tmpUserID,_tmpContent,_tmpContentType,_tmpContentStatus,_tmpSender,_tmpSentTime,_tmpDeliveredTime,_tmpSeenTime,_tmpCaption,_tmpIsDownloaded,_tmpIsUploaded,_tmpGroupId,_tmpChatRoomType,_tmpActiontype,_tmpMediaLinks);
        final int _tmpIdd;
        _tmpIdd = _cursor.getInt(_cursorIndexOfIdd);
        _item.idd = _tmpIdd;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
