/*
 * Floating input panel that edits the text of a chat toolbar's input field in a window above the
 * keyboard. show() copies the toolbar's text in and puts the cursor at the end. Every edit is
 * mirrored back into the toolbar field with emoticons applied, then forwarded to the toolbar's own
 * afterTextChanged. dismiss() hands the cursor position back to the toolbar. Each icon button
 * forwards a click to one of the toolbar's buttons, hides the keyboard and closes the panel, so
 * the toolbar carries on from there.
 */
package com.sj.hichat88.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.chat.util.LinkUtils;
import app.util.DeviceUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.function.chatroom.view.ChatBottomToolView;

import java.util.Objects;

/**
 * 聊天室输入面板
 *
 */

public class ChatInputDialog extends Dialog implements View.OnClickListener, TextWatcher {
    private Context context;
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private View doneView;
    private ImageView emojiIcon;
    /**
     * Toolbar whose input field and buttons this dialog mirrors; its etInputView, rlyReplayView,
     * ivBtnRight, ivBtnMore and ivBtnShowFaces members are read directly.
     */
    private ChatBottomToolView toolView;

    /**
     * Constructor
     *
     * @param context  the context to host the dialog
     */
    public ChatInputDialog(@NonNull Context context, ChatBottomToolView toolView) {
        super(context, R.style.transport_dialog);
        this.context = context;
        this.toolView = toolView;
        // initViews must run first, because setupWindow calls focusAndShowKeyboard(editText),
        // which needs editText and inputMethodManager already assigned.
        initViews();
        setupWindow();
    }

    private void initViews() {
        setContentView(R.layout.dialog_input);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = findViewById(R.id.et_type_content);
        leftIcon = findViewById(R.id.iv_left_icon);
        rightIcon = findViewById(R.id.iv_right_icon);
        emojiIcon = findViewById(R.id.iv_bottom_face);
        doneView = findViewById(R.id.tv_done);
        // Long text wraps onto new lines instead of scrolling sideways, and the field grows up to
        // five lines before it scrolls.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(5);
        // The dialog is its own watcher; of the three callbacks, only afterTextChanged does any
        // work.
        editText.addTextChangedListener(this);

        leftIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    private void showKeyboard(final View v) {
        inputMethodManager.showSoftInput(v, 0);
    }

    private void setupWindow() {
        Window window = getWindow();
        Objects.requireNonNull(window);
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a transparent background and no dim flag, the chat behind stays fully visible
            // and only the layout's own views are drawn.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        setCanceledOnTouchOutside(true);

        focusAndShowKeyboard(editText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            // With empty text, the left icon gets level 0 only when the toolbar's reply view holds
            // no files. For example, an empty field with one attached file keeps level 1, and any
            // typed text also gives level 1.
            int leftIconShow = toolView.rlyReplayView.getFiles().size() == 0 ? 0 : 1;
            updateLeftIcon(leftIconShow);
        } else {
            updateLeftIcon(1);
        }
        // 设置表情到输入框
        toolView.etInputView.setText(text);
        LinkUtils.setEditTextWithEmoticons(toolView.etInputView, text, 0);
        // Hands the dialog's Editable to the toolbar's own afterTextChanged handler, after the
        // toolbar field already holds the new text.
        toolView.afterTextChanged(s);
    }

    void updateLeftIcon(int level) {
        // Level 0 gets 14dp padding and any other level gets 12dp, converted to pixels, so the
        // level-0 image is drawn smaller inside the same view.
        int p = DeviceUtils.dpToPx(level == 0 ? 14 : 12);
        leftIcon.setPadding(p, p, p, p);
        leftIcon.setImageLevel(level);
    }

    @Override public void dismiss() {
        // Stores the cursor position in the toolbar before closing; back and touch-outside also
        // end here, since cancel finishes with dismiss.
        toolView.setSelectionEnd(editText.getSelectionEnd());
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every show, so the keyboard reopens each time the panel appears, not only once
        // at construction.
        focusAndShowKeyboard(editText);
    }

    @Override
    public void show() {
        // Loads the toolbar's current text before the window appears. This fires afterTextChanged,
        // which writes the same text back to the toolbar and updates the left icon.
        editText.setText(toolView.etInputView.getText());
        this.editText.setSelection(editText.getText().length());
        super.show();
    }

    public void focusAndShowKeyboard(final View v) {
        if (inputMethodManager != null) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            // The keyboard is requested 80 ms after focus, which gives the focused view time to
            // attach to the window. The method does nothing at all if the input service was not
            // obtained.
            v.postDelayed(() -> showKeyboard(v), 80);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dismiss();
    }

    @Override public void onClick(View v) {
        // Each icon hands its click to a different toolbar button (left icon to ivBtnRight, face
        // icon to ivBtnMore, right icon to ivBtnShowFaces) before hiding the keyboard and closing;
        // the done label only closes.
        switch (v.getId()) {
            case R.id.iv_left_icon:
                toolView.onClick(toolView.ivBtnRight);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dismiss();
                break;
            case R.id.iv_bottom_face:
                toolView.onClick(toolView.ivBtnMore);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dismiss();
                break;
            case R.id.tv_done:
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dismiss();
                break;
            case R.id.iv_right_icon:
                toolView.onClick(toolView.ivBtnShowFaces);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dismiss();
                break;
            default:
                break;
        }
    }
}
