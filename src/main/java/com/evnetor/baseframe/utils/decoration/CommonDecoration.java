package com.evnetor.baseframe.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

/**
 * A gap of the given dp between items: above every item but the first.
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CommonDecoration(int spaceDp) {
        space = DeviceUtils.dpToPx(spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
