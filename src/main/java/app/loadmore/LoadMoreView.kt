package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.loadmore.b_2

/**
 * f inflates brvah_quick_view_load_more. The ids looked up in b through e must exist in that
 * layout.
 */
class LoadMoreView : b_2() {
    override fun b(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_complete_view)
    }

    override fun c(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_end_view)
    }

    override fun d(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_fail_view)
    }

    override fun e(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_loading_view)
    }

    override fun f(parent: ViewGroup): View {
        return z2.a_2.a(
            parent,
            R.layout.brvah_quick_view_load_more
        )

    }
}
