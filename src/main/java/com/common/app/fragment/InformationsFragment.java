package com.common.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.TabFragmentAdapter;
import com.common.app.fragment.news.NewsListFragment;
import com.common.app.fragment.news.TopInformationFragment;

import java.util.ArrayList;

/**
 * 资讯: the news categories in a pager under a tab strip, with a cursor that slides to the selected
 * tab. Page 0 is the top news with its banner; pages 1 to 4 are the NewsListFragment types 0 to 3.
 */
public class InformationsFragment extends BaseFragment implements View.OnClickListener {
    ViewPager viewPager;
    ImageView cursorImage;
    /**
     * One page per tab, in tab order.
     */
    ArrayList<Fragment> tabs = new ArrayList<Fragment>();
    TextView selectedTab = null;
    TextView tab1Text = null;
    TextView tab2Text = null;
    TextView tab3Text = null;
    TextView tab4Text = null;
    TextView tab5Text = null;
    int currentPage = 0;
    /**
     * The tab containers; the index of each is its page.
     */
    private int[] tabIds = {R.id.theme_analy, R.id.global_news, R.id.macro_hot,
            R.id.industry_analy, R.id.realpeople};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_informations, null);
        tabs.clear();
        tabs.add(new TopInformationFragment());
        for (int type = 0; type < 4; type++) {
            tabs.add(new NewsListFragment(type));
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        cursorImage = (ImageView) rootView.findViewById(R.id.cursor);
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), tabs));
        viewPager.setOnPageChangeListener(new InformationsPageListener(this));

        tab1Text = (TextView) rootView.findViewById(R.id.tab1tv);
        tab2Text = (TextView) rootView.findViewById(R.id.tab2tv);
        tab3Text = (TextView) rootView.findViewById(R.id.tab3tv);
        tab4Text = (TextView) rootView.findViewById(R.id.tab4tv);
        tab5Text = (TextView) rootView.findViewById(R.id.tab5tv);
        // The pager opens on page 0, so the first tab starts selected.
        selectedTab = tab1Text;
        tab1Text.setSelected(true);
        for (int id : tabIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Returns the default display's width in physical pixels.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
