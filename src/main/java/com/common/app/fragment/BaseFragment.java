/*
 * Base fragment that hides itself again after recreation if it was hidden, and fills the shared
 * title-bar widgets. onSaveInstanceState stores isHidden() under "isHidden", and onCreate reads
 * that flag back and commits a new hide transaction. initTitleButton and setAppCommonTitle look
 * widgets up by id and skip any the layout lacks, so subclasses can call them with any root view.
 */
package com.common.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.util.StringUtil;
import com.common.app.dao.UserInfoDao;
import com.common.app.imageloader.ImageOptions;
import com.common.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment{
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";
    /**
     * No-op by default; subclasses override it to react when they become visible or hidden.
     */
    public void onFragmentVisible(boolean isVisible) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start; only a saved true flag, written by
        // onSaveInstanceState, hides the fragment.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHidden", isHidden());
    }


    /**
     * 初始化top左右按钮
     */
    public void initTitleButton(View rootView) {
        Logger.info("test", "initTitleButton");
        if (rootView == null)
            return;
        UserInfoDao userDao = new UserInfoDao(getActivity());
        CircleImageView cc = (CircleImageView) rootView.findViewById(R.id.img_me);
        if (cc != null) {

            if(userDao.hasUser()) {
                String headurl = userDao.findCurrent().getFace();
                // Loads the avatar asynchronously through Universal Image Loader from the current
                // user's face URL, with options built around the default user drawable.
                ImageLoader.getInstance().displayImage(headurl, cc, ImageOptions.getOptions(getActivity(), R.drawable.img_home_user));
            } else {
                cc.setImageResource(R.drawable.img_home_user);
            }
            cc.setOnClickListener(new SettingClickListener(this));

        }
        TextView uc = (TextView) rootView.findViewById(R.id.tv_me_user);
        if (uc != null) {
            // Cleared first so a reused view never keeps an earlier name when no user is stored.
            uc.setText("");
            if(userDao.hasUser()){
                uc.setText(StringUtil.defaultIfNull(userDao.findCurrent().getUname(), ""));
            }
        }

        Button searchBtn = (Button) rootView.findViewById(R.id.btn_search);
        if (searchBtn != null) {
            searchBtn.setOnClickListener(new SearchClickListener(this));
        }
    }

    public void setAppCommonTitle(View rootView, String title){
        // A null rootView throws NullPointerException inside the try, so the failure is only
        // printed and no title is set.
        try{
            TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
            if(tv != null){
                tv.setText(title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
