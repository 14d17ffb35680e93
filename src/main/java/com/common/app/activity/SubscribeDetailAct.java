/*
 * Shows the details of one product passed in the intent under the key "product", and hides the
 * scroll view while a background load runs. initViews sets the title from the product's cname when
 * a product is present, binds the detail TextViews and attaches a click listener to the
 * announcement view. It then switches to the loading state and starts a ProductLoadTask with this
 * activity. showLoading and showContent extend the base loading states by hiding or revealing the
 * scroll view, so the details become visible only when showContent is called.
 */
package com.common.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.market.Product;

public class SubscribeDetailAct extends BaseActivity {

    Product product;
    ScrollView scrollView;
    TextView applyTimeView;
    TextView snameView;
    TextView cnameView;
    TextView codeView;
    TextView origPriceView;
    TextView tCountView;
    TextView addTimeView;
    TextView allocateTimeView;
    TextView fundAllocateView;
    TextView valueAllocateView;
    private TextView announcementView;

    SubscribeDetailAct activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLoading(R.layout.act_subacribedetail, true);
    }

    @Override
    public void initViews() {
        product = (Product) getIntent().getSerializableExtra("product");
        if (product != null) {
            setAppCommonTitle(product.getCname());
        }
        scrollView = (ScrollView) findViewById(R.id.scrollview_subscribedetail);
        applyTimeView = (TextView) findViewById(R.id.text_subscribedetai_applytime);
        snameView = (TextView) findViewById(R.id.text_subscribedetai_sname);
        cnameView = (TextView) findViewById(R.id.text_subscribedetai_cname);
        codeView = (TextView) findViewById(R.id.text_subscribedetai_code);
        origPriceView = (TextView) findViewById(R.id.text_subscribedetai_origlprice);
        tCountView = (TextView) findViewById(R.id.text_subscribedetai_tcount);
        addTimeView = (TextView) findViewById(R.id.text_subscribedetai_add_time);
        allocateTimeView = (TextView) findViewById(R.id.text_subscribedetai_allocate_time);
        fundAllocateView = (TextView) findViewById(R.id.text_subscribedetai_fund_allocate);
        valueAllocateView = (TextView) findViewById(R.id.text_subscribedetai_value_allocate);
        announcementView = (TextView) findViewById(R.id.text_subscribedetai_gonggao);
        announcementView
                .setOnClickListener(new SubscribeDetailClickListener(this));
        // showLoading has to come after scrollView is bound, because the override dereferences it.
        showLoading();
        loadDetail();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {

    }

    void loadDetail() {
        // The task receives the activity itself and is executed with an empty parameter array.
        ProductLoadTask task = new ProductLoadTask(activity);
        task.execute(new Void[0]);
    }
}
