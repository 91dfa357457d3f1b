/*
 * Lists one room's link messages or file messages, chosen by the search_type extra, and narrows
 * the list as the user types. bindViews reads the extras, sets the title, builds the adapter and
 * loads an unfiltered first listing; setListeners then attaches the watcher that reloads through
 * loadResults on each edit. For 11000, sent by the link entry, the store is searched by text and
 * each hit is kept only if a URL pattern matches its content. For any other value, messages of
 * three content types are fetched and filtered by file name. Tapping a file opens a local copy or
 * downloads it, showing a progress view during the download.
 */
package com.sj.hichat88.function.groupinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.SearchMsgBean;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.groupinfo.adapter.ChatRecordSearchRcvSingleAdapter;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import app.mention.MentionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.LogUtils;
import app.util.DeviceUtils;

import app.chat.util.EmoticonManager;

import app.chat.network.RetrofitClient;

import app.util2.FileUtils;

import com.sj.hichat88.view.SimpleTextWatcher;

public class ChatSearchLinkAndFileActivity extends BaseActivity implements View.OnClickListener {
    private int sourceType = 0;

    private TextView titleText, emptyText, cancelButton;
    private EditText searchInput;
    private ImageView clearButton;
    private RecyclerView resultRecycler;
    private ChatRecordSearchRcvSingleAdapter resultAdapter;

    /**
     * Passed to the adapter by reference, so loadResults clears and refills this same list and
     * then notifies the adapter.
     */
    private List<ChatMessage> results = new ArrayList<>();
    private List<SearchMsgBean> searchBeans = new ArrayList<>();

    /**
     * Read from the search_type extra in bindViews; loadResults treats 11000 as the link path and
     * every other value, including the default 0, as the file path.
     */
    private int searchType;
    /**
     * -1 when the launching intent has no room_id extra.
     */
    private int roomId;

    /**
     * Removes from messages, in place, each file message whose name does not contain query. The
     * name comes from the first LocalFile when that entry has a non-empty origin path, otherwise
     * from the file parsed out of the business body, and it stays "" if neither gives one.
     */
    private void filterFileMessages(String query, List<ChatMessage> messages) {
        Iterator<ChatMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            ChatMessage item = iterator.next();
            String fileName = "";

            // A message with file info but an empty origin path on its first entry falls through
            // to the business-body branch rather than using that entry's name.
            if (item.getFileInfo() != null && item.getFileInfo().size() > 0 && !TextUtils.isEmpty(item.getFileInfo().get(0).getOriginPath())) {
                fileName = item.getFileInfo().get(0).getFileName();
            } else if (!TextUtils.isEmpty(item.getBusinessBody())) {
                LocalFile file = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);

                if (file != null && !TextUtils.isEmpty(file.getFileName())) {
                    fileName = file.getFileName();
                }
            }

            SpannableString formatted = MentionUtils.formatMentions(
                    new SpannableString(fileName),
                    item.getConversationId()
            );

