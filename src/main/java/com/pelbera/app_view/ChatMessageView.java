/*
 * Lets a presenter tell the screen a send-to-all finished.
 */
package com.pelbera.app_view;

public interface ChatMessageView extends BaseView {
    void messageAllSent(Object result);
}
