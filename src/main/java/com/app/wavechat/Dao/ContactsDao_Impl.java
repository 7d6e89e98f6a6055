/*
 * Reads and writes ContactsList rows through Room's compiled statements. Each write uses one
 * reusable SharedSQLiteStatement, which is acquired, bound, executed and released inside a
 * transaction of the shared RoomDatabase. Each read builds a RoomSQLiteQuery. queryList runs it
 * once on the calling thread and then releases it; liveList wraps it in a LiveData that runs it
 * again whenever the ContactsList table is invalidated. Every read turns its cursor into
 * ContactsList objects through readAll, and bindOrNull binds a null argument as SQL NULL.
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

import com.app.wavechat.Tables.ContactsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements ContactsDao with prepared statements over the shared RoomDatabase. As in the other
 * DAOs, updateContact binds its parameters in the order its callers pass them.
 */
@SuppressWarnings("unchecked")
public class ContactsDao_Impl implements ContactsDao {
  /**
   * Database that every statement, transaction and invalidation observer of this DAO is tied to.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfContactsList;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands the same statement out again after
   * release, so every acquire needs a matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContact;

  public ContactsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactsList = new EntityInsertionAdapter<ContactsList>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns an insert that would break a uniqueness constraint of the table into a
        // silent no-op, so the existing row keeps its values and no exception reaches
        // insertContacts.
        return "INSERT OR IGNORE INTO `ContactsList`(`mobile_no`,`name`,`registeredName`,`image`,`status`,`showInContactsPage`,`waveChatId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsList value) {
        // Placeholders are numbered from 1 in the column order of the INSERT; the six text columns
        // may be null, and showInContactsPage is an int bound as a long.
        bindOrNull(stmt, 1, value.getMobile_no());
        bindOrNull(stmt, 2, value.getName());
        bindOrNull(stmt, 3, value.getRegisteredName());
        bindOrNull(stmt, 4, value.getImage());
        bindOrNull(stmt, 5, value.getStatus());
        stmt.bindLong(6, value.getShowInContactsPage());
        bindOrNull(stmt, 7, value.getWaveChatId());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update ContactsList set name = ?, mobile_no = ?  where name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactsList WHERE name  = ? AND mobile_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update ContactsList set name = ?, mobile_no = ?, image = ?, status = ?, waveChatId = ?, showInContactsPage = ?  where waveChatId = ?";
        return _query;
      }
    };
  }

  /**
   * Two overloads are needed because write statements are SupportSQLiteStatement while read
   * queries are RoomSQLiteQuery; a null value goes through bindNull so the placeholder holds SQL
   * NULL.
   */
  private static void bindOrNull(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindOrNull(RoomSQLiteQuery stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertContacts(ContactsList myModal) {
    // Without setTransactionSuccessful, endTransaction in finally rolls the insert back, so an
    // exception from insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactsList.insert(myModal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(String userName, String userNum) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      bindOrNull(_stmt, 1, userName);
      bindOrNull(_stmt, 2, userNum);
      // Placeholder 3 is the WHERE name and gets the same userName as the new name, so
      // update("Ann", "555") sets mobile_no to 555 on every row named Ann and leaves the names as
      // they were.
      bindOrNull(_stmt, 3, userName);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void delete(String userName, String userNum) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Both columns must equal the arguments; a null argument binds SQL NULL, which equals
      // nothing, so no row is deleted.
      bindOrNull(_stmt, 1, userName);
      bindOrNull(_stmt, 2, userNum);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateContact(String name, String mobile_id, String image, String showInContact, String waveChatId,
      String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContact.acquire();
    __db.beginTransaction();
    try {
      bindOrNull(_stmt, 1, name);
      bindOrNull(_stmt, 2, mobile_id);
      bindOrNull(_stmt, 3, image);
      bindOrNull(_stmt, 4, status);
      bindOrNull(_stmt, 5, waveChatId);
      bindOrNull(_stmt, 6, showInContact);
      bindOrNull(_stmt, 7, mobile_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateContact.release(_stmt);
    }
  }

  /**
   * Looks up each column index once by name and throws if the query lacks a column. It then walks
   * the cursor from before its first row and builds one ContactsList per row; an empty cursor
   * gives an empty list, never null.
   */
  private static List<ContactsList> readAll(Cursor _cursor) {
    final int _cursorIndexOfMobileNo = _cursor.getColumnIndexOrThrow("mobile_no");
    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
    final int _cursorIndexOfRegisteredName = _cursor.getColumnIndexOrThrow("registeredName");
    final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
    final int _cursorIndexOfWaveChatId = _cursor.getColumnIndexOrThrow("waveChatId");
    final int _cursorIndexOfShowInContactsPage = _cursor.getColumnIndexOrThrow("showInContactsPage");
    // Sizing the list to getCount avoids regrowing it while rows are added.
    final List<ContactsList> _result = new ArrayList<ContactsList>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(new ContactsList(_cursor.getString(_cursorIndexOfMobileNo), _cursor.getString(_cursorIndexOfName),
          _cursor.getString(_cursorIndexOfRegisteredName), _cursor.getString(_cursorIndexOfImage),
          _cursor.getString(_cursorIndexOfStatus), _cursor.getString(_cursorIndexOfWaveChatId),
          _cursor.getInt(_cursorIndexOfShowInContactsPage)));
    }
    return _result;
  }

  /**
   * Acquires a query with room for one argument and binds it; the caller owns the returned query
   * and must release it, which queryList and liveList do.
   */
  private static RoomSQLiteQuery statement(String _sql, String arg) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindOrNull(_statement, 1, arg);
    return _statement;
  }

  /**
   * One-shot read on the calling thread: finally closes the cursor and releases the query, so the
   * same query must not be passed in again.
   */
  private List<ContactsList> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      return readAll(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every matching row and keeps the first, returning null when the query matched none.
   */
  private ContactsList firstOrNull(RoomSQLiteQuery _statement) {
    final List<ContactsList> _rows = queryList(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  /**
   * The query is kept for the LiveData's whole life and run again on each compute, so it is
   * released only in finalize and not after each read.
   */
  private LiveData<List<ContactsList>> liveList(final RoomSQLiteQuery _statement) {
    return new ComputableLiveData<List<ContactsList>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ContactsList> compute() {
        // The observer is created on the first compute only; later computes reuse it, so each
        // LiveData registers one observer.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ContactsList") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to ContactsList calls invalidate, which makes an active LiveData compute
              // again and post the new list.
              invalidate();
            }
          };
          // The tracker holds the observer weakly; the _observer field keeps it alive as long as
          // this ComputableLiveData is reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed after each compute but the statement is not, since the next
        // invalidation runs it again.
        final Cursor _cursor = __db.query(_statement);
        try {
          return readAll(_cursor);
        } finally {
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
  public ContactsList checkIsContactExist(String id) {
    return firstOrNull(statement("SELECT * FROM ContactsList WHERE mobile_no  = ?", id));
  }

  @Override
  public LiveData<List<ContactsList>> getParticularContact(String mobile) {
    return liveList(statement("SELECT * FROM ContactsList WHERE mobile_no  = ?", mobile));
  }

  @Override
  public LiveData<List<ContactsList>> getAllContactsTrue(int userId) {
    // The int argument is bound as a long to showInContactsPage, so only rows with exactly that
    // value are returned, sorted by name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContactsList WHERE showInContactsPage = ? ORDER BY name ASC", 1);
    _statement.bindLong(1, userId);
    return liveList(_statement);
  }

  @Override
  public List<ContactsList> getAllContactsList() {
    // There are no placeholders, so the query is acquired with 0 arguments and released by
    // queryList after the one read.
    return queryList(RoomSQLiteQuery.acquire("SELECT * FROM ContactsList ORDER BY name ASC", 0));
  }

  @Override
  public LiveData<List<ContactsList>> getUserName(String userId) {
    return liveList(statement("SELECT * FROM ContactsList WHERE mobile_no = ?", userId));
  }

  @Override
  public ContactsList getName(String userId) {
    // Same query as checkIsContactExist; returns null when no row has this mobile_no.
    return firstOrNull(statement("SELECT * FROM ContactsList WHERE mobile_no = ?", userId));
  }

  @Override
  public LiveData<List<ContactsList>> getAllContacts() {
    // Unfiltered and unsorted, so rows come in whatever order SQLite returns them.
    return liveList(RoomSQLiteQuery.acquire("SELECT * FROM ContactsList", 0));
  }
}
