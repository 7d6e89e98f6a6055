/*
 * Declares the Room queries on the ContactsList table: lookups by mobile_no, name-sorted listings,
 * an insert that skips conflicting rows, and updates and deletes keyed by name, number or
 * waveChatId. Methods returning LiveData re-emit when the table changes, while the others return
 * one result directly to the caller.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.app.wavechat.Tables.ContactsList;

import java.util.List;

@Dao
public interface ContactsDao {


    /**
     * Returns a single row: when several rows share the number only one of them comes back, and
     * when none match the result is null.
     */
    @Query("SELECT * FROM ContactsList WHERE mobile_no  = :id")
    ContactsList checkIsContactExist(String id);

    @Query("SELECT * FROM ContactsList WHERE mobile_no  = :mobile")
    LiveData<List<ContactsList>> getParticularContact(String mobile);

    /**
     * IGNORE drops a row that would break a unique or primary key constraint, so inserting an
     * existing contact leaves the stored row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertContacts(ContactsList myModal);

    /**
     * The userId argument is compared with the integer column showInContactsPage, and matching
     * rows are sorted by name.
     */
    @Query("SELECT * FROM ContactsList WHERE showInContactsPage = :userId ORDER BY name ASC")
    LiveData<List<ContactsList>> getAllContactsTrue(int userId);

    @Query("SELECT * FROM ContactsList ORDER BY name ASC")
    List<ContactsList> getAllContactsList();

    @Query("SELECT * FROM ContactsList WHERE mobile_no = :userId")
    LiveData<List<ContactsList>> getUserName(String userId);

    @Query("SELECT * FROM ContactsList WHERE mobile_no = :userId")
    ContactsList getName(String userId);

    @Query("SELECT * FROM ContactsList")
    LiveData<List<ContactsList>> getAllContacts();

    /**
     * name is set to the same value it is matched on, so only mobile_no actually changes, on every
     * row with that name.
     */
    @Query("update ContactsList set name = :userName, mobile_no = :userNum  where name = :userName")
    void update(String userName,String userNum);


    @Query("DELETE FROM ContactsList WHERE name  = :userName AND mobile_no = :userNum")
    void delete(String userName, String userNum);

    /**
     * Rows are matched where waveChatId equals mobile_id, and mobile_no is set to that same value.
     * The separate waveChatId argument then replaces waveChatId.
     */
    @Query("update ContactsList set name = :name, mobile_no = :mobile_id, image = :image, status = :status, waveChatId = :waveChatId, showInContactsPage = :showInContact  where waveChatId = :mobile_id")
    void updateContact( String name, String mobile_id, String image, String status,  String waveChatId, String showInContact);




}
