/*
 * Requests pages of an order's photo gallery and deletes photos, with this presenter as the
 * callback of both commands. setView must come first, because each request reads the view's token.
 * Both kinds of reply land in the one onSuccess: a PhotoGalleryCallResult goes to setPhotoGallery,
 * and anything else is taken as a delete's outcome.
 */
package com.pelbera.app_presenter;

import com.google.gson.Gson;
import com.PelbeRa.GTV.apiclients.apiParameters.DeleteImage;
import com.PelbeRa.GTV.collections.ExCollection;
import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_model.api.DeleteImagesCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_model.api.PARAMETERS;
import com.pelbera.app_model.api.PhotoGalleryCommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.PhotoGalleryView;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Loads gallery pages and deletes photos for a PhotoGalleryView.
 */
public class PhotoGalleryPresenter extends BasePresenter {

    ICommand command;

    private BaseView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = view;
    }

    @Override
    public void onSuccess(CallResult result) {
        if (view != null) {
            view.hideProgressIndicator();
            // Replies are told apart only by type; any reply that is not a gallery page goes to
            // deleteApiResponse.
            if (result instanceof PhotoGalleryCallResult) {
                ((PhotoGalleryView) view).setPhotoGallery((PhotoGalleryCallResult) result);
            } else {
                ((PhotoGalleryView) view).deleteApiResponse(result);
            }
        }
        super.onSuccess(result);
    }

    /**
     * Requests one page of the gallery in the given mode ("upload_photo" or "photo_gallery").
     */
    public CountDownLatch getPhotoGallery(boolean isNetwork, int orderId, String mode, int page, int pageSize, boolean showProgress) {
        if (isNetwork) {
            if (showProgress)
                view.showProgressIndicator();
            command = PhotoGalleryCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            HashMap<String, String> parameters = new HashMap<>();
            // Paging goes in as named strings, e.g. page 2 with size 20 gives "2" and "20", while
            // the order id and then the mode are set one after the other.
            parameters.put(PARAMETERS.PAGE, String.valueOf(page));
            parameters.put(PARAMETERS.PAGE_SIZE, String.valueOf(pageSize));
            command.setParameters(parameters);
            command.setParameter(orderId);
            command.setParameter(mode);
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }

    /**
     * Deletes the listed photos of the current order; they travel as a JSON list of ImageIDs.
     */
    public CountDownLatch deleteImages(boolean isNetwork, ExCollection<DeleteImage> images) {
        if (isNetwork) {
            // Deleting always shows progress; there is no showProgress flag as on the gallery
            // request.
            view.showProgressIndicator();
            command = DeleteImagesCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            // The order comes from the logged-in user's details, not from a parameter, so deletion
            // always targets that order.
            command.setParameter(view.getUserDetails().getOrder().getId());
            command.setParameter(new Gson().toJson(images));
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }
}
