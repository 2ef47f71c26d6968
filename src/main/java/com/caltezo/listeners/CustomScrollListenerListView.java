/*
 * Watches scroll positions and asks the subclass for the next page when the last row comes into
 * view. It remembers the row count that last triggered, so the same count fires only once.
 */
package com.caltezo.listeners;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Paging for a ListView: onLoadMore is called once each time the list is scrolled to its last
 * row, and again only after more rows have come in. Whether a page is then fetched is up to the
 * screen, through the loading flag (isLoadingList/setLoadingList). reset() starts over for a list
 * that is filled again from its first page.
 */
public abstract class CustomScrollListenerListView implements AbsListView.OnScrollListener {

    private boolean loadingList;
    /**
     * Holds the row count at the last onLoadMore call. A new call needs the count to rise above
     * it.
     */
    private int previousTotal;

    /**
     * The list it is set on with setOnScrollListener; its rows are read in onScroll.
     */
    public CustomScrollListenerListView(ListView listView) {
    }

    /**
     * For any other list view (a grid), with the same paging.
     */
    protected CustomScrollListenerListView(AbsListView listView) {
    }

    protected abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrunken list lowers the mark. For example, going from 40 rows to 20 lets the next
        // growth past 20 trigger again.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
        }
        // Example: with 20 rows and previousTotal 0, showing rows 12 to 19 gives 12 + 8 >= 20. The
        // mark becomes 20 and one page is asked for, and further scrolling at 20 rows does nothing
        // until more rows arrive.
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
        // A mark of zero lets the very next non-empty list that reaches its end trigger again.
        previousTotal = 0;
    }
}
