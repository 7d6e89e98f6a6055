/*
 * Reads and writes two SQLite tables through a Room database handle: Chats, which holds a
 * latest-message summary per chat, and ChatMessages, which holds individual messages. The
 * constructor builds one insertion adapter per entity and one shared statement per fixed delete or
 * update query. Each write method then acquires its statement, binds arguments by position and
 * runs it inside a transaction that is marked successful only after execution, so a thrown error
 * rolls the write back. The two list queries return LiveData that recomputes whenever the
 * InvalidationTracker reports a write to its table, including writes made by this class.
 * checkChatExist is the only synchronous read and frees its query right away.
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

import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.Tables.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The two insertion adapter fields use the raw EntityInsertionAdapter type, so passing a Message
 * or ChatMessages to their insert methods raises unchecked warnings, which this annotation
 * silences.
 */
@SuppressWarnings("unchecked")
public class MessageDao_Impl implements MessageDao {
  /**
   * Every statement, transaction and query in this class runs against this database, which also
   * supplies the InvalidationTracker that the LiveData queries listen to.
   */
  private final RoomDatabase __db;

  /**
   * Writes Message objects into the Chats table; its element type is fixed only by the anonymous
   * subclass built in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessage;

  /**
   * Writes ChatMessages objects into the ChatMessages table, typed the same way as the Message
   * adapter.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessages;

  /**
   * These shared statements hold the fixed DELETE and UPDATE queries; each matching method below
   * borrows one with acquire and returns it with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMsg;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGrpName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGrpImage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUnReadCount;

  /**
   * Keeps the caller's database and builds every adapter and shared statement once; the fields are
   * final, so all later methods use these same objects.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id was never set does
        // not write key 0, and SQLite assigns one if the column is a rowid-alias primary key.
        // Under OR REPLACE, a row that conflicts on a key or unique constraint is deleted and
        // replaced by this one.
        return "INSERT OR REPLACE INTO `Chats`(`id`,`group_image`,`is_deleted`,`chatRoomID`,`chatRoomType`,`sender`,`lastMessage`,`lastMessageStatus`,`lastMessageTime`,`sent_by`,`create_by`,`groupId`,`group_name`,`contentType`,`uniqueName`,`unreadCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.id);
        if (value.getGroup_image() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroup_image());
        }
        if (value.getIs_deleted() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIs_deleted());
        }
        if (value.getChatRoomID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChatRoomID());
        }
        if (value.getChatRoomType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChatRoomType());
        }
        if (value.getSender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSender());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessage());
        }
        if (value.getLastMessageStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageStatus());
        }
        if (value.getLastMessageTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastMessageTime());
        }
        if (value.getSent_by() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSent_by());
        }
        if (value.getCreate_by() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreate_by());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGroupId());
        }
        if (value.getGroup_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGroup_name());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentType());
        }
        if (value.getUniqueName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUniqueName());
        }
        // unreadCount comes back as a primitive int, so it needs no null check and is always
        // bound.
        stmt.bindLong(16, value.getUnreadCount());
      }
    };
    this.__insertionAdapterOfChatMessages = new EntityInsertionAdapter<ChatMessages>(__db) {
      @Override
      public String createQuery() {
        // The same nullif and OR REPLACE behaviour as the Chats insert applies here, with idd as
        // the key that is bound as 0 for new rows.
        return "INSERT OR REPLACE INTO `ChatMessages`(`idd`,`msgid`,`userID`,`content`,`contentType`,`contentStatus`,`sender`,`sentTime`,`deliveredTime`,`seenTime`,`caption`,`isDownloaded`,`isUploaded`,`groupId`,`chatRoomType`,`actiontype`,`mediaLinks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessages value) {
        stmt.bindLong(1, value.idd);
        if (value.getMsgid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsgid());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserID());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentType());
        }
        if (value.getContentStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentStatus());
        }
        if (value.getSender() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSender());
        }
        if (value.getSentTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSentTime());
        }
        if (value.getDeliveredTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDeliveredTime());
        }
        if (value.getSeenTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSeenTime());
        }
        // caption and isDownloaded are primitive ints bound without a null check, whereas
        // isUploaded is a String and may be stored as NULL.
        stmt.bindLong(11, value.getCaption());
        stmt.bindLong(12, value.getIsDownloaded());
        if (value.getIsUploaded() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIsUploaded());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGroupId());
        }
        if (value.getChatRoomType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChatRoomType());
        }
        if (value.getActiontype() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getActiontype());
        }
        if (value.getMediaLinks() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMediaLinks());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Chats";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // chatRoomId here and chatRoomID elsewhere name the same column, because SQLite matches
        // column names case-insensitively.
        final String _query = "DELETE FROM Chats WHERE chatRoomId  = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders, in this order: lastMessage, lastMessageTime, sender,
        // lastMessageStatus, unreadCount, contentType, chatRoomID. The update method binds in this
        // order, not in its own parameter order.
        final String _query = "update Chats set lastMessage = ?, lastMessageTime = ?, sender = ?, lastMessageStatus = ?, unreadCount= ?, contentType = ?  where chatRoomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Chats set lastMessageStatus = ? where chatRoomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGrpName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The filter is on groupId, so every Chats row carrying that group id is renamed.
        final String _query = "update Chats set group_name = ? where groupId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGrpImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As with the name update, every Chats row sharing the groupId gets the new group_image
        // value.
        final String _query = "update Chats set group_image = ? where groupId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnReadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Chats set unreadCount = ? where chatRoomID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Message word) {
    // Every write method follows this pattern. setTransactionSuccessful is reached only if the
    // write does not throw, and endTransaction in finally then commits; otherwise it rolls back
    // and the table stays unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChatMessages(ChatMessages chatMessages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessages.insert(chatMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is handed back even when execution throws; without the release, later
    // calls could not reuse the cached statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of Chats; ChatMessages is not touched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteRecord(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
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
      __preparedStmtOfDeleteRecord.release(_stmt);
    }
  }

  @Override
  public void update(String sender, String lastMessage, String lastMessageStatus,
      String lastMessageTime, String contentType, String unreadCount, String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessage);
      }
      _argIndex = 2;
      if (lastMessageTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessageTime);
      }
      _argIndex = 3;
      if (sender == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sender);
      }
      _argIndex = 4;
      if (lastMessageStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessageStatus);
      }
      _argIndex = 5;
      // unreadCount arrives as a String and is bound as text, whereas updateUnReadCount and the
      // insert adapter bind an int with bindLong.
      if (unreadCount == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, unreadCount);
      }
      _argIndex = 6;
      if (contentType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, contentType);
      }
      _argIndex = 7;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void updateLastMsg(String id, String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMsg.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMsg.release(_stmt);
    }
  }

  @Override
  public void updateGrpName(String name, String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGrpName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGrpName.release(_stmt);
    }
  }

  @Override
  public void updateGrpImage(String name, String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGrpImage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGrpImage.release(_stmt);
    }
  }

  @Override
  public void updateUnReadCount(String id, int count) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnReadCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, count);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnReadCount.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Message>> getAllChats() {
    final String _sql = "SELECT * FROM Chats ORDER BY lastMessageTime DESC";
    // The query has no arguments, so it is acquired with 0 bind slots. It is reused for every
    // recompute, which is why it is released only in finalize and not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Message>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Message> compute() {
        // The observer is created and registered only on the first compute. The tracker holds it
        // weakly, so this field is what keeps it alive while the LiveData holder is reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Chats") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to Chats marks the data stale, and invalidate() schedules another
              // compute that re-reads the whole table.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per query, before the row loop.
          // getColumnIndexOrThrow throws if a name is absent, so a renamed column fails here
          // instead of filling the wrong field.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfGroupImage = _cursor.getColumnIndexOrThrow("group_image");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
          final int _cursorIndexOfChatRoomID = _cursor.getColumnIndexOrThrow("chatRoomID");
          final int _cursorIndexOfChatRoomType = _cursor.getColumnIndexOrThrow("chatRoomType");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sender");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("lastMessage");
          final int _cursorIndexOfLastMessageStatus = _cursor.getColumnIndexOrThrow("lastMessageStatus");
          final int _cursorIndexOfLastMessageTime = _cursor.getColumnIndexOrThrow("lastMessageTime");
          final int _cursorIndexOfSentBy = _cursor.getColumnIndexOrThrow("sent_by");
          final int _cursorIndexOfCreateBy = _cursor.getColumnIndexOrThrow("create_by");
          final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
          final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("group_name");
          final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfUniqueName = _cursor.getColumnIndexOrThrow("uniqueName");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unreadCount");
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Message _item;
            final String _tmpGroup_image;
            _tmpGroup_image = _cursor.getString(_cursorIndexOfGroupImage);
            final String _tmpIs_deleted;
            _tmpIs_deleted = _cursor.getString(_cursorIndexOfIsDeleted);
            final String _tmpChatRoomID;
            _tmpChatRoomID = _cursor.getString(_cursorIndexOfChatRoomID);
            final String _tmpChatRoomType;
            _tmpChatRoomType = _cursor.getString(_cursorIndexOfChatRoomType);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            final String _tmpLastMessageStatus;
            _tmpLastMessageStatus = _cursor.getString(_cursorIndexOfLastMessageStatus);
            final String _tmpLastMessageTime;
            _tmpLastMessageTime = _cursor.getString(_cursorIndexOfLastMessageTime);
            final String _tmpSent_by;
            _tmpSent_by = _cursor.getString(_cursorIndexOfSentBy);
            final String _tmpCreate_by;
            _tmpCreate_by = _cursor.getString(_cursorIndexOfCreateBy);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpGroup_name;
            _tmpGroup_name = _cursor.getString(_cursorIndexOfGroupName);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final String _tmpUniqueName;
            _tmpUniqueName = _cursor.getString(_cursorIndexOfUniqueName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            // The Message constructor takes every column except id, so the key is read as an int
            // and assigned to the public field afterward.
            _item = new Message(_tmpGroup_image,_tmpIs_deleted,_tmpChatRoomID,_tmpChatRoomType,_tmpSender,_tmpLastMessage,_tmpLastMessageStatus,_tmpLastMessageTime,_tmpSent_by,_tmpCreate_by,_tmpGroupId,_tmpGroup_name,_tmpContentType,_tmpUniqueName,_tmpUnreadCount);
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup or a read throws.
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
  public LiveData<List<ChatMessages>> getAllChatMessages(String id) {
    final String _sql = "SELECT * FROM ChatMessages WHERE userID  = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<List<ChatMessages>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ChatMessages> compute() {
        if (_observer == null) {
          // Watches only ChatMessages, so writes to Chats do not trigger a recompute of this list.
          _observer = new InvalidationTracker.Observer("ChatMessages") {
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
          while (_cursor.moveToNext()) {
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
            // As with Message, the key idd is not a constructor argument and is set on the public
            // field after construction.
            _item = new ChatMessages(_tmpMsgid,_tmpUserID,_tmpContent,_tmpContentType,_tmpContentStatus,_tmpSender,_tmpSentTime,_tmpDeliveredTime,_tmpSeenTime,_tmpCaption,_tmpIsDownloaded,_tmpIsUploaded,_tmpGroupId,_tmpChatRoomType,_tmpActiontype,_tmpMediaLinks);
            _item.idd = _cursor.getInt(_cursorIndexOfIdd);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query, with its bound id, back only when this holder is garbage
        // collected, since each recompute needs it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public boolean checkChatExist(String id) {
    final String _sql = "SELECT * FROM Chats WHERE chatRoomId  = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs on the calling thread, unlike the LiveData queries, which compute through
    // ComputableLiveData.
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // Used only once, so the pooled query is released in finally together with the cursor, even
      // if reading throws.
      _statement.release();
    }
  }
}
