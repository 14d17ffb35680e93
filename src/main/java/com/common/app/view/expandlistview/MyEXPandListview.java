package com.common.app.view.expandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of the subscription notices. Its screen switches pull-down refresh and
 * pull-up loading off and sets no refresh listener, so the list keeps the two switches and scrolls
 * as a plain ExpandableListView.
 */
public class MyEXPandListview extends ExpandableListView {

    private boolean pullRefreshEnable = false;
    private boolean pullLoadEnable = false;

    public MyEXPandListview(Context context) {
        super(context);
    }

    public MyEXPandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }
}
