/*
 * Pages a linear RecyclerView: on each scroll event it asks the subclass to load more once the
 * last item is on screen, unless a load is running or no pages remain.
 */
package sneakers1.android.app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (!isLoading() && !isLastPage()) {
            // E.g. first visible 15 plus 5 children reaches 20 items; position -1 means nothing is
            // laid out.
            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                    && firstVisibleItemPosition >= 0) {
                loadMore()
            }
        }
    }

    protected abstract fun loadMore()
}
