/*
 * Adds nothing to CustomScrollListenerListView beyond a constructor typed for GridView that passes
 * the grid on; because it is abstract, it is used through a subclass.
 */
package com.PelbeRa.GTV.listeners;

import android.widget.GridView;

import com.caltezo.listeners.CustomScrollListenerListView;

/**
 * Paging for a GridView, as CustomScrollListenerListView pages a list: onLoadMore is called once
 * each time the grid is scrolled to its last item, and again only after more items have come in.
 */
public abstract class CustomScrollListenerGridView extends CustomScrollListenerListView {

    /**
     * The grid it is set on with setOnScrollListener; its items are read in onScroll.
     */
    public CustomScrollListenerGridView(GridView gridView) {
        super(gridView);
    }
}
