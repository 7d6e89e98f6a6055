/*
 * Exposes the contacts table to screens. Reads come as LiveData, either the full list loaded once
 * in the constructor from ContactsRepository or filtered queries built straight from the contacts
 * DAO, while inserts, updates, deletes and existence checks are forwarded to the repository.
 * Lookup results that need no observation return through GetUserName callbacks instead.
 */
package com.app.wavechat.ViewModel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.app.wavechat.Interface.GetUserName;
import com.app.wavechat.Interface.IsContatcsLoaded;
import com.app.wavechat.Repository.ContactsRepository;
import com.app.wavechat.Tables.ContactsList;
import com.app.wavechat.db.MyDatabase;

import java.util.List;

public class ContactsViewModel extends AndroidViewModel {
    private ContactsRepository mRepository;
    private LiveData<List<ContactsList>> mAllContacts,mAllContactsTrue,mParticularContact,mUserName;
    private String mshowOnlyContactsPage;

    public ContactsViewModel(Application application) {
        super(application);
        mRepository = new ContactsRepository(application);
        mAllContacts = mRepository.listLiveData();


    }
    public LiveData<List<ContactsList>> getAllContacts() {
        return mAllContacts;
    }

    /**
     * Like the other filtered getters here, the query is built on the first call and cached; later
     * calls ignore mNumber and return the first number's LiveData for the life of this ViewModel.
     */
    public LiveData<List<ContactsList>> getParticularContact(Context context, String mNumber) {
        if (mParticularContact == null) {
            mParticularContact = MyDatabase.getDatabase(context).contactsDao().getParticularContact(mNumber);
        }
        return mParticularContact;
    }






    /**
     * showOnlyContactsPage only matters on the first call, as with mNumber above.
     */
    public LiveData<List<ContactsList>> getAllContactsTrue(Context context, int showOnlyContactsPage) {
        if (mAllContactsTrue == null) {
            mAllContactsTrue = MyDatabase.getDatabase(context).contactsDao().getAllContactsTrue(showOnlyContactsPage);
        }
        return mAllContactsTrue;
    }

    public void insertContactsList(ContactsList contactsList) {
        mRepository.insertContactsList(contactsList);
    }
   public boolean isContactExist(String mobile, GetUserName getUserName)
   {
      return  mRepository.getIsContactExist(mobile,getUserName);

   }
   public void updateUserName(String userName, String userId){
        mRepository.update(userName,userId);
   }
    public void deleteUser(String userName, String userId){
        mRepository.deleteUser(userName,userId);
    }
   /**
    * showInContact is taken as a string although the entity column is an int; the repository
    * receives it unchanged.
    */
   public void updateContact(String name, String mobile_no, String image, String showInContact, String waveChatId, String status){
        mRepository.updateContact(name,mobile_no,image,showInContact,waveChatId,status);
   }

    /**
     * Completion is reported through isContatcsLoaded. activity and value go straight to the
     * repository.
     */
    public void insertContacts(Activity activity, String value, IsContatcsLoaded isContatcsLoaded)
   {
       mRepository.insertContact(activity,value,isContatcsLoaded);
   }


    /**
     * One-off lookup: the name arrives through getUserName rather than LiveData, so nothing is
     * re-delivered when the table changes.
     */
    public void getUserNameOnly(String number, GetUserName getUserName)
    {
        mRepository.getUserName(number,getUserName);
    }


    /**
     * Same first-call caching: a second number passed here is not queried.
     */
    public LiveData<List<ContactsList>> getUserName(Context context, String number) {
        if (mUserName == null) {
            mUserName = MyDatabase.getDatabase(context).contactsDao().getUserName(number);
        }
        return mUserName;
    }

}
