/*
 * Orders friends by tag. Tags that start with an uppercase A to Z come before all others, and
 * whole tags are compared within each of those two classes.
 */
package app.chat.util;

import com.sj.hichat88.bean.FriendInfo;

import java.util.Comparator;

public class FriendInfoComparator implements Comparator<FriendInfo> {
    @Override
    public int compare(FriendInfo lhs, FriendInfo rhs) {
        // Each tag must be non-null and non-empty, or charAt throws.
        char lhsFirstLetter = lhs.getTag().charAt(0);
        char rhsFirstLetter = rhs.getTag().charAt(0);
        int flag = 0;

        // Equal first letters return 0 without looking further, so "Ab" and "Az" sort as equal.
        if(lhsFirstLetter == rhsFirstLetter){
            return 0;
        }
        else{
            if (lhsFirstLetter >= 'A' && lhsFirstLetter <= 'Z') {
                if (rhsFirstLetter >= 'A' && rhsFirstLetter <= 'Z'){
                    return lhs.getTag().compareTo(rhs.getTag());
                }
                else{
                    flag = -1;
                }
            } else{
                if (rhsFirstLetter >= 'A' && rhsFirstLetter <= 'Z'){
                    flag = 1;
                }
                else{
                    return lhs.getTag().compareTo(rhs.getTag());
                }
            }
        }
        return flag;
    }
}
