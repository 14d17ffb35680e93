/*
 * Screen for changing the user's nickname. The name from the intent's UserInfo prefills the field,
 * and Commit validates the text and sends it through UserApi in a background task. On success, the
 * stored current user is reloaded, given the field's text as its name, saved through UserInfoDao,
 * and the screen closes. An EventBus event with code 10001 deletes the stored user and closes the
 * screen.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.UserApi;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.response.YBResponse;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.image.AsyncLoadTask;

/**
 * 个人中心--修改昵称
 */

public class ChangNickNameAct extends BaseActivity implements View.OnClickListener {

    EditText nickNameInput;
    TextView explainView;
    Button commitButton;
    UserInfo userInfo;
    private ChangNickNameAct activity;
    private UserInfoDao userStore = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because that call runs initViews, which puts userInfo's name
        // into the input field.
        userInfo=(UserInfo) this.getIntent().getSerializableExtra("userInfo");
        setContentView(R.layout.act_usercentarl_changename);
        activity = this;
        userInfo=(UserInfo) this.getIntent().getSerializableExtra("userInfo");
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * userStore is non-null here, since initViews runs inside setContentView before the EventBus
     * registration.
     */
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
        setAppCommonTitle("设置昵称");
        userStore = new UserInfoDao(this);
        nickNameInput = (EditText) findViewById(R.id.edit_changenameAct_name);
        nickNameInput.setText(userInfo.getUname());
        explainView = (TextView) findViewById(R.id.text_changenameAct_explain);
        commitButton = (Button) findViewById(R.id.btn_changenameAct_commit);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        commitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Empty text is rejected first; otherwise UserApi.isValidNickname decides, and only a
        // valid name starts the request with the user's mid and access token.
        String nickName = nickNameInput.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showCusToast("昵称不能为空");
        } else if (UserApi.isValidNickname(nickName)) {
            //修改
            new ChangeNickNameTask(userInfo.getMid(), nickName, userInfo.getAccess_token()).execute();
        } else {
            showCusToast("昵称不合法");
        }
    }

    /**
     * The access token travels in the code field.
     */
    class ChangeNickNameTask extends AsyncLoadTask<Void, Void, String> {
        int userId;
        String nickName;
        String code;

        public ChangeNickNameTask(int userId, String nickName, String code) {
            this.userId = userId;
            this.nickName = nickName;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showNetLoadingProgressDialog("正在修改，请稍后");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the raw response string goes to onPostExecute for parsing.
            String str = UserApi.setUserName(activity, userId, nickName, code);
            Logger.debug("doInBackground", ">>>>>>>>>>>>>>" + str);
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            hideNetLoadingProgressDialog();
            YBResponse response = YBResponse.fromJson(result, Object.class);
            // A success value of 1 means the change was accepted; any other value shows the
            // failure toast, then a further toast for either of the two listed error codes.
            if (response.getSuccess() == 1) {
                showCusToast("修改成功");
                // Reloads the stored current user instead of reusing the intent's copy, then
                // writes the field's text at completion time back through a new UserInfoDao.
                userInfo = userStore.findCurrent();
                userInfo.setUname(nickNameInput.getText().toString());
                new UserInfoDao(activity).addOrUpdate(userInfo);
                finish();
            } else {
                showCusToast("修改失败");
                switch (Integer.parseInt(response.getError_code())) {
                    case 100102:
                        showCusToast("密码格式不正确");
                        break;
                    case 100105:
                        showCusToast("原密码错误");
                        break;
                }
            }


        }
    }
}
