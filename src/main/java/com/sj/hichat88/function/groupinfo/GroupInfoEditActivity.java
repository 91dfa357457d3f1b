/*
 * Lets a group member edit the group's name, description and avatar, and keeps the server, the
 * local stores and other screens in step with each edit. The group arrives as a serialized extra.
 * Its status decides whether the title bar shows a confirm action and whether the avatar can be
 * changed. A name or description edit goes straight to the edit-group API. An avatar edit runs
 * picker result, download to a local file, upload, then edit-group with the returned thumbnail
 * path. Each successful edit is announced on EventBus, and the activity closes itself when a
 * socket event with code 10010 arrives.
 */
package com.sj.hichat88.function.groupinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.even.GroupSetEvent;
import com.sj.hichat88.bean.even.SocketGroupOpEven;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.view.AvatarPickerDialog;
import com.sj.hichat88.view.SimpleTextWatcher;

import api.ApiRequests;
import app.chat.network.ResultObserver;
import app.chat.util.DownloadCallback;
import app.chat.util.GlideImageLoader;
import app.chat.util.ImageLoader;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoEditActivity extends BaseActivity {

    private ImageView avatarView;
    private EditText nameInput;
    private EditText descriptionInput;
    private TextView nameCounter;
    private TextView descriptionCounter;

    private GroupInfo groupInfo;
    private AvatarPickerDialog avatarDialog;
    /**
     * Holds a list of paths that this class only clears and nulls in onDestroy; nothing shown here
     * adds to it.
     */
    private List<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_edit);
        // Registered here and unregistered in onDestroy, so group socket events reach this screen
        // only while it is alive.
        EventBus.getDefault().register(this);

        // Every later step dereferences groupInfo. initTitleBar and the click handlers do so
        // without a null check, so callers must always supply this extra.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_GROUP_INFO");

        // The order matters: views must be bound before setupListeners attaches watchers and fills
        // the inputs, and before initTitleBar changes their focus or enabled state.
        bindViews();
        setupListeners();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        // Deletes everything under the directory that FileUtils.getCachePath returns, before the
        // EventBus subscription is dropped.
        FileUtils.deleteRecursively(FileUtils.getCachePath(getApplicationContext()));
        EventBus.getDefault().unregister(this);
        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketGroupOpEven even) {
        // Only event code 10010 closes the screen; every other code is ignored here.
        if (even.getEvenName() == 10010) {
            finish();
        }
    }

    protected void bindViews() {
        avatarView = findViewById(R.id.iv_avatar);
        nameInput = findViewById(R.id.et_group_name);
        descriptionInput = findViewById(R.id.et_group_description);
        nameCounter = findViewById(R.id.tv_count);
        descriptionCounter = findViewById(R.id.tv_count_group_remarks);
    }

    protected void initTitleBar() {
        getTitleBar().setTitle("编辑群资料");
        // A non-zero status unlocks editing by showing the confirm text and enabling the
        // description. Status 0 leaves no confirm action and makes the name field unfocusable, so
        // it cannot be typed into.
        if (groupInfo.getStatus() != 0) {
            getTitleBar().setRightText("完成");
            descriptionInput.setEnabled(true);
        } else {
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
        }
    }

    protected void setupListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same status gate as the title bar: users with status 0 cannot open the
                // avatar picker.
                if (groupInfo.getStatus() != 0) {
                    showAvatarPicker();
                }
            }
        });

        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current character count against a fixed cap. For example,
                // "Team A" gives "6/25". It only displays the count and does not truncate the
                // text.
                nameCounter.setText(editable.toString().length() + "/25");
            }
        });

        descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                descriptionCounter.setText(editable.toString().length() + "/120");
            }
        });

        // The text watchers are attached before the fields are filled, so these setText calls also
        // set both counters to their starting values.
        if (groupInfo != null) {
            nameInput.setText(groupInfo.getGroupName());
            descriptionInput.setText(groupInfo.getDescription());
            ImageLoader.loadImageWithPlaceholder(this, groupInfo.getAvatar(), avatarView, R.mipmap.default_group_avatar);

            LogUtils.logWarn("groupInfo.getAvatar:" + groupInfo.getAvatar());
        }

        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early if DeviceUtils reports the tap as too soon after an earlier one,
                // so a double tap does not send two edit requests.
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                // Both values are trimmed before comparing, so "  Team  " counts as the same as a
                // stored "Team". The trimmed text is also what gets sent.
                String name = nameInput.getText().toString().trim();
                String description = descriptionInput.getText().toString().trim();
                // The checks run in order: empty name, then unchanged name and description, then
                // permission. A read-only user who changes neither sees the "same name" toast, not
                // the permission one.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.postShowToast("请输入群名称");
                } else if (name.equals(groupInfo.getGroupName()) && description.equals(groupInfo.getDescription())) {
                    ToastUtils.postShowToast("当前群名称跟旧名称相同");
                } else if (groupInfo.getStatus() == 0) {
                    ToastUtils.postShowToast("很抱歉，您暂时没有权限修改");
                } else {
                    updateGroupName(name, description);
                }
            }
        });
    }

    private void updateGroupName(final String name, final String description) {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        // The group id, the name and the description are sent.
        params.put("id", groupInfo.getId());
        params.put("groupName", name);
        params.put("description", description);
        ApiRequests.editGroup(params).subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
            @Override
            public void onSucceed(TDataBean<BaseResult> result) {
                // The shown code updates the chat-room nickname store and notifies listeners. It
                // leaves the in-memory groupInfo name as it was, so the unchanged check above
                // keeps comparing against the name the screen opened with.
                ToastUtils.postShowToast("修改成功");

                // Type 50 carries the new name as its info, for subscribers that show this group's
                // title.
                GroupSetEvent even = new GroupSetEvent(50);
                even.setInfo(name);
                EventBus.getDefault().post(even);

                // 更新群名称
                ChatRoomDbUtils.updateNickName(groupInfo.getId(), "group", name);
            }
        });
    }

    private void showAvatarPicker() {
        // The dialog is built once and reused on later taps, so its listener is created only once
        // per activity.
        if (avatarDialog == null) {
            AvatarPickerDialog.Builder builder = new AvatarPickerDialog.Builder(this);
            builder.setListener(new AvatarPickerDialog.Builder.PickerListener() {
                @Override
                public void onCameraClick() {
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    // The camera path and the album path use the same request code, 6, and both
                    // cap the selection at one image. onActivityResult does not check the request
                    // code, so both are handled the same way.
                    ImagePicker.getInstance().setTitle("相册").showCamera(true).setMaxCount(1)
                            .crop(false).filterGif(false).multiSelect(false).showImage(true)
                            .setImageLoader(new GlideImageLoader()).sortType(0).openCamera(true)
                            .start(GroupInfoEditActivity.this, 6);
                }

                @Override
                public void onAlbumClick() {
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    ImagePicker.getInstance().showCamera(true).setMaxCount(1).crop(false)
                            .filterGif(false).multiSelect(false).showImage(true).setImageLoader(new GlideImageLoader()).sortType(0).openCamera(false)
                            .start(GroupInfoEditActivity.this, 6);
                }
            });
            avatarDialog = builder.create();
        }
        // The width is changed after show(), once the dialog window exists, and is set to the full
        // display width.
        avatarDialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = avatarDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        avatarDialog.getWindow().setAttributes(p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent does nothing. Otherwise only the first entry
        // under "selectItems" is used, even if the list holds more.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<String> images = data.getStringArrayListExtra("selectItems");
            if (images != null && !images.isEmpty()) {
                // The picked path is first turned into a local File through ImageLoader's download
                // callback, and that File is what gets uploaded.
                ImageLoader.downloadImage(this, images.get(0), new DownloadCallback() {
                    @Override
                    public void onDownloaded(File cachedFile) {
                        super.onDownloaded(cachedFile);
                        uploadAvatar(cachedFile);
                    }
                });
            }

        }
    }

    private void uploadAvatar(File file) {
        if (file == null) {
            return;
        }
        showLoadingDialog();
        // The group id is sent as a string along with the file's own name. On success, the first
        // LocalFile's thumbnail path, not its full path, becomes the avatar.
        ApiRequests.uploadFileWithMeta(file, groupInfo.getId() + "", "1", "group", file.getName(), null).subscribe(new ResultObserver<TDataBean<List<LocalFile>>>(this) {
            @Override
            public void onSucceed(TDataBean<List<LocalFile>> result) {
                // An empty or missing result list ends the flow silently, with no toast and no
                // avatar edit.
                if (result != null && result.getData() != null && result.getData().size() != 0) {
                    LocalFile localFile = result.getData().get(0);
                    if (localFile != null) {
                        String path = localFile.getThumbnailPath();
                        updateGroupAvatar(path);
                    }
                }
            }
        });
    }

    private void updateGroupAvatar(final String avatarPath) {
        // A missing thumbnail path stops the flow with a toast before any edit request is sent.
        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtils.postShowToast("获取上传图片地址为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", groupInfo.getId());
        params.put("avatar", avatarPath);
        ApiRequests.editGroup(params).subscribe(new ResultObserver<TDataBean<BaseResult>>(this) {
            @Override
            public void onSucceed(TDataBean<BaseResult> result) {
                ToastUtils.postShowToast("修改成功");

                // Type 49 carries the new avatar path for subscribers that show this group's
                // picture.
                GroupSetEvent even = new GroupSetEvent(49);
                even.setInfo(avatarPath);
                EventBus.getDefault().post(even);

                // The in-memory group is updated first so that the copy written through
                // GroupManager.insertGroups carries the new avatar, and then the preview is
                // reloaded from the same path.
                groupInfo.setAvatar(avatarPath);
                GroupManager.insertGroups(groupInfo);
                ImageLoader.loadImageWithPlaceholder(GroupInfoEditActivity.this, avatarPath, avatarView, R.mipmap.default_group_avatar);
            }
        });
    }
}
