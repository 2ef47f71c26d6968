/*
 * The contract SaveImageDataPresenter reports each save outcome to.
 */
package com.pelbera.app_view;

public interface ResultView extends BaseView {
    /**
     * The result is typed as Object, so implementers cast it to the result class they expect.
     */
    void setApiResult(Object apiResult);
}
