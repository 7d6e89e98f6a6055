/*
 * Declares a Room database over six entity tables and exposes one DAO accessor per table group,
 * whose implementations Room generates. getDatabase lazily builds one instance backed by the file
 * "wavechatapp", using double-checked locking so concurrent first callers share it. A callback
 * defined alongside deletes every Message row in the background whenever the database opens.
 */
package com.app.wavechat.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.app.wavechat.Dao.AmazonIdDao;
import com.app.wavechat.Dao.ChatMessagesDao;
import com.app.wavechat.Dao.ContactsDao;
import com.app.wavechat.Dao.GroupDao;
import com.app.wavechat.Dao.MessageDao;
import com.app.wavechat.Dao.VideoBitMapDao;
import com.app.wavechat.Tables.AmazonId;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.Tables.ContactsList;
import com.app.wavechat.Tables.GroupParticipants;
import com.app.wavechat.Tables.Message;
import com.app.wavechat.Tables.VideoBitMap;

/**
 * Room checks this version against the file; changing the entities needs a higher version and a
 * migration, or opening fails.
 */
@Database(entities = {Message.class, ChatMessages.class, ContactsList.class, GroupParticipants.class, AmazonId.class, VideoBitMap.class}, version = 1)
public abstract class MyDatabase extends RoomDatabase {
    // Accessor for the DAO that works on Message rows.
    public abstract MessageDao wordDao();
    public abstract ChatMessagesDao chatMessagesDao();
    public abstract ContactsDao contactsDao();
    public abstract GroupDao groupDao();
    public abstract AmazonIdDao amazonIdDao();
    public abstract VideoBitMapDao videoBitMapDao();

    private static MyDatabase INSTANCE;

    public static MyDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (MyDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the instance from holding an Activity alive;
                    // build() does not open the file, which happens on first access.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),MyDatabase.class, "wavechatapp").build();
                }
            }
        }
        return INSTANCE;
    }

    // On every open, starts PopulateDbAsync with the shared INSTANCE.
    private static Callback sRoomDatabaseCallback =
            new Callback(){
                @Override
                public void onOpen (@NonNull SupportSQLiteDatabase db){
                    super.onOpen(db);
                    new PopulateDbAsync(INSTANCE).execute();
                }
            };

    /**
     * Clears all messages in the background.
     */
    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {

        private final MessageDao mDao;

        PopulateDbAsync(MyDatabase db) {
            mDao = db.wordDao();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Runs off the main thread, since Room rejects queries there by default.
            mDao.deleteAll();
            return null;
        }
    }
}
