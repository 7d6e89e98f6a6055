/*
 * Mediates between callers and ContactsDao, running each public method's DAO work in a one-shot
 * AsyncTask so it stays off the main thread. Write tasks return nothing, while lookup tasks hand
 * their result to a GetUserName callback in onPostExecute on the main thread. insertContact is the
 * heavy path: it scans the device address book, normalizes and stores phone numbers, then exports
 * every stored contact as a JSON array into a saved key and either restarts MainActivity or
 * reports completion through IsContatcsLoaded.
 */
package com.app.wavechat.Repository;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Dao.ContactsDao;
import com.app.wavechat.Interface.GetUserName;
import com.app.wavechat.Interface.IsChatExist;
import com.app.wavechat.Interface.IsContatcsLoaded;
import com.app.wavechat.Tables.ContactsList;
import com.app.wavechat.db.MyDatabase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsRepository {

    private ContactsDao mContactsDao;
    private LiveData<List<ContactsList>> mAllContacts;
    private LiveData<List<ContactsList>> mAllContactsTrue;
    private boolean chatExist;
    private boolean value;
    private int mshowOnlyContactsPage;

    private IsChatExist isChatExist;


    public ContactsRepository(Application application) {
        MyDatabase db = MyDatabase.getDatabase(application);
            mContactsDao = db.contactsDao();
            // Fetched once at construction, so every caller of listLiveData shares this same
            // LiveData instance.
            mAllContacts = mContactsDao.getAllContacts();
    }

    public LiveData<List<ContactsList>> listLiveData() {
        return mAllContacts;
    }

    public void insertContactsList(ContactsList contactsList){
        new insertContactsAsyncTask(mContactsDao).execute(contactsList);
    }

    /**
     * The lookup result is delivered asynchronously through getName.userName as the contact's
     * name, or as an empty string when no row matches.
     */
    public boolean getIsContactExist(String id,GetUserName getName){
        new getIsContactExistStatusAsyncTask(mContactsDao,id,getName).execute();

        return chatExist;
    }

    public void update(String name,String mobNo){
        new updateAsyncTask(mContactsDao,name,mobNo).execute();
    }
    public void updateContact(String name,String mobNo, String friendimage, String showInContact, String wvcId, String status){
        new updateContactAsyncTask(mContactsDao,name,mobNo,friendimage,showInContact,wvcId,status).execute();
    }
    public void deleteUser(String name,String mobNo){
        new deleteAsyncTask(mContactsDao,name,mobNo).execute();
    }


    /**
     * Resolves a display name for id in the background; getUserNameAsyncTask falls back to the id
     * itself when no row is found.
     */
    public void getUserName(String id, GetUserName getName){
        new getUserNameAsyncTask(mContactsDao,id,getName).execute();
    }
    public void insertContact(Activity context,String value,IsContatcsLoaded isContactLoaded){
        new insertContact(mContactsDao,context,value,isContactLoaded).execute();

    }

    /**
     * onPreExecute shows the contacts dialog on the main thread; doInBackground then scans the
     * address book, inserts filtered numbers, exports the stored list and picks the next screen,
     * all in one pass.
     */
    public static class insertContact extends AsyncTask<Void, Void, Void> {
        private static final String TAG = ContactsRepository.class.getSimpleName();
        private ContactsDao mAsyncTaskDao;
        private Activity context;
        private IsContatcsLoaded mloaded;
        int count = 0;
        /**
         * Collects one {phoneNumber, contactName} object per exported contact; it is created fresh
         * for each task, so a repeated import never appends to an older array.
         */
        private JSONArray contactArray;
        private String mValue;

        insertContact(ContactsDao dao, Activity context, String value, IsContatcsLoaded isContactLoaded) {
            mAsyncTaskDao = dao;
            this.context = context;
            contactArray = new JSONArray();
            mValue =value;
            mloaded = isContactLoaded;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. dismissContact at the end of
            // doInBackground closes the dialog.
            CommonClass.showContactsDialog(context);
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            Log.e(TAG, "onPostExecute:fileDone");



        }


        @Override
        protected Void doInBackground(final Void... params) {
            try {
                ContentResolver cr = context.getContentResolver();
                // Queries every contact with all columns; each contact that has a phone number
                // then gets its own phone-table query keyed by CONTACT_ID, so there is one extra
                // query per such contact.
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, null);
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        String id = cur.getString(
                                cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cur.getString(cur.getColumnIndex(
                                ContactsContract.Contacts.DISPLAY_NAME));
                        // Contacts without a phone number are skipped entirely, so no phone query
                        // is made for them.
                        if (cur.getInt(
                                cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                            // A contact with several numbers yields one stored row per number that
                            // passes the filters below.
                            while (pCur.moveToNext()) {
                                String phoneNo = pCur.getString(pCur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));

                                String log = "Name: " + name + ", Phone No: " + phoneNo;
                                Log.e("log: ", log);
                                Log.e("rp_phone: ", phoneNo);

                                String rp_phone = "";

                                // Numbers with a plus are treated as already carrying a country
                                // code, so only punctuation, spaces and the plus are stripped:
                                // "+44 20 7946 0000" becomes "442079460000".
                                if (phoneNo.contains("+") ){
                                    rp_phone = phoneNo.replaceAll("[\\-\\+\\.\\^:,\\s+\\(\\)\\#\\*]", "");

                                }else{
                                    // Numbers without a plus get countryCode prepended before
                                    // stripping, so "555-0100" becomes "91555-0100" and then
                                    // "915550100".
                                    String countryCode = "91";
                                    String n = countryCode + phoneNo;
                                    rp_phone = n.replaceAll("[\\-\\+\\.\\^:,\\s+\\(\\)\\#\\*]", "");

                                }
                                // Keeps only results of 4 to 13 characters: the 12-character
                                // "442079460000" passes, while a 14-character result is dropped.
                                if (rp_phone.length() < 14 && rp_phone.length() > 3) {

                                    try{

                                        // The stored "id" key is cut to its last 10 characters,
                                        // and a number equal to it is not inserted; a null key
                                        // throws NullPointerException, which the catch below
                                        // absorbs so only that number is skipped.
                                        String registerNumber = CommonClass.getKey(context, "id");
                                        registerNumber = registerNumber.substring(registerNumber.length() - 10);

                                        if (!rp_phone.equalsIgnoreCase(registerNumber)){
                                            mAsyncTaskDao.insertContacts(new ContactsList(rp_phone, name,"","","",rp_phone,0));

                                        }

                                        }catch (NullPointerException e){
                                            e.printStackTrace();
                                        }



                                }

                            }
                            // Each phone cursor is closed once its rows are read, before the next
                            // contact is examined.
                            pCur.close();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                // Any failure during the scan, such as a null cursor, ends the import loop here,
                // but the export below still runs over whatever rows were already inserted.
                e.printStackTrace();
            }


            // The export reads back every stored contact, so rows from earlier imports or other
            // insert paths are included, not just the ones from this scan.
            List<ContactsList> lists = mAsyncTaskDao.getAllContactsList();

            String  registerNumber   = CommonClass.getKey(context, "id");


            for (int i=0;i<lists.size();i++){

                // A JSONException while building an entry drops only that entry, and the loop
                // continues.
                try {
                    // Rows whose mobile_no equals the full stored "id" value, ignoring case, are
                    // left out of the export.
                    if (!lists.get(i).getMobile_no().equalsIgnoreCase(registerNumber)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phoneNumber",lists.get(i).getMobile_no());
                        jsonObject.put("contactName",lists.get(i).getName());

                        contactArray.put(jsonObject);
                    }

                } catch (JSONException e) {
                }


            }

            Log.e("","contactArray:"+contactArray);

            // The whole array is saved as a single JSON string under the "contactsList" key.
            CommonClass.putkey(context,"contactsList",contactArray.toString());

            CommonClass.dismissContact(context);
            // Any mValue other than "contact" (in any case) restarts MainActivity in a fresh task
            // and finishes the calling activity; "contact" instead signals completion with
            // isLoaded(true).
            if (!mValue.equalsIgnoreCase("contact")){

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                context.finish();
            }else{
                mloaded.isLoaded(true);
            }







            return null;
        }
    }

    /**
     * Removes the row matching both name and number, which are passed to ContactsDao.delete in
     * that order.
     */
    private static class deleteAsyncTask extends AsyncTask<Void, Void, Void> {

        private ContactsDao mAsyncTaskDao;
        private String userName;
        private String userNum;

        deleteAsyncTask(ContactsDao dao,String name,String mobNo) {
            userName = name;
            mAsyncTaskDao = dao;
            userNum =mobNo ;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.delete(userName,userNum);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<Void, Void, Void> {

        private ContactsDao mAsyncTaskDao;
        private String userName;
        private String userNum;

        updateAsyncTask(ContactsDao dao,String name,String mobNo) {
            userName = name;
            mAsyncTaskDao = dao;
            userNum =mobNo ;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.update(userName,userNum);
            return null;
        }
    }
    /**
     * Carries the six fields from updateContact unchanged; the constructor takes image before
     * showInContact, matching the order of the DAO call.
     */
    private static class updateContactAsyncTask extends AsyncTask<Void, Void, Void> {

        private ContactsDao mAsyncTaskDao;
        private String name;
        private String mobile_id;
        private String showInContact;
        private String image;
        private String waveChatId;
        private String status;

        updateContactAsyncTask(ContactsDao dao, String name, String mobile_id, String image, String showInContact, String waveChatId, String status) {
            this.name = name;
            mAsyncTaskDao = dao;
            this.mobile_id = mobile_id;
            this.showInContact = showInContact;
            this.image = image;
            this.waveChatId = waveChatId;
            this.status = status;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.updateContact(name,mobile_id, image,showInContact, waveChatId, status);
            return null;
        }
    }

    private static class insertContactsAsyncTask extends AsyncTask<ContactsList, Void, Void> {

        private ContactsDao mAsyncTaskDao;

        insertContactsAsyncTask(ContactsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ContactsList... params) {

            mAsyncTaskDao.insertContacts(params[0]);
            return null;
        }
    }

    /**
     * Non-static, unlike most of the other tasks, so each instance holds a reference to its
     * ContactsRepository.
     */
    private class getIsContactExistStatusAsyncTask extends AsyncTask<ContactsList, Void, String> {

        private ContactsDao mAsyncTaskDao;
        private final String TAG = getIsContactExistStatusAsyncTask.class.getSimpleName();
        public String id;
        private String name ="";
        private GetUserName getName;

        getIsContactExistStatusAsyncTask(ContactsDao dao,String userId,GetUserName isChatExist) {
            mAsyncTaskDao = dao;
            this.id =userId ;
            this.getName =isChatExist;
        }

        @Override
        protected String doInBackground(final ContactsList... params) {
            // When a row exists, checkIsContactExist is queried twice, once to test and once to
            // read the name; no match yields an empty string.
            if (mAsyncTaskDao.checkIsContactExist(id)!=null){
                name = mAsyncTaskDao.checkIsContactExist(id).getName();

            }else{
                name = "";

            }


            return name;
        }

        /**
         * Runs on the main thread, so the GetUserName callback may update UI directly.
         */
        @Override
        protected void onPostExecute(String bool) {
            getName.userName(bool);

        }
    }
    private static class getUserNameAsyncTask extends AsyncTask<Void, Void, String> {

        private ContactsDao mAsyncTaskDao;
        private static final String TAG = getUserNameAsyncTask.class.getSimpleName();
        private String userId;
        String name = "";
        private GetUserName userName;

        getUserNameAsyncTask(ContactsDao dao,String userId,GetUserName userName) {
            this.userId =userId ;
            mAsyncTaskDao = dao;
            this.userName = userName;

        }

        @Override
        protected String doInBackground(final Void... params) {
            try{
                // Unknown ids fall back to the id itself, so the caller still gets something to
                // display; an exception leaves name at its initial empty string.
                if (mAsyncTaskDao.getName(userId)==null){
                    name = userId;
                }else{
                    name = mAsyncTaskDao.getName(userId).getName();
                }


            }catch (Exception e){
                e.printStackTrace();
            }

            Log.e(TAG, "checkName:"+name);
           return name;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            userName.userName(aVoid);
        }
    }
}
