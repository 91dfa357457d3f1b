/*
 * Builds a VIP or club level screen whose labels, level images and badge art depend on the source
 * flag of the current user in AppSession. initView inflates the layout and fills the texts, the
 * three badges and the five-entry levelImages array for flag "8", "1" or "9". It then collects the
 * five level tabs into levelTabs and selects level 0. Tapping a tab passes its index to
 * selectLevel, which recolors every tab and shows the matching image, and the back icon finishes
 * the host activity. levelTabs and levelImages are index-aligned, so tab i always pairs with image
 * i.
 */
package com.sj.hichat88.function.fragment;

import api.AppSession;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetor.baseframe.base.fragment.LazyBaseFragment;
import com.sj.hichat88.R;
import com.sj.hichat88.function.chatroom.PageStyle;

import java.util.ArrayList;
import java.util.List;

@PageStyle(stateBarColor = R.color.color_vip_bar,tag = "com.sj.hichat88.function.fragment.VipFragment")
public class VipFragment extends LazyBaseFragment implements View.OnClickListener {
    private ImageView levelImage ;
    private ImageView rightBadge ;
    private ImageView leftBadge ;
    private ImageView centerBadge ;
    private TextView memberTitle ;

    private TextView levelTab1 ;
    private TextView levelTab2 ;
    private TextView levelTab3 ;
    private TextView levelTab4 ;
    private TextView levelTab5 ;

    private TextView privilegeTitle ;
    private TextView privilegeDesc ;

    /**
     * Holds the five tabs in LV1 to LV5 order; selectLevel reads it by index, so the order of the
     * add calls below defines which tab a position means.
     */
    private List<TextView> levelTabs ;
    /**
     * Filled in initView by whichever source-flag branch runs; selectLevel uses it as
     * levelImages[position].
     */
    private int[] levelImages = null ;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflating with a null parent means the root's own layout_ attributes are not applied
        // against a container; the returned view is handed back to the base fragment.
        View root = inflater.inflate(R.layout.fragment_vip,null) ;
        levelImage = root.findViewById(R.id.image_level) ;
        leftBadge = root.findViewById(R.id.image_badge_left) ;
        centerBadge = root.findViewById(R.id.image_badge_center) ;
        rightBadge = root.findViewById(R.id.image_badge_right) ;
        memberTitle = root.findViewById(R.id.tv_member_title) ;
        levelTab1 = root.findViewById(R.id.tv_level_1) ;
        levelTab2 = root.findViewById(R.id.tv_level_2) ;
        levelTab3 = root.findViewById(R.id.tv_level_3) ;
        levelTab4 = root.findViewById(R.id.tv_level_4) ;
        levelTab5 = root.findViewById(R.id.tv_level_5) ;

        privilegeTitle = root.findViewById(R.id.tv_privilege_title) ;
        privilegeDesc = root.findViewById(R.id.tv_privilege_desc) ;

