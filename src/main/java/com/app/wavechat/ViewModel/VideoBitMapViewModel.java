/*
 * Stores and fetches per-message image bytes through VideoBitmapRepository; lookups return
 * asynchronously through a bitMapByteArray callback rather than LiveData.
 */
package com.app.wavechat.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;

import com.app.wavechat.Interface.bitMapByteArray;
import com.app.wavechat.Repository.VideoBitmapRepository;
import com.app.wavechat.Tables.VideoBitMap;

public class VideoBitMapViewModel extends AndroidViewModel {

    private VideoBitmapRepository mRepository;
    private VideoBitMap mAllVideoBM;



    public VideoBitMapViewModel(Application application) {
        super(application);
        mRepository = new VideoBitmapRepository(application);
        mAllVideoBM = mRepository.listLiveData();


    }
    /**
     * The bytes for messageId arrive only through the callback, so callers must handle them there
     * rather than from a return value.
     */
    public void getVideoBitmap(Context context, String messageId, bitMapByteArray bitMapByteArray) {
        mRepository.getVideoBitMap(messageId,bitMapByteArray);
    }


    public void insertVideoBM(VideoBitMap videoBitMap)
    {
        mRepository.insertVideoBM(videoBitMap);
    }

    public void deleteAmazonId(String messageId) {
    }

}
