/*
 * Screen that receives an untyped API result and supplies order and message-group ids.
 */
package com.PelbeRa.GTV.view;

public interface MapLocationView extends BaseView {
      void setApiResult(Object apiResult);

      int getOrderID();

      int getMessageGroupID();
}
