/*
 * Gives BRVAH adapters their load-more footer from the library's own layout. Each load state
 * (loading, complete, end or failed) maps to one child view found in the footer's holder.
 * getRootView creates the footer, and the other getters only read from it.
 */
package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView

/**
 * getRootView inflates brvah_quick_view_load_more. The ids looked up by the other getters must
 * exist in that layout.
 */
class LoadMoreView : BaseLoadMoreView() {
    /**
     * The four getters are plain id lookups in the holder and create no views.
     */
    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_fail_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_loading_view)
    }

    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.brvah_quick_view_load_more)

    }
}
