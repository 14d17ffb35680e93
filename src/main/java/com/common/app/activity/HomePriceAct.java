package com.common.app.activity;

import android.os.Bundle;

import com.common.app.R;

/**
 * 报价: buy and sell offers with a keyword search. Its layout holds fragment.HomePriceFragment,
 * which does the work.
 */
public class HomePriceAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeprice);
        setAppCommonTitle("报价");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListener() {
    }
}
