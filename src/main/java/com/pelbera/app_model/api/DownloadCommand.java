/*
 * Fetches a file asynchronously and passes the raw body and its target File to the Callback, which
 * does any writing.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.callbacks.Callback;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Downloads the file at the string parameter (a full URL); the body is handed to the callback with
 * the target file named by the "FILE_PATH" parameter.
 */
public class DownloadCommand extends BaseCommand {

    private static final DownloadCommand ourInstance = new DownloadCommand();

    public static DownloadCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        // The target File is built before the request and creates nothing on disk. With no
        // FILE_PATH entry, get returns null and the File constructor throws NullPointerException,
        // so no request is made.
        final File file = new File(getParameters().get("FILE_PATH"));
        gtvApiClient.downloadFile(getParameterString()).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The body is passed unread, so the callback must consume and close it; a 2xx
                    // reply may still carry a null body.
                    callback.onDownload(response.body(), file);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
