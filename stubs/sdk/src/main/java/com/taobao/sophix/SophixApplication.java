// Stand-in for Alibaba Sophix hot-fix (not served): the base Application the stub application extends.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
