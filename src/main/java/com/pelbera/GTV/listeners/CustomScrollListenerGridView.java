package com.PelbeRa.GTV.listeners;

import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Paging for a GridView: onLoadMore is called once each time the grid is scrolled to its last
 * item, and again only after more items have come in. Whether a page is then fetched is up to the
 * screen, through the loading flag (isLoadingList/setLoadingList). reset() starts over for a grid
 * that is filled again from its first page.
 */
public abstract class CustomScrollListenerGridView implements AbsListView.OnScrollListener {

    private boolean loadingList;
    private int previousTotal;

    /**
     * The grid it is set on with setOnScrollListener; its rows are read in onScroll.
     */
    public CustomScrollListenerGridView(GridView gridView) {
    }

    protected abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
        }
        if (totalItemCount > 0 && totalItemCount > previousTotal
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            previousTotal = totalItemCount;
            onLoadMore();
        }
    }

    public boolean isLoadingList() {
        return loadingList;
    }

    public void setLoadingList(boolean loadingList) {
        this.loadingList = loadingList;
    }

    public void reset() {
        previousTotal = 0;
    }
}
