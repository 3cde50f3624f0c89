package br.com.dravotec.mobile2.paginas.components;

public interface OnLoadMore {

    /**
     * InfiniteScrollListener passes the current item count here.
     */
    void onLoadMore(int totalItemCount);

}
