/*
 * Binds chat rows that carry a file plus optional message text, and opens or downloads the file on
 * tap. The file name, size and type icon come from the first local file entry if it has an origin
 * path, and otherwise from metadata parsed out of the business body. The text is rendered with
 * mentions through LinkUtils, or collapsed when it is empty. onFileClick prefers an existing local
 * file; failing that, it checks the target name with isInsideDir and downloads into the document
 * directory, showing file_view while progress arrives. setViewVisible carries visibility updates
 * from the download listener.
 */
package app.chat.provider;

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
import java.io.IOException;

import app.chat.network.RetrofitClient;
import app.chat.util.LinkUtils;
import app.glide.ImageLoader;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

public class FileWithTextItemProvider extends AbstractMessageProvider {
    @Override
    public int getItemViewType() {
        return 30;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chatroom_file_with_text_msg;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage data) {
        super.convert(helper, data);
        // The first file entry is used only when it has an origin path; the size is formatted for
        // display by FileUtils.formatFileSize.
        if (data.getFileInfo() != null && data.getFileInfo().size() > 0 && !TextUtils.isEmpty(data.getFileInfo().get(0).getOriginPath())) {
            helper.setText(R.id.file_name, data.getFileInfo().get(0).getFileName());
            helper.setText(R.id.file_state, FileUtils.formatFileSize(data.getFileInfo().get(0).getFileLength()));
            String filePath = data.getFileInfo().get(0).getOriginPath().toLowerCase();
            // The extension is taken after the last dot, lowercased and with the dot: 'Notes.DOCX'
            // gives '.docx', and no dot gives an empty string.
            String ext = filePath.lastIndexOf(".") >= 0 ? filePath.substring(filePath.lastIndexOf(".")) : "";
            int resId = DeviceUtils.getFileIconRes(ext);
            ImageLoader.loadPlaceholderResource(resId).into((ImageView) helper.getView(R.id.picture));
        } else if (!TextUtils.isEmpty(data.getBusinessBody())) {
            LocalFile localFile = ChatSendHelper.parseBusinessBody(data.getBusinessBody(), LocalFile.class);
            // Unlike a return, a failed parse here still lets the tap handler and the text below
            // be bound.
            if (localFile != null) {
                helper.setText(R.id.file_name, localFile.getFileName());
                helper.setText(R.id.file_state, FileUtils.formatFileSize(localFile.getFileLength()));
                if (!TextUtils.isEmpty(localFile.getFileName())) {
                    String fileName = localFile.getFileName().toLowerCase();
                    String ext = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                    int resId = DeviceUtils.getFileIconRes(ext);
                    ImageLoader.loadPlaceholderResource(resId).into((ImageView) helper.getView(R.id.picture));
                }
            }
        }
        // The row's progress view is captured so the tap handler can show and hide it during a
        // download.
        final View fileView = helper.findView(R.id.file_view);
        helper.findView(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFileClick(data, fileView);
            }
        });

        TextView content = helper.getView(R.id.content);
        if (!TextUtils.isEmpty(data.getContent())) {
            helper.setVisible(R.id.content, true);
            // The message text goes through LinkUtils.setMentionText together with the
            // conversation id and the mentioned users.
            LinkUtils.setMentionText(content, data.getContent(), data.getConversationId(), data.getAitUsers());
        } else {
            // setGone uses GONE, so a file row without text takes no space for the empty text
            // view.
            helper.setGone(R.id.content, true);
        }
    }

    public void onFileClick(ChatMessage itemData, View file) {
        // The indicator starts hidden on each tap and is shown only after download progress
        // arrives.
        file.setVisibility(View.GONE);
        if (itemData.getFileInfo() != null && itemData.getFileInfo().size() > 0) {
            LocalFile fileInfo = itemData.getFileInfo().get(0);
            // A stored origin path opens directly only while that file still exists; a missing
            // file leads to a fresh download.
            if (!TextUtils.isEmpty(fileInfo.getOriginPath()) && FileUtils.fileExists(fileInfo.getOriginPath())) {
                FileUtils.openFile(fileInfo.getOriginPath());
                return;
            }
        }
        if (!TextUtils.isEmpty(itemData.getBusinessBody())) {
            LocalFile localFile = ChatSendHelper.parseBusinessBody(itemData.getBusinessBody(), LocalFile.class);
            if (localFile != null && !TextUtils.isEmpty(localFile.getDownloadPath())) {
                LogUtils.logVerbose("文件在线地址：" + localFile.getDownloadPath());
                String cachePath = FileUtils.getDocDir(DeviceUtils.getContext());
                // A file name that resolves outside the document directory stops here without a
                // download or a message.
                if (!isInsideDir(cachePath, localFile.getFileName())) {
                    return;
                }
                // The duration is read once before the request and reused when the download
                // succeeds.
                long duration=localFile.getDuration();
                RetrofitClient.getInstance().downloadFile(localFile.getDownloadPath(), cachePath,
                        localFile.getFileName(), new RetrofitClient.DownloadListener2() {
                            @Override
                            public void onFailure2() {
                                setViewVisible(file, false);
                            }

                            @Override
                            public void onProgress(long currentLength, int percent) {
                                // The visibility check keeps repeated progress ticks from each
                                // queueing a main-thread update.
                                if (file.getVisibility() == View.GONE) {
                                    setViewVisible(file, true);
                                }
                            }

                            @Override
                            public void onSuccess(File file1) {
                                setViewVisible(file, false);
                                FileUtils.openFile(file1.getPath());
                                ChatMessageStore.attachFileToMessage(itemData, file1, duration);
                            }
                        });

            } else {
                // Reached when the body fails to parse or has no download path; the user sees a
                // toast and no download starts.
                String err = "文件地址不存在";
                if (!TextUtils.isEmpty(err)) {
                    ToastUtils.postShowToast(err);
                }
            }
        }
    }

    /**
     * Target and base are compared as canonical paths, with a separator appended to the base. For
     * dir '/d/docs', 'x.pdf' passes, but '../x.pdf' resolves to '/d/x.pdf' and fails. The
     * separator also stops '/d/docsX/...' from matching '/d/docs'. A failure to resolve returns
     * false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (dir == null || name == null) return true;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Visibility updates are wrapped in DeviceUtils.runOnMainThread rather than being applied
     * directly from the caller.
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
