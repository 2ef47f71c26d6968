/*
 * Extends CallResult with the chat group the server returned, so ChatGroupPresenter can hand that
 * OrderGroupUser to its view.
 */
package com.pelbera.app_model.httpresults;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.OrderGroupUser;

/**
 * Reply of crateOrderGroup and updateOrderGroup: the group as the server stored it.
 */
public class CreateGroupResult extends CallResult {

    private OrderGroupUser data;

    public OrderGroupUser getData() {
        return data;
    }

    public void setData(OrderGroupUser data) {
        this.data = data;
    }
}
