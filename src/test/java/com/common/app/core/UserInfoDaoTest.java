/*
 * Checks UserInfoDao with users parsed from JSON. Saving a user with a different mid makes it the
 * one findCurrent returns. Saving the current object back updates it in place. deleteCurrent
 * empties the table and returns false when nothing is stored.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.app.AppTestCase;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user: the table holds one current user. */
public class UserInfoDaoTest extends AppTestCase {

    static UserInfo user(int mid, String token) {
        // Gson fills mid, uname, access_token and exp by their JSON names; the name is "u"
        // followed by the mid.
        return new Gson().fromJson("{\"mid\":" + mid + ",\"uname\":\"u" + mid + "\",\"access_token\":\"" + token
                + "\",\"exp\":3}", UserInfo.class);
    }

    @Test
    public void aNewLoginReplacesTheCurrentUserAndSignOutClearsIt() {
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        assertFalse(dao.hasUser());

        assertTrue(dao.addOrUpdate(user(7, "t1")));
        assertTrue(dao.addOrUpdate(user(8, "t2")));
        UserInfo current = dao.findCurrent();
        // Mid 8, saved after mid 7, is the current user, and its token is t2.
        assertEquals(8, current.getMid());
        assertEquals("t2", current.getAccess_token());

        // ChangNickNameAct: the stored user renamed and saved back
        current.setUname("新名字");
        assertTrue(dao.addOrUpdate(current));
        // The renamed object keeps mid 8, so saving it updates the current user rather than adding
        // one.
        assertEquals("新名字", dao.findCurrent().getUname());

        assertTrue(dao.deleteCurrent());
        assertNull(dao.findCurrent());
        // A second delete finds nothing and returns false.
        assertFalse(dao.deleteCurrent());
    }
}
