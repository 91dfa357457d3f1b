/*
 * Press-and-hold voice recording button. ACTION_DOWN starts the AudioRecorder and a recording
 * dialog, ACTION_MOVE switches the dialog between two layouts by finger height, and ACTION_UP
 * calls stopRecord, which sends or cancels depending on where the finger was lifted. A 60 second
 * timer on the shared main handler fakes a release through simulateRelease, and stopRecord clears
 * that timer. On send, recording stops, a task waits until the recorder is no longer busy, then
 * the file's name, size, path and capped duration go to the FileCreatedListener.
 */
package com.sj.hichat88.view;

import api.AudioRecorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.BaseObserver;
import app.util.DeviceUtils;
import app.util.EmitterAction;
import app.util.LogUtils;
import app.util.RxHelper;
import app.util.ToastUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.function.chatroom.voicecall.VoiceCallManager;

import io.reactivex.ObservableEmitter;

import java.io.File;

public class MicTextView extends AppCompatTextView
{

	/**
	 * Last move position, used as the coordinates of a simulated release so it is judged like a
	 * real release at that spot.
	 */
	float touchX;
	float touchY;
	/**
	 * Set on the first ACTION_DOWN and cleared on ACTION_UP, so repeated downs or a second up
	 * neither start nor stop twice.
	 */
	private boolean recording = false;
	private Dialog recordDialog;
	/**
	 * pressTime and releaseTime give both the minimum recording length and the gap between a
	 * release and the next press.
	 */
	private long pressTime;
	private long releaseTime;
	private View dialogView;
	private final int maxDuration = 60;

	public MicTextView(Context context) {
		super(context);
	}

	public MicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void dismissDialog() {
		if (recordDialog != null)
			recordDialog.dismiss();
	}

	void stopRecord(int state) {
		//摧毁倒计时
		DeviceUtils.getMainHandler().removeCallbacksAndMessages(null);
		releaseTime = System.currentTimeMillis();
		dismissDialog();
		switch (state) {
			case 1://取消发送
				AudioRecorder.getInstance().cancel();
				break;
			case 2://发送
				// Presses shorter than one second are discarded rather than sent.
				if ((releaseTime - pressTime) < 1000) {
					ToastUtils.postShowToast("录音时间太短");
					AudioRecorder.getInstance().cancel();
				} else {
					AudioRecorder.getInstance().stop(new AudioRecorder.RecordCallback() {
						@Override
						public void onRecorded(final String filePath) {
							// Counts whole seconds from the press and adds one: 2.5 s gives 2 + 1
							// = 3; anything over maxDuration is reported as 60.
							int durationNew = (int) (System.currentTimeMillis() - pressTime) / 1000 + 1;
							final int duration=durationNew;
							RxHelper.subscribe(new EmitterAction<Object>() {
								@Override
								public void emit(ObservableEmitter<Object> emitter) {
									// Loops while the recorder is busy. onComplete, and so the file
									// callback, runs only after that.
									while (AudioRecorder.getInstance().isBusy()) {
										LogUtils.logVerbose("jason--:占用中");
									}
									LogUtils.logVerbose("jason--:未被占用");
									emitter.onComplete();
								}
							}, new BaseObserver<Object>() {
								@Override
								public void onComplete() {
									File file = new File(filePath);
									if (fileCreatedCallback != null) {
										fileCreatedCallback.onFileCreated(file.getName(), file.length(), file.getPath(), duration > maxDuration ? maxDuration : duration);
									}
								}
							});
						}
					});
				}
				break;
			default://取消录音
				AudioRecorder.getInstance().cancel();
				break;
		}
	}

	public void updateDialogState(int state) {
		updateDialogViews(state);
	}

	private FileCreatedListener fileCreatedCallback;

	public void startRecord() {
		pressTime = System.currentTimeMillis();
			// A press within 250 ms of the last release shows a toast and starts no dialog,
			// recorder or timer.
			if ((pressTime - releaseTime) < 250) {
			ToastUtils.postShowToast("操作过快，请稍等");
		} else {
			showDialog();
			AudioRecorder.getInstance().start();
			//创建一个倒计时，时间是60s，如果超过60s还未松开，则局部变量恢复，并停止录音
			DeviceUtils.postToMainDelayed(new Runnable() {
				@Override
				public void run() {
					if (recording && isAttachedToWindow()) {
						simulateRelease();
					}
				}
			}, maxDuration * 1000);
		}


	}

	//长按录音，超过60s未松开则使用该方法模拟松开
	public void simulateRelease() {
		// 创建一个伪造的触摸事件
		MotionEvent fakeUpEvent = MotionEvent.obtain(
				SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP,
				touchX,
				touchY,
				0
		);
		// Sent straight to onTouchEvent, so the usual ACTION_UP branch decides send or cancel from
		// touchX and touchY; the event is recycled after use.
		onTouchEvent(fakeUpEvent);
		fakeUpEvent.recycle();
	}

