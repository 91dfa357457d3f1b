/*
 * Shows a full-screen comment input dialog that combines a text field with an emoticon grid.
 * Clicking an emoticon inserts its tag text at the cursor, drawn as an image span. The delete icon
 * acts as a backspace key, and the send controls either run sendComment or pass the plain text to
 * an OnSendListener. When the dialog starts, an idle handler focuses the field and opens the soft
 * keyboard. On the first soft-input change the keyboard height is saved to shared preferences.
 */
package com.sj.hichat88.function.main.comment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.emoji.Emoticon;
import com.sj.hichat88.view.SmoothInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapter.EmoticonAdapter;
import app.chat.util.EmoticonManager;
import app.util.DeviceUtils;
import app.util.SpUtils;

public class CommentInputDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private InputMethodManager inputMethodManager;
    private GridView emoticonGrid;
    private ImageView sendButton;
    private TextView sendTextView;
    private EditText editText;
    private ImageView deleteButton;
    private SmoothInputLayout inputLayout;
    /**
     * Starts true and is overwritten with the visibility reported by the input layout on each
     * soft-input change.
     */
    private boolean keyboardVisible = true;

    private OnSendListener sendListener;

    /**
     * Content and listeners are set up here in the constructor, before onCreate runs. The window
     * is then stretched to fill the screen.
     */
    public CommentInputDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        initViews();
        setWindowFullScreen();
    }

    private void initViews() {
        setContentView(R.layout.layout_emoticon_input);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.et_content);
        inputLayout = findViewById(R.id.smooth_input_layout);
        emoticonGrid = findViewById(R.id.emoticon_grid);
        deleteButton = findViewById(R.id.iv_delete);
        sendButton = findViewById(R.id.btn_send);
        sendTextView = findViewById(R.id.tv_send);

        findViewById(R.id.cancel_action).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // With horizontal scrolling off, text wraps, and the field grows up to five lines before
        // it scrolls.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(5);
        // Only the input method's send action is consumed. Any other action returns false, so the
        // field keeps its default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        //已保存的键盘高度，未保存过时为0
        final int minKeyboardHeight = SpUtils.getInt("keyBoardHeight", 0);
        // The saved height is read once, here. While it was 0 at that moment, every soft-input
        // change in this dialog writes the newest height, not just the first one.
        inputLayout.setOnSoftInputChangeListener((keyboardVisible, maxScroll, height) -> onSoftInputChanged(minKeyboardHeight, keyboardVisible, maxScroll, height));

        initEmoticons();
    }

    private void initEmoticons() {
        List<Emoticon> emoticons = new ArrayList<>();
        // Groups 0 to 3 are appended one after another into a single list for the grid.
        for (int i = 0; i < 4; i++) {
            emoticons.addAll(EmoticonManager.getEmoticonGroup(i));
            //去掉最后一个带删除标记的表情
            for (int j = emoticons.size() - 1; j > 0; j--) {
                // The scan runs from the end of the combined list down to index 1 and removes only
                // the first flag-1 item it meets. So each group pass drops at most one item, and
                // index 0 is never checked.
                if (emoticons.get(j).isDeleteFlag() == 1) {
                    emoticons.remove(j);
                    break;
                }
            }
        }
        EmoticonAdapter emoticonAdapter = new EmoticonAdapter(getContext(), emoticons);
        emoticonGrid.setAdapter(emoticonAdapter);
        emoticonGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emoticonGrid.setOnItemClickListener((parent, view, position, id) -> onEmoticonClick(emoticonAdapter, parent, view, position, id));
        emoticonAdapter.notifyDataSetChanged();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendComment();
            return true;
        }
        return false;
    }

    private void onSoftInputChanged(int minKeyboardHeight, boolean keyboardVisible, int maxScroll, int height) {
        //未保存过键盘高度时保存
        if (minKeyboardHeight == 0) {
            SpUtils.putInt("keyBoardHeight", height);
        }

        this.keyboardVisible = keyboardVisible;
    }

    private void onEmoticonClick(EmoticonAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        Emoticon emoticon = adapter.getEmoticons().get(position);
        // Items flagged 1 or 2 are skipped, as are items with no id or tag and ids that resolve to
        // resource 0, so nothing is inserted for them.
        if (emoticon.isDeleteFlag() == 2 || emoticon.isDeleteFlag() == 1) {
            return;
        }
        if (TextUtils.isEmpty(emoticon.getId()) || TextUtils.isEmpty(emoticon.getTag())) {
            return;
        }
        //获取表情图片的id，添加到编辑框
        String emoticonName = emoticon.getId();

        int emoticonId = DeviceUtils.getMipmapId(emoticonName);
        if (emoticonId == 0) {
            return;
        }

        // The span covers the whole tag, so the text keeps the tag characters but draws them as
        // one 20dp image.
        SpannableStringBuilder ssb = new SpannableStringBuilder(emoticon.getTag());
        Drawable drawable = DeviceUtils.getDrawable(emoticonId);
        drawable.setBounds(0, 0, DeviceUtils.dpToPx(20f), DeviceUtils.dpToPx(20f));
        ImageSpan imageSpan = new ImageSpan(drawable);
        ssb.setSpan(imageSpan, 0, emoticon.getTag().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable edit = editText.getText();//获取EditText的文字
        int selectionEnd = editText.getSelectionEnd();

        // Inserts at the cursor, otherwise appends. With text "ab" and the cursor at 1, the
        // emoticon goes between a and b. With the cursor at 2, which equals the length, it is
        // appended.
        if (selectionEnd < edit.length()) {
            edit.insert(selectionEnd, ssb);
        } else {
            edit.append(ssb);
        }
    }

    /**
     * Returning false tells the message queue to drop this idle handler after one run.
     */
    private boolean showKeyboardOnIdle() {
        showKeyboard(editText);
        return false;
    }

    private void showSoftInput(View editText) {
        inputMethodManager.showSoftInput(editText, 0);
    }

    private void sendComment() {
        Log.i("Tag", "发送评论");
    }

    /**
     * 设置dialog全屏
     */
    private void setWindowFullScreen() {
        Window dialogWindow = Objects.requireNonNull(getWindow());
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp =
                getWindow().getAttributes();
        // MATCH_PARENT on both sides, together with zero decor padding, makes the dialog cover the
        // whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_action:
                inputLayout.closeKeyboard();
                dismiss();
                break;
            case R.id.iv_delete:
                // A synthetic DEL down and up pair makes the field delete the way the hardware
                // backspace does.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                editText.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
                break;
            case R.id.tv_send:
                sendComment();
                break;
            // Editable.toString drops the spans, so the listener gets the tag text of any
            // emoticons, not images.
            case R.id.btn_send:
                if (sendListener != null)
                    sendListener.onSend(editText.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.DialogAnimationBottom);
        }
    }

    @Override
    public void onStart() {
        // After the base start, the keyboard is requested once the main thread has drained its
        // queue. Each onStart registers a new one-shot handler.
        super.onStart();
        //主线程空闲时弹出键盘
        Looper.myQueue().addIdleHandler(() -> showKeyboardOnIdle());
    }

    public void showKeyboard(View view) {
        if (inputMethodManager != null) {
            Log.i("Tag", "showKeyboard");
            // The view is made focusable in touch mode first so requestFocus can succeed on it.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // The 100 ms delay lets the focus change settle before the input method is asked to
            // show.
            view.postDelayed(() -> showSoftInput(view), 100);
        }
    }

    public interface OnSendListener {
        /**
         * 发送文字
         *
         * @param content
         */
        void onSend(String content);
    }

}
