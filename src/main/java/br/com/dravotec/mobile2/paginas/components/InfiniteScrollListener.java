package br.com.dravotec.mobile2.paginas.components;

import android.widget.AbsListView;

/**
 * Calls onLoadMore as the end of the list nears; override onLoadMore to fetch more.
 */
public class InfiniteScrollListener implements AbsListView.OnScrollListener, OnLoadMore {

    private int visibleThreshold = 20;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true, so the first scroll with items only records the total.
     */
    private boolean loading = true;

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public InfiniteScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // Receives the total item count, not a page number.
            onLoadMore(totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onLoadMore(int totalItemCount) {

    }
}