	public void showDialog() {
		dialogView =  DeviceUtils.inflate(R.layout.layout_dialog_record_voice);
		// A new dialog is built on each call; touching outside does not close it, so it stays
		// until dismissDialog.
		recordDialog = new Dialog(getContext(), R.style.DialogCommStyle);
		recordDialog.setContentView(dialogView);
		recordDialog.setCanceledOnTouchOutside(false);
		AnimationDrawable mVolumeAnim = (AnimationDrawable) ((ImageView) dialogView.findViewById(R.id.imgVolume)).getDrawable();
		if (mVolumeAnim != null) {
			mVolumeAnim.start();
		}
		recordDialog.show();
	}

	public void updateDialogViews(int state) {
		if (recordDialog != null && dialogView != null) {
			RelativeLayout cancelVoiceLayout = (RelativeLayout) dialogView.findViewById(R.id.cancel_record);
			RelativeLayout normalVoiceLayout = (RelativeLayout) dialogView.findViewById(R.id.normal_record);
			TextView cancelVoiceText = (TextView) dialogView.findViewById(R.id.tv_cancel);
			// State 2 shows the cancel_record layout and state 1 the normal_record layout; any
			// other value changes nothing.
			if (state == 2) {
				cancelVoiceLayout.setVisibility(View.VISIBLE);
				normalVoiceLayout.setVisibility(View.GONE);
				cancelVoiceText.setTextColor(Color.parseColor("#3d3e4c"));
				cancelVoiceText.setText(" 手指上滑，取消发送");
			} else if (state == 1) {
				cancelVoiceLayout.setVisibility(View.GONE);
				normalVoiceLayout.setVisibility(View.VISIBLE);
				cancelVoiceText.setTextColor(Color.parseColor("#3d3e4c"));
				cancelVoiceText.setText(" 松开手指，取消发送");
			}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		//语音通话中不能录音
		if (VoiceCallManager.getInstance().isInCall()) {
			ToastUtils.postShowToast("语音通话中无法发送语音留言");
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {//开始录音
			float y = event.getX();
			float x = event.getY();
			setBackgroundResource(R.drawable.bg_voice_record_down);
			setTextColor(Color.parseColor("#acacac"));
			setText("松开结束");
			if (!recording) {//防止多次调用startRecord()
				recording = true;
				startRecord();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = event.getX();
			touchY = event.getY();
			Log.e("888999888999", event.getY() + "------" + 0f);
			// Y is relative to this view's top: more than 25 px below it selects dialog state 2,
			// more than 25 px above it state 1, and the band in between leaves the dialog as it
			// is.
			if (event.getY() - 0f > 0 && Math.abs(event.getY() - 0f) > 25) {
				Log.e("777788889999", getY() + "---下---" + event.getY());
				updateDialogState(2);
				//录音超过时长上限时直接模拟松开
				if (recording) {
					// Backup to the timer: a move after the time limit ends the recording at once.
					if ((System.currentTimeMillis() - pressTime) > maxDuration * 1000) {
						DeviceUtils.getMainHandler().removeCallbacksAndMessages(null);
						simulateRelease();
					}
				}
			}//正在录音状态，上滑取消发布
			else if (event.getY() - 0f < 0 && Math.abs(event.getY() - 0f) > 25) {
				Log.e("777788889999", getY() + "---上---" + event.getY());
				updateDialogState(1);
				if (recording) {
					if ((System.currentTimeMillis() - pressTime) > maxDuration * 1000) {
						DeviceUtils.getMainHandler().removeCallbacksAndMessages(null);
						simulateRelease();
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setBackgroundResource(R.drawable.bg_voice_record_up);
			setTextColor(Color.parseColor("#3d3e4c"));
			setText("长按录音");

			if (recording) {//停止录音
				recording = false;
				// A release more than 25 px below the top sends and more than 25 px above cancels;
				// anything in between goes to stopRecord's default branch, which also cancels,
				// e.g. a release at y = 10.
				if (event.getY() - 0f > 0 && Math.abs(event.getY() - 0f) > 25) {
					Log.e("888999888999", getY() + "---向下---" + event.getY());
					stopRecord(2);
				} else if (event.getY() - 0f < 0 && Math.abs(event.getY() - 0f) > 25) {//上滑取消发布
					Log.e("888999888999", getY() + "---向上---" + event.getY());
					stopRecord(1);
				} else {
					stopRecord(3);
				}
			}
		} else {
			LogUtils.logVerbose("按压中："+( event.getAction()));
		}
		return true;
	}

	public void setFileCreatedCallBack(FileCreatedListener filecallback) {
		this.fileCreatedCallback = filecallback;
	}

	public interface FileCreatedListener {
		/**
		 * vId receives the file's full path.
		 */
		void onFileCreated(String fileName, long length, String vId, int duration);
	}

}
