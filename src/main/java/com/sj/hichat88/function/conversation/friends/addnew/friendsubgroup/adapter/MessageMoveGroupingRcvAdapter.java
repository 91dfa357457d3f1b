/*
 * Shows a list of Subgroup entries as rows with the entry's name and a check mark that is visible
 * only for checked entries. Row taps go to one optional listener along with the tapped position.
 * The adapter keeps the caller's list and never changes it or the checked flags itself, so a
 * caller that toggles a flag must also notify the adapter before the icon redraws.
 */
package com.sj.hichat88.function.conversation.friends.addnew.friendsubgroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.Subgroup;

import java.util.List;

public class MessageMoveGroupingRcvAdapter extends RecyclerView.Adapter<MessageMoveGroupingRcvAdapter.ItemViewHolder> {
    private final Context context;
    /**
     * Held by reference: the row count and each row's name and check state are read from this list
     * when rows are bound.
     */
    private final List<Subgroup> subgroups;
    private ItemClickListener itemClickListener;

    public MessageMoveGroupingRcvAdapter(Context context, List<Subgroup> subgroups){
        this.context=context;
        this.subgroups=subgroups;
    }
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_move_grouping_rcv,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
       holder.nameText.setText(subgroups.get(position).getClassificationName());
        if (subgroups.get(position).isChecked()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unchecked row keeps no space for the icon.
            holder.checkIcon.setVisibility(View.GONE);
        }

       // The listener field is read when the tap happens, not when the row is bound, so a listener
       // set later still gets taps; with none set a tap does nothing.
       holder.itemView.setOnClickListener(view -> {
           if (itemClickListener!=null){
               itemClickListener.onItemClick(view,position);
           }
       });
    }

    @Override
    public int getItemCount() {
        return subgroups.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
      private ImageView checkIcon;
      private TextView nameText;
        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_check);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface ItemClickListener{
        void onItemClick(View view,int position);
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }
}
