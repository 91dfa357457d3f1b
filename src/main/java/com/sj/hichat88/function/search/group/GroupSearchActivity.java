/*
 * Lets the user enter a group number, looks it up on the server and opens the first match in
 * GroupSearchAddActivity. Typing only toggles the clear button, the hint and the search row. A
 * search starts from the search row or the keyboard's search action, goes through
 * GroupSearchPresenter and comes back in showSearchResult. An empty result shows the result layout
 * in place of the search row, while a hit opens the detail screen and finishes this one. A
 * keyboard-raising task is posted with a delay and removed again in onDestroy.
 */
package com.sj.hichat88.function.search.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evnetor.baseframe.base.MVPBaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.function.conversation.friends.addnew.groupsearchadd.GroupSearchAddActivity;
import com.sj.hichat88.view.SimpleTextWatcher;

import java.util.List;

import app.util.DeviceUtils;
import app.util.KeyboardUtils;

public class GroupSearchActivity extends MVPBaseActivity<GroupSearchView, GroupSearchPresenter> implements GroupSearchView {

    private EditText searchEdit;
    private LinearLayout searchButton;
    private TextView cancelButton;
    private LinearLayout resultLayout;
    private TextView resultHint;
    private ImageView clearButton;
    private TextView hintText;
    /**
     * Used only for the delayed keyboard task; onDestroy removes that task and sets this field to
     * null.
     */
    private Handler handler = new Handler();


    /**
     * Setting empty text fires the text watcher, which brings back the hint and hides the clear
     * button and the search row.
     */
    private void onClearClicked(View v) {
        searchEdit.setText("");
    }

    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * The trimmed input is sent as the group number with an empty group name. Blank or
     * whitespace-only input returns early, so no loading dialog or request starts.
     */
    private void onSearchClicked(View view) {
        String text = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        showLoadingDialog();
        mPresenter.searchGroups(text, "");
        KeyboardUtils.hideKeyboard(searchButton);
    }


    /**
     * Only the first group in the list is passed on, under the extra key GroupSearchInfo, so the
     * list must not be empty, as showSearchResult ensures. Finishing here means going back from
     * the detail screen does not return to this search screen.
     */
    private void openGroupDetail(List<GroupInfo> list) {
        Intent intent = new Intent(this, GroupSearchAddActivity.class);
        intent.putExtra("GroupSearchInfo", list.get(0));
        startActivity(intent);
        finish();
    }

    private void initData() {
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. A non-empty trimmed keyword shows the clear button and the
                // search row and copies the keyword into resultHint. An empty keyword restores the
                // hint, and whitespace-only input counts as empty.
                String keyword = searchEdit.getText().toString().trim();
                hintText.setText(getString(R.string.search));
                if (!TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                    resultHint.setText(keyword);

                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                    resultHint.setText("");
                }
            }
        });

        clearButton.setOnClickListener(v -> onClearClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        searchButton.setOnClickListener(v -> onSearchClicked(v));

        // Focusing the field and raising the keyboard waits 300 ms instead of running inside
        // onCreate. onDestroy cancels the task if the screen closes first.
        handler.postDelayed(showKeyboardTask, 300L);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action reuses the search row's click handler, so the same
                // blank check applies, and returning true consumes the action. Any other action
                // returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.callOnClick();
                    return true;
                }
                return false;
            }
        });
    }

    private final Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the field has not been bound.
            if (searchEdit == null) {
                return;
            }
            searchEdit.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), searchEdit);
        }
    };


    private void initView() {
        searchEdit = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear);
        hintText = findViewById(R.id.tv_search_hint);
        resultHint = findViewById(R.id.tv_result_hint);
        searchButton = findViewById(R.id.ll_search);
        resultLayout = findViewById(R.id.ll_result);
        cancelButton = findViewById(R.id.tv_cancel);
    }


    @Override
    protected boolean skipStateBar() {
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_group_search);
        DeviceUtils.setStatusBarDarkFontColor(this, true, R.color.white);

        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    public void showSearchResult(TDataBean<List<GroupInfo>> bean) {
        boolean isFailed = bean.getData() == null || bean.getData().isEmpty();
        searchButton.setVisibility(isFailed ? View.GONE : View.VISIBLE);
        resultLayout.setVisibility(isFailed ? View.VISIBLE : View.GONE);
        if (!isFailed) {
            openGroupDetail(bean.getData());
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task keeps it from touching views after destruction. Setting the
        // handler to null makes a second call do nothing.
        if (handler != null) {
            handler.removeCallbacks(showKeyboardTask);
            handler = null;
        }
        super.onDestroy();
    }
}
