/*
 * Hosts three EyeShotListFragment pages, built with indexes 0 to 2, in a ViewPager switched by
 * three tab layouts. onCreateView builds the page list, wires the pager, adapter, cursor and tab
 * clicks, then registers with the event bus; onDestroy unregisters. The pages live in the outer
 * fragments list, which the inner MessagePagerAdapter reads for its count and items. An event with
 * code 10001 deletes the stored current user.
 */
package com.common.app.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.dao.UserInfoDao;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MessageFragment";
    ViewPager viewPager;
    ImageView cursorImage;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts as the first tab's text view in initViews; page changes go to MessagePageListener,
     * which is given this fragment.
     */
    TextView selectedTab = null;
    TextView tab1Text = null;
    TextView tab2Text = null;
    TextView tab3Text = null;
    int currentPage = 0;
    private LinearLayout daxinLayout;
    private LinearLayout gonggaoLayout;
    private LinearLayout xitongLayout;
    private MessagePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same hidden-state restore as BaseFragment, keyed by the "isHidden" flag that
        // onSaveInstanceState writes.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHidden", isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the XML root are not applied.
        View rootView = layoutInflater.inflate(R.layout.fragment_message, null);
        // Pages must exist before initViews attaches the adapter, since the adapter reads this
        // list for its count and items.
        initFragments();
        initViews(rootView);
        EventBus.getEventBus().register(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    public void onEvent(BasePostEvent event) {
        // Codes other than 10001 fall through the switch and are ignored.
        switch(event.eventCode) {
            case 10001:
                UserInfoDao userDao = new UserInfoDao(getActivity());
                userDao.deleteCurrent();
                break;
        }
    }

    public void initFragments() {
        // Cleared first so that rebuilding the view replaces the three pages instead of appending
        // three more.
        fragments.clear();
        fragments.add(new EyeShotListFragment(0));
        fragments.add(new EyeShotListFragment(1));
        fragments.add(new EyeShotListFragment(2));
    }

    public void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        cursorImage = (ImageView) rootView.findViewById(R.id.cursor);
        pagerAdapter = new MessagePagerAdapter(getFragmentManager(), TAG);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Needs cursorImage, which is looked up just above.
        this.initCursor();

        daxinLayout = (LinearLayout) rootView.findViewById(R.id.daxin);
        gonggaoLayout = (LinearLayout) rootView.findViewById(R.id.gonggao);
        xitongLayout = (LinearLayout) rootView.findViewById(R.id.xitong);
        tab1Text = (TextView) rootView.findViewById(R.id.tab1tv);

        // The first tab is marked selected only when the layout provides its text view; otherwise
        // selectedTab stays null.
        if (tab1Text != null) {
            selectedTab = tab1Text;
            tab1Text.setSelected(true);
        }

        tab2Text = (TextView) rootView.findViewById(R.id.tab2tv);
        tab3Text = (TextView) rootView.findViewById(R.id.tab3tv);

        daxinLayout.setOnClickListener(this);
        gonggaoLayout.setOnClickListener(this);
        xitongLayout.setOnClickListener(this);
    }

    /**
     * Initialised during construction, before onCreateView runs, so initViews always has a
     * listener to install.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new MessagePageListener(this);

    @Override
    public void onClick(View v) {
        // Each tab layout maps to a page index: daxin to 0, gonggao to 1, xitong to 2, matching
        // the order in initFragments.
        switch (v.getId()) {
            case R.id.daxin:
                viewPager.setCurrentItem(0);
                break;
            case R.id.gonggao:
                viewPager.setCurrentItem(1);
                break;
            case R.id.xitong:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private void initCursor() {
        // A zero translation keeps the cursor image at its untranslated starting position.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        cursorImage.setImageMatrix(matrix);
    }

    /**
     * Holds no pages of its own: getItem and getCount delegate to the enclosing fragment's list,
     * so position must lie between 0 and that list's size minus one.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm, String tag) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            // Replaces the shared list's contents; a null argument leaves it empty, and
            // notifyDataSetChanged makes the pager re-query the count.
            MessageFragment.this.fragments.clear();
            if (fragments != null)
                MessageFragment.this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return MessageFragment.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return MessageFragment.this.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Returns the display width in pixels from the activity's default display metrics.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
