/*
 * Reads a whole file into memory, then uploads its bytes with the order id and the file's name,
 * routing the reply like the other commands. A read error ends execute with an error message, and
 * no request is sent.
 */
package com.pelbera.app_model.api;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads a document to the order: the string parameter is the file's path, the int parameter the
 * order id.
 */
public class UploadDocumentCommand extends BaseCommand {

    private static final UploadDocumentCommand ourInstance = new UploadDocumentCommand();

    public static UploadDocumentCommand getInstance() {
        return ourInstance;
    }

    @Override
    public void execute(final Callback callback) {
        final GtvApiClient gtvApiClient = GtvApiClient.getInstance(getBearerToken());
        File file = new File(getParameterString());
        // The buffer is sized from the file's length before the file is opened; a missing file has
        // length 0 and then fails to open below.
        byte[] bytes = new byte[(int) file.length()];
        // try-with-resources closes the stream on both the normal path and the error path.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int read = 0;
            // One read may return fewer bytes than asked for, so the loop keeps reading from the
            // offset reached. For example, a 10000-byte file delivered in chunks of 8192 and 1808
            // ends with read at 10000.
            while (read < bytes.length) {
                int count = inputStream.read(bytes, read, bytes.length - read);
                // A count of -1 means end of stream; stopping here keeps read from being
                // decreased.
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so an absent or unreadable file also lands
            // here; the return keeps the upload from being sent.
            callback.onErrorMessage(R.string.msg_file_upload_error);
            return;
        }
        // The order id goes as text, and the file's name without its directory is used as the
        // document name.
        gtvApiClient.uploadDocument(bytes, String.valueOf(getParameterInt()), file.getName(), 0).enqueue(new retrofit2.Callback<CallResult>() {
            @Override
            public void onResponse(Call<CallResult> call, Response<CallResult> response) {
                if (response.isSuccessful()) {
                    onSuccessResult(response.body(), callback);
                } else {
                    onFailureResult(response, callback, gtvApiClient);
                }
            }

            @Override
            public void onFailure(Call<CallResult> call, Throwable t) {
                onFailureResult(t, callback);
            }
        });
    }
}
