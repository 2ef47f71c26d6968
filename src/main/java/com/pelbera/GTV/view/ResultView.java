/*
 * Base contract plus one setter that takes an API result typed only as Object.
 */
package com.PelbeRa.GTV.view;

public interface ResultView extends BaseView {
    void setApiResult(Object apiResult);
}
