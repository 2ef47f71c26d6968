/*
 * Receives two separate API results through their own setters: the detail of one group, and the
 * group list.
 */
package com.PelbeRa.GTV.view;

import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupCallResult;
import com.PelbeRa.GTV.apiclients.apiResults.MessageGroupDetailCallResult;

public interface MessageGroupView extends BaseView {

    void setMessageGroupDetail(MessageGroupDetailCallResult result);

    void setMessageGroupList(MessageGroupCallResult result);
}
