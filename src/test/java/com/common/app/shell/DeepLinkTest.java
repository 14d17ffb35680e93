/*
 * Tests DeepLinkUtil.parseUrlIntent and the screens that act on its intents. The parse checks
 * cover which module maps to which activity, how query pairs become string extras, and which
 * inputs give null. Two flows are then run in activities: LoginActivity carrying a link in
 * DeepLinkUtil.EXTRA_ACTION opens the linked screen after a login. A screen started from a link
 * with gohome=true starts MainAct with FLAG_ACTIVITY_CLEAR_TOP and finishes itself on Back.
 */
package com.common.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.MainAct;
import com.common.app.activity.ReginputPhoneAct;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.activity.WebAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.util.DeepLinkUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Deep links (DeepLinkUtil: SCHEME, then module?k=v&...): each module opens its screen with its
 * extras, from the login screen's "action" too; "gohome" returns to the main screen on Back.
 */
public class DeepLinkTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent parse(String url) {
        return DeepLinkUtil.parseUrlIntent(context, url);
    }

    private static String screen(Intent intent) {
        // Throws if the intent or its component is null, so use it only on links that are expected
        // to parse.
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachModuleOpensItsScreen() {
        assertEquals(MainAct.class.getName(), screen(parse("youbi://main?from=push")));
        assertEquals(LoginActivity.class.getName(), screen(parse("youbi://login?x=1")));
        assertEquals(ReginputPhoneAct.class.getName(), screen(parse("youbi://register?x=1")));
        assertEquals(WebAct.class.getName(), screen(parse("youbi://web?x=1")));
        assertEquals(SubscribeDetailAct.class.getName(), screen(parse("youbi://dx_module?cid=3004")));
        assertEquals(CPDetailAct.class.getName(), screen(parse("youbi://pb_module?cid=2001")));
        // Both the pb_module and radar_module links lead to the same product detail screen.
        assertEquals(CPDetailAct.class.getName(), screen(parse("youbi://radar_module?cid=2001")));
        // Without a query the module alone still opens its screen.
        assertEquals(LoginActivity.class.getName(), screen(parse(" youbi://login ")));
    }

    @Test
    public void queryPairsBecomeStringExtrasAndOnlyUrlIsDecoded() {
        // title and url are both percent-encoded. The asserts below show that only url comes out
        // decoded, and that an empty value still gives an empty string extra.
        Intent web = parse("youbi://web?title=%E5%85%AC%E5%91%8A&url=http%3A%2F%2Fwww.portal.example%2Fv.php%3Faid%3D7%26p%3D1&empty=");
        assertEquals("http://www.portal.example/v.php?aid=7&p=1", web.getStringExtra("url"));
        assertEquals("%E5%85%AC%E5%91%8A", web.getStringExtra("title"));
        assertEquals("", web.getStringExtra("empty"));

        // A pair with an empty key is dropped, so only cid and cname remain as the two extras.
        Intent product = parse("youbi://pb_module?cid=2001&cname=abc&=skipped");
        assertEquals("2001", product.getStringExtra("cid"));
        assertEquals("abc", product.getStringExtra("cname"));
        assertEquals(2, product.getExtras().size());
    }

    @Test
    public void subscribeModuleSelectsTheSubscribeTab() {
        // The gb_module link, with or without a query, gives MainAct with the subscribe tab and
        // its pager at page 0.
        for (String url : new String[] {"youbi://gb_module?a=1", "youbi://gb_module"}) {
            Intent intent = parse(url);
            assertEquals(MainAct.class.getName(), screen(intent));
            assertEquals(MainAct.TAG_SUBSCRIBE, intent.getStringExtra(MainAct.EXTRA_TAB_TAG));
            assertEquals(0, intent.getIntExtra("subPos", -1));
        }
    }

    @Test
    public void otherLinksGiveNoIntent() {
        assertNull(parse(null));
        // Blank input, another scheme and an unknown module all give null rather than an intent.
        assertNull(parse("  "));
        assertNull(parse("http://www.portal.example/?a=1"));
        assertNull(parse("youbi://unknown?a=1"));
    }

    @Test
    public void loginWithALinkOpensTheLinkedScreen() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class)
                .putExtra(DeepLinkUtil.EXTRA_ACTION, "youbi://dx_module?cid=3004"));
        ((EditText) login.findViewById(R.id.user_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // The login runs asynchronously. Waiting for the activity to finish ensures the linked
        // screen has been started.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        Intent opened = nextStarted();
        assertEquals(SubscribeDetailAct.class.getName(), screen(opened));
        assertEquals("3004", opened.getStringExtra("cid"));
    }

    @Test
    public void screenOpenedWithGoHomeReturnsToMainOnBack() {
        ReginputPhoneAct register = launch(ReginputPhoneAct.class, parse("youbi://register?gohome=true"));
        // onKeyDown is called directly, so no real key dispatch is involved.
        register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = nextStarted();
        assertEquals(MainAct.class.getName(), screen(home));
        // CLEAR_TOP brings back an existing main screen instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(register.isFinishing());
    }
}
