/*
 * Defines the SQLite schema for six tables and hands out DAO objects bound to this database.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates or drops the tables, checks that
 * each table's live shape matches the expected columns, and on open stores the connection and
 * starts invalidation tracking before notifying registered callbacks. createInvalidationTracker
 * names the same six tables, so change notifications cover all of them. Each DAO getter builds its
 * implementation lazily, at most once, under a lock on this instance, and returns the cached
 * object afterwards.
 */
package com.app.wavechat.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.app.wavechat.Dao.AmazonIdDao;
import com.app.wavechat.Dao.AmazonIdDao_Impl;
import com.app.wavechat.Dao.ChatMessagesDao;
import com.app.wavechat.Dao.ChatMessagesDao_Impl;
import com.app.wavechat.Dao.ContactsDao;
import com.app.wavechat.Dao.ContactsDao_Impl;
import com.app.wavechat.Dao.GroupDao;
import com.app.wavechat.Dao.GroupDao_Impl;
import com.app.wavechat.Dao.MessageDao;
import com.app.wavechat.Dao.MessageDao_Impl;
import com.app.wavechat.Dao.VideoBitMapDao;
import com.app.wavechat.Dao.VideoBitMapDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database for MyDatabase; all state beyond the inherited fields is the six lazily filled
 * DAO caches below.
 */
@SuppressWarnings("unchecked")
public class MyDatabase_Impl extends MyDatabase {
  /**
   * Each DAO cache starts null and is set once by its getter; volatile lets the unsynchronized
   * fast path see a fully built object published by another thread.
   */
  private volatile MessageDao _messageDao;

  private volatile ContactsDao _contactsDao;

  private volatile ChatMessagesDao _chatMessagesDao;

  private volatile GroupDao _groupDao;

  private volatile AmazonIdDao _amazonIdDao;

