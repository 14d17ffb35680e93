package com.common.app.activity;

import android.os.Bundle;

import com.common.app.R;

/**
 * 消息: the member's messages in three tabs. Its layout holds fragment.MessageFragment, which pages
 * the server's message lists; a logged-in user is needed (HomeFragment checks before starting).
 */
public class MessageAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setAppCommonTitle("消息");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {
    }
}
