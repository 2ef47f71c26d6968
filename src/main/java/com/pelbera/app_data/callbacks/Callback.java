/*
 * Interface that each command reports through, with one method per outcome.
 */
package com.pelbera.app_data.callbacks;

import com.pelbera.app_data.CallResult;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * What a command reports back: a parsed reply, any other result, an error (a string resource id
 * or a text), or a downloaded body with the file it is meant for.
 */
public interface Callback {

    /**
     * Overloads are chosen by static type, so BaseCommand casts a CallResult to reach this one.
     */
    void onSuccess(CallResult result);

    void onSuccess(Object object);

    void onErrorMessage(int error);

    void onErrorMessage(String errorMessage);

    void onDownload(ResponseBody body, File file);
}