        // The source flag is compared as a string. Only the "8" branch sets the member title. The
        // "1" and "9" branches set the same VIP labels and differ only in their drawable sets.
        if (AppSession.getInstance().getUserInfo().getSourceFlag().equals("8")){
            privilegeTitle.setText("俱乐部等级权益");
            privilegeDesc.setText("俱乐部特权说明");

            memberTitle.setText("俱乐部会员");
            levelTab1.setText("LV1");
            levelTab2.setText("LV2");
            levelTab3.setText("LV3");
            levelTab4.setText("LV4");
            levelTab5.setText("LV5");
            levelImages = new int[] { R.drawable.ht_vip1, R.drawable.ht_vip2, R.drawable.ht_vip3, R.drawable.ht_vip4, R.drawable.ht_vip5 } ;
            rightBadge.setBackgroundResource(R.drawable.ht_vip_diamond);
            leftBadge.setBackgroundResource(R.drawable.ht_vip_birthday);
            centerBadge.setBackgroundResource(R.drawable.ht_vip_festival);
        }else if (AppSession.getInstance().getUserInfo().getSourceFlag().equals("1")){
            privilegeTitle.setText("VIP等级权益");
            privilegeDesc.setText("VIP特权说明");

            levelTab1.setText("VIP1");
            levelTab2.setText("VIP2");
            levelTab3.setText("VIP3");
            levelTab4.setText("VIP4");
            levelTab5.setText("VIP5");
            levelImages = new int[] { R.drawable.wz_vip1, R.drawable.wz_vip2, R.drawable.wz_vip3, R.drawable.wz_vip4, R.drawable.wz_vip5 } ;
            rightBadge.setBackgroundResource(R.drawable.wz_vip_diamond);
            leftBadge.setBackgroundResource(R.drawable.wz_vip_birthday);
            centerBadge.setBackgroundResource(R.drawable.wz_vip_festival);
        }else if (AppSession.getInstance().getUserInfo().getSourceFlag().equals("9")){
            privilegeTitle.setText("VIP等级权益");
            privilegeDesc.setText("VIP特权说明");

            levelTab1.setText("VIP1");
            levelTab2.setText("VIP2");
            levelTab3.setText("VIP3");
            levelTab4.setText("VIP4");
            levelTab5.setText("VIP5");
            levelImages = new int[] { R.drawable.hb_vip1, R.drawable.hb_vip2, R.drawable.hb_vip3,
                    R.drawable.hb_vip4, R.drawable.hb_vip5 } ;
            rightBadge.setBackgroundResource(R.drawable.hb_vip_diamond);
            leftBadge.setBackgroundResource(R.drawable.hb_vip_birthday);
            centerBadge.setBackgroundResource(R.drawable.hb_vip_festival);
        }


        // Built after the labels are set and before selectLevel(0), which indexes into this list
        // and would fail on an empty one.
        levelTabs = new ArrayList<>() ;
        levelTabs.add(levelTab1) ;
        levelTabs.add(levelTab2) ;
        levelTabs.add(levelTab3) ;
        levelTabs.add(levelTab4) ;
        levelTabs.add(levelTab5) ;

        // All five tabs share this fragment as listener; onClick tells them apart by view id.
        levelTab1.setOnClickListener(this);
        levelTab2.setOnClickListener(this);
        levelTab3.setOnClickListener(this);
        levelTab4.setOnClickListener(this);
        levelTab5.setOnClickListener(this);

        root.findViewById(R.id.iv_back).setOnClickListener(this);

        // Starts on the first level, so the first tab is highlighted and the first level image is
        // shown before any tap.
        selectLevel(0);
        return root ;
    }

    /**
     * Highlights the tab at position (0 to 4) and shows its image. For example, selectLevel(2)
     * gives the third tab "#744526", gives the other four "#E6C6A0", and loads levelImages[2].
     */
    private void selectLevel(int position){
        // The loop bound is fixed at 5, matching the five tabs added to levelTabs; a position
        // outside 0 to 4 leaves every tab light and then fails on the array index.
        for (int i=0; i<5; ++i){
            if (position == i) {
                levelTabs.get(i).setBackgroundColor(Color.parseColor("#744526"));
            } else {
                levelTabs.get(i).setBackgroundColor(Color.parseColor("#E6C6A0"));
            }
        }
        levelImage.setImageResource(levelImages[position]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // getActivity() returns null once the fragment is detached, so the finish call is
                // guarded.
                if (getActivity() != null){
                    getActivity().finish();
                }
                break;

            // Each tab id maps to its zero-based position in levelTabs, for example tv_level_1 to
            // 0 and tv_level_5 to 4.
            case R.id.tv_level_1:
                selectLevel(0);
                break;

            case R.id.tv_level_2:
                selectLevel(1);
                break;

            case R.id.tv_level_3:
                selectLevel(2);
                break;

            case R.id.tv_level_4:
                selectLevel(3);
                break;

            case R.id.tv_level_5:
                selectLevel(4);
                break;
            default:
                break;
        }
    }


}
