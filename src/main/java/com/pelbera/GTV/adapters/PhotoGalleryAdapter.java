/*
 * Binds SlideInfo items to square grid cells through a view holder and loads thumbnails with
 * Picasso at a density-based resolution. A long-press flips every item's checkbox flag and starts
 * a fresh selection list. Checkbox taps then add or remove items for the owner, a member of the
 * same message group, or an admin. A plain tap opens the detail screen with the whole list and the
 * page number. The host reads getDeleteImages to act on the selection.
 */
package com.PelbeRa.GTV.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.BaseActivity;
import com.PelbeRa.GTV.activities.PhotoDetailActivity;
import com.PelbeRa.GTV.constants.AppCommon;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.PelbeRa.GTV.logger.Log;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.viewholders.StaggeredGalleryViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * GridView adapter for the plain photo and video galleries: the GridView twin of
 * StaggeredPhotoGalleryAdapter. Cells are square, three to a row. A long-press toggles a delete
 * mode, in which every photo shows a checkbox and the checked photos are collected in
 * deleteImages; a tap opens the photo detail screen.
 */
public class PhotoGalleryAdapter extends BaseAdapter {
    private static final int RESOURCE = R.layout.rowlayout_staggered_image;
    /**
     * Cell width is the screen width divided by this; the leftover pixels of the division are
     * dropped.
     */
    private static final int COLUMNS = 3;

    private OnDeleteListener onDeleteListener;
    private ArrayList<SlideInfo> slideInfoArrayList;
    private boolean delete = false;
    private int pageNumber;
    /**
     * Null until the first long-press creates it. From then on it holds the checked items, and
     * each long-press replaces it with an empty list.
     */
    private ArrayList<SlideInfo> deleteImages;
    private PreferenceKeeper mPreferences;
    private BaseActivity context;

