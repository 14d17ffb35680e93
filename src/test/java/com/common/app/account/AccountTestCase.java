package com.common.app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.common.app.AppTestCase;
import com.common.app.activity.ReginputPhoneAct;
import com.common.app.common.UserApi;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Screens opened here are destroyed after each test, so none stays registered on the app's
 * EventBus into the next test.
 */
abstract class AccountTestCase extends AppTestCase {
    static final String PHONE = "13800138000";
    static final String PASSWORD = "123456";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen that the app asked to start last, with the intent it built. */
    <T extends Activity> T openNext(Class<T> type) {
        Intent next = nextStarted();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, was " + next);
        }
        return open(type, next);
    }

    /** Waits until the app asks to start an activity (from a background task's result), then opens it. */
    <T extends Activity> T openWhenStarted(Class<T> type) {
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return openNext(type);
    }

    /** The next activity that the app asked to start if it is of this type, else null. */
    static Intent nextStartedOf(Class<?> type) {
        Intent next = nextStarted();
        return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    static void click(Activity act, int id) {
        if (!act.findViewById(id).performClick()) {
            throw new AssertionError("no click listener on " + act.getResources().getResourceEntryName(id));
        }
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** A phone number that no member has yet. */
    static String newPhone() {
        return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /** Registers a new member through the app's API (as ReginputPhoneAct and the next screen do). */
    static String newMember(String name, String password) {
        Context context = RuntimeEnvironment.getApplication();
        String phone = newPhone();
        UserApi.checkPhone(context, phone, "1");
        UserApi.registerUser(context, phone, name, server.lastCode(phone), password);
        if (server.mid(phone) < 0) {
            throw new AssertionError("not registered: " + phone);
        }
        return phone;
    }

    /** Pauses and resumes the screen, as coming back to it does. */
    void resume(Activity act) {
        for (ActivityController<?> c : opened) {
            if (c.get() == act) {
                c.pause().resume();
            }
        }
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> c : opened) {
            if (c.get() instanceof ReginputPhoneAct) {
                // Its countdown Timer outlives the screen; stop it so it ticks into no later test.
                Field timer = ReginputPhoneAct.class.getDeclaredField("timer");
                timer.setAccessible(true);
                if (timer.get(c.get()) != null) {
                    ((Timer) timer.get(c.get())).cancel();
                }
            }
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the test
            }
        }
    }
}
