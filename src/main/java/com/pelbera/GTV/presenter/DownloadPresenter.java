/*
 * Downloads order documents, slide images and videos into a per-order folder and reports either
 * the saved path or an error to a DownloadView. Each download resolves its target file before any
 * request is made. The folder name comes from the current order in PreferenceKeeper, and any name
 * that would land outside that folder is refused. The Retrofit response body is written by
 * Utils.writeFileToDisk: documents and images are written inside the callback, while videos are
 * written on a new thread whose result is posted back to the main looper. Transport failures go to
 * BasePresenter.onFailureResult.
 */
package com.PelbeRa.GTV.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.apiclients.GtvApiClient;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.data.PVDocument;
import com.PelbeRa.GTV.data.SlideInfo;
import com.PelbeRa.GTV.util.PreferenceKeeper;
import com.PelbeRa.GTV.util.Utils;
import com.PelbeRa.GTV.view.DownloadView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadPresenter extends BasePresenter{

    Context context;
    DownloadView view;
    /**
     * The stored order must be non-null before resolveSaveFile runs, because that method reads its
     * title and id; every download checks this first.
     */
    private final PreferenceKeeper mPreferences;

    public DownloadPresenter(DownloadView view, Context context) {
        this.view = view;
        this.context = context;
        mPreferences = PreferenceKeeper.getInstance(context);
    }

    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Builds F/<mainTitle>_<orderID>/<fileName>, where F is AppConstant.FOLDER_PATH, and returns
     * null unless the folder lies under F and the file lies under the folder, compared by
     * canonical path. For example, title "Trip", id 12 and "a.jpg" give F/Trip_12/a.jpg, while
     * "../../b" resolves outside F/Trip_12 and gives null. An empty fileName also gives null,
     * because the target then equals the folder itself.
     */
    private File resolveSaveFile(String fileName) {
        String savePath = AppConstant.FOLDER_PATH + "/" + mPreferences.getOrderObject().getMainTitle() + "_" + mPreferences.getOrderObject().getOrderID();
        File base = new File(AppConstant.FOLDER_PATH + "/");
        File folder = new File(savePath);
        File target = new File(folder, fileName);
        if (!isWithin(base, folder) || !isWithin(folder, target)) {
            return null;
        }
        // The folder is created only after both checks pass, so a refused name creates nothing. It
        // is created before the request so the later write has a directory to go into.
        folder.mkdirs();
        return target;
    }

    /**
     * True only when target's canonical path lies strictly below base's.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator turns this into a directory-prefix test. Without it, base
            // "/d/Trip" would accept "/d/Trip2/x". A target equal to base compares "/d/Trip" with
            // "/d/Trip/" and is refused.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadFile(PVDocument pvDocument) {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        if(mPreferences.getOrderObject() == null) {
            view.showErrorMessage(R.string.empty_order);
            return;
        }

        view.showProgressIndicator();
        // A refused name never reaches the network, and the indicator shown just above is hidden
        // again on that path.
        final File fileToSave = resolveSaveFile(pvDocument.getName());
        if (fileToSave == null) {
            view.hideProgressIndicator();
            view.showErrorMessage(R.string.errorCannotDownload);
            return;
        }

        GtvApiClient gtvApiClient = new GtvApiClient();
        // The server file is requested by the same name that is used for the local file.
        Call<ResponseBody> callResult = gtvApiClient.downloadFile(pvDocument.getName());
        callResult.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.hideProgressIndicator();
                if(response != null)
                {
                    if(response.isSuccessful()) {

                        // The whole body is written inside the callback, that is, on the thread
                        // Retrofit delivers callbacks on.
                        boolean isSaved = Utils.getInstance().writeFileToDisk(response.body(), fileToSave);
                        if(isSaved) {
                            view.showDownloadPath(fileToSave.getPath(), false);
                        } else
                            view.showErrorMessage(R.string.errorMsgLocalMobileSdCard);
                    } else
                        view.showErrorMessage(R.string.errorCannotDownload);
                } else
                    view.showErrorMessage(R.string.errorCannotDownload);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }

    /**
     * fromOverlay is not used for the request; it is only handed back unchanged through
     * showDownloadPath.
     */
    public void downloadImage(final SlideInfo info, final boolean fromOverlay) {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        if(mPreferences.getOrderObject() == null) {
            view.showErrorMessage(R.string.empty_order);
            return;
        }

        view.showProgressIndicator();

        final File fileToSave = resolveSaveFile(info.getFileName());
        if (fileToSave == null) {
            view.hideProgressIndicator();
            view.showErrorMessage(R.string.errorCannotDownload);
            return;
        }

        GtvApiClient gtvApiClient = new GtvApiClient();

        // A slide image URL containing "full" asks for the "/full" size path; any other URL sends
        // an empty size path.
        String sizePath = "";
        if (info.getSlide_image().contains("full")) {
            sizePath = "/full";
        }

        // The gtv.host system property wins when it is set. Otherwise the default host depends on
        // whether the slide URL contains "amazonaws".
        String baseURL = System.getProperty("gtv.host", "https://www.app.example/");
        if (info.getSlide_image().contains("amazonaws")) {
            baseURL = System.getProperty("gtv.host", "https://media.s3.example/");
        }
        // The image is addressed by size path, the order's barcode and the slide file name,
        // relative to the chosen base URL.
        Call<ResponseBody> callResult = gtvApiClient.downloadImageRetrofit(sizePath, mPreferences.getOrderObject().getBarcode(), info.getFileName(),baseURL);
        callResult.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.hideProgressIndicator();
                if(response != null)
                {
                    if(response.isSuccessful()) {

                        boolean isSaved = Utils.getInstance().writeFileToDisk(response.body(), fileToSave);
                        if(isSaved) {
                            view.showDownloadPath(fileToSave.getPath(), fromOverlay);
                        } else
                            view.showErrorMessage(R.string.errorMsgLocalMobileSdCard);
                    } else
                        view.showErrorMessage(R.string.errorCannotDownload);
                } else
                    view.showErrorMessage(R.string.errorCannotDownload);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }

    /**
     * strURL only chooses the base host; the file is requested and saved under fileName.
     */
    public void downloadVideo(String strURL, final String fileName) {
        // Check for network connection.
        if (!Utils.getInstance().isNetworkAvailable(context)) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }

        if(mPreferences.getOrderObject() == null) {
            view.showErrorMessage(R.string.empty_order);
            return;
        }

        final File fileToSave = resolveSaveFile(fileName);
        if (fileToSave == null) {
            view.showErrorMessage(R.string.errorCannotDownload);
            return;
        }

        GtvApiClient gtvApiClient = new GtvApiClient();
        String baseURL = System.getProperty("gtv.host", "https://www.app.example/");
        if(strURL.contains("amazonaws")) {
            baseURL = System.getProperty("gtv.host", "https://media.s3.example/");
        }
        Call<ResponseBody> call = gtvApiClient.downloadVideoRetrofit(fileName, baseURL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.hideProgressIndicator();
                if(response != null) {
                    if(response.isSuccessful()) {
                        // The stream is written off the main thread; the result is shown on it.
                        new Thread(() -> {
                            boolean isSaved = Utils.getInstance().writeFileToDisk(response.body(), fileToSave);
                            // isSaved is computed on the worker thread and only read inside the
                            // posted runnable, so the view is touched on the main thread only.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if(isSaved) {
                                    // A finished video triggers a notification instead of
                                    // showDownloadPath.
                                    view.showVideoNotification(fileToSave.getPath());
                                } else
                                    view.showErrorMessage(R.string.errorMsgLocalMobileSdCard);
                            });
                        }).start();
                    } else
                        view.showErrorMessage(R.string.errorCannotDownload);
                } else
                    view.showErrorMessage(R.string.errorCannotDownload);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onFailureResult(view, t);
            }
        });
    }
}
