/*
 * Feedback form where content and contact are both required. Submit posts them through UserApi in
 * a background task, attaching the user's mid when a stored current user exists. onResume reloads
 * that user every time the screen shows, and an EventBus event with code 10001 deletes it, so
 * later submissions go without an id. A successful submit closes the screen.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.UserApi;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.image.AsyncLoadTask;

// 意见反馈
public class FeedBackAct extends BaseActivity implements View.OnClickListener {
    EditText contentInput;
    EditText contactInput;
    TextView contentCountView;
    Button commitButton;
    TextView countView;
    private FeedBackAct activity;
    /**
     * Refreshed in onResume and cleared by onEvent; null means there is no stored user.
     */
    private UserInfo userInfo = null;
    private UserInfoDao userStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fendback);
        activity = this;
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
                userInfo = null;
                break;
        }
    }

    @Override
    public void initViews() {
        setAppCommonTitle("反馈与意见");
        // Created in initViews, which setContentView runs before onResume, so the findCurrent call
        // in onResume has a store to use.
        userStore = new UserInfoDao(getApplicationContext());
        contentInput = (EditText) this
                .findViewById(R.id.edit_fendbackAct_content);
        contentInput.addTextChangedListener(new FeedbackTextWatcher(this));
        contactInput = (EditText) this
                .findViewById(R.id.edit_fendbackAct_connect);
        contentCountView = (TextView) this
                .findViewById(R.id.text_fendbackAct_explain);
        commitButton = (Button) this.findViewById(R.id.btn_fendbackAct_commit);
        countView = (TextView) this.findViewById(R.id.text_feedbackcount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a login or logout made elsewhere takes effect before the
        // next submit.
        userInfo = userStore.findCurrent();
    }

    @Override
    public void initListener() {
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String feedbackContent = contentInput.getText().toString();
        String contact = contactInput.getText().toString();
        // Only an exactly empty string is rejected; a field holding only spaces passes.
        if (feedbackContent == null || "".equals(feedbackContent)) {
            showCusToast("请输入您的宝贵意见，谢谢");
            return;
        }
        if (contact == null || "".equals(contact)) {
            showCusToast("请输入您的联系方式，谢谢");
            return;
        }
        // The constructor follows userInfo; the two-argument form leaves userId at 0.
        if (userInfo != null) {
            int user_id = userInfo.getMid();
            new FeedbackSubmitTask(user_id, feedbackContent, contact).execute();
            Logger.debug("onClick>>>>", "user_id>>>>" + user_id);
        } else {
            new FeedbackSubmitTask(feedbackContent, contact).execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doMyfinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    class FeedbackSubmitTask extends AsyncLoadTask<Void, Void, Boolean> {
        private String content;
        private String contact;
        private int userId;

        public FeedbackSubmitTask(int userId, String content, String contact) {
            this.userId = userId;
            this.content = content;
            this.contact = contact;
        }

        public FeedbackSubmitTask(String content, String contact) {
            this.content = content;
            this.contact = contact;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showNetLoadingProgressDialog("正在提交，请稍后");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The branch reads the activity's userInfo at the moment the task runs, not which
            // constructor was used.
            if (userInfo == null) {
                Logger.debug("doInBackground", ">>>>>>no id");
                return UserApi.sendFeedback(activity, content, contact);

            } else {
                Logger.debug("doInBackground", ">>>>>>id");
                return UserApi.sendFeedbackViaUrl(activity, userId, content,
                        contact);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideNetLoadingProgressDialog();
            // result is the Boolean from UserApi; true closes the form, while false keeps the
            // typed text for another try.
            if (result) {
                showCusToast("提交成功");
                FeedBackAct.this.finish();
            } else {
                showCusToast("提交失败");
            }
        }
    }

}
