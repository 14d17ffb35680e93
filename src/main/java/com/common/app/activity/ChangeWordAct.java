/*
 * Password change screen. Commit checks the old, new and confirmation fields locally and, if they
 * pass, calls UserApi.resetPassword in a background task. Success opens LoginActivity and closes
 * this screen, while two known error codes show specific messages. An EventBus event with code
 * 10001 deletes the stored user and closes the screen.
 */
package com.common.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.app.R;
import com.common.app.common.UserApi;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.response.YBResponse;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.image.AsyncLoadTask;

/**
 * 个人中心-修改密码
 */
public class ChangeWordAct extends BaseActivity implements View.OnClickListener {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Button commitButton;


    /**
     * Taken from the "userid" intent extra; 0 when the extra is absent.
     */
    int userId;
    private ChangeWordAct activity;
    private UserInfo userInfo = null;
    private UserInfoDao userStore = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_usercentarl_changewoed);
        activity = this;
        userId = this.getIntent().getIntExtra("userid", 0);

        // Created before registering with EventBus, so onEvent always finds it set.
        userStore = new UserInfoDao(activity);
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    public void onEvent(BasePostEvent basePostEvent) {
        switch (basePostEvent.eventCode) {
            case 10001:
                userStore.deleteCurrent();
                finish();
                break;
        }
    }


    @Override
    public void initViews() {
        setAppCommonTitle("修改密码");
        oldPasswordInput = (EditText) findViewById(R.id.edit_changeword_put);
        newPasswordInput = (EditText) findViewById(R.id.edit_changeword_putnew);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_changeword_putnewagain);
        commitButton = (Button) findViewById(R.id.btn_changeword_ok);
    }


    @Override
    public void initListener() {
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: the old password must be non-blank after trimming, the new password
        // must equal the confirmation, its length must be 6 to 16 inclusive, and it must contain
        // no special characters. For example, "abc12" (5 characters) fails the length check, while
        // a 16-character password passes it. Each rejection of the new password clears both new
        // fields so they are typed again together.
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (oldPassword.trim().length() == 0) {
            showCusToast("旧密码不能为空");
        } else if (newPassword.equals(confirmPassword)) {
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
                //修改密码
                new ChangePasswordTask(1, userId,
                        oldPassword, newPassword).execute();
            }
        } else {
            showCusToast("密码不一致，请重新输入");
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        }
    }

    class ChangePasswordTask extends AsyncLoadTask<Void, Void, String> {
        String oldPassword;
        String newPassword;
        int mode;
        int userId;

        /**
         * onClick passes mode 1 here.
         */
        public ChangePasswordTask(int mode, int userId, String oldPassword, String newPassword) {
            this.mode = mode;

            this.userId = userId;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showNetLoadingProgressDialog("正在修改，请稍后");
        }

        @Override
        protected String doInBackground(Void... params) {
            // userId is sent as a string, with two empty strings for the remaining arguments.
            return UserApi.resetPassword(activity, mode, oldPassword, newPassword,
                    "" + userId, "", "");
        }

        @Override
        protected void onPostExecute(String result) {
            hideNetLoadingProgressDialog();
            YBResponse response = YBResponse.fromJson(result, Object.class);
            // On success, CLEAR_TOP removes any activities above an existing LoginActivity in the
            // task before it is shown, and this screen finishes.
            if (response.getSuccess() == 1) {
                showCusToast("修改成功");
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Only the two listed codes give feedback. For 100105, the server's msg is
                // preferred over the default text, and the old password field is cleared for
                // retyping.
                switch (Integer.parseInt(response.getError_code())) {
                    case 100102:
                        showCusToast("密码格式不正确");
                        break;
                    case 100105:
                        if (TextUtils.isEmpty(response.getMsg())) {
                            showCusToast("原密码错误");
                        } else {
                            showCusToast(response.getMsg());
                        }
                        oldPasswordInput.setText("");
                        break;
                }

            }
        }
    }
}
