package com.common.app.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.common.app.R;
import com.common.app.activity.*;
import com.common.app.common.RadarApi;
import com.common.app.common.UserApi;
import com.common.app.dao.UserInfoDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScratchShotTest extends AccountTestCase {

    void shoot(Activity act, String name) throws Exception {
        advance(500);
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("/tmp/acc").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/acc/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + name + " " + visibleTexts(root));
    }

    @Test
    public void shots() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shoot(open(SettingActivity.class, null), "setting_out");
        shoot(open(LoginActivity.class, null), "login");
        shoot(open(ReginputPhoneAct.class, null), "reg_phone");
        shoot(open(ReginCompleteInfoActivity.class, null), "reg_info");
        shoot(open(UpdatePassWordAct.class, null), "findpwd");
        shoot(open(AboutUsAct.class, null), "about");
        shoot(open(MZSMAct.class, null), "mzsm");
        shoot(open(HangQingRefreshSettingAct.class, null), "refresh");
        shoot(open(FeedBackAct.class, null), "feedback");
        UserApi.loginByPhoneResponse(app, PHONE, PASSWORD);
        shoot(open(SettingActivity.class, null), "setting_in");
        Intent i = new Intent(app, UserCentralAct.class);
        i.putExtra("userInfo", new UserInfoDao(app).findCurrent());
        shoot(open(UserCentralAct.class, i), "central");
        Intent n = new Intent(app, ChangNickNameAct.class);
        n.putExtra("userInfo", new UserInfoDao(app).findCurrent());
        shoot(open(ChangNickNameAct.class, n), "nick");
        shoot(open(ChangeWordAct.class, null), "changeword");
        RadarApi.fetchShortNames(app, 1);
        AnnouncementAct a = open(AnnouncementAct.class, null);
        shoot(a, "announce_help");
        a.findViewById(R.id.navhelp).performClick();
        waitUntil(() -> a.findViewById(R.id.pull_refresh_list) != null
                && ((com.common.app.pulltorefresh.PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView().getCount() > 5);
        shoot(a, "announce");
        a.findViewById(R.id.read_place_edit).performClick();
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        shoot(a, "announce_edit");
        SettingActivity s = open(SettingActivity.class, null);
        s.findViewById(R.id.ll_shareapp).performClick();
        shoot(s, "share");
    }
}
