/*
 * Stores and looks up video thumbnail bytes through VideoBitMapDao, and keeps the database work
 * off the main thread with AsyncTask. insertVideoBM sends one VideoBitMap to a background insert.
 * getVideoBitMap looks up a row by id in the background and passes its image bytes to the
 * bitMapByteArray callback on the main thread.
 */
package com.app.wavechat.Repository;

import android.app.Application;
import android.os.AsyncTask;

import com.app.wavechat.Dao.VideoBitMapDao;
import com.app.wavechat.Interface.bitMapByteArray;
import com.app.wavechat.Tables.VideoBitMap;
import com.app.wavechat.db.MyDatabase;

public class VideoBitmapRepository {

    private VideoBitMapDao mVideoBitMapDao;
        private VideoBitMap mVideoBM;

        public VideoBitmapRepository(Application application) {
            MyDatabase db = MyDatabase.getDatabase(application);
            mVideoBitMapDao = db.videoBitMapDao();
        }

        public VideoBitMap listLiveData(){
            return mVideoBM;
        }

        public void insertVideoBM(VideoBitMap videoBitMap) {
            new insertVideoBMAsyncTask(mVideoBitMapDao).execute(videoBitMap);
        }

        /**
         * The result is delivered only through arra.byteArray once the background lookup finishes,
         * and nothing is returned here.
         */
        public void getVideoBitMap(String ids,bitMapByteArray arra) {
            new getVideoBMAsyncTask(mVideoBitMapDao,ids,arra).execute();
        }

        private static class getVideoBMAsyncTask extends AsyncTask<VideoBitMap, Void , byte[]>{


            private VideoBitMapDao mAsyncTaskDao;
            private byte[] bitMap;
            private String id;
            bitMapByteArray arra;
            getVideoBMAsyncTask(VideoBitMapDao videoBitMapDao,String ids,bitMapByteArray arra) {
                mAsyncTaskDao = videoBitMapDao;
                this.id=ids;
                this.arra=arra;
            }

            @Override
            protected byte[] doInBackground(final VideoBitMap... params) {

                // If the DAO finds no row for id, or the lookup throws, bitMap stays null and the
                // callback receives null, so implementations of byteArray must handle null.
                try {
                    if(mAsyncTaskDao.getVideoBM(id)!=null) {
                        bitMap = mAsyncTaskDao.getVideoBM(id).getImageBytes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitMap;
            }

            @Override
            protected void onPostExecute( byte[] aVoid) {
                // onPostExecute runs on the main thread, so the callback can update views
                // directly.
                arra.byteArray(aVoid);
            }
        }

        /**
         * insertVideoBM receives the single VideoBitMap passed to execute.
         */
        private static class insertVideoBMAsyncTask extends AsyncTask<VideoBitMap, Void, Void>    {
            private VideoBitMapDao mAsyncTaskDao;

            insertVideoBMAsyncTask(VideoBitMapDao videoBitMapDao) {
                mAsyncTaskDao = videoBitMapDao;
            }

            @Override
            protected Void doInBackground(final VideoBitMap... params) {
                mAsyncTaskDao.insertVideoBM(params[0]);
                return null;
            }
        }

}
