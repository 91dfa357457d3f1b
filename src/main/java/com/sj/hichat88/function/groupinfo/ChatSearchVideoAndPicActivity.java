/*
 * Shows a chat room's image or video messages in a four-column grid, grouped under day headers.
 * onCreate binds the views and reads the search type and room id from the intent.
 * loadSearchResults then queries the local message store for that kind's content types and splits
 * the results into day sections. The sections list is the same instance the adapter was built
 * over, so notifyDataSetChanged is enough to redraw. The search field is made unfocusable here.
 */
package com.sj.hichat88.function.groupinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.SearchMsgBean;
import com.sj.hichat88.function.groupinfo.adapter.CountSectionAdapter;
import com.sj.hichat88.function.manage.db.ChatMessageStore;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

import app.util.DeviceUtils;

import app.chat.util.DateUtils;

public class ChatSearchVideoAndPicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView searchIcon;
    private EditText searchEdit;
    private TextView titleText, emptyView;
    private TextView closeView;
    private RecyclerView recyclerView;
    /**
     * Read from the intent extra "search_type". 13000 takes the image branch of loadSearchResults
     * and every other value takes the video branch, but only 13000 and 13001 set a title.
     */
    private int searchType;

    /**
     * Room whose messages are queried; -1 when the intent has no "room_id".
     */
    private int roomId;

    private CountSectionAdapter adapter;

    private int pageIndex;

    /**
     * Flat query result, cleared at the start of each loadSearchResults call.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * One SearchMsgBean per day header. It is the list instance handed to the adapter, so it must
     * be changed in place rather than reassigned.
     */
    private List<SearchMsgBean> sections = new ArrayList<>();

    /**
     * Must run after searchType is read, because the adapter takes it at construction.
     * SectionedSpanSizeLookup lets header rows span the whole width of the four-column grid.
     */
    private void initRecyclerView() {
        adapter = new CountSectionAdapter(this, sections,searchType);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.chat_search_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        DeviceUtils.setStatusBarDarkFont(this, true);
        setContentView(R.layout.activity_chat_search_video_and_pic);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {

        searchEdit = (EditText) findViewById(R.id.chat_search_edit);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        titleText = (TextView) findViewById(R.id.chat_search_title);
        emptyView = (TextView) findViewById(R.id.chat_search_empty);
        closeView = (TextView) findViewById(R.id.chat_search_close);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        closeView.setOnClickListener(this);

        searchType = getIntent().getIntExtra("search_type", 0);
        roomId = getIntent().getIntExtra("room_id", -1);

        // init edit text
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);

        // depend on search type: 13000 images, 13001 videos
        switch (searchType) {
            case 13000:
                titleText.setText("图片");
                break;
            case 13001:
                titleText.setText("视频");
                break;
        }

        // init recycler view
        initRecyclerView();

        // do search
        loadSearchResults(searchType);
    }

    List<ImgUrl> imgUrlList = new ArrayList<>();

    /**
     * Builds sections in two passes. The first pass adds a header whenever a message falls on a
     * different day from the message just before it, keeping that message's timestamp. The second
     * pass walks all messages again and puts those on each header's day into that section. Days A,
     * A, B give two sections: A with two messages and B with one. Days A, B, A give three headers,
     * and both A headers collect both A messages.
     */
    protected void loadSearchResults(int types) {
        messages.clear();
        List<Integer> typeList = new ArrayList<>();
        switch (types) {
            case 13000:
                // image message content types
                typeList.add(13000);
                typeList.add(15001);
                typeList.add(13005);
                break;
            default:
                // video message content types
                typeList.add(13001);
                typeList.add(15003);
                typeList.add(13006);
                break;
        }
        List<ChatMessage> msgs = ChatMessageStore.queryMessagesByContentTypes(roomId, typeList);
        messages.addAll(msgs);
        //去除相同的那一天消息，取时间顺序较早的那条消息的时间戳
        if (messages!=null&&!messages.isEmpty()){
            for (int i = 0; i < messages.size(); i++) {
                SearchMsgBean bean = new SearchMsgBean();
                if (i == 0 || !DateUtils.isSameDay(messages.get(i - 1).getCreateTimestamp(), messages.get(i).getCreateTimestamp())){
                    bean.setCreateTimestamp(messages.get(i).getCreateTimestamp());
                    sections.add(bean);
                }
            }
            for (int j = 0;j < sections.size();j++){
                List<ChatMessage> chatMsg = new ArrayList<>();
                for (int i = 0; i < msgs.size(); i++) {
                    //将对应那天的消息存入同一个集合
                    if (DateUtils.isSameDay(sections.get(j).getCreateTimestamp(),messages.get(i).getCreateTimestamp())){
                        chatMsg.add(messages.get(i));
                    }
                }
                //每个section中只存同一天的数据
                sections.get(j).setChatMessageList(chatMsg);
            }
        }

        // 搜索结果为空时，显示占位文本
        if (sections.size()>0) {
            emptyView.setVisibility(View.GONE);
            emptyView.setText("");
        } else {
            emptyView.setVisibility(View.VISIBLE);
            String msg = " 无" + titleText.getText().toString() + "消息记录";
            emptyView.setText(msg);
        }
        // The adapter reads the shared sections list, so this refresh shows the new groups without
        // resetting the adapter.
        adapter.notifyDataSetChanged();
    }

}
