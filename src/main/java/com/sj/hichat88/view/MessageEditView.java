/*
 * A horizontal white bar inflated from view_message_edit, whose three buttons each call a
 * different ChatActionListener method. Taps do nothing until setMultMsgCallback supplies a
 * listener.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sj.hichat88.R;

import callback.ChatActionListener;

/**
 * Multi-select bar: its three buttons forward, save or delete the selected messages through a
 * ChatActionListener.
 */
public class MessageEditView extends LinearLayout implements View.OnClickListener
{
	private ChatActionListener multMsgCallback;
	private ImageView emojiButton,voiceButton,imageButton;
	public MessageEditView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		// Inflating with this as root attaches the layout's children straight to this
		// LinearLayout; each constructor calls initView, so the buttons exist however the view is
		// created.
		View mContentView = LayoutInflater.from(context).inflate(R.layout.view_message_edit,this);
		emojiButton = mContentView.findViewById(R.id.btn_emoji_change);
		voiceButton = mContentView.findViewById(R.id.btn_voice_change);
		imageButton = mContentView.findViewById(R.id.btn_image);
		emojiButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener a tap is dropped without effect, so the callback can be set after the
		// view is shown.
		if(multMsgCallback == null) {
			return;
		}
		switch (v.getId()) {
			// Each id maps to one listener call: btn_emoji_change forwards, btn_voice_change runs
			// the selected-items action, btn_image asks for deletion; the numeric arguments are
			// passed through unchanged.
			case R.id.btn_emoji_change:
				multMsgCallback.onForwardMessage(1, null);
				break;
			case R.id.btn_voice_change:
				multMsgCallback.onSelectedItemsAction();
				break;
			case R.id.btn_image:
				multMsgCallback.showDeleteDialog(null, 3);
				break;
		}
	}

	public void setMultMsgCallback(ChatActionListener multMsgCallback) {
		this.multMsgCallback = multMsgCallback;
	}

	public MessageEditView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MessageEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
}
