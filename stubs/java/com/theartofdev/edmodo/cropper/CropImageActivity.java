/*
 * Replacement for Android-Image-Cropper's screen: shows the picture with the centred crop frame of the
 * requested aspect ratio (the whole picture when none is set); "Crop" writes that part to a new JPEG beside the
 * source and returns its file:// URI, back cancels.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops to a frame fixed by the aspect extras alone, unlike Android-Image-Cropper, where the user
 * can move and resize the crop window before confirming.
 */
public class CropImageActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String title = in.getStringExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);
        final Uri uri = Uri.parse(in.getStringExtra(CropImage.EXTRA_SOURCE));
        source = BitmapFactory.decodeFile(uri.getPath());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> finishWithCrop(uri));
        root.addView(crop);
        setContentView(root);
    }

    private void finishWithCrop(Uri uri) {
        Intent result = new Intent();
        if (source == null) {
            result.putExtra(CropImage.EXTRA_ERROR, "cannot decode " + uri);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
            finish();
            return;
        }
        int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int w = source.getWidth(), h = source.getHeight();
        if (ax > 0 && ay > 0) {
            // The frame is the largest one of the requested ratio: a 4000x3000 picture at 1:1
            // becomes 3000x3000, offset 500 from the left edge.
            if (w * ay > h * ax) w = h * ax / ay;
            else h = w * ay / ax;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        File out = new File(new File(uri.getPath()).getParentFile(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out).toString());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e.toString());
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
