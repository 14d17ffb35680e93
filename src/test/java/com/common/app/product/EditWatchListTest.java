/*
 * Drives the watch-list editor as a logged-in member would. It saves four products on the device
 * and on the server in one order, opens the editor from the watch-list tab, then pins, deletes and
 * drags rows. After each step it checks one expected order against the editor's rows, the device
 * store (stored()) and, where the edit is sent, the server's collection list. drag() builds the
 * raw touch sequence used for both the delete button and the drag handle. The main screen is
 * paused while the editor covers it, and after it resumes it must show the final order.
 */
package com.common.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.market.EditOptionalActivity;
import com.common.app.common.UserApi;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Editing the watch list (编辑): pin to top, delete, drag; a member's list follows on the server. */
public class EditWatchListTest extends ProductTestCase {

    /** Presses the view with this id in a row of the list and lets go, moving to toRow first. */
    private static void drag(ListView list, int row, int id, int toRow) {
        // The pressed point is the centre of the target view in list coordinates: the row's
        // offset, plus the view's offset inside the row, plus half its size.
        View rowView = list.getChildAt(row);
        View target = rowView.findViewById(id);
        float x = rowView.getLeft() + target.getLeft() + target.getWidth() / 2f;
        float y = rowView.getTop() + target.getTop() + target.getHeight() / 2f;
        // toY keeps the same offset inside the row but measures from the destination row's top.
        // When toRow equals row it equals y, so the up lands where the down was.
        float toY = list.getChildAt(toRow).getTop() + target.getTop() + target.getHeight() / 2f;
        // All three events share one down time t, and their event times step by 50 ms so the move
        // comes between the down and the up.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With no move the gesture is a plain press and release, which is how the delete button is
        // tapped.
        if (toRow != row) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void pinDeleteAndDragAreSavedAndReachTheServer() {
        UserInfo user = login();
        List<Product> ps = saveWatchList("2003,2010,2020,2025");
        // Sending the same cids to the server makes both sides start from one order, so each later
        // check reflects a single edit.
        UserApi.updateCollectionOrder(app, user, "2003,2010,2020,2025");
        ActivityController<MainAct> main = openWatchList();
        click(main.get(), R.id.txt_edit_option);
        // The edit link starts the editor by intent; nextStarted() returns that intent, and open()
        // builds the editor from it.
        ActivityController<EditOptionalActivity> edit = open(EditOptionalActivity.class, nextStarted());
        main.pause();
        ListView list = edit.get().findViewById(R.id.drag_list_view);
        assertEquals(names(ps), rows(list));

        // Pinning row 2 moves it to the top and shifts rows 0 and 1 down by one, giving original
        // indexes 2, 0, 1, 3. The store must hold that order before the editor closes.
        list.getChildAt(2).findViewById(R.id.option_top).performClick();
        assertEquals(ps.get(2).getCname() + "置顶成功", lastToast());
        List<String> order = Arrays.asList(ps.get(2).getCname(), ps.get(0).getCname(), ps.get(1).getCname(),
                ps.get(3).getCname());
        assertEquals(order, rows(list));
        assertEquals(order, stored());

        // After the pin, row 1 holds ps.get(0), cid 2003. The server change is asynchronous, so
        // waitUntil polls for it.
        drag(list, 1, R.id.option_delete, 1);
        assertEquals(ps.get(0).getCname() + "已从自选中删除", lastToast());
        waitUntil(() -> !server.collections(PHONE).contains(2003L));
        order = Arrays.asList(ps.get(2).getCname(), ps.get(1).getCname(), ps.get(3).getCname());
        assertEquals(order, stored());

        // Dragging the first row's handle down to row 2 of the three left turns original indexes
        // 2, 1, 3 into 1, 3, 2.
        drag(list, 0, R.id.option_drag_handle, 2);
        order = Arrays.asList(ps.get(1).getCname(), ps.get(3).getCname(), ps.get(2).getCname());
        assertEquals(order, rows(list));
        assertEquals(order, stored());

        // Leaving the editor sends the order; the watch list shows it when it is back.
        edit.pause();
        // Only the first three server entries are compared: the cids of ps 1, 3 and 2, in the
        // order shown.
        waitUntil(() -> server.collections(PHONE).subList(0, 3).equals(Arrays.asList(2010L, 2025L, 2020L)));
        main.resume();
        assertEquals(order, rows(leftList(main.get())));
        assertFalse(server.collections(PHONE).contains(2003L));
    }
}
