/*
 * The contract OrderPresenter casts its view to when an OrderInfo arrives.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.OrderInfo;

/**
 * One callback that hands loaded order details to the screen.
 */
public interface OrderView extends BaseView {
    void setOrderInformation(OrderInfo info);
}
