package app.touch

import app.loadmore.LoadMoreView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

/**
 * A singleton object to manage the shared instance of the load more view.
 */
object LoadMoreProvider {
    // The shared instance of the load more view.
    @JvmStatic
    var loadMoreView: BaseLoadMoreView = LoadMoreView()
        /**
         * Callers may read the shared view but cannot replace it.
         */
        private set   // Ensures that the class itself can set the view
}
