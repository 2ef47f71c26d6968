/*
 * Base for the singleton API commands: callers set a token and any of three parameter kinds, then
 * call execute, and subclasses pass Retrofit replies to the shared handlers here. Successful
 * bodies are dispatched by type to the two onSuccess overloads, error bodies are parsed for a
 * server message, and transport failures are sorted by their message text. Every field belongs to
 * the instance, so on a shared instance the values persist between calls until set again.
 */
package com.pelbera.app_model.api;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.callbacks.Callback;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Holds a command's token and parameters and turns replies into Callback calls.
 */
public abstract class BaseCommand implements ICommand {

    private String bearerToken = "";
    /**
     * The map given to setParameters is stored as is, not copied, so any later changes by its
     * owner are seen at execute.
     */
    private HashMap<String, String> parameters = new HashMap<>();
    private int parameterInt;
    private String parameterString;

    @Override
    public void setBearerToken(String token) {
        this.bearerToken = token;
    }

    public String getBearerToken() {
        return bearerToken;
    }

    @Override
    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    @Override
    public void setParameter(int parameter) {
        this.parameterInt = parameter;
    }

    public int getParameterInt() {
        return parameterInt;
    }

    @Override
    public void setParameter(String parameter) {
        this.parameterString = parameter;
    }

    public String getParameterString() {
        return parameterString;
    }

    @Override
    public abstract void execute(Callback callback);

    /**
     * A parsed reply goes to onSuccess(CallResult), anything else to onSuccess(Object).
     */
    public void onSuccessResult(Object result, Callback callback) {
        // A null result fails instanceof and so arrives at onSuccess(Object) as null.
        if (result instanceof CallResult) {
            callback.onSuccess((CallResult) result);
        } else {
            callback.onSuccess(result);
        }
    }

    /**
     * A non-2xx reply: the server's message from the error body when it has one, otherwise
     * invalid_response.
     */
    public void onFailureResult(Response<?> response, Callback callback, GtvApiClient client) {
        String message = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null && client != null && client.getRetrofit() != null) {
            try {
                // Asks the client's Retrofit for its converter to CallResult, so the error body is
                // parsed the same way as success bodies. Any IOException or runtime parse error
                // leaves message null, and the fallback applies.
                Converter<ResponseBody, CallResult> converter = client.getRetrofit().responseBodyConverter(CallResult.class, new Annotation[0]);
                CallResult result = converter.convert(errorBody);
                if (result != null) {
                    message = result.getMessage();
                }
            } catch (IOException | RuntimeException e) {
                message = null;
            }
        }
        // A 404 whose body parses with message "Order not found" shows that text, while an empty
        // message falls back to invalid_response.
        if (message != null && !message.isEmpty()) {
            callback.onErrorMessage(message);
        } else {
            callback.onErrorMessage(R.string.invalid_response);
        }
    }

    /**
     * No reply: a timeout or an unreachable host reads as a connection timeout, anything else as
     * an invalid response.
     */
    public void onFailureResult(Throwable t, Callback callback) {
        String message = t.getMessage();
        // Matching is case-sensitive: a null message counts as a timeout, but "Failed" with a
        // capital F does not match "failed".
        if (message == null || message.contains("failed") || message.contains("timeout") || message.contains("timed out")
                || message.contains("No address associated with hostname")) {
            callback.onErrorMessage(R.string.msg_connection_timeout);
        } else {
            callback.onErrorMessage(R.string.invalid_response);
        }
    }
}
