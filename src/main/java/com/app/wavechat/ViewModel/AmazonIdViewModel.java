/*
 * Lifecycle-scoped holder exposing AmazonId rows to screens: reads go straight to the database DAO
 * and return LiveData, while inserts go through AmazonIdRepository.
 */
package com.app.wavechat.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.app.wavechat.Repository.AmazonIdRepository;
import com.app.wavechat.Tables.AmazonId;
import com.app.wavechat.db.MyDatabase;

import java.util.List;

public class AmazonIdViewModel extends AndroidViewModel {
    private AmazonIdRepository mRepository;
    private LiveData<List<AmazonId>> mAllAmazonId;


    public AmazonIdViewModel(Application application) {
        super(application);
        mRepository = new AmazonIdRepository(application);
        mAllAmazonId = mRepository.listLiveData();
    }
    /**
     * The rows stored for messageId; each call queries the id it is given.
     */
    public LiveData<List<AmazonId>> getAmazonId(Context context, String messageId) {
        // Each call replaces the field, so a screen must observe the LiveData this call returns;
        // an observer on an earlier result keeps following the earlier message id.
        mAllAmazonId = MyDatabase.getDatabase(context).amazonIdDao().getAmazonId(messageId);
        return mAllAmazonId;
    }
    public void insertAmazonId(AmazonId word)
    {
        mRepository.insertAmazonId(word);
    }

    public void deleteAmazonId(String messageId) {
    }
}
