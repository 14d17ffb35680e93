package com.common.app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.MessageApi;
import com.common.app.common.UserApi;
import com.common.app.entity.MessageItem;
import com.common.app.entity.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A member's messages through MessageApi, against the stub server. */
public class MessageApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> ids(UserInfo user) {
        List<String> out = new ArrayList<>();
        for (MessageItem m : MessageApi.fetchMessages(context, "3", "" + user.getMid(), user.getAccess_token(), "1")
                .getData()) {
            out.add(m.getMessage_id());
        }
        return out;
    }

    @Test
    public void aDeletedMessageIsNoLongerListed() {
        UserInfo user = UserApiTest.login(context);
        // FeedBackAct with a member: the server thanks it with a system message
        assertTrue(UserApi.sendFeedbackViaUrl(context, user.getMid(), "hello", "abc"));
        List<String> before = ids(user);
        assertFalse(before.isEmpty());
        assertTrue(MessageApi.deleteMessage(context, before.get(0), "" + user.getMid()));
        List<String> after = ids(user);
        assertFalse(after.contains(before.get(0)));
        assertTrue(after.containsAll(before.subList(1, before.size())));
    }
}
