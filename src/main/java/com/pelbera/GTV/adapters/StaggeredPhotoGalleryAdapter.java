/*
 * Shows a list of SlideInfo photos in a RecyclerView and can switch into a mode for picking photos
 * to delete. Each thumbnail is loaded with Picasso at a size worked out from the screen width and
 * the thumbnail's aspect ratio. A long press on a picture flips every item's checkbox flag, starts
 * a new empty deleteImages list, toggles delete and reports to the OnDeleteListener. While
 * checkboxes show, checkbox clicks add photos to deleteImages or remove them, if the user is
 * allowed. Otherwise a tap on a picture opens PhotoDetailActivity. setContext,
 * setSlideInfoArrayList and setOnDeleteListener must be called before the list is shown or
 * long-pressed, because those paths use the fields without null checks.
 */
package com.PelbeRa.GTV.adapters;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class StaggeredPhotoGalleryAdapter extends RecyclerView.Adapter<StaggeredGalleryViewHolder> {
    private static final int RESOURCE = R.layout.rowlayout_staggered_image;

    private OnDeleteListener onDeleteListener;
    private ArrayList<SlideInfo> slideInfoArrayList;
    /**
     * Toggled on each long press; the listener is handed its negation, so the first long press
     * (false to true) reports false.
     */
    private boolean delete = false;
    private int pageNumber;
    /**
     * Photos picked for deletion, compared with ArrayList.contains. It stays null until a long
     * press or setDeleteImages, and each long press replaces it with a new empty list.
     */
    private ArrayList<SlideInfo> deleteImages;
    private PreferenceKeeper mPreferences;
    private BaseActivity context;


    @Override
    public StaggeredGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(RESOURCE, null);

        StaggeredGalleryViewHolder staggeredGalleryViewHolder = new StaggeredGalleryViewHolder(v);

        // Sets the preferences field that onBindViewHolder and the checkbox listener read later.
        // Binding always follows creation, so the field is set before they run.
        mPreferences = PreferenceKeeper.getInstance(context);

        // The long-press listener is attached only when the order's show screen is "upload_photo",
        // the user did not come from home, and uploads are allowed. This is checked once per
        // holder, so a recycled holder keeps what it got when it was created.
        if (mPreferences.getOrderObject().getShowScreen().compareTo("upload_photo") == 0 && !mPreferences.isFollowingFromHome() && mPreferences
                .getOrderInformation().isAllowUpload()) {
            // Set Photo Long Click
            staggeredGalleryViewHolder.getImgPicture().setOnLongClickListener(imgPictureOnLongClickListener);
        }

        // Set Checkbox click
        staggeredGalleryViewHolder.getChkImg().setOnClickListener(chkImgOnClickListener);

        return staggeredGalleryViewHolder;
    }

    @Override
    public void onBindViewHolder(final StaggeredGalleryViewHolder holder, int position) {

        if (slideInfoArrayList != null && slideInfoArrayList.size() > 0) {
            final SlideInfo slideInfo = slideInfoArrayList.get(position);

            if (slideInfo != null) {
                final Utils commonUtils = Utils.getInstance();
                final int width = commonUtils.getDeviceResolutionWidth(context);
                // Height divided by width of the thumbnail; for example a 300 by 400 thumbnail
                // gives 1.333.
                float ratioImage = ((float) (slideInfo.getSlide_thum_height()) / (float) (slideInfo.getSlide_thum_width()));
                // Height scaled to half the screen width, minus the margins
                final float height = ratioImage * ((width - 45) / 2);

                String logInName = slideInfo.getUploadByFirstname() + " " + slideInfo.getUploadByLastname();

                if (slideInfo.isShowCheckBox()) {
                    holder.getChkImg().setTag(slideInfo);
                    holder.getChkImg().setVisibility(View.VISIBLE);
                } else {
                    holder.getChkImg().setVisibility(View.GONE);
                }

                int densityDpi = commonUtils.getDeviceResolution(context);
                // The thumbnail URL has its "thumb" part replaced with the density-specific path,
                // or its "resize" part if there is no "thumb". String.replace changes every match.
                String resolution = AppCommon.getInstance().getResizePathByDensity(densityDpi, false, mPreferences.getOrderObject());
                String thumPath = slideInfo.getSlide_thum();
                if (thumPath.contains("thumb")) {
                    thumPath = thumPath.replace("thumb", resolution);
                } else {
                    thumPath = thumPath.replace("resize", resolution);
                }
                // The file name after the last slash. It is empty when the URL ends in a slash,
                // and then the name text is hidden below.
                int index = slideInfo.getSlide_thum().lastIndexOf("/");
                String thumbnailName = slideInfo.getSlide_thum().substring(index + 1);

                // The uploader's name stays hidden until Picasso reports a result; both callbacks
                // make it visible again.
                holder.getTxtName().setVisibility(View.GONE);

                Picasso.with(context).load(thumPath).resize(width, ((int) height))
                        .into(holder.getImgPicture(), new Callback() {

                            @Override
                            public void onSuccess() {
                                holder.getTxtName().setVisibility(View.VISIBLE);
                            }

                            // Loads again once, using the path for density value 2. This second
                            // load has no callback, so if it also fails nothing more is tried.
                            @Override
                            public void onError() {

                                // Retry with the fallback density path
                                holder.getTxtName().setVisibility(View.VISIBLE);
                                String resolution = AppCommon.getInstance().getResizePathByDensity(2, false, mPreferences
                                        .getOrderObject());
                                String thumPath = slideInfo.getSlide_thum();
                                if (thumPath.contains("thumb")) {
                                    thumPath = thumPath.replace("thumb", resolution);
                                } else {
                                    thumPath = thumPath.replace("resize", resolution);
                                }
                                Picasso.with(context).load(thumPath).resize(width, ((int) height)).into(holder.getImgPicture());
                            }
                        });
                Log.e("Pic Path", thumPath);

                // Check when scroll page checked
                if (deleteImages != null) {
                    if (deleteImages.contains(slideInfo)) {
                        holder.getChkImg().setChecked(true);
                    } else {
                        holder.getChkImg().setChecked(false);
                    }
                }

                // Set Data to control
                if (slideInfo.isShowCheckBox()) {
                    holder.getImgPicture().setOnClickListener(null);
                } else {
                    holder.getImgPicture().setOnClickListener(imgOnClickListener);
                    holder.getImgPicture().setTag(slideInfo);
                }

                if (thumbnailName.length() > 0) {
                    holder.getTxtName().setText(logInName);
                } else {
                    holder.getTxtName().setVisibility(View.GONE);
                }

            }
        }
        // Asks the recycled ImageView to measure again for this item's new size.
        holder.getImgPicture().requestLayout();
    }

    @Override
    public int getItemCount() {
        // Needs setSlideInfoArrayList to have been called first; a null list throws here.
        return slideInfoArrayList.size();
    }

    public ArrayList<SlideInfo> getSlideInfoArrayList() {
        return slideInfoArrayList;
    }


    /**
     * Stores the reference and does not notify, so the caller must refresh the adapter itself.
     */
    public void setSlideInfoArrayList(ArrayList<SlideInfo> slideInfoArrayList) {
        this.slideInfoArrayList = slideInfoArrayList;
    }

    /************************** Image Section ******************************/

    /**
     * chkImgOnClickListener: selects or deselects a photo for deletion
     */
    private View.OnClickListener chkImgOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            CheckBox cb = (CheckBox) view;
            // The tag is set in onBindViewHolder only when the checkbox is shown.
            SlideInfo slideInfo = (SlideInfo) view.getTag();
            if (slideInfo != null) {
                // Checked delete photo by user which logged in
                String ownerName = slideInfo.getUploadByFirstname() + " " + slideInfo.getUploadByLastname();

                String userLoginName = mPreferences.getFirstName() + " " + mPreferences.getLastName();
                int messageGroupID = mPreferences.getUserObject().getMessageGroupID();

                // A pick is allowed when the uploader's "first last" name equals the logged-in
                // user's, when the message group IDs match, or when the order marks the user as
                // admin. deleteImages must already exist at this point, which the long press
                // ensures.
                if (ownerName.compareTo(userLoginName) == 0 || messageGroupID == slideInfo.getMessageGroupID() || mPreferences.getOrderObject().isAdmin()) {
                    if (cb.isChecked()) {
                        // The contains checks keep the list free of duplicates and make removing a
                        // photo that is not in it do nothing.
                        if (!deleteImages.contains(slideInfo)) {
                            deleteImages.add(slideInfo);
                        }
                    } else {
                        if (deleteImages.contains(slideInfo)) {
                            deleteImages.remove(slideInfo);
                        }
                    }
                } else {
                    // Set Checked off
                    cb.setChecked(false);
                    // A refused pick turns the checkbox back off so it does not look selected.
                    context.showApiMessage("You can only delete your own photos.");
                }
            }
        }
    };

    /**
     * imgPictureOnLongClickListener: On Long Click Listener
     */
    private View.OnLongClickListener imgPictureOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // Flips the flag on each item one by one. Items turning on clear the old selection,
            // although the list is replaced with a new one just after.
            for (SlideInfo slideInfo : slideInfoArrayList) {
                slideInfo.setShowCheckBox(!slideInfo.isShowCheckBox());
                // Clear old image selected data
                if (slideInfo.isShowCheckBox()) {
                    if (deleteImages != null) {
                        deleteImages.clear();
                    }
                }
            }
            // Refresh data
            notifyDataSetChanged();

            deleteImages = new ArrayList<>();
            delete = !delete;
            // The listener is called without a null check, so setOnDeleteListener must come before
            // any long press.
            onDeleteListener.onDelete(!delete);
            return true;
        }
    };

    /**
     * imgOnClickListener: opens the photo detail screen
     */
    private View.OnClickListener imgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the detail screen only when the network is available; otherwise a network
            // message is shown.
            if (Utils.getInstance().isNetworkAvailable(context)) {
                SlideInfo slideInfo = (SlideInfo) v.getTag();
                Bundle bundle = new Bundle();
                // Passes the tapped photo under SlideInfo's simple class name, the whole list
                // under "SLIDE_LIST", and the current page under "PAGE_NUMBER".
                bundle.putParcelable(SlideInfo.class.getSimpleName(), slideInfo);
                bundle.putParcelableArrayList("SLIDE_LIST", slideInfoArrayList);
                bundle.putInt("PAGE_NUMBER", pageNumber);
                Utils.getInstance().callIntent(PhotoDetailActivity.class.getName(), context, bundle);
            } else {
                Utils.getInstance().showNetworkMessage(context);
            }
        }
    };

    /************************** End Image Section ******************************/

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public boolean isDelete() {
        return delete;
    }

    /**
     * Changes only the flag; the items' checkbox flags stay as they are.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public ArrayList<SlideInfo> getDeleteImages() {
        return deleteImages;
    }

    public void setDeleteImages(ArrayList<SlideInfo> deleteImages) {
        this.deleteImages = deleteImages;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }
}
