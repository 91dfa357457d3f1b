/*
 * Shows one discussion record, the introduction of its related item, and a threaded comment list
 * inside a CommentView, using the discussId and websiteId passed as intent extras. onCreate binds
 * the views, registers the comment-view callbacks, then starts two detail requests and one comment
 * request that all run independently. Likes and replies call the API and then refresh: a like or
 * reply on a comment reloads the comment list, and a like on the record reruns both detail
 * requests. The record reply and like buttons depend on userId and countsStatus, which are set
 * only once the record detail has loaded; before that, userId is "" and countsStatus is 0. The
 * video player is released when the activity pauses.
 */
package com.sj.hichat88.function.main.comment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.evnetor.baseframe.utils.decoration.CommonDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jidcoo.android.widget.commentview.CommentView;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.comment.CommentDetailBean;
import com.sj.hichat88.bean.comment.CommsBean;
import com.sj.hichat88.bean.comment.RecordsBean;
import com.sj.hichat88.function.main.comment.adapter.ImagesAdapter;
import com.sj.hichat88.view.JzvdStdComm;
import com.sj.hichat88.view.ratingbar.AndRatingBar;

import api.ApiRequests;
import api.AppSession;
import app.glide.ImageLoader;
import app.chat.network.ResultObserver;
import app.holder.DetailItemViewHolder;
import app.holder.ItemViewHolder;

import com.jidcoo.android.widget.commentview.callback.CustomCommentItemCallback;
import com.jidcoo.android.widget.commentview.callback.CustomReplyItemCallback;
import com.jidcoo.android.widget.commentview.callback.OnCommentLoadMoreCallback;
import com.jidcoo.android.widget.commentview.callback.OnItemClickCallback;
import com.jidcoo.android.widget.commentview.callback.OnReplyLoadMoreCallback;
import com.jidcoo.android.widget.commentview.defaults.DefaultViewStyleConfigurator;
import com.jidcoo.android.widget.commentview.model.ReplyEnable;

