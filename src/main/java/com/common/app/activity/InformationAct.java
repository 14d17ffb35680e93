package com.common.app.activity;

import android.os.Bundle;

import com.common.app.R;

/**
 * 资讯: the news by category. Its layout holds fragment.InformationsFragment, which does the work.
 */
public class InformationAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setAppCommonTitle("资讯");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {
    }
}
