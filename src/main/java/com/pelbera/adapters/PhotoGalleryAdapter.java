/*
 * Binds GtvPhoto thumbnails into a grid and loads them with Picasso. Delete mode is kept in two
 * places, the adapter's delete flag and each photo's showCheckBox flag. The long press flips both
 * together, and getView reads the photo's flag to choose between a check box and an image that
 * opens on tap. Checked photos are kept in deleteImages, which is cleared on every change of mode.
 * Whether the long press is offered is decided on each bind by isDeleteAllowed.
 */
package com.pelbera.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.PelbeRa.GTV.listeners.OnDeleteListener;
import com.PelbeRa.GTV.util.Utils;
import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.PhotoDetailActivity;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.OrderInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter of the photo galleries. A tap opens the photo in PhotoDetailActivity (the list is
 * handed over in AppCommon.SLIDE_INFO_LIST). In the upload mode a long press toggles the delete
 * mode, in which every photo shows a check box and the checked photos are collected in
 * getDeleteImages(); OnDeleteListener.onDelete(false) reports entering it, onDelete(true)
 * leaving it.
 */
public class PhotoGalleryAdapter extends ArrayAdapter<GtvPhoto>
{
    private static final int RESOURCE = R.layout.rowlayout_photo_gallery;

    private final BaseActivity context;
    private final ArrayList<GtvPhoto> slideInfoArrayList;
    /**
     * Passed to PhotoDetailActivity as PAGE_NUMBER with each opened photo.
     */
    private final int pageNumber;
    /**
     * True while delete mode is on; flipped by the long press and by setDelete.
     */
    private boolean delete = false;
    /**
     * The checked photos; the check box listener keeps them free of duplicates.
     */
    private ArrayList<GtvPhoto> deleteImages = new ArrayList<>();
    private OnDeleteListener onDeleteListener;

    public PhotoGalleryAdapter(BaseActivity context, ArrayList<GtvPhoto> slideInfoArrayList, int pageNumber)
    {
        super(context, RESOURCE, slideInfoArrayList);
        this.context = context;
        this.slideInfoArrayList = slideInfoArrayList;
        this.pageNumber = pageNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(RESOURCE, parent, false);
            // Attached once per inflated row; the tag set below tells it which photo the recycled
            // row now shows.
            rowView.findViewById(R.id.checkBoxDelete).setOnClickListener(checkBoxOnClickListener);
        }
        ImageView imgPic = (ImageView) rowView.findViewById(R.id.imgPic);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBoxDelete);
        GtvPhoto photo = slideInfoArrayList.get(position);

        String path = getThumbnailPath(photo);
        // A missing or empty path shows the placeholder without calling Picasso.
        if (path != null && path.length() > 0)
        {
            Picasso.with(context).load(path).placeholder(R.drawable.polaceholder).fit().centerCrop().into(imgPic);
        }
        else
        {
            imgPic.setImageResource(R.drawable.polaceholder);
        }

        imgPic.setTag(photo);
        checkBox.setTag(photo);
        if (photo.isShowCheckBox())
        {
            checkBox.setVisibility(View.VISIBLE);
            // The check state is rebuilt from deleteImages on every bind, since a recycled row
            // would otherwise keep another photo's tick.
            checkBox.setChecked(deleteImages.contains(photo));
            imgPic.setOnClickListener(null);
        }
        else
        {
            checkBox.setVisibility(View.GONE);
            imgPic.setOnClickListener(imgOnClickListener);
        }
        // Set on every bind, so a change in the user's screen or in the stored order shows up as
        // rows are redrawn.
        imgPic.setOnLongClickListener(isDeleteAllowed() ? imgOnLongClickListener : null);
        return rowView;
    }

    /** The thumbnail of the photo: its path with "SIZE" standing for the thumbnail size. */
    private String getThumbnailPath(GtvPhoto photo)
    {
        if (photo.getImage_versions() == null || photo.getImage_versions().getFile_path() == null)
        {
            return null;
        }
        // Example: a file path ending in "/SIZE/a.jpg" becomes "/thumb/a.jpg"; every "SIZE" in the
        // path is replaced.
        return photo.getImage_versions().getFile_path().replace("SIZE", "thumb");
    }

    /**
     * Photos are deleted on the upload screen's gallery of a traveler on the trip whose order
     * still allows uploads.
     */
    private boolean isDeleteAllowed()
    {
        LoginCallResult userDetails = context.getUserDetails();
        // Only the upload_photo screen allows deletion, and missing user details forbid it.
        if (userDetails == null || !"upload_photo".equals(userDetails.getShow_screen()))
        {
            return false;
        }
        if (context.APP_GTV.getPreferences().isSet("IS_FOLLOWING_FROM_HOME"))
        {
            return false;
        }
        OrderInfo orderInfo = context.APP_GTV.getPreferences().getOrderInfo();
        // With no stored order information deletion is allowed; otherwise the order's upload flag
        // decides.
        return orderInfo == null || orderInfo.isAllowUpload();
    }

    private final View.OnClickListener imgOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (Utils.getInstance().isNetworkAvailable(context))
            {
                GtvPhoto photo = (GtvPhoto) v.getTag();
                // The whole list travels through the static AppCommon.SLIDE_INFO_LIST, and only
                // the chosen photo and the page go in the bundle.
                AppCommon.SLIDE_INFO_LIST = slideInfoArrayList;
                Bundle bundle = new Bundle();
                bundle.putSerializable(GtvPhoto.class.getSimpleName(), photo);
                bundle.putInt("PAGE_NUMBER", pageNumber);
                ActivityUtils.getInstance().callIntent(PhotoDetailActivity.class, context, bundle);
            }
            else
            {
                context.showErrorMessage(R.string.msgNetworkError);
            }
        }
    };

    private final View.OnLongClickListener imgOnLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            for (GtvPhoto photo : slideInfoArrayList)
            {
                // Each photo's state is set from the old flag before the flag flips, so photos and
                // flag stay in step: off turns on for all photos, and on turns off for all.
                photo.setShowCheckBox(!delete);
            }
            // Any earlier ticks are dropped whenever the mode changes.
            deleteImages.clear();
            delete = !delete;
            notifyDataSetChanged();
            if (onDeleteListener != null)
            {
                // !delete is read after the flip, so it is false when delete mode has just turned
                // on and true when it has just turned off.
                onDeleteListener.onDelete(!delete);
            }
            return true;
        }
    };

    private final View.OnClickListener checkBoxOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            GtvPhoto photo = (GtvPhoto) view.getTag();
            if (photo == null)
            {
                return;
            }
            if (((CheckBox) view).isChecked())
            {
                // Checking a photo again never adds it twice.
                if (!deleteImages.contains(photo))
                {
                    deleteImages.add(photo);
                }
            }
            else
            {
                deleteImages.remove(photo);
            }
            if (onDeleteListener != null)
            {
                // Each tick or untick is reported with the photo itself.
                onDeleteListener.onDelete((Object) photo);
            }
        }
    };

    public void setOnDeleteListener(OnDeleteListener onDeleteListener)
    {
        this.onDeleteListener = onDeleteListener;
    }

    public ArrayList<GtvPhoto> getSlideInfoArrayList()
    {
        return slideInfoArrayList;
    }

    public boolean isDelete()
    {
        return delete;
    }

    public void setDelete(boolean delete)
    {
        // Changes only the flag; the photos' check boxes stay as they are until the next long
        // press.
        this.delete = delete;
    }

    /** The photos checked in the delete mode. */
    public ArrayList<GtvPhoto> getDeleteImages()
    {
        return deleteImages;
    }
}
