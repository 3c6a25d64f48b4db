/*
 * Scroll listener that asks for the next page when a NestedScrollView nears its bottom and tracks
 * whether the view sits at the top. The loading flag allows one request at a time: onScrollChange
 * sets it after calling onLoadMore, and the owner must call setLoaded once the page has arrived.
 * addEndOfRequests stops all further requests.
 */
package co.dradevo.FRAGMENT_UTAMA;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

public class InfiniteScrollRecycle implements NestedScrollView.OnScrollChangeListener {
    private boolean loading;
    private final OnLoadMoreListener listener;
    private final LinearLayoutManager layoutManager;
    private  boolean END_OF_FEED_ADDED = false;
    private static final int VISIBLE_THRESHOLD = 2;
    private Boolean canScrool = true;


    public InfiniteScrollRecycle(LinearLayoutManager layoutManager, OnLoadMoreListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }


    public  Boolean checkCanScroolUp(){ return canScrool;}

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {

        int totalItemCount = layoutManager.getItemCount();
        // Fires at 95% of the maximum scroll offset; for example, content 2000 px tall in an 800
        // px view has a maximum of 1200, so loading starts at scrollY 1140, and an empty list
        // never triggers it.
        if (!loading && ((scrollY >= (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())*0.95)) && totalItemCount != 0) {

            if (!END_OF_FEED_ADDED) {
                if (listener != null) {
                    listener.onLoadMore();
                }
                // Set even without a listener, so no further request fires until setLoaded is
                // called.
                loading = true;
            }
        }

        // True only at scroll offset 0, which is what checkCanScroolUp reports.
        canScrool = scrollY == 0;
    }

    public void addEndOfRequests() {
        END_OF_FEED_ADDED = true;
    }



}
