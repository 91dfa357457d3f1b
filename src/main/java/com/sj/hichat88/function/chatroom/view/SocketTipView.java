/*
 * Banner that reports the connection state. All three constructors run initView, which inflates
 * the tip layout into this horizontal, centered layout and keeps its title text view. showStatus
 * hides the banner one second after status 161. Any other status shows it, saying it is
 * reconnecting when the network is up and asking the user to check network settings when it is
 * not.
 */
package com.sj.hichat88.function.chatroom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sj.hichat88.R;

import app.util.NetworkUtils;

public class SocketTipView extends LinearLayout {

    private TextView tipText;
    public SocketTipView(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context){
        setOrientation(HORIZONTAL);
        // Inflating with attachToRoot true returns this layout, so findViewById searches the
        // inflated children.
        tipText = (TextView)LayoutInflater.from(context).inflate(R.layout.layout_socket_tip, this, true).findViewById(R.id.title);
        setBackgroundColor(Color.parseColor("#fff5f7"));
        setGravity(Gravity.CENTER);
    }

    private void hideTip(){
        setVisibility(View.GONE);
    }
    public void showStatus(int status){
        if(status == 161){
            postDelayed(() -> hideTip(), 1000);
        }else{
            String tip = NetworkUtils.isNetworkAvailable()?"通信连接已断开,正在重连...":"当前网络不可用，请检查网络设置";
            setVisibility(View.VISIBLE);
            tipText.setText(tip);
        }
    }

    public SocketTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SocketTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
