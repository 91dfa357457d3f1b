/*
 * Declares the single callback through which the presenter hands scanned files to the fragment.
 */
package com.sj.hichat88.function.chatroom.filepick.pickfile;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.List;

interface PickFileView extends BaseView {
    public void showFiles(List<LocalFile> data);
}
