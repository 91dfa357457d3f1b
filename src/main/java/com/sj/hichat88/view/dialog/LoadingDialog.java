package com.sj.hichat88.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sj.hichat88.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context,int themeRes) {
        super(context,themeRes);
    }

    public static LoadingDialog instance=null;

    /**
     * Creates a new dialog on every call and stores it in instance, replacing any earlier one. The
     * caller decides when to show it.
     */
    @SuppressLint("InflateParams")
    public static LoadingDialog create(Context context){
        instance=new LoadingDialog(context,R.style.loading_dialog);
        View view= LayoutInflater.from(context).inflate(R.layout.view_loading,null);
        ImageView loadingView=view.findViewById(R.id.iv_loading);
        // The image resource is set here in code rather than taken from the layout.
        loadingView.setImageResource(2131624378);
        instance.setContentView(view);
        WindowManager.LayoutParams lp=instance.getWindow().getAttributes();
        lp.gravity= Gravity.CENTER;
        return instance;
    }
}
