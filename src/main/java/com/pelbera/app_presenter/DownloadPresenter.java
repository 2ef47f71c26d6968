/*
 * Downloads a file from a URL into a folder on external storage and reports the saved path to a
 * DownloadView. downloadFile works out the target path, creates the folder and runs the download
 * command with this presenter as receiver. onDownload then writes the response body to that path
 * and tells the view either the path or an error.
 */
package com.pelbera.app_presenter;

import com.PelbeRa.GTV.util.Utils;
import com.pelbera.R;
import com.pelbera.app_data.Constants;
import com.pelbera.app_model.api.DownloadCommand;
import com.pelbera.app_model.api.ICommand;
import com.pelbera.app_view.BaseView;
import com.pelbera.app_view.DownloadView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

public class DownloadPresenter extends BasePresenter {


    private static final DownloadPresenter ourInstance = new DownloadPresenter();

    public static DownloadPresenter getInstance() {
        return ourInstance;
    }

    ICommand command;

    private BaseView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDownload(ResponseBody body, File file) {
        DownloadView downloadView = (DownloadView) this.view;
        try {
            // A false return from writeFileToDisk becomes an error naming the target file, and
            // null means the write succeeded.
            String error = Utils.getInstance().writeFileToDisk(body, file) ? null : "Download failed: " + file.getName();
            if (error == null) {
                downloadView.showDownloadPath(file.getPath(), true);
            } else {
                downloadView.showErrorMessage(error);
            }
            // Runs on both outcomes, even when downloadFile was called with showProgressBar false;
            // an OutOfMemoryError skips it, showing a memory message and rethrowing.
            view.hideProgressIndicator();
        } catch (OutOfMemoryError e) {
            downloadView.showErrorMessage(R.string.errorMsgDownloadMemory);
            throw e;
        }
    }

    public CountDownLatch downloadFile(String basePath, boolean isNetwork, String name, String baseUrl, String postName, String fileName, boolean showProgressBar) {
        if (isNetwork) {
            // For basePath "/docs", postName "report" and fileName "v1", the folder is
            // SD_CARD_PATH + "/docs/report_v1", and the file inside it takes the name argument.
            String filePath = Constants.SD_CARD_PATH + basePath + "/" + postName + "_" + fileName;

            File folder = new File(filePath);
            folder.mkdirs();
            File requestedFile = new File(folder, name);
            if (showProgressBar)
                view.showProgressIndicator();
            command = DownloadCommand.getInstance();
            command.setBearerToken(view.getUserDetails().getToken());
            HashMap<String, String> mapMultiPart = new HashMap<>();
            // The target path goes to the command under FILE_PATH, while the URL is set separately
            // as its single parameter.
            mapMultiPart.put("FILE_PATH", requestedFile.getPath());
            command.setParameters(mapMultiPart);
            command.setParameter(baseUrl);
            command.execute(this);
        } else {
            view.showErrorMessage(R.string.msg_no_network);
        }
        return getLatch();
    }
}
