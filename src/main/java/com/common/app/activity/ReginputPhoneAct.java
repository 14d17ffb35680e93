/*
 * Handles the phone-number step of both registration and password recovery; the intent extra
 * forget_pwd picks the mode, with null meaning registration. SendCodeTask starts a one-second
 * countdown timer and asks UserApi.checkPhone for a code. VerifyCodeTask checks the typed code
 * and, on success, opens ReginCompleteInfoActivity for registration or UpdatePassWordAct for
 * recovery, passing on the phone number and code. Error codes from either request become toasts.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.UserApi;
import com.common.app.entity.response.YBResponse;

import java.util.Timer;

/**
 * 注册确认手机号码
 */
public class ReginputPhoneAct extends BaseActivity {

	EditText phoneInput = null;
	EditText codeInput = null;

	Button nextButton = null;
	Button getCodeButton;
	ReginputPhoneAct activity = this;
	private String forgetPwd = null;

	/**
	 * 10 * 12 = 120 ticks; handleSendResult resets it to this value when a send fails.
	 */
	int countdown = 10 * 12;
	Timer timer = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reg_inputphone);
	}

	private void startCountdown() {
		timer = new Timer();
		CountdownHandler mHandler = new CountdownHandler(this);
		// The delay is 0 and the period 1000 ms, so the first tick runs at once and then every
		// second on the Timer's own thread, not the UI thread. Both the task and the handler
		// receive this activity.
		timer.schedule(new CountdownTask(this, mHandler), 0, 1000);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initViews() {
		forgetPwd = getIntent().getStringExtra("forget_pwd");
		TextView appCommonTitleTv = (TextView) findViewById(R.id.appCommonTitle_tv);
		if (null != appCommonTitleTv)
			appCommonTitleTv.setText(null == forgetPwd ? "注册" : "找回密码");
		phoneInput = (EditText) findViewById(R.id.et_phonenumber);
		codeInput = (EditText) findViewById(R.id.ed_inputcode);
		nextButton = (Button) findViewById(R.id.btn_register_nextstep);
		getCodeButton = (Button) findViewById(R.id.btn_register_getcode);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		//返回键处理
		View gobackView = findViewById(R.id.gobackView);
		if (null != gobackView) {
			gobackView.setOnClickListener(new FinishPhoneClickListener(this));
		}
		getCodeButton.setOnClickListener(new SendCodeClickListener(this));
		
		nextButton.setOnClickListener(new VerifyClickListener(this));

	}

	class SendCodeTask extends AsyncTask<Void, Void, String> {

		private String phoneNumber;

		@Override
		protected String doInBackground(Void... params) {
			return requestCode(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSendResult(result);
		}

		public SendCodeTask(String phoneNumber) {
			super();
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected void onPreExecute() {
			startCountdown();
		}

		protected void handleSendResult(String result) {
			hideNetLoadingProgressDialog();
			if (result != null) {
				YBResponse response = YBResponse.fromJson(result, Object.class);
				// On failure the timer is cancelled and the button restored so the user can ask
				// for a new code; on success the timer keeps running. Integer.parseInt throws
				// NumberFormatException if the error code is not a decimal integer, and codes
				// other than the three listed show no message.
				if (response.getSuccess() != 1) {
					switch (Integer.parseInt(response.getError_code())) {

					case 100106:
						showCusToast("手机号格式不正确");
						break;
					case 100107:
						showCusToast("手机号已经被注册");
						break;
					case 100108:
						showCusToast("手机号尚未注册");
						break;
					default:
						break;
					}
					countdown = 120;
					getCodeButton.setText("获取验证码");
					getCodeButton.setClickable(true);
					timer.cancel();
				}
			}
		}

		protected String requestCode(Void... params) {
			// The mode argument is "1" for registration and "2" for password recovery.
			return UserApi.checkPhone(activity, phoneNumber, null == forgetPwd ? "1" : "2");
		}
	}

	class VerifyCodeTask extends AsyncTask<Void, Void, String> {

		private String phoneNumber;
		private String code;

		@Override
		protected String doInBackground(Void... params) {
			return requestVerify(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleVerifyResult(result);
		}

		public VerifyCodeTask(String phoneNumber, String code) {
			super();
			this.phoneNumber = phoneNumber;
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
		}

		protected void handleVerifyResult(String result) {
			hideNetLoadingProgressDialog();
			if (result != null) {
				YBResponse response = YBResponse.fromJson(result, Object.class);
				if (response.getSuccess() == 1) {
					// ReginCompleteInfoActivity reads these extras under the keys phoneNum and
					// code in its onCreate, so the key names must match.
					Intent intent = new Intent(activity, (null == forgetPwd ? ReginCompleteInfoActivity.class : UpdatePassWordAct.class));
					intent.putExtra("phoneNum", phoneNumber);
					intent.putExtra("code", code);
					startActivity(intent);
				} else {
					switch (Integer.parseInt(response.getError_code())) {

					case 100109:
						showCusToast("未检测到验证码请求");
						break;
					case 100112:
						showCusToast("验证码校验失败");
						break;
					default:
						break;
					}
				}
			}

		}

		protected String requestVerify(Void... params) {
			return UserApi.verifyCheckCode(activity, phoneNumber, code);
		}
	}

}
