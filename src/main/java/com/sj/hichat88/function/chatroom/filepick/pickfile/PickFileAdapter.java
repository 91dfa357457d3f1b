/*
 * Binds each scanned local file to one list row, showing its name, a size-and-date line, a
 * selection mark and an icon picked from the file's extension. The selection flag lives on each
 * LocalFile itself, so the row only mirrors it; whoever holds the adapter must change the flag and
 * ask for a rebind.
 */
package com.sj.hichat88.function.chatroom.filepick.pickfile;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.LocalFile;

import java.util.List;

import app.glide.ImageLoader;
import app.util.DeviceUtils;
import app.chat.util.DateUtils;
import app.util2.FileUtils;

public class PickFileAdapter extends BaseQuickAdapter<LocalFile, BaseViewHolder> {
    private int fileType;

    public PickFileAdapter(List<LocalFile> data, int fileType) {
        super(R.layout.item_pick_local_file, data);
        this.fileType = fileType;
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalFile file) {
        String fileName = file.getFileName();
        // The creation time is stored as a string and parsed as a long here, so a null or
        // non-numeric value throws while the row is being bound.
        String fileInfo = FileUtils.formatFileSize(file.getFileLength())
                + " " + DateUtils.formatDefault(Long.parseLong(file.getCreateTime()));
        holder.setText(R.id.tv_file_name, fileName);
        holder.setText(R.id.tv_file_info, fileInfo);
        // The status view follows the file's own flag, so rebinding after a flag change is enough
        // to update it.
        holder.getView(R.id.iv_status)
                .setSelected(file.isSelected());
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf(".");
            // Only names that contain a dot get an icon. The suffix passed on keeps the dot and is
            // lowercased, so "Report.PDF" yields ".pdf".
            if (pos != -1 && pos < fileName.length()) {
                ImageLoader.loadPlaceholderResource(
                        DeviceUtils.getFileIconRes(
                                fileName.toLowerCase()
                                        .substring(fileName.lastIndexOf("."))
                        )
                ).into((ImageView) holder.getView(R.id.iv_icon));
            }
        }
    }
}
