/*
 * Wraps the AmazonIdDao from the shared MyDatabase so AmazonId rows can be inserted and deleted
 * off the main thread. Each public call builds a one-shot AsyncTask holding the DAO and its
 * argument. execute() runs that task on AsyncTask's default serial executor, so writes happen in
 * request order and no result is returned to the caller.
 */
package com.app.wavechat.Repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import com.app.wavechat.Dao.AmazonIdDao;
import com.app.wavechat.Tables.AmazonId;
import com.app.wavechat.Tables.ChatMessages;
import com.app.wavechat.db.MyDatabase;

import java.util.List;

public class AmazonIdRepository {

    private AmazonIdDao mamazonIdDao;
    private LiveData<List<AmazonId>> mAmazonId;

    public  AmazonIdRepository(Application application) {
        MyDatabase db = MyDatabase.getDatabase(application);
            mamazonIdDao = db.amazonIdDao();

    }

    public LiveData<List<AmazonId>> listLiveData() {
        return mAmazonId;
    }

    public void insertAmazonId(AmazonId amazonId){
        new insertAmazonIdAsyncTask(mamazonIdDao).execute(amazonId);
    }

    public void deleteAmazonId(String msgId){
        new deleteAmazonIdAsyncTask(mamazonIdDao,msgId).execute();

    }

    /**
     * Inserts only params[0], the single row that insertAmazonId passes to execute.
     */
    private static class insertAmazonIdAsyncTask extends AsyncTask<AmazonId, Void, Void> {

        private AmazonIdDao mAsyncTaskDao;

        insertAmazonIdAsyncTask(AmazonIdDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final AmazonId... params) {
            mAsyncTaskDao.insertAmazonId(params[0]);
            return null;
        }
    }

    /**
     * Deletes by the msgId captured in the constructor; execute() is called with no params, and
     * doInBackground ignores them.
     */
    private static class deleteAmazonIdAsyncTask extends AsyncTask<ChatMessages, Void, Void> {

        private AmazonIdDao mAsyncTaskDao;
        public String id;

        deleteAmazonIdAsyncTask(AmazonIdDao dao,String id) {
            mAsyncTaskDao = dao;
            this.id =id;
        }

        @Override
        protected Void doInBackground(final ChatMessages... params) {
            mAsyncTaskDao.deleteAmazonId(id);
            return null;
        }
    }
}
