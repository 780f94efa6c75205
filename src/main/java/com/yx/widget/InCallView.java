/*
 * Incoming-call screen: it inflates a layout by resource name through ResourceHelper, looks up
 * every child view once in the constructor, and then offers setters that update the name, avatar,
 * status line, CRM panel and network warning. Taps on answer, hang up, mute and speaker are passed
 * to an InCallUICallBack, so setCallBack has to run before the first tap. Mute and speaker keep
 * their on/off state in their layout's view tag as TAG_NORMAL or TAG_PRESSED, and each click flips
 * the tag, swaps the icon and reports the new state. Tapping answer calls setAnswerState itself,
 * while changeAnswerLayout and setHangupTextViewInfo are separate public steps that replace the
 * answer button with mute and speaker and relabel the refuse button.
 */
package com.yx.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.common.UxinSdkConfig;
import com.yx.util.Logger2;
import com.yx.util.ResourceHelper;

/**
 * 呼入界面
 */
@SuppressLint("NewApi")
public class InCallView extends RelativeLayout {
	/**
	 * Kept so later drawable and string lookups by name can be resolved after construction.
	 */
	private Context context;
	private static final String TAG = UxinSdkConfig.logTagSdk;
	/**
	 * Tag values for the mute and speaker layouts, with 1 meaning off and 0 meaning on. The click
	 * handlers compare only against TAG_NORMAL, so any other stored value is treated as pressed.
	 */
	private static int TAG_PRESSED = 0;
	private static int TAG_NORMAL = 1;

	private CircleImageView iv_incall_head = null;
	private LinearLayout layout_incall_mute = null;
	private LinearLayout layout_incall_hangup = null;
	private TextView handupTextView = null;
	private LinearLayout layout_incall_answer = null;
	private LinearLayout layout_incall_speaker = null;

	private ImageView iv_incall_mute = null;
	private ImageView iv_incall_speaker = null;
	private TextView tv_incall_name = null;
	private TextView tv_incall_time_state = null;
	private View layout_net_error = null;// 通话时网络不稳定

	private ResourceHelper mCommon;
	private View contentView = null;
	private InCallUICallBack callBack;
	private TextView tvCrmData;
	private View crm;
	/**
	 * Only stored by the setter and read back by the getter. Setting it to true also clears the
	 * status text.
	 */
	private boolean visibleNetState;

	private TextView callHeadTips; // 头部提示

	public InCallView(Context context) {
		super(context);
		initInCallView(context);
	}

	public void initInCallView(Context context) {
		this.context = context;

		mCommon = ResourceHelper.getInstance();
		// Layout and view IDs are resolved at runtime from name strings rather than R constants.
		// The inflated tree is kept in contentView and handed out by getContentView; the
		// constructor does not attach it to this layout.
		contentView = mCommon.inflateLayout(context, "uxin_call_sdk_activity_in_call");
		// 找到控件
		callHeadTips = (TextView) mCommon.findView(context, "uxin_call_sdk_tv_incall_tips", contentView);
		iv_incall_head = (CircleImageView) mCommon.findView(context, "uxin_call_sdk_iv_incall_head", contentView);
		tv_incall_name = (TextView) mCommon.findView(context, "uxin_call_sdk_tv_incall_name", contentView);
		tv_incall_time_state = (TextView) mCommon.findView(context, "uxin_call_sdk_tv_incall_time_state", contentView);
		// Status line starts empty and gets text only from setAnswerState, setInCallTime,
		// setCallMessage, setHangUpTip or setVisibleNetState.
		tv_incall_time_state.setText("");
		layout_incall_mute = (LinearLayout) mCommon.findView(context, "uxin_call_sdk_layout_incall_mute", contentView);
		layout_incall_hangup = (LinearLayout) mCommon.findView(context, "uxin_call_sdk_layout_incall_hangup", contentView);
		layout_incall_answer = (LinearLayout) mCommon.findView(context, "uxin_call_sdk_layout_incall_answer",
				contentView);
		layout_incall_speaker = (LinearLayout) mCommon
				.findView(context, "uxin_call_sdk_layout_incall_speaker", contentView);
		iv_incall_mute = (ImageView) mCommon.findView(context, "uxin_call_sdk_iv_incall_mute", contentView);
		iv_incall_speaker = (ImageView) mCommon.findView(context, "uxin_call_sdk_iv_incall_speaker", contentView);
		layout_net_error = mCommon.findView(context, "uxin_call_sdk_layout_net_change_error", contentView);
		handupTextView = (TextView) mCommon.findView(context, "uxin_call_sdk_refuse_textview", contentView);

		// 挂断按钮初始显示拒接
		String refuseText = mCommon.getString(context, "uxin_call_sdk_btn_text_refuse");
		// Reads "refuse" while ringing; setHangupTextViewInfo later swaps in the hang-up string.
		handupTextView.setText(refuseText);

		// CRM
		crm = mCommon.findView(context, "uxin_call_sdk_call_layout_crm", contentView);
		// Searched inside the crm subtree, so crm must be looked up first.
		tvCrmData = (TextView) mCommon.findView(context, "uxin_call_sdk_call_crmInfo", crm);
		// Hidden until showCrm. GONE means the panel takes no layout space.
		crm.setVisibility(View.GONE);

		// 赋初值
		layout_incall_speaker.setTag(TAG_NORMAL);
		// Tags must exist before any click, because the handlers cast getTag() to Integer.
		// Starting at TAG_NORMAL makes the first tap switch the feature on.
		layout_incall_mute.setTag(TAG_NORMAL);

		setupListener();

	}

