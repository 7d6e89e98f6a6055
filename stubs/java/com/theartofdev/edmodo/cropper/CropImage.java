/*
 * Replacement for Android-Image-Cropper's entry point: starts CropImageActivity for a file:// image with an
 * optional aspect ratio, and reads its result back.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The error comes back as a new Exception built from the message text alone, so its original
     * type and stack trace are lost, whereas the library hands back the exception itself.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        String uri = data.getStringExtra(EXTRA_RESULT);
        String error = data.getStringExtra(EXTRA_ERROR);
        return new ActivityResult(uri == null ? null : Uri.parse(uri), error == null ? null : new Exception(error));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectX, aspectY;
        private CharSequence title;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source.toString());
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            if (title != null) intent.putExtra(EXTRA_TITLE, title.toString());
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Only the cropped URI and an error are carried here, whereas the library's result also
     * reports the original URI and the crop rectangle.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
