/*
 * Asks a subclass for the next page when the list scrolls to within 5 items of its end. A loading
 * flag blocks further requests until the adapter's item count grows.
 */
package chat.meme.inke.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;

    private boolean loading = true;
    private boolean skipFirst = true;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    private int currentPage = 1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The first onScrolled callback is ignored.
        if (skipFirst) {
            skipFirst = false;
            return;
        }

        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // A load counts as finished once the item count rises above the count recorded at the
            // last finish.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        int visibleThreshold = 5;
        // Example: total 40, visible 10 and first visible 26 give 30 <= 31, so page 2 is
        // requested; currentPage starts at 1, so the first request is page 2.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
