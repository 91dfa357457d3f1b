/*
 * Renders a file attachment with an optional caption and opens or downloads the file on tap.
 * convert fills name, size and icon from the first local file record when it has an origin path,
 * otherwise from the business body's file metadata, then shows the content text with mentions
 * through LinkUtils or collapses it. A tap runs downloadFile, which opens the local copy if it
 * exists or downloads the business body's link into the document directory, toggling the progress
 * view through setViewVisible, then opens the result and attaches it to the stored message.
 */
package chat.item;

import app.chat.network.RetrofitClient;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import app.chat.provider2.AbstractMessageProvider;

import java.io.File;

import app.chat.util.LinkUtils;
import app.glide.ImageLoader;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

public class FileWithTextHolder extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.itemview_text_file_with_msg;
    }

    @Override
    public int getItemViewType() {
        return 31;
    }


    @Override
    public void convert(BaseViewHolder holder, ChatMessage data) {
        super.convert(holder, data);
        // Falls back to the business body when there is no first local record or that record has
        // no origin path.
        if (data.getFileInfo() == null || data.getFileInfo().size() <= 0 ||
                TextUtils.isEmpty(data.getFileInfo().get(0).getOriginPath())) {
            if (!TextUtils.isEmpty(data.getBusinessBody())) {
                LocalFile businessBody = ChatSendHelper.parseBusinessBody(data.getBusinessBody(), LocalFile.class);
                // A null parse does not return here, so the click listener and caption below are
                // still bound.
                if (businessBody != null) {

                    holder.setText(R.id.tv_file_title, businessBody.getFileName());
                    holder.setText(R.id.tv_file_len, app.util2.FileUtils.formatFileSize(businessBody.getFileLength()));
                    if (!TextUtils.isEmpty(businessBody.getFileName())) {//按扩展名加载显示文件图标
                        String lowerFileName = businessBody.getFileName().toLowerCase();
                        // The extension runs from the last dot, dot included, on the lowercased
                        // name: "Scan.JPG" becomes ".jpg"; a name with no dot leaves the icon
                        // unchanged.
                        int dotIndex = lowerFileName.lastIndexOf(".");
                        if (dotIndex >= 0) {
                            ImageLoader.loadPlaceholderResource(DeviceUtils.getFileIconRes(lowerFileName.substring(dotIndex)))
                                    .into((ImageView) holder.getView(R.id.file_icon));
                        }
                    }
                }

            }
        } else {
            holder.setText(R.id.tv_file_title, data.getFileInfo().get(0).getFileName());
            holder.setText(R.id.tv_file_len, app.util2.FileUtils.formatFileSize(data.getFileInfo().get(0).getFileLength()));
            // The local case reads the extension from the origin path, not from the display name.
            String lowerFileName = data.getFileInfo().get(0).getOriginPath().toLowerCase();
            int dotIndex = lowerFileName.lastIndexOf(".");
            if (dotIndex >= 0) {
                ImageLoader.loadPlaceholderResource(DeviceUtils.getFileIconRes(lowerFileName.substring(dotIndex)))
                        .into((ImageView) holder.getView(R.id.file_icon));
            }
        }

        View downloadProgress = holder.findView(R.id.download_progress);

        // The listener holds this bind's message and progress view.
        holder.findView(R.id.layout_file_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(data, downloadProgress);
            }
        });

        TextView content_tv = holder.getView(R.id.content_tv);
        // An empty caption collapses the text view; otherwise it is made visible again, because a
        // recycled row may have been collapsed by an earlier bind.
        if (TextUtils.isEmpty(data.getContent())) {
            holder.setGone(R.id.content_tv, true);
        } else {
            holder.setVisible(R.id.content_tv, true);
            // Mentions are resolved against the message's conversation id and its list of
            // mentioned users.
            LinkUtils.setMentionText(content_tv,
                    data.getContent(),
                    data.getConversationId(),
                    data.getAitUsers());
        }

    }


    /**
     * 文件下载跳转
     */
    public void downloadFile(ChatMessage chatMessage, View downloadProgress) {
        // The progress view starts hidden on every tap.
        downloadProgress.setVisibility(View.GONE);
        if (chatMessage.getFileInfo() != null && chatMessage.getFileInfo().size() > 0) {
            LocalFile localFile = chatMessage.getFileInfo().get(0);
            // The local copy is opened only when its path is set and the file still exists;
            // otherwise the download link is tried.
            if (!TextUtils.isEmpty(localFile.getOriginPath())
                    && app.util2.FileUtils.fileExists(localFile.getOriginPath())) {
                app.util2.FileUtils.openFile(localFile.getOriginPath());
                return;
            }
        }
        if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
            LocalFile localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
            if (localFile == null) return;

            if (!TextUtils.isEmpty(localFile.getDownloadPath())) {
                LogUtils.logVerbose("文件在线地址：" + localFile.getDownloadPath());
                String fileDirectory = FileUtils.getDocDir(DeviceUtils.getContext());
                // The duration is read before the asynchronous download starts and captured by the
                // listener for the final update.
                long duration = localFile.getDuration();
                RetrofitClient.getInstance()
                        .downloadFile(localFile.getDownloadPath(), fileDirectory, baseFileName(localFile.getFileName()), new RetrofitClient.DownloadListener2() {
                            @Override
                            public void onProgress(long current, int progress) {
                                //下载中显示进度视图
                                if (downloadProgress.getVisibility() == View.GONE) {
                                    setViewVisible(downloadProgress, true);
                                }
                            }

                            @Override
                            public void onFailure2() {
                                // A failed download only hides the progress view.
                                setViewVisible(downloadProgress, false);
                            }

                            @Override
                            public void onSuccess(File downFile) {
                                //下载完成
                                setViewVisible(downloadProgress, false);
                                app.util2.FileUtils.openFile(downFile.getPath());
                                //更新文件信息
                                ChatMessageStore.attachFileToMessage(chatMessage, downFile, duration);
                            }
                        });
            } else {
                // Shown when the business body has no download link.
                ToastUtils.postShowToast("文件地址不存在");
            }
        }
    }

    /**
     * Keeps only the last path component through File.getName: "inbox/memo.txt" gives "memo.txt";
     * null stays null.
     */
    private static String baseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(fileName).getName();
    }

    /**
     * Sends the visibility change through DeviceUtils.runOnMainThread so the download callbacks
     * can call it; true shows the view, false sets it GONE.
     */
    public void setViewVisible(View view, boolean visible) {
        DeviceUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
