/*
 * Builds the data for the friend list. It reads friends from FriendManager, tags each one with a
 * section key from its name, sorts them and hands them with the section letters to the view.
 * sectionLetters is a field reused across loads and cleared at the start of each tag pass.
 */
package com.sj.hichat88.function.conversation.friends.friendlist;

import android.text.TextUtils;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.function.manage.db.FriendManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.util.FriendInfoComparator;
import app.chat.util.SectionKeyComparator;
import app.chat.util.PinyinHelper;

public class FriendListPresenter extends BasePresenterImpl<FriendListView> {
    private List<String> sectionLetters = new ArrayList<>();
    private SectionKeyComparator sortComparator = new SectionKeyComparator();
    private FriendInfoComparator friendComparator = new FriendInfoComparator();

    /**
     * The tag comes from the note, or the nickname if the note is empty. A first pinyin character
     * A-Z becomes the tag and a section letter, a digit is its own tag but no section, and
     * anything else gets "#". For example, pinyin "wang", "3x" and empty give tags W, 3 and #, and
     * letters W and #.
     */
    private List<FriendInfo> tagFriends(List<FriendInfo> source) {
        sectionLetters.clear();

        Set<String> letters = new HashSet<>();
        List<FriendInfo> result = new ArrayList<>();

        for (int i = 0, size = source.size(); i < size; i++) {
            FriendInfo info = source.get(i);
            String name = source.get(i).getFriendNote();

            if (TextUtils.isEmpty(name)) {
                name = source.get(i).getNickName();
            }

            String pinyin = PinyinHelper.getInstance().toPinyin(name);
            if (TextUtils.isEmpty(pinyin)) {
                info.setTag("#");
            } else {
                String key = pinyin.substring(0, 1).toUpperCase();
                if (key.matches("[A-Z]")) {
                    info.setTag(key.toUpperCase());
                    letters.add(key.toUpperCase());
                }else if (key.matches("[0-9]")) {
                    info.setTag(key);
                } else {
                    info.setTag("#");
                }
            }

            result.add(info);
        }
        sectionLetters.addAll(letters);
        // "#" is always added, so even an empty friend list yields one section letter.
        sectionLetters.add("#");

        Collections.sort(sectionLetters, sortComparator);
        return result;
    }

    public void loadAndShowFriends() {
        List<FriendInfo> friendInfoList = FriendManager.getFriends();

        // With no friends the view is still called, with an empty list.
        if(friendInfoList.size() > 0) {
            List<FriendInfo> friends = tagFriends(friendInfoList);
            // Tagging has to come before this sort by FriendInfoComparator.
            Collections.sort(friends, friendComparator);

            mView.showFriends(friends, sectionLetters);
        } else {
            mView.showFriends(tagFriends(friendInfoList), sectionLetters);
        }
    }
}
