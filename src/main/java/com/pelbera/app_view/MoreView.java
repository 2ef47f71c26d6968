/*
 * The contract MorePresenter casts its view to when MoreOptions arrive.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.MoreOptions;

/**
 * The More panel: receives the server's extra buttons.
 */
public interface MoreView extends BaseView {
    void setMoreInformation(MoreOptions moreOptions);
}
