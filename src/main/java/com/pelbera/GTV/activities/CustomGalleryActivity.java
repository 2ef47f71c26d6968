/*
 * Collects image paths from the media store once in onCreate and shows them in a grid of square
 * cells. The user's picks are kept in a path list that outlives cell recycling. The selection cap
 * is fixed before any cell is drawn: the smaller of the active upload screen's limit and the
 * order's remaining spaces. On Upload the chosen paths go one of two ways, depending on which
 * upload screen opened the picker, and in both cases the picker then finishes.
 */
package com.PelbeRa.GTV.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.GalleryImage;
import com.PelbeRa.GTV.data.OrderInfo;
import com.PelbeRa.GTV.presenter.UploadPresenter;
import com.PelbeRa.GTV.services.UploadJobIntentService;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.UploadView;
import com.PelbeRa.GTV.viewholders.StaggeredGalleryViewHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The upload picker: the device's photos in a grid, newest first. The user ticks up to the
 * opening screen's MAX_UPLOAD_COUNT photos (and no more than the order's spaces left); Upload hands each
 * one to UploadPresenter.uploadImages(uri), which starts UploadService (old upload screen), or
 * queues them for UploadJobIntentService (new upload screen), and the picker closes so the upload
 * screen shows the progress.
 */
public class CustomGalleryActivity extends BaseActivity implements UploadView {

    /**
     * Each cell is a square whose side is the screen width divided by this. For example, 1080 / 3
     * = 360 px.
     */
    private static final int COLUMNS = 3;

    /**
     * Every path that passed the file check, in display order; the adapter indexes it by position.
     */
    private final ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * Ticked paths in tick order. They are kept apart from the views, so recycled cells read their
     * checked state from here.
     */
    private final ArrayList<String> mSelectedPaths = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private TextView mTvSelectedCount;
    /**
     * Fixed in onCreate. It is 0 or less when no spaces are left, and then every tick is refused.
     */
    private int mMaxSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        setActionBarTitle(getString(R.string.uploadphotos));
        mTvSelectedCount = (TextView) findViewById(R.id.tvSelectedCount);
        findViewById(R.id.btnUploadSelected).setOnClickListener(this);

        mMaxSelection = AppCommon.MAX_UPLOAD_COUNT;
        OrderInfo orderInfo = PreferenceKeeper.getInstance(this).getOrderInformation();
        // With no stored order info, the spaces default to the limit itself, so only the limit
        // applies.
        int spacesLeft = orderInfo == null ? mMaxSelection : orderInfo.getSpacesLeft();
        // Opened from the new upload screen: the new generation's limit and stored order info.
        if (com.pelbera.app.AppCommon.getInstance().isOnUploadActivity()) {
            // Both the limit and the spaces are replaced with the new screen's values, not
            // combined with the old ones.
            mMaxSelection = com.pelbera.app.AppCommon.MAX_UPLOAD_COUNT;
            com.pelbera.app_data.OrderInfo info = com.pelbera.app.PreferenceKeeper.getInstance(this).getOrderInfo();
            spacesLeft = info == null ? mMaxSelection : info.getSpace_left();
        }
        // Example: a limit of 10 with 4 spaces left gives a cap of 4; with 25 spaces left it stays
        // 10.
        mMaxSelection = Math.min(mMaxSelection, spacesLeft);

