/*
 * Completes a registration using the phone number and verification code passed in the starting
 * intent. It checks the nickname and password the user typed, then sends all four values to
 * UserApi.registerUser on a background task. On success it opens LoginActivity and closes itself;
 * on known error codes it shows a toast. The back key leaves through doMyfinish instead of the
 * default handling.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ReginCompleteInfoActivity extends BaseActivity implements
		View.OnClickListener {
	Button loginButton;
	EditText userNameInput;// 用户名输入框
	EditText passwordInput;// 密码输入框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regincompleteinfo);
		// ReginputPhoneAct's verify step puts both extras. Either one is null if the intent lacks
		// it, and the value is passed unchanged to the request.
		phoneNum = getIntent().getStringExtra("phoneNum");
		code = getIntent().getStringExtra("code");
		Logger.debug("tag", phoneNum + "=========================" + code);
		activity = this;
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initViews() {
		setAppCommonTitle("注册");
		loginButton = (Button) findViewById(R.id.btn_login);
		userNameInput = (EditText) findViewById(R.id.user_name);
		passwordInput = (EditText) findViewById(R.id.password);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		loginButton.setOnClickListener(this);

	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_login:
			// 用户注册
			register();
			break;
		}
	}

	/**
	 * 
	 * 用户注册
	 */
	public void register() {
		String userName = userNameInput.getText().toString();
		if (null == userName || "".equals(userName)) {
			showCusToast("用户名不能为空");
			return;
		}
		if (!UserApi.isValidNickname(userName)) {
			showCusToast("昵称不合法");
			return;
		}
		String password = passwordInput.getText().toString();

		if (null == password || "".equals(password)) {
			showCusToast("密码不能为空");
			return;
		}

		// Lengths 6 through 16 pass these two checks. For example, a 5-character password is
		// rejected here and the field is cleared so the user retypes it.
		if (password.length() < 6) {
			showCusToast("密码长度必须大于6位");
			passwordInput.setText("");
			return;
		}

		if (password.length() > 16) {
			showCusToast("密码长度必须小于于16位");
			passwordInput.setText("");
			return;
		}

		// A true result from containsSpecialCharacters rejects the password.
		if (UserApi.containsSpecialCharacters(password)) {
			showCusToast("密码不能包含%&',;=?$空格等特殊字符");
			passwordInput.setText("");
			return;
		}

		new RegisterTask(userName, password).execute();// 异步任务

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doMyfinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These are assigned in onCreate, and RegisterTask reads them together with activity when it
	 * sends the request.
	 */
	String phoneNum = null;
	String code = null;
	private ReginCompleteInfoActivity activity;

	/**
	 * Runs the registration request off the UI thread: the loading dialog opens before the
	 * request, and handleRegisterResult closes it on the UI thread afterwards.
	 */
	class RegisterTask extends AsyncTask<Void, Void, String> {

		private String userName;
		private String password;

		public RegisterTask(String userName, String password) {
			super();
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showNetLoadingProgressDialog("正在为您注册.....");
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestRegister(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleRegisterResult(result);
		}

		protected String requestRegister(Void... params) {
			Logger.debug("tag", phoneNum + "===" + userName + "====" + code);
			return UserApi.registerUser(activity, phoneNum, userName, code,
					password);
		}

		protected void handleRegisterResult(String result) {

			// The dialog is closed before any result check. A null result, an unparseable body or
			// an unknown error code therefore all end with the dialog gone and no message shown.
			hideNetLoadingProgressDialog();
			if (result != null) {
				Logger.debug("tag", "result===" + result);

				try {
					JSONObject json = new JSONObject(result);
					if (json != null) {
						// getInt throws JSONException when the key is missing or not a number, and
						// that lands in the catch below, which only prints the trace.
						if (1 == json.getInt("success")) {
							showCusToast("注册成功");
							Intent intent = new Intent(activity,
									LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							switch (json.getInt("error_code")) {
							case 100106:
								showCusToast("手机号格式不正确");
								break;
							case 100107:
								showCusToast("手机号已经被注册");
								break;
							case 100109:
								showCusToast(" 未检测到有效的验证码");
								break;
							case 100111:
								showCusToast("验证码有效期超时（120秒）");
								break;
							case 100112:
								showCusToast("验证码校验失败");
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
