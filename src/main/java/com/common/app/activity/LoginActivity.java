/*
 * Signs a user in by phone and password or through QQ, then opens the next screen and finishes.
 * The phone path runs from onClick to attemptLogin, which validates the fields, and then to
 * LoginTask, which calls UserApi.loginByPhoneResponse in the background and handles the response
 * on the UI thread. The QQ button starts an OAuth check with UMShareAPI, and the activity listens
 * on EventBus for a BasePostEvent carrying EVENT_LOGIN_FAILED or EVENT_LOGIN_SUCCESS. On success,
 * onEvent copies the profile fields, and ThirdLoginTask sends them with UserApi.loginByQq. Both
 * tasks share one success path: sync collections, then open either the "action" deep link or
 * MainAct.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.QqLoginManager;
import com.common.app.common.UserApi;
import com.common.app.common.util.DeepLinkUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.UserInfo;
import com.common.app.entity.response.YBResponse;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	Button loginButton;
	Button qqLoginButton;
	TextView registerText;
	EditText phoneEdit, passwordEdit;

	private LoginActivity activity;
	private TextView forgetPasswordText;

	public static final String KEY_NICK_NAME = "nickName";
	public static final String KEY_ICON_PATH = "iconPath";
	public static final String KEY_ACCESS_TOKEN = "accessToken";
	public static final String KEY_OPEN_ID = "openID";
	public static final String KEY_CODE = "code";
	public final static int EVENT_LOGIN_FAILED = 1;
	public final static int EVENT_LOGIN_SUCCESS = 2;
	public static final String KEY_SEX = "sex";
	public String sex = null;

	public static QqLoginManager userHelper;

	/**
	 * nickName and iconPath are static, so they keep the last QQ profile after this activity is
	 * gone and are shared by every instance.
	 */
	public static String nickName = null;

	public static String iconPath = null;

	public int loginType = 0;

	public String accessToken = null;

	public String openId = null;

	public String authCode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userHelper = new QqLoginManager(this);

		setContentView(R.layout.activity_login);
		// Paired with unregister in onDestroy. Between the two calls, onEvent receives
		// BasePostEvent posts.
		EventBus.getEventBus().register(this);
		activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getEventBus().unregister(this);
	}

	/**
	 * Only codes 1 and 2 act, and any other code is ignored. A success bundle supplies the profile
	 * strings that ThirdLoginTask reads in the background.
	 */
	public void onEvent(BasePostEvent event) {
		switch (event.eventCode) {
		case EVENT_LOGIN_FAILED:
			showCusToast("登陆失败");
			break;

		case EVENT_LOGIN_SUCCESS:
			nickName = event.bundle.getString(KEY_NICK_NAME);
			iconPath = event.bundle.getString(KEY_ICON_PATH);
			accessToken = event.bundle.getString(KEY_ACCESS_TOKEN);
			openId = event.bundle.getString(KEY_OPEN_ID);
			sex = event.bundle.getString(KEY_SEX);

			// The task reads openId, nickName, sex and iconPath when it runs, so they are assigned
			// first.
			new ThirdLoginTask().execute();

			break;

		}
	}

	@Override
	public void initViews() {
		setAppCommonTitle("登录");

		registerText = (TextView) findViewById(R.id.text_login_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		qqLoginButton = (Button) findViewById(R.id.qq_login);
		phoneEdit = (EditText) findViewById(R.id.user_name);
		passwordEdit = (EditText) findViewById(R.id.password);
		forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
	}

	@Override
	public void initListener() {
		loginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.btn_login:

			attemptLogin();
			break;
		case R.id.tv_forget_password:

			// Forgot-password and register both open ReginputPhoneAct; the "forget_pwd" extra is
			// the only difference.
			Intent it = new Intent(activity, ReginputPhoneAct.class);
			it.putExtra("forget_pwd", "forget_pwd");
			startActivity(it);
			break;
		case R.id.text_login_register:

			startActivity(new Intent(activity, ReginputPhoneAct.class));
			break;
		case R.id.qq_login:
			// shareApi is assigned here, and onActivityResult forwards results to it.
			shareApi = UMShareAPI.get(this);
			shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, qqAuthListener);

			break;
		}
	}

	/**
	 * Checks run in order: non-empty username, a valid phone per StringUtil.isValidPhone, then a
	 * non-empty password. The first failure shows a toast and returns without a request. The
	 * username is trimmed but the password is sent as typed, so "abc " stays four characters.
	 */
	public void attemptLogin() {
		// Store values at the time of the login attempt.
		String username = phoneEdit.getText().toString().trim();
		if (username == null || "".equals(username)) {

			showCusToast("请输入手机号");
			return;
		} else if (!StringUtil.isValidPhone(username)) {

			showCusToast("请输入正确的手机号");
			return;
		}
		String password = passwordEdit.getText().toString();
		if (password == null || "".equals(password)) {

			showCusToast("密码不能为空");
			return;
		}

		new LoginTask(username, password).execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through doMyfinish and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doMyfinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Carries the typed credentials into the background call. handleLoginResult closes the dialog
	 * opened in onPreExecute before anything else.
	 */
	class LoginTask extends AsyncTask<Void, Void, YBResponse<UserInfo>> {

		private String username;
		private String password;

		public LoginTask(String username, String password) {

			this.username = username;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showNetLoadingProgressDialog("正在登录.....");
		}

		@Override
		protected YBResponse<UserInfo> doInBackground(Void... arg0) {

			return requestLogin(arg0);
		}

		@Override
		protected void onPostExecute(YBResponse<UserInfo> result) {

			handleLoginResult(result);
		}

		protected YBResponse<UserInfo> requestLogin(Void... params) {
			return UserApi.loginByPhoneResponse(activity, username, password);
		}

		protected void handleLoginResult(YBResponse<UserInfo> response) {
			hideNetLoadingProgressDialog();
			// A null response and any success value other than 1 only show a toast; only success 1
			// leaves the screen.
			if (null != response) {
				if (response.getSuccess() == 1) {
					showCusToast("登录成功");
					UserApi.syncCollections(activity);
					// A non-empty "action" extra is treated as a deep link. If parsing or
					// startActivity throws, the trace is printed and the activity still finishes
					// below.
					String action = getIntent().getStringExtra("action");
					if (!StringUtil.isEmpty(action)) {
						try {
							Intent it = DeepLinkUtil.parseUrlIntent(
									LoginActivity.this, action);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(activity, MainAct.class);
						// CLEAR_TOP removes the screens above an existing MainAct in the task.
						// Event 10003 is posted only on this path, not after a deep link.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						EventBus.getEventBus().post(
								new BasePostEvent(10003));
					}
					doMyfinish();
				} else if (!StringUtil.isEmpty(response.getMsg())) {
					showCusToast(response.getMsg());
				} else {
					showCusToast("登录失败");
				}

			} else {
				showCusToast("登录失败");
			}
			// The password field is cleared after every result, success or not.
			passwordEdit.setText("");
		}
	}

	UMShareAPI shareApi;

	private UMAuthListener qqAuthListener = new QqAuthListener(this);
	UMAuthListener authListener = new QqUserInfoListener(this);

	class ThirdLoginTask extends AsyncTask<Void, Void, YBResponse<UserInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showNetLoadingProgressDialog("正在登录.....");
		}

		@Override
		protected YBResponse<UserInfo> doInBackground(Void... arg0) {
			return requestThirdLogin(arg0);
		}

		@Override
		protected void onPostExecute(YBResponse<UserInfo> result) {

			handleThirdLoginResult(result);
		}

		/**
		 * Sends the profile captured by onEvent; accessToken and authCode are not part of this
		 * call.
		 */
		protected YBResponse<UserInfo> requestThirdLogin(Void... params) {
			return UserApi.loginByQq(activity, openId, nickName, sex, iconPath,
					"安卓");
		}

		protected void handleThirdLoginResult(YBResponse<UserInfo> response) {
			hideNetLoadingProgressDialog();
			if (null != response) {
				if (response.getSuccess() == 1) {
					showCusToast("登录成功");
					UserApi.syncCollections(activity);
					String action = getIntent().getStringExtra("action");
					if (!StringUtil.isEmpty(action)) {
						try {
							Intent it = DeepLinkUtil.parseUrlIntent(
									LoginActivity.this, action);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent(activity, MainAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						EventBus.getEventBus().post(
								new BasePostEvent(10003));
					}
					doMyfinish();
					doMyfinish();
				} else {
					if (!StringUtil.isEmpty(response.getMsg())) {
						showCusToast(response.getMsg());
					} else {
						showCusToast("登录失败");
					}
					// Unlike the phone login, the password field is cleared only when the server
					// answers without success.
					passwordEdit.setText("");
				}

			} else {
				showCusToast("登录失败");
			}
		}
	}

	/**
	 * Forwards the result so UMShareAPI can complete the doOauthVerify started in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareApi.onActivityResult(requestCode, resultCode, data);
	}
}
