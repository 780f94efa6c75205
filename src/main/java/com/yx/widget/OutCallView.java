/*
 * Outgoing-call screen built the same way as the incoming one: it inflates a layout by resource
 * name, finds its child views once in the constructor, and offers setters for the name, avatar,
 * status line, CRM panel and network warning. There is no answer button, so setRingMode does
 * nothing, changeAnswerLayout only reveals mute and speaker, and the hang-up button is labelled
 * hang-up from the start. Mute, speaker and the dial-plate switch each keep their on/off state in
 * a view tag holding TAG_NORMAL or TAG_PRESSED, and each click flips the tag and icon; mute and
 * speaker also report through InCallUICallBack. Key presses on the embedded USDKDialPlate go to
 * whatever listener is given through setOnKeyListener.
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
import com.yx.widget.dialplate.USDKDialPlate;
import com.yx.widget.dialplate.USDKDialPlateOnKeyListener;

@SuppressLint("NewApi")
public class OutCallView extends RelativeLayout {
	private Context context;
	private static final String TAG = UxinSdkConfig.logTagSdk;
	/**
	 * 1 means off and 0 means on. Handlers test only for TAG_NORMAL, so any other value counts as
	 * pressed.
	 */
	private static int TAG_PRESSED = 0;
	private static int TAG_NORMAL = 1;

	private CircleImageView iv_incall_head = null;
	private LinearLayout layout_incall_mute = null;
	private LinearLayout layout_incall_hangup = null;
	private TextView handupTextView = null;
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
	private boolean visibleNetState;
	private USDKDialPlate dialPlate;
	/**
	 * The switch icon's state lives only in its own tag; the dial plate's visibility is never read
	 * back.
	 */
	private ImageView dialPlateSwitch = null;

	public OutCallView(Context context) {
		super(context);
		initInCallView(context);
	}

	public void initInCallView(Context context) {
		this.context = context;

		mCommon = ResourceHelper.getInstance();
		// Uses a different layout from the incoming screen, but the same view names for the shared
		// controls.
		contentView = mCommon.inflateLayout(context, "uxin_call_sdk_activity_out_call");
		// 找到控件
		iv_incall_head = (CircleImageView) mCommon.findView(context, "uxin_call_sdk_iv_incall_head", contentView);
		tv_incall_name = (TextView) mCommon.findView(context, "uxin_call_sdk_tv_incall_name", contentView);
		// Not cleared here, so the status line keeps whatever text the layout defines until a
		// setter changes it.
		tv_incall_time_state = (TextView) mCommon.findView(context, "uxin_call_sdk_tv_incall_time_state", contentView);
		layout_incall_mute = (LinearLayout) mCommon.findView(context, "uxin_call_sdk_layout_incall_mute", contentView);
		layout_incall_hangup = (LinearLayout) mCommon.findView(context, "uxin_call_sdk_layout_incall_hangup", contentView);
		layout_incall_speaker = (LinearLayout) mCommon.findView(context, "uxin_call_sdk_layout_incall_speaker", contentView);
		iv_incall_mute = (ImageView) mCommon.findView(context, "uxin_call_sdk_iv_incall_mute", contentView);
		iv_incall_speaker = (ImageView) mCommon.findView(context, "uxin_call_sdk_iv_incall_speaker", contentView);

		// CRM
		crm = mCommon.findView(context, "uxin_call_sdk_call_layout_crm", contentView);
		tvCrmData = (TextView) mCommon.findView(context, "uxin_call_sdk_call_crmInfo", crm);
		// INVISIBLE keeps the panel's space reserved in the layout, unlike GONE.
		crm.setVisibility(View.INVISIBLE);

		dialPlateSwitch = (ImageView) mCommon.findView(context, "uxin_call_sdk_call_callout_dialplate_switch", contentView);
		dialPlate = (USDKDialPlate) mCommon.findView(context, "uxin_call_sdk_call_layout_dialplate", contentView);
		dialPlate.setVisibility(View.INVISIBLE);
		// Hidden before init, so it starts closed, matching the switch's initial TAG_NORMAL.
		dialPlate.init(context);

		layout_net_error = mCommon.findView(context, "uxin_call_sdk_layout_net_change_error", contentView);
		handupTextView = (TextView) mCommon.findView(context, "uxin_call_sdk_refuse_textview", contentView);

		// 挂断按钮初始显示挂断
		String hangupText = mCommon.getString(context, "uxin_call_sdk_btn_text_hangup");
		// Outgoing calls start in the hang-up label directly; there is no refuse phase.
		handupTextView.setText(hangupText);

		// 赋初值
		layout_incall_speaker.setTag(TAG_NORMAL);
		layout_incall_mute.setTag(TAG_NORMAL);
		// Starting at TAG_NORMAL means the first tap draws the "_s" icon alongside the plate being
		// shown.
		dialPlateSwitch.setTag(TAG_NORMAL);

		setupListener();

	}

	/**
	 * 只是用来显示crm，不在乎crm显示的格式
	 */
	public void showCrm(String html) {
		try {
			crm.setVisibility(View.VISIBLE);
			tvCrmData.setText(Html.fromHtml(html));
		} catch (Exception e) {
			Logger2.d(TAG, "CRM 显示CRM错误 e=" + e.getLocalizedMessage());
		}
	}

	/**
	 * 控件不支持
	 */
	public void setRingMode() {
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

	private void setupListener() {

		// 显示该拨号盘
		dialPlateSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called on every tap before the tag check, so the plate toggles even if the icon
				// update below fails. From then on, the icon and the plate can be out of step.
				dialPlate.switchShow();

				try {
					if (TAG_NORMAL == (Integer) dialPlateSwitch.getTag()) {
						dialPlateSwitch.setBackgroundResource(mCommon.getDrawableId(context,
								"uxin_call_sdk_dial_callout_dialplate_s"));
						dialPlateSwitch.setTag(TAG_PRESSED);
					} else {
						dialPlateSwitch
								.setBackgroundResource(mCommon.getDrawableId(context,
										"uxin_call_sdk_dial_callout_dialplate_n"));
						dialPlateSwitch.setTag(TAG_NORMAL);
					}
				} catch (Exception e) {
					// A failed cast or drawable lookup is printed and swallowed, so the tap has no
					// further effect on the icon.
					e.printStackTrace();
				}

			}

		});

		// 挂断
		layout_incall_hangup.setOnClickListener(new View.OnClickListener() {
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
				// The try covers the whole toggle. If callBack.mute throws after setTag, the new
				// icon and tag stay in place and the exception is only printed.
				try {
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
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// 设置 扩音按钮
		layout_incall_speaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Same pattern as mute: tag 1 leads to the "sel" icon, tag 0 and
					// speaker(true); otherwise it restores the "nor" icon, tag 1 and
					// speaker(false), with failures printed and swallowed.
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
				} catch (Exception e) {
					e.printStackTrace();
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

	/**
	 * 获取界面上对方的名字
	 */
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
		layout_incall_speaker.setVisibility(View.GONE);

		// 标记
		layout_incall_mute.setTag(muteTag);
		// Tags are overwritten without redrawing. For example, initLayout(0, 1) makes the next
		// mute tap draw "nor" and call mute(false).
		layout_incall_speaker.setTag(speakerTag);
	}

	/**
	 * 切换界面布局
	 */
	public void changeAnswerLayout() {
		// There is no answer button to remove, so this only reveals the two toggles and centres
		// the hang-up button's contents.
		layout_incall_mute.setVisibility(View.VISIBLE);
		layout_incall_speaker.setVisibility(View.VISIBLE);

		layout_incall_hangup.setGravity(Gravity.CENTER);

	}

	/**
	 * 设置网络异常显示状态
	 */
	public void setNetErrorLayout(int netState) {
		// Only 0 shows the warning; any other value hides it.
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
		// Draws the "nor" icon but stores the given tag. Passing 1 keeps the icon and tag in
		// agreement.
		iv_incall_speaker.setBackgroundResource(mCommon.getDrawableId(context, "uxin_call_sdk_incall_btn_speaker_nor"));
		layout_incall_speaker.setTag(speakerTag);
	}

	/**
	 * 设置通话时间
	 */
	public void setInCallTime(final String time) {
		tv_incall_time_state.setText(time);
	}

	/**
	 * 设置网络状态标记，为 true 时显示正在连接
	 */
	public void setVisibleNetState(boolean isNetError) {
		// True writes the connecting string into the status line. False keeps the current text,
		// whereas the incoming screen clears it on true.
		this.visibleNetState = isNetError;
		if (isNetError) { // 切换状态为正在连接
			String connect = mCommon.getString(context, "uxin_call_sdk_incall_connecting");
			tv_incall_time_state.setText(connect);

		}
	}

	/**
	 * 获取网络状态标记
	 */
	public boolean getVisibleNetState() {
		return visibleNetState;
	}

	/**
	 * 是否显示通话时间
	 */
	public void setInCallTimeState(int state) {
		// 1 shows the status line and any other value hides it; the text is kept either way.
		if (state == 1) {
			tv_incall_time_state.setVisibility(View.VISIBLE);
		} else {
			tv_incall_time_state.setVisibility(View.GONE);
		}
	}

	public String getInCallTime() {
		return tv_incall_time_state.getText().toString();
	}

	/**
	 * 获取挂机提示
	 */
	public String getEndCallTip(int reason) {
		String tip;
		// Reasons 0 to 4 map to fixed strings. Anything else, for example 7, yields the
		// network-error string.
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
	 * 接听电话状态，显示正在连接
	 */
	public void setAnswerState() {
		tv_incall_time_state.setVisibility(View.VISIBLE);
		// 正在连接
		String time = mCommon.getString(context, "uxin_call_sdk_incall_connecting");
		tv_incall_time_state.setText(time);
	}

	/**
	 * 设置 显示提示信息
	 */
	public void setCallMessage(String message) {
		tv_incall_time_state.setVisibility(View.VISIBLE);
		tv_incall_time_state.setText(message);
	}

	/**
	 * 按钮变灰
	 */
	public void changeButtonWithGray() {
		AnimatorSet animset = new AnimatorSet();
		// Only hang-up fades, because this layout has no answer button. A duration of 0 sets alpha
		// to 0.3 at once and leaves the listener attached.
		ObjectAnimator hangupFade = ObjectAnimator.ofFloat(layout_incall_hangup, "alpha", 1f, 0.3f).setDuration(0);
		animset.play(hangupFade);
		animset.start();

	}

	/**
	 * 当归属地没有获取到时，默认显示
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

	/**
	 * 获取名字
	 */
	public TextView getNameView() {
		return tv_incall_name;
	}

	/**
	 * 拨号盘监听
	 */
	public void setOnKeyListener(USDKDialPlateOnKeyListener listener) {
		// When dialPlate is null, the listener is dropped without any error.
		if (dialPlate != null) {
			dialPlate.setOnKeyListener(listener);
		}
	}

}
