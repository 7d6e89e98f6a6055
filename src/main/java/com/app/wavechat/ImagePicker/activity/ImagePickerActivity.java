/*
 * Lists every picture in MediaStore's external images, newest first and grouped by bucket, and
 * lets the user tick pictures by tapping. loadImages fills folders once. showFolders and
 * showImages then swap the RecyclerView's adapter between a folder grid and a picture grid, both
 * built on Tiles. All grids share one selection list, so ticks survive moving between folders.
 */
package com.app.wavechat.ImagePicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.ImagePicker.model.Image;
import com.app.wavechat.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: picks up to "limit" pictures from the device's gallery (MediaStore), by folder when
 * folderMode is set, and returns them as the ParcelableArrayList "selectedImages".
 */
public class ImagePickerActivity extends AppCompatActivity {
    /**
     * LinkedHashMap keeps buckets in the order they first appear in the newest-first query, so the
     * folder with the newest picture comes first and each folder's list is newest first.
     */
    private final Map<String, List<Image>> folders = new LinkedHashMap<>();
    /**
     * A picture's identity here is its path: isSelected and removal compare paths, not objects.
     */
    private final ArrayList<Image> selected = new ArrayList<>();
    private RecyclerView imagesRecyclerView;
    private LinearLayout errorLayout;
    private TextView titleText;
    private int limit;
    private boolean folderMode, showingFolders;
    private String folderTitle, imageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent intent = getIntent();
        // Without a limit extra, only one picture can be selected.
        limit = intent.getIntExtra("limit", 1);
        folderMode = intent.getBooleanExtra("folderMode", false);
        folderTitle = intent.getStringExtra("folderTitle");
        imageTitle = intent.getStringExtra("imageTitle");
        imagesRecyclerView = findViewById(R.id.imagesRecyclerView);
        errorLayout = findViewById(R.id.errorLayout);
        titleText = findViewById(R.id.typeTxt);
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done with nothing selected stays on the screen and shows a toast instead of
                // returning an empty result.
                if (selected.isEmpty()) {
                    CommonClass.toast(ImagePickerActivity.this, getString(R.string.please_select_image));
                    return;
                }
                Intent data = new Intent();
                // ArrayList of Parcelable Image objects, which the receiver rebuilds through
                // Image.CREATOR.
                data.putParcelableArrayListExtra("selectedImages", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadImages();
        if (folderMode) {
            showFolders();
        } else {
            List<Image> all = new ArrayList<>();
            // Flattened in folder order, so the list is grouped by bucket rather than sorted by
            // date overall.
            for (List<Image> images : folders.values()) all.addAll(images);
            showImages(all);
        }
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop and leaves folders empty, so the error layout is shown.
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by index in projection order: 0 id, 1 name, 2 path, 3 bucket. A
                // picture without a bucket name is filed under "Pictures", together with any real
                // bucket of that name.
                String bucket = cursor.getString(3) == null ? "Pictures" : cursor.getString(3);
                // A folder is created only when a picture is added to it, so every list holds at
                // least one image, which showFolders relies on for its thumbnail.
                if (!folders.containsKey(bucket)) folders.put(bucket, new ArrayList<Image>());
                folders.get(bucket).add(new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // Set only here, so an empty gallery keeps the error shown in both modes.
        errorLayout.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFolders() {
        showingFolders = true;
        titleText.setText(folderTitle);
        final List<String> names = new ArrayList<>(folders.keySet());
        // The name list is copied once, so each position stays tied to the same bucket for this
        // adapter's lifetime.
        imagesRecyclerView.setAdapter(new Tiles(names.size()) {
            @Override
            void bind(Tile tile, int position) {
                List<Image> images = folders.get(names.get(position));
                tile.name.setText(names.get(position) + " (" + images.size() + ")");
                Glide.with(ImagePickerActivity.this).load(images.get(0).getPath()).into(tile.image);
                tile.selectImg.setVisibility(View.GONE);
            }

            @Override
            void click(int position) {
                // Opening a folder swaps in a picture grid, and onBackPressed leads back to the
                // folders.
                showImages(folders.get(names.get(position)));
            }
        });
    }

    private void showImages(final List<Image> images) {
        showingFolders = false;
        titleText.setText(imageTitle);
        imagesRecyclerView.setAdapter(new Tiles(images.size()) {
            @Override
            void bind(Tile tile, int position) {
                tile.name.setText(images.get(position).getName());
                Glide.with(ImagePickerActivity.this).load(images.get(position).getPath()).into(tile.image);
                tile.selectImg.setVisibility(isSelected(images.get(position)) ? View.VISIBLE : View.GONE);
            }

            @Override
            void click(int position) {
                Image image = images.get(position);
                // Tapping a selected picture removes every entry with its path. The loop walks
                // backwards so that a removal does not shift indexes still to be checked.
                if (isSelected(image)) {
                    for (int i = selected.size() - 1; i >= 0; i--) {
                        if (selected.get(i).getPath().equals(image.getPath())) selected.remove(i);
                    }
                } else if (selected.size() >= limit) {
                    CommonClass.toast(ImagePickerActivity.this, "You can select up to " + limit + " images");
                } else {
                    selected.add(image);
                }
                // Redraws every tile because the tapped tile's mark changed, and a deselection may
                // have removed more than one entry.
                notifyDataSetChanged();
            }
        });
    }

    private boolean isSelected(Image image) {
        for (Image s : selected) {
            if (s.getPath().equals(image.getPath())) return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Only a picture grid in folder mode goes back to the folders; otherwise the activity
        // closes without setting a result here.
        if (folderMode && !showingFolders) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each grid subclasses this with its own bind and click. The count is fixed at creation
     * because each grid is replaced by a new adapter instead of being changed.
     */
    private abstract class Tiles extends RecyclerView.Adapter<Tile> {
        private final int count;

        Tiles(int count) {
            this.count = count;
        }

        abstract void bind(Tile tile, int position);

        abstract void click(int position);

        @Override
        public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Tile(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_itemview, parent, false));
        }

        @Override
        public void onBindViewHolder(final Tile tile, int position) {
            bind(tile, position);
            tile.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time rather than captured at bind time, so
                    // the click matches the tile's current row.
                    click(tile.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static class Tile extends RecyclerView.ViewHolder {
        private final ImageView image, selectImg;
        private final TextView name;

        Tile(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selectImg = itemView.findViewById(R.id.selectImg);
            name = itemView.findViewById(R.id.user_name);
        }
    }
}