    public PhotoGalleryAdapter(BaseActivity context, ArrayList<SlideInfo> slideInfoArrayList, int pageNumber) {
        this.context = context;
        this.slideInfoArrayList = slideInfoArrayList;
        this.pageNumber = pageNumber;
        this.mPreferences = PreferenceKeeper.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return slideInfoArrayList == null ? 0 : slideInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return slideInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StaggeredGalleryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            holder = new StaggeredGalleryViewHolder(convertView);
            // Long-press enters delete mode only as in the staggered gallery: the "upload_photo"
            // screen, not following from home, and uploads allowed. The video gallery sets no
            // delete listener, and its show screen is "photo_gallery".
            if (onDeleteListener != null && mPreferences.getOrderObject().getShowScreen().compareTo("upload_photo") == 0
                    && !mPreferences.isFollowingFromHome() && mPreferences.getOrderInformation() != null
                    && mPreferences.getOrderInformation().isAllowUpload()) {
                holder.getImgPicture().setOnLongClickListener(imgPictureOnLongClickListener);
            }
            // The checkbox listener is attached once per inflated cell and reads the SlideInfo
            // from the checkbox tag at tap time.
            holder.getChkImg().setOnClickListener(chkImgOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (StaggeredGalleryViewHolder) convertView.getTag();
        }

        final SlideInfo slideInfo = slideInfoArrayList.get(position);
        final Utils commonUtils = Utils.getInstance();
        // For example, a 1080-pixel-wide screen gives 360-pixel cells, used both for the layout
        // and for Picasso's resize.
        final int size = commonUtils.getDeviceResolutionWidth(context) / COLUMNS;
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));

        if (slideInfo.isShowCheckBox()) {
            holder.getChkImg().setTag(slideInfo);
            holder.getChkImg().setVisibility(View.VISIBLE);
            // In checkbox mode the image click is removed, so a tap cannot open the detail screen
            // while items are being chosen.
            holder.getImgPicture().setOnClickListener(null);
        } else {
            holder.getChkImg().setVisibility(View.GONE);
            holder.getImgPicture().setOnClickListener(imgOnClickListener);
            holder.getImgPicture().setTag(slideInfo);
        }
        // Recycled cells get their checked state from deleteImages, not from the old checkbox.
        // Before the first long-press everything shows unchecked.
        holder.getChkImg().setChecked(deleteImages != null && deleteImages.contains(slideInfo));

        holder.getTxtName().setText(slideInfo.getUploadByFirstname() + " " + slideInfo.getUploadByLastname());
        // Hidden until Picasso reports either success or failure, so the name never appears over
        // an empty cell.
        holder.getTxtName().setVisibility(View.GONE);

        int densityDpi = commonUtils.getDeviceResolution(context);
        // The thumbnail URL is rewritten to the resolution folder chosen for the device density
        // and the order.
        String thumPath = thumbPath(slideInfo, AppCommon.getInstance().getResizePathByDensity(densityDpi, false, mPreferences.getOrderObject()));
        Log.e("Pic Path", thumPath);
        Picasso.with(context).load(thumPath).resize(size, size).centerCrop().into(holder.getImgPicture(), new Callback() {
            @Override
            public void onSuccess() {
                holder.getTxtName().setVisibility(View.VISIBLE);
            }

            // Retries once with the path for density value 2, as the staggered adapter does.
            @Override
            public void onError() {
                holder.getTxtName().setVisibility(View.VISIBLE);
                // The fallback load has no callback, so a second failure leaves the cell without
                // an image.
                String path = thumbPath(slideInfo, AppCommon.getInstance().getResizePathByDensity(2, false, mPreferences.getOrderObject()));
                Picasso.with(context).load(path).resize(size, size).centerCrop().into(holder.getImgPicture());
            }
        });
        return convertView;
    }

    /**
     * Replaces every occurrence of "thumb" with the resolution. Only when "thumb" is absent does
     * it replace "resize". For example, with resolution X, a path ending "/thumb/a.jpg" becomes
     * "/X/a.jpg".
     */
    private String thumbPath(SlideInfo slideInfo, String resolution) {
        String thumPath = slideInfo.getSlide_thum();
        if (thumPath.contains("thumb")) {
            return thumPath.replace("thumb", resolution);
        }
        return thumPath.replace("resize", resolution);
    }

    /**
     * Selects or deselects a photo for deletion; only the user's own photos (or any, for an admin).
     */
    private View.OnClickListener chkImgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox cb = (CheckBox) view;
            SlideInfo slideInfo = (SlideInfo) view.getTag();
            if (slideInfo != null) {
                String ownerName = slideInfo.getUploadByFirstname() + " " + slideInfo.getUploadByLastname();
                String userLoginName = mPreferences.getFirstName() + " " + mPreferences.getLastName();
                int messageGroupID = mPreferences.getUserObject().getMessageGroupID();
                // Ownership is decided by a matching full name, a matching message group id, or
                // the admin flag. Any one of them is enough.
                if (ownerName.compareTo(userLoginName) == 0 || messageGroupID == slideInfo.getMessageGroupID() || mPreferences.getOrderObject().isAdmin()) {
                    if (cb.isChecked()) {
                        // The contains check stops double taps from adding the same item twice.
                        if (!deleteImages.contains(slideInfo)) {
                            deleteImages.add(slideInfo);
                        }
                    } else {
                        deleteImages.remove(slideInfo);
                    }
                } else {
                    // Unchecked again at once, so a refused tap leaves no visible mark.
                    cb.setChecked(false);
                    context.showApiMessage("You can only delete your own photos.");
                }
            }
        }
    };

    /**
     * Toggles delete mode on every photo and tells the host, as the staggered adapter does.
     */
    private View.OnLongClickListener imgPictureOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            for (SlideInfo slideInfo : slideInfoArrayList) {
                slideInfo.setShowCheckBox(!slideInfo.isShowCheckBox());
                // Entering checkbox mode clears any earlier selection. The new list created below
                // then replaces it.
                if (slideInfo.isShowCheckBox() && deleteImages != null) {
                    deleteImages.clear();
                }
            }
            notifyDataSetChanged();
            deleteImages = new ArrayList<>();
            // The delete flag flips on each long-press, and the listener gets its inverse: true on
            // the first press, false on the second.
            delete = !delete;
            onDeleteListener.onDelete(!delete);
            return true;
        }
    };

    /**
     * Opens the detail screen with the tapped photo, the full list and the page number.
     */
    private View.OnClickListener imgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the detail screen needs the network. Without it, only a message is shown.
            if (Utils.getInstance().isNetworkAvailable(context)) {
                SlideInfo slideInfo = (SlideInfo) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelable(SlideInfo.class.getSimpleName(), slideInfo);
                // The whole list and the page number travel with the tapped item, so the detail
                // screen can move through the same photos.
                bundle.putParcelableArrayList("SLIDE_LIST", slideInfoArrayList);
                bundle.putInt("PAGE_NUMBER", pageNumber);
                Utils.getInstance().callIntent(PhotoDetailActivity.class.getName(), context, bundle);
            } else {
                Utils.getInstance().showNetworkMessage(context);
            }
        }
    };

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public ArrayList<SlideInfo> getSlideInfoArrayList() {
        return slideInfoArrayList;
    }

    /**
     * Sets the flag that the next long-press flips and whose inverse goes to the listener.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public ArrayList<SlideInfo> getDeleteImages() {
        return deleteImages;
    }
}