  private volatile VideoBitMapDao _videoBitMapDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is created with schema version 1, and the hash string passed as the last
    // argument must stay identical to the one written into room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes this a no-op for a table already present, so existing rows survive
        // and a changed column list here would not alter an existing table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Chats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_image` TEXT, `is_deleted` TEXT, `chatRoomID` TEXT, `chatRoomType` TEXT, `sender` TEXT, `lastMessage` TEXT, `lastMessageStatus` TEXT, `lastMessageTime` TEXT, `sent_by` TEXT, `create_by` TEXT, `groupId` TEXT, `group_name` TEXT, `contentType` TEXT, `uniqueName` TEXT, `unreadCount` INTEGER NOT NULL)");
        // The primary key is the autoincrement idd, not msgid, so SQLite itself allows several
        // rows with the same msgid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessages` (`idd` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgid` TEXT, `userID` TEXT, `content` TEXT, `contentType` TEXT, `contentStatus` TEXT, `sender` TEXT, `sentTime` TEXT, `deliveredTime` TEXT, `seenTime` TEXT, `caption` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isUploaded` TEXT, `groupId` TEXT, `chatRoomType` TEXT, `actiontype` TEXT, `mediaLinks` TEXT)");
        // mobile_no is the declared primary key and NOT NULL, so a second insert with the same
        // number fails unless the DAO chooses a conflict strategy such as replace or ignore.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactsList` (`mobile_no` TEXT NOT NULL, `name` TEXT, `registeredName` TEXT, `image` TEXT, `status` TEXT, `waveChatId` TEXT, `showInContactsPage` INTEGER NOT NULL, PRIMARY KEY(`mobile_no`))");
        // No unique constraint covers userId and groupId together, so the same participant can be
        // stored twice for one group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupParticipants` (`idd` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `groupId` TEXT, `joinedAt` TEXT, `addedBy` TEXT, `isAdmin` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AmazonId` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` TEXT, `amazonId` TEXT)");
        // imageBytes is a BLOB, the only binary column in the schema; messageId is not unique here
        // either.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoBitMap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageBytes` BLOB, `messageId` TEXT)");
        // Bookkeeping table holding the schema identity hash alongside the app tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row at this id, so rerunning table creation
        // overwrites rather than duplicates the hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1b10ef9f49701a591357d56656dd19cc\")");
      }

      // Drops only the six app tables; room_master_table stays. With no foreign keys between the
      // tables, the drop order has no effect.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Chats`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactsList`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupParticipants`");
        _db.execSQL("DROP TABLE IF EXISTS `AmazonId`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoBitMap`");
      }

      // Runs when the database file is first created; each registered callback is invoked in list
      // order, and a null list simply means none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, not only the first.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker and callbacks run, so work they start
        // through this database instance already has an open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the file; the first mismatch throws, so tables after it go unchecked in that run.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null flag and primary key position; for example id
        // is INTEGER, not null, and the first (1) key column, while 0 marks a column outside the
        // key.
        final HashMap<String, TableInfo.Column> _columnsChats = new HashMap<String, TableInfo.Column>(16);
        _columnsChats.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChats.put("group_image", new TableInfo.Column("group_image", "TEXT", false, 0));
        _columnsChats.put("is_deleted", new TableInfo.Column("is_deleted", "TEXT", false, 0));
        _columnsChats.put("chatRoomID", new TableInfo.Column("chatRoomID", "TEXT", false, 0));
        _columnsChats.put("chatRoomType", new TableInfo.Column("chatRoomType", "TEXT", false, 0));
        _columnsChats.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
        _columnsChats.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0));
        _columnsChats.put("lastMessageStatus", new TableInfo.Column("lastMessageStatus", "TEXT", false, 0));
        _columnsChats.put("lastMessageTime", new TableInfo.Column("lastMessageTime", "TEXT", false, 0));
        _columnsChats.put("sent_by", new TableInfo.Column("sent_by", "TEXT", false, 0));
        _columnsChats.put("create_by", new TableInfo.Column("create_by", "TEXT", false, 0));
        _columnsChats.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsChats.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0));
        _columnsChats.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsChats.put("uniqueName", new TableInfo.Column("uniqueName", "TEXT", false, 0));
        _columnsChats.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0));
        // Empty foreign key and index sets mean the check also fails if the existing table has
        // gained any foreign key or index.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChats = new TableInfo("Chats", _columnsChats, _foreignKeysChats, _indicesChats);
        final TableInfo _existingChats = TableInfo.read(_db, "Chats");
        // TableInfo equality covers the table name, columns, foreign keys and indices; the message
        // prints both shapes so the differing column is visible.
        if (! _infoChats.equals(_existingChats)) {
          throw new IllegalStateException("Migration didn't properly handle Chats(com.app.wavechat.Tables.Message).\n"
                  + " Expected:\n" + _infoChats + "\n"
                  + " Found:\n" + _existingChats);
        }
        // ChatMessages has 17 columns, so the map is sized to hold them; caption and isDownloaded
        // are the only not-null columns besides the key.
        final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<String, TableInfo.Column>(17);
        _columnsChatMessages.put("idd", new TableInfo.Column("idd", "INTEGER", true, 1));
        _columnsChatMessages.put("msgid", new TableInfo.Column("msgid", "TEXT", false, 0));
        _columnsChatMessages.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        _columnsChatMessages.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsChatMessages.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsChatMessages.put("contentStatus", new TableInfo.Column("contentStatus", "TEXT", false, 0));
        _columnsChatMessages.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
        _columnsChatMessages.put("sentTime", new TableInfo.Column("sentTime", "TEXT", false, 0));
        _columnsChatMessages.put("deliveredTime", new TableInfo.Column("deliveredTime", "TEXT", false, 0));
        _columnsChatMessages.put("seenTime", new TableInfo.Column("seenTime", "TEXT", false, 0));
        _columnsChatMessages.put("caption", new TableInfo.Column("caption", "INTEGER", true, 0));
        _columnsChatMessages.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsChatMessages.put("isUploaded", new TableInfo.Column("isUploaded", "TEXT", false, 0));
        _columnsChatMessages.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsChatMessages.put("chatRoomType", new TableInfo.Column("chatRoomType", "TEXT", false, 0));
        _columnsChatMessages.put("actiontype", new TableInfo.Column("actiontype", "TEXT", false, 0));
        _columnsChatMessages.put("mediaLinks", new TableInfo.Column("mediaLinks", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessages = new TableInfo("ChatMessages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
        final TableInfo _existingChatMessages = TableInfo.read(_db, "ChatMessages");
        if (! _infoChatMessages.equals(_existingChatMessages)) {
          throw new IllegalStateException("Migration didn't properly handle ChatMessages(com.app.wavechat.Tables.ChatMessages).\n"
                  + " Expected:\n" + _infoChatMessages + "\n"
                  + " Found:\n" + _existingChatMessages);
        }
        // ContactsList is keyed by the text column mobile_no instead of an autoincrement integer.
        final HashMap<String, TableInfo.Column> _columnsContactsList = new HashMap<String, TableInfo.Column>(7);
        _columnsContactsList.put("mobile_no", new TableInfo.Column("mobile_no", "TEXT", true, 1));
        _columnsContactsList.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsContactsList.put("registeredName", new TableInfo.Column("registeredName", "TEXT", false, 0));
        _columnsContactsList.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsContactsList.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsContactsList.put("waveChatId", new TableInfo.Column("waveChatId", "TEXT", false, 0));
        _columnsContactsList.put("showInContactsPage", new TableInfo.Column("showInContactsPage", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactsList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactsList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactsList = new TableInfo("ContactsList", _columnsContactsList, _foreignKeysContactsList, _indicesContactsList);
        final TableInfo _existingContactsList = TableInfo.read(_db, "ContactsList");
        if (! _infoContactsList.equals(_existingContactsList)) {
          throw new IllegalStateException("Migration didn't properly handle ContactsList(com.app.wavechat.Tables.ContactsList).\n"
                  + " Expected:\n" + _infoContactsList + "\n"
                  + " Found:\n" + _existingContactsList);
        }
        // Expected shape of GroupParticipants; every column except the key is nullable text.
        final HashMap<String, TableInfo.Column> _columnsGroupParticipants = new HashMap<String, TableInfo.Column>(6);
        _columnsGroupParticipants.put("idd", new TableInfo.Column("idd", "INTEGER", true, 1));
        _columnsGroupParticipants.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsGroupParticipants.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsGroupParticipants.put("joinedAt", new TableInfo.Column("joinedAt", "TEXT", false, 0));
        _columnsGroupParticipants.put("addedBy", new TableInfo.Column("addedBy", "TEXT", false, 0));
        _columnsGroupParticipants.put("isAdmin", new TableInfo.Column("isAdmin", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupParticipants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupParticipants = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupParticipants = new TableInfo("GroupParticipants", _columnsGroupParticipants, _foreignKeysGroupParticipants, _indicesGroupParticipants);
        final TableInfo _existingGroupParticipants = TableInfo.read(_db, "GroupParticipants");
        if (! _infoGroupParticipants.equals(_existingGroupParticipants)) {
          throw new IllegalStateException("Migration didn't properly handle GroupParticipants(com.app.wavechat.Tables.GroupParticipants).\n"
                  + " Expected:\n" + _infoGroupParticipants + "\n"
                  + " Found:\n" + _existingGroupParticipants);
        }
        // Expected shape of AmazonId; three columns, key first.
        final HashMap<String, TableInfo.Column> _columnsAmazonId = new HashMap<String, TableInfo.Column>(3);
        _columnsAmazonId.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAmazonId.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0));
        _columnsAmazonId.put("amazonId", new TableInfo.Column("amazonId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAmazonId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAmazonId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAmazonId = new TableInfo("AmazonId", _columnsAmazonId, _foreignKeysAmazonId, _indicesAmazonId);
        final TableInfo _existingAmazonId = TableInfo.read(_db, "AmazonId");
        if (! _infoAmazonId.equals(_existingAmazonId)) {
          throw new IllegalStateException("Migration didn't properly handle AmazonId(com.app.wavechat.Tables.AmazonId).\n"
                  + " Expected:\n" + _infoAmazonId + "\n"
                  + " Found:\n" + _existingAmazonId);
        }
        // Expected shape of VideoBitMap; the BLOB type must match exactly or validation throws.
        final HashMap<String, TableInfo.Column> _columnsVideoBitMap = new HashMap<String, TableInfo.Column>(3);
        _columnsVideoBitMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoBitMap.put("imageBytes", new TableInfo.Column("imageBytes", "BLOB", false, 0));
        _columnsVideoBitMap.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoBitMap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoBitMap = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoBitMap = new TableInfo("VideoBitMap", _columnsVideoBitMap, _foreignKeysVideoBitMap, _indicesVideoBitMap);
        final TableInfo _existingVideoBitMap = TableInfo.read(_db, "VideoBitMap");
        if (! _infoVideoBitMap.equals(_existingVideoBitMap)) {
          throw new IllegalStateException("Migration didn't properly handle VideoBitMap(com.app.wavechat.Tables.VideoBitMap).\n"
                  + " Expected:\n" + _infoVideoBitMap + "\n"
                  + " Found:\n" + _existingVideoBitMap);
        }
      }
    }, "1b10ef9f49701a591357d56656dd19cc");
    // Passes the configured file name and the callback above into the open-helper configuration;
    // the callback is what routes create, open and migration events to the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides the concrete helper; this class only
    // supplies the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The table names listed here must match the created tables; a table missing from this list
   * would not trigger invalidation for observers of it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Chats","ChatMessages","ContactsList","GroupParticipants","AmazonId","VideoBitMap");
  }

  /**
   * Double-checked lazy creation: the first read is lock-free; only when it sees null does the
   * thread lock this instance, re-read, and create the DAO if another thread has not already done
   * so.
   */
  @Override
  public MessageDao wordDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      // All six getters lock the same object, so first-time creation of different DAOs is
      // serialized, but calls after the cache is filled never take the lock.
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        // Returning the field inside the lock yields whichever instance won, so every caller gets
        // the same MessageDao_Impl.
        return _messageDao;
      }
    }
  }

  /**
   * Same lazy, once-only pattern, producing a ContactsDao_Impl tied to this database.
   */
  @Override
  public ContactsDao contactsDao() {
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDao_Impl(this);
        }
        return _contactsDao;
      }
    }
  }

  /**
   * Same lazy pattern for ChatMessagesDao_Impl; the re-check inside the lock prevents two threads
   * from each creating one.
   */
  @Override
  public ChatMessagesDao chatMessagesDao() {
    if (_chatMessagesDao != null) {
      return _chatMessagesDao;
    } else {
      synchronized(this) {
        if(_chatMessagesDao == null) {
          _chatMessagesDao = new ChatMessagesDao_Impl(this);
        }
        return _chatMessagesDao;
      }
    }
  }

  /**
   * Same lazy pattern for GroupDao_Impl.
   */
  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  /**
   * Same lazy pattern for AmazonIdDao_Impl.
   */
  @Override
  public AmazonIdDao amazonIdDao() {
    if (_amazonIdDao != null) {
      return _amazonIdDao;
    } else {
      synchronized(this) {
        if(_amazonIdDao == null) {
          _amazonIdDao = new AmazonIdDao_Impl(this);
        }
        return _amazonIdDao;
      }
    }
  }

  /**
   * Same lazy pattern for VideoBitMapDao_Impl; like the others, its constructor receives this
   * database, which owns the single shared connection.
   */
  @Override
  public VideoBitMapDao videoBitMapDao() {
    if (_videoBitMapDao != null) {
      return _videoBitMapDao;
    } else {
      synchronized(this) {
        if(_videoBitMapDao == null) {
          _videoBitMapDao = new VideoBitMapDao_Impl(this);
        }
        return _videoBitMapDao;
      }
    }
  }
}