public class MyCommentDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backBtn, logo1Img, logo2Img, userAvatarImg;
    private TextView titleTxt, scoreTxt, timeTxt, basicsTxt, radiumTxt, evaluationTxt, contentText, browseTxt, calledTxt, replyTxt, commentTotalText;
    private RecyclerView recyclerView;
    private ImagesAdapter adapter;
    /**
     * Holds the input dialog that was opened most recently; replyComment dismisses this field when
     * a reply succeeds.
     */
    private CommentInputDialog dialog;

    private int discussId = 0;
    private int websiteId = 0;

    /**
     * Author id of the record, filled in by showDiscussDetail and sent as the reply target when
     * the record itself is answered.
     */
    private String userId = "";
    /**
     * The record's own like status from the last detail load; 1 marks the like button as selected,
     * and the value is sent with the next like request.
     */
    private int countsStatus = 0;
    private CommentView commentView;
    private AndRatingBar rating1, rating2;
    private JzvdStdComm jzvdStdComm;

    //子评论列表点赞
    private void likeComment(String id, int countsStatus) {
        // Only the comment list is reloaded afterwards, so the record detail above it is not
        // fetched again.
        ApiRequests.praiseCommentReply(id, countsStatus).subscribe(new ResultObserver<TDataBean>(this) {
            @Override
            public void onSucceed(TDataBean response) {
                loadComments();
            }
        });
    }

    //我的评论详情点赞
    private void likeDiscuss(String id, int status) {
        ApiRequests.praiseComment(id,status).subscribe(new ResultObserver<TDataBean>(this) {
            @Override
            public void onSucceed(TDataBean response) {
                // Reruns both detail requests, so the record's like count and selected state are
                // redrawn from the server values.
                initData();
            }
        });
    }

    //回复评论
    private void replyComment(int discussItemId, String parentId, String replyId, String comment, String replyUserId) {
        // Passes all five values straight to the API; on success the dialog that sent the text is
        // closed and the whole comment list is fetched again.
        ApiRequests.replyComment(discussItemId, parentId, replyId, comment, replyUserId).subscribe(new ResultObserver<TDataBean>(this) {
            @Override
            public void onSucceed(TDataBean response) {
                // This is only reached from the send listener of a dialog that was stored in this
                // field just before it was shown, so the field holds that dialog.
                dialog.dismiss();
                loadComments();
            }
        });
    }

    private void initCommentView() {
        commentView.setViewStyleConfigurator(new DefaultViewStyleConfigurator(this));
        // Top-level comments and nested replies each use their own layout and holder, and the
        // three remaining callbacks are the classes declared at the end of this activity.
        commentView.callbackBuilder()
                .customCommentItem(new CustomCommentItemCallback<RecordsBean>() {
                    @Override
                    public View buildCommentItem(int position, RecordsBean bean, LayoutInflater inflater, View convertView, ViewGroup container) {
                        DetailItemViewHolder holder;
                        // The row view is recycled through its tag, so the holder is created only
                        // once per inflated row.
                        if (convertView == null) {
                            convertView = inflater.inflate(R.layout.discuss_item_detail, container, false);
                            holder = new DetailItemViewHolder(convertView);
                            convertView.setTag(holder);
                        } else {
                            holder = (DetailItemViewHolder) convertView.getTag();
                        }
                        holder.titleView.setText(bean.getReplyPropleName());
                        holder.subtitleView.setText(bean.getContent());
                        holder.timeView.setText(bean.getCreateDateStr());
                        holder.priceView.setText(bean.getCounts() + "");
                        holder.countView.setText(bean.getCommentTotal() + "");
                        ImageLoader.loadUrl(bean.getAvatar()).into(holder.iconView);
                        // The like count appears selected when the comment's countsStatus is 1.
                        holder.priceView.setSelected(bean.getCountsStatus() == 1);
                        holder.priceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the status held by the item when it was bound; the
                                // reloaded list then supplies the new count and status.
                                likeComment("" + bean.getId(), bean.getCountsStatus());
                            }
                        });
                        holder.countView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new dialog is created for each tap and replaces the one in the
                                // field. Both the parent id and the reply id are set to this
                                // comment's id, and the reply goes to the comment's own
                                // replyUserId.
                                dialog = new CommentInputDialog(MyCommentDetailActivity.this);
                                dialog.setSendListener(new CommentInputDialog.OnSendListener() {
                                    @Override
                                    public void onSend(String content) {
                                        replyComment(discussId, "" + bean.getId(), "" + bean.getId(), content, bean.getReplyUserId());
                                    }
                                });
                                dialog.show();
                            }
                        });


                        return convertView;
                    }
                })
                .customReplyItem(new CustomReplyItemCallback<RecordsBean.SubsetBean>() {
                    @Override
                    public View buildReplyItem(int position_parent, int position_child, boolean isLastChild, RecordsBean.SubsetBean bean, LayoutInflater inflater, View convertView, ViewGroup container) {
                        ItemViewHolder holder;
                        if (convertView == null) {
                            convertView = inflater.inflate(R.layout.discuss_item_item, container, false);
                            holder = new ItemViewHolder(convertView);
                            convertView.setTag(holder);
                        } else {
                            holder = (ItemViewHolder) convertView.getTag();
                        }
                        // Reply rows show only name, text, time and avatar, and attach no click
                        // handlers.
                        holder.titleView.setText(bean.getReplyPropleName());
                        holder.subtitleView.setText(bean.getContent());
                        holder.timeView.setText(bean.getCreateDateStr());
                        ImageLoader.loadUrl(bean.getAvatar()).into(holder.iconView);
                        return convertView;
                    }
                })
                .setOnItemClickCallback(new CommentItemClickListener())
                .setOnReplyLoadMoreCallback(new ViewHolderCallback())
                .setOnCommentLoadMoreCallback(new PositionStateCallback()).buildCallback();
    }

    private void loadComments() {
        // Only the first page of the comments is ever requested (the request takes an offset).
        ApiRequests.getCommentsPage("" + discussId, 0).subscribe(new ResultObserver<TDataBean<CommsBean>>(this) {
            @Override
            public void onSucceed(TDataBean<CommsBean> response) {
                // If the response has no data, the comments already shown stay on screen.
                if (response != null && response.getData() != null) {
                    showComments(response.getData());
                }
            }
        });


    }

    private void showComments(CommsBean data) {
        commentView.loadComplete(data);
    }

    private void showCommentDetail(CommentDetailBean data) {
        titleTxt.setText(data.getName());
        // The score number is wrapped in a red font tag and rendered through Html.fromHtml.
        scoreTxt.setText(Html.fromHtml("综合得分：" + "<font color='#FF0000'>" + data.getCounts() + "</font>分"));
        // The value is halved for the rating bar, so counts of 8 become a rating of 4.0.
        rating1.setRating(data.getCounts() / 2.0f);
        ImageLoader.loadUrlWithPlaceholder(data.getLogo(), R.mipmap.logo).into(logo1Img);
    }

    private void showDiscussDetail(RecordsBean bean) {
        userId = bean.getUserId();
        countsStatus = bean.getCountsStatus();
        Glide.with(this).load(bean.getAvatar()).into(logo2Img);
        timeTxt.setText(bean.getUserNicename() + "");
        basicsTxt.setText(bean.getCreatedFormat() + "");
        // The score is halved in the same way, so a score of 7 becomes 3.5.
        rating2.setRating(bean.getScore() / 2.0f);
        radiumTxt.setText("信誉：" + bean.getReputation() + " 服务：" + bean.getService());
        evaluationTxt.setText("存提：" + bean.getDepositExtract() + " 评价：" + bean.getEvaluation());
        contentText.setText(Html.fromHtml(bean.getContent() + ""));

        browseTxt.setText(bean.getBrowseTotal() + "人浏览过");
        calledTxt.setText(bean.getCounts() + "");

        // The like count is shown as selected when the record's countsStatus is 1.
        calledTxt.setSelected(countsStatus == 1);
        // This avatar belongs to the signed-in user from the app session, not to the record's
        // author.
        ImageLoader.loadUrlWithPlaceholder(AppSession.getInstance().getUserInfo().getAvatar(), R.mipmap.logo).into(userAvatarImg);
        commentTotalText.setText("(" + bean.getCommentTotal() + ")");
        // The player is shown only for a non-empty video URL; otherwise it keeps the visibility
        // set in the layout.
        if (!bean.getVideo().equals("")) {
            jzvdStdComm.setVisibility(View.VISIBLE);
            jzvdStdComm.setUp(bean.getVideo(), "", 0);
            // Glide's frame option takes microseconds, so the poster is the frame one second into
            // the video, with the no_img image used both while loading and on error.
            RequestOptions requestOptions = new RequestOptions().frame(1000000L).centerCrop().error(R.mipmap.no_img).placeholder(R.mipmap.no_img);
            Glide.with(this).applyDefaultRequestOptions(requestOptions).load(bean.getVideo()).into(jzvdStdComm.posterImageView);
        }

        // The image grid is revealed only when at least one URL is present; an empty or null list
        // leaves it as the layout defines it.
        if (bean.getUrlList() != null && bean.getUrlList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setNewInstance(bean.getUrlList());
        }

    }


    /**
     * Starts two independent requests, so the record section and the introduction section can each
     * arrive first and fill in on their own.
     */
    private void initData() {
        ApiRequests.getRecordsById(discussId + "", websiteId + "").subscribe(new ResultObserver<TDataBean<RecordsBean>>(this) {
            @Override
            public void onSucceed(TDataBean<RecordsBean> response) {
                if (response != null && response.getData() != null) {
                    showDiscussDetail(response.getData());
                }
            }
        });
        ApiRequests.getIntroduceContent(discussId).subscribe(new ResultObserver<TDataBean<CommentDetailBean>>(this) {
            @Override
            public void onSucceed(TDataBean<CommentDetailBean> response) {
                if (response != null && response.getData() != null) {
                    showCommentDetail(response.getData());
                }
            }
        });
    }

    private void initRecyclerView() {
        // Images are laid out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImagesAdapter(this);
        recyclerView.addItemDecoration(new CommonDecoration(5));
        recyclerView.setAdapter(adapter);


    }

    private void initView() {
        commentView = findViewById(R.id.commentView);
        backBtn = findViewById(R.id.back_img);
        logo2Img = findViewById(R.id.logo_img2);
        timeTxt = findViewById(R.id.logo_txt);
        basicsTxt = findViewById(R.id.time_txt);
        rating2 = findViewById(R.id.rating2);
        radiumTxt = findViewById(R.id.rating_txt);
        evaluationTxt = findViewById(R.id.rating_txt2);
        contentText = findViewById(R.id.info_txt);
        titleTxt = findViewById(R.id.title_txt);
        scoreTxt = findViewById(R.id.score_txt);
        logo1Img = findViewById(R.id.logo_img);
        rating1 = findViewById(R.id.rating1);
        browseTxt = findViewById(R.id.txt_browsed);
        calledTxt = findViewById(R.id.txt_called);
        userAvatarImg = findViewById(R.id.logo_img3);
        replyTxt = findViewById(R.id.text_reply);
        commentTotalText = findViewById(R.id.total_text);
        jzvdStdComm = findViewById(R.id.jzvd_std);
        recyclerView = findViewById(R.id.recyclerview);

        backBtn.setOnClickListener(this);
        replyTxt.setOnClickListener(this);
        calledTxt.setOnClickListener(this);

        // The image adapter is created here, before any detail response can call setNewInstance on
        // it.
        initRecyclerView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.text_reply:
                dialog = new CommentInputDialog(this);
                dialog.setSendListener(new CommentInputDialog.OnSendListener() {
                    @Override
                    public void onSend(String content) {
                        // A reply to the record itself uses "0" as both parent id and reply id,
                        // and targets the record's author; before the detail loads, userId is
                        // still "".
                        replyComment(discussId, "0", "0", content, userId);
                    }
                });
                dialog.show();
                break;
            case R.id.txt_called:
                // Sends the record id together with the like status from the last detail load.
                likeDiscuss( discussId + "", countsStatus);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsLoadTitleBar(false);
        setContentView(R.layout.activity_discuss_details);
        // Both extras fall back to 0 when they are missing.
        discussId = getIntent().getIntExtra("discussId", 0);
        websiteId = getIntent().getIntExtra("websiteId", 0);
        initView();
        // The comment view's callbacks are registered before loadComments, so the first
        // loadComplete already builds rows through them.
        initCommentView();
        showLoadingDialog();
        initData();
        loadComments();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    class PositionStateCallback implements OnCommentLoadMoreCallback {
        @Override
        public void loading(int position_parent, int position_child, boolean isShow) {

        }
    }

    class ViewHolderCallback implements OnReplyLoadMoreCallback<ReplyEnable> {
        @Override
        public void loading(ReplyEnable holder, int position) {

        }
    }

    class CommentItemClickListener implements OnItemClickCallback<RecordsBean, RecordsBean.SubsetBean> {
        @Override
        public void commentItemOnClick(int groupPos, RecordsBean parent, View view) {

        }

        @Override
        public void replyItemOnClick(int pos, int childPos, RecordsBean.SubsetBean bean, View view) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees any Jzvd video players, including the record's video, when the activity
        // leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
