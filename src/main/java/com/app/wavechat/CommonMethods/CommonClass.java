/*
 * Static helpers used across the app. They cover one shared preferences file, toasts and
 * snackbars, a network check, date and age formatting of server times, and S3 uploads with a
 * progress dialog. Server times go through toMillis, which accepts epoch milliseconds or ISO-8601
 * and yields -1 when neither parses. The two upload methods differ only in the object key; both
 * show a dialog and call the callback once the transfer completes or fails.
 */
package com.app.wavechat.CommonMethods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.app.wavechat.Helpers.GetRealPath;
import com.app.wavechat.Interface.UploadCallBackImage;
import com.app.wavechat.R;
import com.bumptech.glide.request.RequestOptions;

import org.joda.time.DateTime;
import org.joda.time.Years;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Description: helpers shared by every screen: preferences, messages, dates and file uploads.
 */
public class CommonClass {
    private static final String PREFS = "WaveChat";
    /**
     * One day in milliseconds: 86 400 000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Keyed weakly by activity, so a stored dialog does not keep a destroyed activity in memory; a
     * second showContactsDialog for the same activity replaces the stored dialog.
     */
    private static final WeakHashMap<Activity, ProgressDialog> contactsDialogs = new WeakHashMap<>();

    private static SharedPreferences prefs(Context context) {
        // The application context is used so the preferences do not hold on to the calling
        // activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when the key was never written. */
    public static String getKey(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putkey(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getInt(Context context, String key) {
        // Returns the number as text, "0" when the key was never written.
        return String.valueOf(prefs(context).getInt(key, 0));
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(tag, String.valueOf(message));
    }

    public static void showSnack(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "Today", "Yesterday" or the given dd/MM/yyyy date itself. */
    public static String formatToYesterdayOrToday(String date) throws ParseException {
        // Parsing uses the default locale and time zone, and throws ParseException for text not in
        // dd/MM/yyyy.
        Date day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(date);
        Calendar given = Calendar.getInstance();
        given.setTime(day);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        if (sameDay(given, today)) {
            return "Today";
        } else if (sameDay(given, yesterday)) {
            return "Yesterday";
        }
        return date;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Same calendar day means the same year and day of year, ignoring the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String getFormattedDateFromTimestamp(long millis) {
        return getDate(millis, "dd/MM/yyyy");
    }

    /** A server time (epoch milliseconds, or ISO-8601) as "Today, hh:mm a" for today, else "dd MMM yyyy, hh:mm a". */
    public static String getDateFormatted(String serverTime) {
        long millis = toMillis(serverTime);
        if (millis < 0) {
            return "";
        }
        // Compares the day strings of the two times, so any moment since local midnight counts as
        // today.
        if (getFormattedDateFromTimestamp(millis).equals(getFormattedDateFromTimestamp(System.currentTimeMillis()))) {
            return "Today, " + getDate(millis, "hh:mm a");
        }
        return getDate(millis, "dd MMM yyyy, hh:mm a");
    }

    /** Whole days from the given time (epoch milliseconds) until now. */
    public static String getTotalNumOfDays(String millis) {
        // Integer division truncates: a time 3 days and 20 hours ago gives "3".
        return String.valueOf((System.currentTimeMillis() - toMillis(millis)) / DAY);
    }

    /** Age in whole years of a birthday in ISO-8601, or "" when none is known. */
    public static String getAgeFormatted(String birthday) {
        DateTime born;
        try {
            born = DateTime.parse(birthday);
        } catch (Exception e) {
            return "";
        }
        // Counts only completed years, so someone a day short of a birthday is still the lower
        // age.
        return String.valueOf(Years.yearsBetween(born, DateTime.now()).getYears());
    }

    private static long toMillis(String time) {
        try {
            // Numeric text is read first, with any fraction dropped: "12345.9" becomes 12345.
            return (long) Double.parseDouble(time);
        } catch (Exception e) {
            try {
                return DateTime.parse(time).getMillis();
            } catch (Exception ex) {
                // -1 marks an unparseable time; getDateFormatted returns "" for it.
                return -1;
            }
        }
    }

    public static RequestOptions getRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
    }

    public static void fullScreenWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static String getPath(Context context, Uri uri) {
        return GetRealPath.getRealPathFromUri(context, uri);
    }

    public static void showContactsDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Syncing your contacts...");
        dialog.setCancelable(false);
        dialog.show();
        // The dialog is tracked so dismissContact can find it from the same activity later.
        contactsDialogs.put(activity, dialog);
    }

    /** May be called from a worker thread. */
    public static void dismissContact(final Activity activity) {
        // Dialogs may only be touched on the UI thread, so the lookup and dismiss are posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = contactsDialogs.remove(activity);
                // The entry is removed whatever happens, and the dialog is dismissed only while it
                // is showing and the activity is not finishing.
                if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static void uploadFileWithProg(Activity activity, File file, UploadCallBackImage callBack) {
        // A millisecond prefix keeps two uploads of the same file name from overwriting each
        // other.
        upload(activity, file, System.currentTimeMillis() + "_" + file.getName(), callBack);
    }

    /** Chat files are keyed by the sender and the file name: the receiver finds a video's thumbnail by that key. */
    public static void uploadFileWithProgChat(Activity activity, File file, UploadCallBackImage callBack) {
        upload(activity, file, getKey(activity, "userId") + "_" + file.getName(), callBack);
    }

    private static void upload(final Activity activity, File file, final String key, final UploadCallBackImage callBack) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Uploading...");
        dialog.setCancelable(false);
        dialog.show();
        // Makes the S3 client sign requests with Signature Version 4.
        System.setProperty("com.amazonaws.services.s3.enforceV4", "true");
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(activity, Constants.Pool_ID, Constants.REGION);
        AmazonS3 s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setEndpoint(Constants.ENDPOINT);
        // The object is stored in the bucket under the given key, and the observer reports that
        // transfer's progress and state.
        TransferObserver observer = new TransferUtility(s3Client, activity).upload(Constants.BUCKET_NAME, key, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only the end states call back: success gives the public URL (bucket base plus
                // key), failure gives an error message; both also give the key.
                if (state == TransferState.COMPLETED) {
                    dismiss(activity, dialog);
                    callBack.resultImage(true, Constants.BASES3_URL + key, key);
                } else if (state == TransferState.FAILED) {
                    dismiss(activity, dialog);
                    callBack.resultImage(false, activity.getString(R.string.unable_to_upload), key);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Avoids dividing by zero before the size is known; 512 of 2 048 bytes shows
                // "Uploading... 25%".
                if (bytesTotal > 0) {
                    dialog.setMessage("Uploading... " + (bytesCurrent * 100 / bytesTotal) + "%");
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only logged here; the callback fires when the state turns FAILED.
                log("upload", ex.toString());
            }
        });
    }

    private static void dismiss(Activity activity, ProgressDialog dialog) {
        // Skips dismissing when the dialog is already gone or the activity is finishing.
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