        // Paths are loaded before the adapter is built and the empty message is set, so both see
        // the full list.
        loadDeviceImages();
        mAdapter = new GalleryAdapter();
        ((GridView) findViewById(R.id.gridViewCustomGallery)).setAdapter(mAdapter);
        findViewById(R.id.textViewNoImages).setVisibility(mImagePaths.isEmpty() ? View.VISIBLE : View.GONE);
        updateSelectedCount();
    }

    /**
     * Reads the paths of the device's images from the media store, newest first.
     */
    private void loadDeviceImages() {
        // Only the DATA column is queried; the file path it holds is what the grid and the uploads
        // read.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the no-images message then shows.
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows whose file no longer exists on disk are skipped, so the grid never loads a
                // missing file.
                if (path != null && new File(path).exists()) {
                    mImagePaths.add(path);
                }
            }
        } finally {
            // The cursor is closed even when the column lookup throws.
            cursor.close();
        }
    }

    private void updateSelectedCount() {
        // Example: 2 ticked with a cap of 4 formats the count string with 2 and 4.
        mTvSelectedCount.setText(getString(R.string.selected_photos, mSelectedPaths.size(), mMaxSelection));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnUploadSelected) {
            // With nothing ticked, the picker stays open and shows a message.
            if (mSelectedPaths.isEmpty()) {
                showErrorMessage(R.string.no_images_selected);
                return;
            }
            // Opened from the new upload screen: its job drains the shared queue (S3 and
            // saveOrderImageByMobile); from the old one, UploadService sends each photo.
            if (com.pelbera.app.AppCommon.getInstance().isOnUploadActivity()) {
                // Each path becomes a GalleryImage named after its file. The items are queued
                // before the job is enqueued, so they are already in place when the job starts.
                for (String path : mSelectedPaths) {
                    GalleryImage galleryImage = new GalleryImage();
                    galleryImage.setName(new File(path).getName());
                    galleryImage.setPath(path);
                    com.pelbera.app.AppCommon.UPLOAD_IMAGES_QUEUE.add(galleryImage);
                }
                // The number of photos just queued is passed along with the job request.
                UploadJobIntentService.Companion.enqueueJob(this, new Intent(this, UploadJobIntentService.class), mSelectedPaths.size());
                finish();
                return;
            }
            // The presenter gets this screen both as its context and as its UploadView.
            UploadPresenter uploadPresenter = new UploadPresenter(this, this);
            for (String path : mSelectedPaths) {
                // Each file path is turned into a file Uri, one presenter call per photo.
                uploadPresenter.uploadImages(Uri.fromFile(new File(path)));
            }
            finish();
        }
    }

    /**
     * The picker is already open; nothing else to open.
     */
    @Override
    public void openUploadGallery() {
    }

    private View.OnClickListener checkBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view is a cell's checkbox; getView set its tag to that cell's image path.
            CheckBox checkBox = (CheckBox) view;
            String path = (String) view.getTag();
            // isChecked already reflects the tap, so a checked box means the user has just ticked
            // it.
            if (checkBox.isChecked()) {
                // Past the cap the tick is undone and a message shown. For example, with a cap of
                // 4 and 4 ticked, a fifth tick is reverted.
                if (mSelectedPaths.size() >= mMaxSelection) {
                    checkBox.setChecked(false);
                    showApiMessage(getString(R.string.max_photos_selected, mMaxSelection));
                } else if (!mSelectedPaths.contains(path)) {
                    mSelectedPaths.add(path);
                }
            } else {
                // Unticking removes the path; removing a path that is not listed changes nothing.
                mSelectedPaths.remove(path);
            }
            updateSelectedCount();
        }
    };

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap on the photo toggles its checkbox.
            StaggeredGalleryViewHolder holder = (StaggeredGalleryViewHolder) view.getTag();
            // Toggling first puts the box in the state a direct tap would, so the shared handler
            // applies the same cap check.
            holder.getChkImg().toggle();
            checkBoxOnClickListener.onClick(holder.getChkImg());
        }
    };

    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StaggeredGalleryViewHolder holder;
            // A new cell wires its listeners and tags once. A recycled cell reuses them, and only
            // its content is rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.rowlayout_staggered_image, parent, false);
                holder = new StaggeredGalleryViewHolder(convertView);
                holder.getChkImg().setOnClickListener(checkBoxOnClickListener);
                holder.getImgPicture().setOnClickListener(imageOnClickListener);
                // The image carries the holder, so a tap on the image can reach its checkbox.
                holder.getImgPicture().setTag(holder);
                // The name label is hidden, since this grid shows only images.
                holder.getTxtName().setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (StaggeredGalleryViewHolder) convertView.getTag();
            }
            // Cell size is recomputed on every bind from the current screen width.
            int size = Utils.getInstance().getDeviceResolutionWidth(getActivity()) / COLUMNS;
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            String path = mImagePaths.get(position);
            holder.getChkImg().setVisibility(View.VISIBLE);
            // The path tag and checked state are reset on every bind, because recycled cells still
            // hold the previous row's values.
            holder.getChkImg().setTag(path);
            holder.getChkImg().setChecked(mSelectedPaths.contains(path));
            // Picasso decodes at cell size and crops to fill the square, rather than loading the
            // full-size photo into the cell.
            Picasso.with(getActivity()).load(new File(path)).resize(size, size).centerCrop().into(holder.getImgPicture());
            return convertView;
        }
    }
}
