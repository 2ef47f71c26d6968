/*
 * Base contract plus one setter that hands the screen an OrderInfo.
 */
package com.PelbeRa.GTV.view;

import com.PelbeRa.GTV.data.OrderInfo;

public interface OrderView extends BaseView {
    void setOrderInformation(OrderInfo info);
}
