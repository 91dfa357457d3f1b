package com.sj.hichat88.function.conversation.friends.friendinfo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.intent.IntentKeys;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.sj.hichat88.R;

/**
 * Read-only screen showing the signature passed under IntentKeys.contactFriendSign.
 */
public class FriendSignActivity extends BaseActivity {

    private TextView mSignText;
    private String mSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(true);
        setContentView(R.layout.activity_friend_info_sign);

        Intent intent = getIntent();
        // If the extra is absent this is null, and the TextView shows empty text.
        mSignature = intent.getStringExtra(IntentKeys.contactFriendSign);

        initView();
        showSignature();
    }

    private void initView() {
        getTitleBar().setTitle("个性签名");
        mSignText = findViewById(R.id.tv_sign);
    }

    private void showSignature(){
        mSignText.setText(mSignature);
    }
}
