/*
 * Replaces the default paste with one that reads the clipboard as plain text, turns the &lt; and
 * &gt; entities back into brackets, runs the result through EmoticonManager and inserts the spans
 * at the cursor.
 */
package com.sj.hichat88.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.chat.util.EmoticonManager;

/**
 * Paste inserts the clipboard text with emoticons applied and with &lt; and &gt; turned back into
 * angle brackets.
 */
public class MenuEditText extends AppCompatEditText
{
	public MenuEditText(Context context)
	{
		super(context);
	}

	public MenuEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MenuEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			try {
				ClipboardManager cm = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// If the clipboard holds no text, getText returns null and toString throws; the
				// catch then falls through to the default paste.
				String copyMessage = cm.getText().toString();
				if(!TextUtils.isEmpty(copyMessage)){
					copyMessage=copyMessage.replace("&lt;","<").replace("&gt;", ">");
				}
				Editable editable = getEditableText();
				int selectionStart = getSelectionStart();
				// A cursor at the very end or a negative position appends; selected text is not
				// replaced, since the paste goes in at the selection start.
				if (selectionStart >= 0 && selectionStart < editable.length()) {
					editable.insert(selectionStart, buildSpannable(copyMessage));
				} else {
					editable.append(buildSpannable(copyMessage));
				}
				// Returning true keeps the framework's own paste from also running.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return super.onTextContextMenuItem(id);
	}

	private SpannableString buildSpannable(String str) {
		return EmoticonManager.applyEmoticons(getContext(), new SpannableString(str));
	}
}
