package app.touch

import app.loadmore.LoadMoreView
import app.loadmore.b_2

/**
 * A singleton object to manage the shared instance of the load more view.
 */
object LoadMoreProvider {
    // The shared instance of the load more view.
    @JvmStatic
    var loadMoreView: b_2 = LoadMoreView()
        /**
         * Callers may read the shared view but cannot replace it.
         */
        private set   // Ensures that the class itself can set the view
}
