/*
 * Setters fill a command's inputs before execute sends it and answers through the Callback; each
 * command reads only the inputs it needs.
 */
package com.pelbera.app_model.api;

import com.pelbera.app_data.callbacks.Callback;

import java.util.HashMap;

/**
 * One API request: set its token and parameters, then execute it; the reply goes to the callback.
 */
public interface ICommand {

    void setBearerToken(String token);

    void setParameters(HashMap<String, String> parameters);

    void setParameter(int parameter);

    void setParameter(String parameter);

    void execute(Callback callback);
}
