/*
 * Callbacks from EditEmotionPresenter to the edit screen: show a loaded list, and confirm a delete
 * or a move.
 */
package com.sj.hichat88.function.chatroom.emotion.editemotion;

import com.evnetor.baseframe.base.BaseView;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.List;

interface EditEmotionView extends BaseView {
    void showEmotions(List<LocalFile> list);

    void onDeleteSuccess();

    void onMoveSuccess();
}
