// Stand-in for Jidcoo CommentView (com.jidcoo.android.widget.commentview, not served): the default style settings.
package com.jidcoo.android.widget.commentview.defaults;

import android.content.Context;

import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator;

public class DefaultViewStyleConfigurator extends ViewStyleConfigurator {
    public DefaultViewStyleConfigurator(Context context) {
    }
}