	/**
	 * 只是用来显示crm，不在乎crm显示的格式
	 */
	public void showCrm(String html) {
		// The panel is made visible before the HTML is parsed. If fromHtml or setText throws, the
		// panel stays shown with its previous text, and the error is only logged at debug level.
		try {
			crm.setVisibility(View.VISIBLE);
			tvCrmData.setText(Html.fromHtml(html));
		} catch (Exception e) {
			Logger2.d(TAG, "CRM 显示CRM错误 e=" + e.getLocalizedMessage());
		}
	}

	/**
	 * 设置 头部的提示信息
	 */
	public void setHeadHintMessage(String msg) {
		this.callHeadTips.setText(msg);
	}

	/**
	 * 设置铃声的状态，隐藏接听按钮
	 */
	public void setRingMode() {
		// Hides only the answer button; mute, speaker and hang-up are left as they are.
		layout_incall_answer.setVisibility(View.GONE);
	}

	/**
	 * 获取界面View
	 */
	public View getContentView() {
		return contentView;
	}

	public void setCallBack(InCallUICallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Each handler reads callBack when the click happens, not when the listener is attached.
	 */
	private void setupListener() {

		// 接听
		layout_incall_answer.setOnClickListener(new View.OnClickListener() {
			// The status line is switched to its answered state before callBack.answer runs, so it
			// is already visible and empty even if the callback throws.
			@Override
			public void onClick(View v) {
				// 切换布局
				setAnswerState();
				// 执行回调
				callBack.answer();
			}
		});

		// 挂断
		layout_incall_hangup.setOnClickListener(new View.OnClickListener() {
			// Only reports the tap; no views change here.
			@Override
			public void onClick(View v) {
				// 执行回调
				callBack.hangup();
			}
		});

		// 设置 静音按钮
		layout_incall_mute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared as int after unboxing. For example, with tag 1 the handler shows the
				// "sel" icon, stores 0 and calls mute(true); the next tap takes the else branch
				// and calls mute(false).
				if (TAG_NORMAL == (Integer) layout_incall_mute.getTag()) {
					iv_incall_mute.setBackgroundResource(mCommon.getDrawableId(context,
							"uxin_call_sdk_incall_btn_mute_sel"));
					layout_incall_mute.setTag(TAG_PRESSED);
					callBack.mute(true);
				} else {
					iv_incall_mute.setBackgroundResource(mCommon.getDrawableId(context,
							"uxin_call_sdk_incall_btn_mute_nor"));
					layout_incall_mute.setTag(TAG_NORMAL);
					callBack.mute(false);
				}
			}
		});

		// 设置 扩音按钮
		layout_incall_speaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as mute: tag 1 leads to the "sel" icon, tag 0 and speaker(true);
				// otherwise it restores the "nor" icon, tag 1 and speaker(false).
				if (TAG_NORMAL == (Integer) layout_incall_speaker.getTag()) {
					iv_incall_speaker.setBackgroundResource(mCommon.getDrawableId(context,
							"uxin_call_sdk_incall_btn_speaker_sel"));
					layout_incall_speaker.setTag(TAG_PRESSED);
					callBack.speaker(true);
				} else {
					iv_incall_speaker.setBackgroundResource(mCommon.getDrawableId(context,
							"uxin_call_sdk_incall_btn_speaker_nor"));
					layout_incall_speaker.setTag(TAG_NORMAL);
					callBack.speaker(false);
				}
			}
		});
	}

	/**
	 * 设置用户显示名称
	 */
	public void setUserName(final String userName) {
		tv_incall_name.setText(userName);
	}

	public String getUserName() {
		return tv_incall_name.getText().toString();
	}

	/**
	 * 设置用户头像
	 */
	public void setUserHead(final Bitmap bitmap) {
		iv_incall_head.setImageBitmap(bitmap);
	}

	/**
	 * 初始化布局
	 */
	public void initLayout(int muteTag, int speakerTag) {
		// 操作
		layout_incall_mute.setVisibility(View.GONE);
		// Hides both toggles without changing their icons.
		layout_incall_speaker.setVisibility(View.GONE);

		// 标记
		layout_incall_mute.setTag(muteTag);
		// Tags are overwritten without redrawing, so the stored state can differ from the icon.
		// With initLayout(0, 1), the next mute tap takes the else branch and calls mute(false).
		layout_incall_speaker.setTag(speakerTag);
	}

	/**
	 * 切换界面布局
	 */
	public void changeAnswerLayout() {

		// Removes the answer button, shows mute and speaker in its place, and centres the hang-up
		// button's contents.
		layout_incall_answer.setVisibility(View.GONE);

		layout_incall_mute.setVisibility(View.VISIBLE);
		layout_incall_speaker.setVisibility(View.VISIBLE);

		layout_incall_hangup.setGravity(Gravity.CENTER);

	}

	/**
	 * 设置网络异常显示状态
	 */
	public void setNetErrorLayout(int netState) {
		// Only 0 shows the warning; any other value, such as 1 or -1, hides it.
		if (netState == 0) { // 0 表示网络异常，显示提示
			layout_net_error.setVisibility(View.VISIBLE);
		} else {
			layout_net_error.setVisibility(View.GONE);
		}
	}

	/**
	 * 降级为听筒
	 */
	public void setSpeakerImagePlugIn(int speakerTag) {
		// Always draws the "nor" icon but stores the caller's tag. Passing TAG_NORMAL (1) keeps
		// the two consistent, so the next tap turns the speaker back on.
		iv_incall_speaker.setBackgroundResource(mCommon.getDrawableId(context, "uxin_call_sdk_incall_btn_speaker_nor"));
		layout_incall_speaker.setTag(speakerTag);
	}

	/**
	 * 设置界面上显示文本信息
	 */
	public void setHangupTextViewInfo() {
		String stopinfo = mCommon.getString(context, "uxin_call_sdk_btn_text_hangup");
		handupTextView.setText(stopinfo);
	}

	/**
	 * 设置通话时间
	 */
	public void setInCallTime(final String time) {
		tv_incall_time_state.setText(time);
	}

	/**
	 * 设置挂机提示
	 */
	public void setHangUpTip(String message, boolean isincaller) {
		// The message is applied only when isincaller is true; otherwise it is ignored and
		// visibility is not touched.
		if (isincaller) {
			tv_incall_time_state.setText(message);
		}
	}

	public void setVisibleNetState(boolean visibleNetState) {
		this.visibleNetState = visibleNetState;
		// False leaves the current status text in place.
		if (visibleNetState) { // 清空状态文本
			tv_incall_time_state.setText("");
		}
	}

	public boolean getVisibleNetState() {
		return visibleNetState;
	}

	public void setInCallTimeState(int state) {
		// 1 shows the status line and any other value hides it; the text itself is kept either
		// way.
		if (state == 1) {
			tv_incall_time_state.setVisibility(View.VISIBLE);
		} else {
			tv_incall_time_state.setVisibility(View.GONE);
		}
	}

	public String getInCallTime() {
		// Returns whatever the status line holds, which may be a message rather than a time.
		return tv_incall_time_state.getText().toString();
	}

	/**
	 * 获取挂机提示
	 */
	public String getEndCallTip(int reason) {
		String tip;
		// Reasons 0 to 4 each map to their own string. Any other value, such as 5 or -1, falls
		// through to the network-error string.
		switch (reason) {
		case 0:
			tip = mCommon.getString(context, "uxin_call_sdk_incall_caller_cancel");
			break;

		case 1:
			tip = mCommon.getString(context, "uxin_call_sdk_incall_caller_hangup");
			break;
		case 2:
			tip = mCommon.getString(context, "uxin_call_sdk_incall_callee_cancel");
			break;
		case 3:
			tip = mCommon.getString(context, "uxin_call_sdk_incall_callee_hangup");
			break;
		case 4:
			tip = mCommon.getString(context, "uxin_call_sdk_incall_hangup_other");
			break;

		default:
			tip = mCommon.getString(context, "uxin_call_sdk_incall_net_error_hangup");
			break;
		}
		return tip;
	}

	/**
	 * 接听电话状态，显示通话时间
	 */
	public void setAnswerState() {
		tv_incall_time_state.setVisibility(View.VISIBLE);
		// 初始时间
		tv_incall_time_state.setText("");
	}

	/**
	 * 设置 显示提示信息
	 */
	public void setCallMessage(String message) {
		// Unlike setInCallTime, this also forces the line visible.
		tv_incall_time_state.setVisibility(View.VISIBLE);
		tv_incall_time_state.setText(message);
	}

	/**
	 * 按钮变灰
	 */
	public void changeButtonWithGray() {
		// A duration of 0 makes alpha jump straight from 1 to 0.3 on start, and play().with() runs
		// both fades together. Only opacity changes; both click listeners stay attached.
		AnimatorSet animset = new AnimatorSet();
		ObjectAnimator answerFade = ObjectAnimator.ofFloat(layout_incall_answer, "alpha", 1f, 0.3f)
				.setDuration(0);
		ObjectAnimator hangupFade = ObjectAnimator.ofFloat(layout_incall_hangup, "alpha", 1f, 0.3f)
				.setDuration(0);
		animset.play(hangupFade).with(answerFade);
		animset.start();
	}

	/**
	 * 号码归属地的默认值
	 */
	public String getUserDefaultLocation() {
		return mCommon.getString(context, "uxin_call_sdk_incall_no_unknown");
	}

	/**
	 * 获取头像
	 */
	public ImageView getHeadView() {
		return iv_incall_head;
	}

	public TextView getNameView() {
		return tv_incall_name;
	}

}
