/*
 * Wraps GroupDao so group-participant rows can be inserted, updated, deleted and queried off the
 * main thread. Each public method creates a one-shot AsyncTask that carries the DAO and the
 * method's arguments. Write tasks return nothing, while the two read tasks pass their result to a
 * caller-supplied interface in onPostExecute on the main thread. Callers must rely on those
 * callbacks, because the public methods return before the query has run.
 */
package com.app.wavechat.Repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;
import android.util.Log;

import com.app.wavechat.Dao.GroupDao;
import com.app.wavechat.Interface.GroupParticipantsList;
import com.app.wavechat.Interface.IsParticipantExistInDb;
import com.app.wavechat.Tables.GroupParticipants;
import com.app.wavechat.db.MyDatabase;

import java.util.ArrayList;
import java.util.List;

public  class GroupRepository {

    private GroupDao mGroupDao;
    private LiveData<List<GroupParticipants>> mAllWords;

    /**
     * Only the DAO is taken from MyDatabase; nothing is queried at construction.
     */
    public  GroupRepository(Application application) {
        MyDatabase db = MyDatabase.getDatabase(application);
            mGroupDao = db.groupDao();

    }

    public LiveData<List<GroupParticipants>> listLiveData() {
        return mAllWords;
    }

    /**
     * The participant id comes before the group id, the same order deleteGrpParticipants receives
     * them.
     */
    public void delete(String partiId,String grpId){
        new deleteAsyncTask(mGroupDao,partiId,grpId).execute();
    }
    /**
     * The existence answer arrives through existInDb.partiExist after the background query
     * finishes; this method returns before that point.
     */
    public boolean getIsParticipantExist(String partId, String grpId,IsParticipantExistInDb existInDb){

        new getParticipantExistStatusAsyncTask(mGroupDao,partId,grpId,existInDb).execute();

        return false;
    }
    /**
     * Arguments reach updateGrpParti in the same positions, so grPartiId and updatedAt end up in
     * the task's grp_id and joinedAt fields.
     */
    public void grpPartiUpdate(String grPartiId,String updatedAt,String isAdmin,String addedBy,String partId){
        new updateGrpPartiAsyncTask(mGroupDao,grPartiId,updatedAt,isAdmin,addedBy,partId).execute();
    }


    public void insertGrpParticipants(GroupParticipants grpParti){
        new insertGrpParticipantsAsyncTask(mGroupDao).execute(grpParti);
    }

    /**
     * Loads the participants for id in the background and delivers the list through getGroupList
     * on the main thread.
     */
    public void getAllGroupParticipants(String id, GroupParticipantsList groupParticipantsList){
        new getGrpPartiAsyncTask(mGroupDao,id,groupParticipantsList).execute();
    }

    /**
     * Deletes the row identified by participant id and group id together; execute() is called
     * without params.
     */
    private static class deleteAsyncTask extends AsyncTask<GroupParticipants, Void, Void> {

        private GroupDao mAsyncTaskDao;
        public String mpartId;
        public String mGrpId;

        deleteAsyncTask(GroupDao dao,String partiId,String grpId) {
            mAsyncTaskDao = dao;
            mpartId =partiId;
            mGrpId =grpId;
        }

        @Override
        protected Void doInBackground(final GroupParticipants... params) {
            mAsyncTaskDao.deleteGrpParticipants(mpartId,mGrpId);
            return null;
        }
    }

    private static class updateGrpPartiAsyncTask extends AsyncTask<Void, Void, Void> {

        private GroupDao mAsyncTaskDao;
        private String grp_id;
        private String joinedAt;
        private String isAdmin;
        private String addedBy;
        private String partId;

        public updateGrpPartiAsyncTask(GroupDao mGroupDao,String grp_id, String joined_at, String isAdmin, String addedBy,String partId) {
            this.grp_id=grp_id;
            this.joinedAt =joined_at;
            mAsyncTaskDao =mGroupDao;
            this.isAdmin = isAdmin;
            this.addedBy =addedBy;
            this.partId = partId;

        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.updateGrpParti(grp_id,joinedAt,isAdmin,addedBy,partId);
            return null;
        }
    }

    /**
     * Inserts only params[0], the single participant passed by insertGrpParticipants.
     */
    private static class insertGrpParticipantsAsyncTask extends AsyncTask<GroupParticipants, Void, Void> {

        private GroupDao mAsyncTaskDao;

        insertGrpParticipantsAsyncTask(GroupDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final GroupParticipants... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * Non-static, so each instance holds a reference to its GroupRepository; the query uses only
     * id, and the fetched list is handed to the callback unchanged.
     */
    private class getGrpPartiAsyncTask extends AsyncTask<GroupParticipants, Void, List<GroupParticipants>> {

        private GroupDao mAsyncTaskDao;
        private final String TAG = getGrpPartiAsyncTask.class.getSimpleName();
        public String id;
        public String typeStr = "";
        private int type;
        private GroupParticipantsList groupParticipantsList;
        private List<GroupParticipants> groupPartiList;

        getGrpPartiAsyncTask(GroupDao dao,String id, GroupParticipantsList groupParticipantsList) {
            mAsyncTaskDao = dao;
            this.id =id ;
            this.type = type;
            this.groupParticipantsList =groupParticipantsList;
            groupPartiList = new ArrayList<>();

            if (type==0){
                typeStr = "userID";
            }else {
                typeStr = "groupId";
            }
        }

        @Override
        protected List<GroupParticipants> doInBackground(final GroupParticipants... params) {
            // The DAO's list replaces the empty ArrayList created in the constructor, which only
            // gives the field a non-null starting value.
            groupPartiList = mAsyncTaskDao.getAllGroupParticipants(id);
            return groupPartiList;
        }

        @Override
        protected void onPostExecute(List<GroupParticipants> aBoolean) {
            groupParticipantsList.getGroupList(aBoolean);

        }
    }

    /**
     * Non-static task that asks the DAO whether a participant and group pair exists, logs the
     * answer and then delivers it.
     */
    private class getParticipantExistStatusAsyncTask extends AsyncTask<GroupParticipants, Void, Boolean> {

        private GroupDao mAsyncTaskDao;
        private final String TAG = getParticipantExistStatusAsyncTask.class.getSimpleName();
        public String mpartiId;
        public String mgrpId;
        IsParticipantExistInDb isParticipantExistInDb;

        getParticipantExistStatusAsyncTask(GroupDao dao,String pId,String gId,IsParticipantExistInDb partiExist ) {
            mAsyncTaskDao = dao;
            this.mpartiId =pId ;
            this.mgrpId = gId;
            this.isParticipantExistInDb =partiExist;

        }

        @Override
        protected Boolean doInBackground(final GroupParticipants... params) {
            boolean isTrue = mAsyncTaskDao.isGrpParticipantsExist(mpartiId,mgrpId);
            Log.e(TAG, "OnBackGround:"+isTrue);


          return   isTrue;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // Delivers the DAO's answer on the main thread, so the callback may update UI
            // directly.
            isParticipantExistInDb.partiExist(aBoolean);
        }
    }
}
