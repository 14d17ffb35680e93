/*
 * Resets a user's password during account recovery, using the phone number and verification code
 * passed in the intent. onClick requires both entries to match, to be 6 to 16 characters long and
 * to contain no special characters; only then does it start a PasswordUpdateTask. The task shows a
 * progress dialog and calls UserApi.resetPassword in the background. Back on the UI thread it
 * parses the JSON reply: success opens LoginActivity and closes this screen, while known error
 * codes are shown as toasts.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.app.R;
import com.common.app.common.UserApi;
import com.common.app.entity.response.YBResponse;
import com.common.app.image.AsyncLoadTask;

/**
 * 重设置密码Activity。
 */

public class UpdatePassWordAct extends BaseActivity implements View.OnClickListener {
    private UpdatePassWordAct activity;
    // 输入的密码。
    EditText newPasswordInput;
    // 确认输入的密码。
    EditText confirmPasswordInput;
    // 确定按钮。
    Button confirmButton;
    // 用户的手机号。
    String phoneNum = null;
    String verifyCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_usercentarl_findpwd);
        activity = this;

        // Read in onCreate, before any click can start the task; either value is null if the
        // caller left out the extra.
        phoneNum = getIntent().getStringExtra("phoneNum");
        verifyCode = getIntent().getStringExtra("code");
    }

    @Override
    public void initViews() {
        setAppCommonTitle("找回密码");
        newPasswordInput = (EditText) findViewById(R.id.edit_changeword_putnew);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_changeword_putnewagain);
        confirmButton = (Button) findViewById(R.id.btn_changeword_ok);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 新输入的密码。
        String newPassword = newPasswordInput.getText().toString();
        // 确认输入的密码。
        String confirdPassword = confirmPasswordInput.getText().toString();

        // Length limits are inclusive, so 6 and 16 characters pass while 5 and 17 are rejected; a
        // mismatch keeps both fields as typed, while every other failure clears them.
        if (newPassword.equals(confirdPassword)) {// 密码一致
            if (newPassword.length() < 6) {
                showCusToast("密码长度必须大于6位");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
            } else if (newPassword.length() > 16) {
                showCusToast("密码长度必须小于于16位");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
            } else if (UserApi.containsSpecialCharacters(newPassword)) {
                showCusToast("密码不能包含%&',;=?$空格等特殊字符");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
            } else {
                // 重置密码。
                PasswordUpdateTask task = new PasswordUpdateTask(newPassword);
                task.execute(new Void[0]);
            }
        } else {
            showCusToast("密码不一致，请重新输入");
        }

    }

    /**
     * 密码更新任务，由于是重置密码，所以原密码可以不填写。
     */
    class PasswordUpdateTask extends AsyncLoadTask {

        String newPassword;// 新密码。

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the background thread; the String reply becomes the result handed to
            // onPostExecute.
            return requestUpdate((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        public PasswordUpdateTask(String newPassword) {
            this.newPassword = newPassword;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showNetLoadingProgressDialog("正在修改，请稍后");
        }

        protected String requestUpdate(Void... params) {

            // 重置密码。
            return UserApi.resetPassword(activity, 2, "", newPassword, "",
                    verifyCode, phoneNum);
        }

        protected void handleResult(String result) {
            // The dialog is dismissed first, so it closes whatever the outcome.
            hideNetLoadingProgressDialog();

            YBResponse<Object> resp = YBResponse.fromJson(result, Object.class);
            // A success value of 1 means the reset worked; any other value is handled as a failure
            // with a numeric error_code.
            if (resp.getSuccess() == 1) {
                // 成功。
                showCusToast("修改成功");

                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {// 失败
                // parseInt throws if error_code is null or not numeric, and codes not listed below
                // reach default and show no message.
                int errCodeInt = Integer.parseInt(resp.getError_code());
                switch (errCodeInt) {
                case 100000:
                    // 系统错误。
                    showCusToast("系统错误");
                    break;
                case 100102:
                    // 密码非法！
                    showCusToast("密码格式不正确");
                    break;
                case 100105:
                    // 密码错误。
                    showCusToast("密码错误");
                    break;
                case 100109:
                    // 未检测到有效的验证码；
                    showCusToast(" 未检测到有效的验证码");
                    break;
                case 100112:
                    // 验证码校验失败；
                    showCusToast("验证码校验失败");
                    break;

                default:
                    break;
                }
            }
        }
    }

}
