/*
 * Draws a fixed row of six verification-code cells. The first cells are filled with the characters
 * from the list given to setCodes, and the rest show an empty placeholder. Each call to setCodes
 * swaps the list and redraws every cell; until it is called, cells stay as inflated. The last cell
 * gets no right margin and the others a 5 dp gap.
 */
package com.sj.hichat88.function.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;

import java.util.List;

import app.util.DeviceUtils;

public class LoginRegisterVerifyCodeRcvAdapter extends RecyclerView.Adapter {
    private static final int SP_ITEM_POSITION_HEAD = -1;
    private static final int SP_ITEM_POSITION_TAIL = 5;

    private List<String> codes;
    private Context context;

    public void setCodes(List<String> codes) {
        this.codes = codes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VerifyCodeViewHolder){
            if(codes == null){
                return;
            }
            VerifyCodeViewHolder holder1=(VerifyCodeViewHolder)holder;
            // With three codes, positions 0 to 2 show their code and 3 to 5 the placeholder;
            // entries past the sixth are never shown. INVISIBLE rather than GONE keeps both views
            // taking space, so the cell size stays the same as the list grows.
            if(position < codes.size()){
                holder1.emptyView.setVisibility(View.INVISIBLE);
                holder1.codeView.setVisibility(View.VISIBLE);
                holder1.codeView.setText(this.codes.get(position));
            }else{
                holder1.emptyView.setVisibility(View.VISIBLE);
                holder1.codeView.setVisibility(View.INVISIBLE);
            }

            // Only the placeholder's margin is changed. It is set on every bind because recycled
            // cells keep the margin from their earlier position.
            if(position==SP_ITEM_POSITION_HEAD){
                FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams)holder1.emptyView.getLayoutParams();
                layoutParams.rightMargin=DeviceUtils.dpToPx(11);
                holder1.emptyView.setLayoutParams(layoutParams);
            }else if(position ==SP_ITEM_POSITION_TAIL){
                FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams)holder1.emptyView.getLayoutParams();
                layoutParams.rightMargin=0;
                holder1.emptyView.setLayoutParams(layoutParams);
            }else{
                FrameLayout.LayoutParams layoutParams =(FrameLayout.LayoutParams)holder1.emptyView.getLayoutParams();
                layoutParams.rightMargin=DeviceUtils.dpToPx(5);
                holder1.emptyView.setLayoutParams(layoutParams);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters from the item layout are not
        // applied.
        return new VerifyCodeViewHolder(View.inflate(parent.getContext(),R.layout.login_register_dialog_verify_code_rcv_item,null));
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    private static class VerifyCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyView;
        private TextView codeView;

        public VerifyCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyView=itemView.findViewById(R.id.login_register_dialog_verify_code_item_empty);
            codeView=itemView.findViewById(R.id.login_register_dialog_verify_code_item_present);
        }
    }
}