            // With an empty query every message is kept, since any string contains "". With query
            // "pdf", a message whose name is "report.pdf" stays and one whose name is "" is
            // removed.
            if (!EmoticonManager.stripEmoticons(formatted).contains(query)) {
                iterator.remove();
            }
        }
    }

    private void initRecyclerView() {
        resultAdapter = new ChatRecordSearchRcvSingleAdapter(
                this, results, sourceType, searchType
        );

        resultRecycler.setLayoutManager(
                new LinearLayoutManager(getApplicationContext())
        );

        resultRecycler.setAdapter(resultAdapter);

        // Any row's click uses the same progress view, looked up by id in the activity layout
        // rather than in the clicked row.
        resultAdapter.setOnFileClickListener(new ChatRecordSearchRcvSingleAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(int position) {
                View progressView = findViewById(R.id.progress_download_file);
                openFileMessage(results.get(position), progressView);
            }
        });
    }

    /**
     * Hides the progress view and then tries to open the file. If the message has file info, only
     * the first entry is used, and it is opened when its origin path exists on disk. Otherwise the
     * business body is parsed, and a non-empty download path starts a download into the document
     * directory.
     */
    public void openFileMessage(final ChatMessage message, final View progressView) {
        progressView.setVisibility(View.GONE);

        if (message.getFileInfo() != null && message.getFileInfo().size() > 0) {
            LocalFile file = message.getFileInfo().get(0);

            // When the message has file info but the stored path is empty or missing on disk,
            // nothing is opened and no download is tried.
            if (!TextUtils.isEmpty(file.getOriginPath()) &&
                    FileUtils.fileExists(file.getOriginPath())) {
                FileUtils.openFile(file.getOriginPath());
            }
        } else if (!TextUtils.isEmpty(message.getBusinessBody())) {
            final LocalFile fileData = ChatSendHelper.parseBusinessBody(message.getBusinessBody(), LocalFile.class);

            if (fileData != null && !TextUtils.isEmpty(fileData.getDownloadPath())) {
                LogUtils.logVerbose("文件在线地址：" + fileData.getDownloadPath());

                String directory = FileUtils.getDocDir(DeviceUtils.getContext());
                long duration = fileData.getDuration();
                String fileName = fileData.getFileName();
                // Only the last path segment of the stored name is used. For example,
                // "docs/2/report.pdf" becomes "report.pdf", while "" or ".." ends the method
                // without downloading. A null name is passed on unchanged.
                if (fileName != null) {
                    fileName = new File(fileName).getName();
                    if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                        return;
                    }
                }

                RetrofitClient.getInstance().downloadFile(
                        fileData.getDownloadPath(),
                        directory,
                        fileName,
                        new RetrofitClient.DownloadListener2() {
                            @Override
                            public void onProgress(long progress, int total) {
                                // The first progress callback shows the progress view; later ones
                                // find it visible and skip the call.
                                if (progressView.getVisibility() == View.GONE) {
                                    setViewVisibility(progressView, true);
                                }
                            }

                            @Override
                            public void onFailure2() {
                                setViewVisibility(progressView, false);
                            }

                            @Override
                            public void onSuccess(File file) {
                                // After hiding the progress view, the downloaded file is opened
                                // and stored against the message together with the duration read
                                // from the business body.
                                setViewVisibility(progressView, false);
                                FileUtils.openFile(file.getPath());
                                ChatMessageStore.attachFileToMessage(message, file, duration);
                            }
                        }
                );
            } else {
                // Reached only when the business body gives no file or no download path.
                Toast.makeText(this, "文件地址不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Besides binding views, this reads the search_type and room_id extras, sets the title,
     * creates the adapter and loads the first listing. The adapter must exist before loadResults,
     * which ends by notifying it.
     */
    protected void bindViews() {
        searchInput = findViewById(R.id.et_search_input);
        clearButton = findViewById(R.id.iv_close_search);
        titleText = findViewById(R.id.tv_page_title);
        emptyText = findViewById(R.id.tv_no_record);
        cancelButton = findViewById(R.id.tv_cancel_search);

        resultRecycler = findViewById(R.id.rcv_search_result);

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The input is made focusable here; only search types 11000 and 13002 also enable it
        // explicitly in the switch below.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);

        searchType = getIntent().getIntExtra("search_type", 0);
        roomId = getIntent().getIntExtra("room_id", -1);

        // Other search types keep the layout's own title text, which the empty-state message shows
        // when the query is empty.
        switch (searchType) {
            case 11000:
                searchInput.setEnabled(true);
                titleText.setText("链接");
                break;

            case 13002:
                searchInput.setEnabled(true);
                titleText.setText("文档");
                break;
        }

        initRecyclerView();
        // Loads with an empty query: the link path searches the store with "", and the file path
        // keeps every message of the listed types.
        loadResults(searchType, "");
    }

    /**
     * Rebuilds results for the given type and query, shows or hides the empty-state text, and
     * notifies the adapter. The query arrives already in stored form, with "@" replaced for links,
     * and the replacement is undone only for display.
     */
    protected void loadResults(int type, String query) {
        results.clear();
        List<Integer> types = new ArrayList<>();
        List<ChatMessage> messages = null;

        // Only the link path calls the store with query; the types list filled here is not passed
        // to that call.
        if (type == 11000) {
            types.add(11000);
            types.add(15000);

            messages = ChatMessageStore.searchImageMessages(roomId, query);
        } else {
            types.add(13002);
            types.add(15004);
            types.add(13007);
            // Fetches every message of the three file content types in the room; narrowing by name
            // happens in memory in filterFileMessages.
            messages = ChatMessageStore.queryMessagesByContentTypes(roomId, types);
        }

        if (messages != null && !messages.isEmpty()) {
            if (type == 11000) {
                for (int i = 0; i < messages.size(); i++) {
                    String url = "[a-zA-z]+://[^\\s]*";
                    Pattern pattern = Pattern.compile(url);
                    Matcher matcher = pattern.matcher(messages.get(i).getContent());

                    // a message is added once if it contains at least one link
                    if (matcher.find()) {
                        results.add(messages.get(i));
                    }
                }
            } else {
                filterFileMessages(query, messages);
                results.addAll(messages);
            }
        }

        if (results.size() > 0) {
            emptyText.setVisibility(View.GONE);
            emptyText.setText("");
        } else {
            emptyText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(query)) {
                // The stored form is turned back to "@" and HTML-encoded before it is put inside
                // the colored font tag, so the message shows the text as the user typed it.
                emptyText.setText(Html.fromHtml(" 无<font color=\"#08B1FF\">" + TextUtils.htmlEncode(query.replace("LQBAit", "@")) + "</font>记录"));
            } else {
                // With an empty query the message names the page title, for example the link or
                // document title set in bindViews.
                emptyText.setText(Html.fromHtml(" 无<font color=\"#08B1FF\">" + titleText.getText().toString() + "</font>记录"));
            }
        }

        resultAdapter.notifyDataSetChanged();
    }

    protected void setListeners() {
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of spaces only reloads the full listing.
                String query = searchInput.getText().toString().trim();
                resultAdapter.setKeyword(query);
                results.clear();

                if (!TextUtils.isEmpty(query)) {
                    // only the link store query needs "@" as "LQBAit"; file names are matched as shown
                    String formattedQuery = searchType == 11000 && query.contains("@") ? query.replace("@", "LQBAit") : query;
                    loadResults(searchType, formattedQuery);
                } else {
                    // an empty query reloads the full listing
                    loadResults(searchType, query);
                }
            }
        });
    }

    /**
     * Visibility changes are posted as a Runnable through DeviceUtils.runOnMainThread instead of
     * being applied directly; every visibility change from the download callbacks goes through
     * here.
     */
    public void setViewVisibility(final View view, final boolean visible) {
        DeviceUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_search:
                // Clearing the text triggers the watcher, which reloads the full listing.
                searchInput.setText("");
                break;

            case R.id.tv_cancel_search:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setIsLoadTitleBar(false);
        DeviceUtils.setStatusBarDarkFont(this, true);
        setContentView(R.layout.activity_chat_search_link_and_file);

        // bindViews also registers the clear and cancel click listeners; setListeners registers
        // them again with the same listener and then adds the text watcher, after the first
        // listing is already loaded.
        bindViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
