/*
 * Covers the reading screen opened from the home shortcut: a news feed spread over six exchanges,
 * a horizontal strip that filters the feed to one exchange, and an editor with two grids that sets
 * which exchanges the strip holds. The editor saves those choices through RadarWJSShortNameDao.
 * openReading fills the read and feed fields, so it must run first in each test. stripTag and
 * gridTag find tags by their shown text, and feedExchanges reports which exchanges the loaded rows
 * belong to.
 */
package com.common.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.ReadActivity;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.radar.RadarWJSShortNameData;

import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Reading: the feed filtered by an exchange of the strip, and the editor of that strip. */
public class ReadTest extends HomeCase {

    private ReadActivity read;
    private ListView feed;

    /**
     * Returns only after the first page of 10 rows has arrived.
     */
    private void openReading() {
        read = open(startMain(), R.id.rel_home_reader, ReadActivity.class);
        feed = list(read, R.id.pull_refresh_list);
        waitUntil(() -> rows(feed) == 10);
    }

    /** The strip's tag with this name (it must be laid out). */
    private View stripTag(String name) {
        // The 100 ms advance lets the RecyclerView lay out its children. A name that is not laid
        // out gives null.
        advance(100);
        RecyclerView strip = read.findViewById(R.id.recycleView);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Returns the name TextView itself, because its selected state is what marks the
            // picked exchange.
            TextView tag = strip.getChildAt(i).findViewById(R.id.item_name);
            if (name.equals(tag.getText().toString())) {
                return tag;
            }
        }
        return null;
    }

    /** The grid tag with this name, or null. */
    private View gridTag(int gridId, String name) {
        // Unlike stripTag, this returns the whole grid cell, so callers can reach both its name
        // and its delete button.
        ViewGroup grid = read.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tag = grid.getChildAt(i).findViewById(R.id.text_radartype_name);
            if (name.equals(tag.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The exchanges (short names start the titles) of the feed's rows. */
    private Set<String> feedExchanges() {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows(feed); i++) {
            // The first four characters of a title are taken as the exchange's short name. Every
            // name compared here is four characters long, so a tag name matches the title prefix
            // exactly.
            names.add(((HomeNewsItem) feed.getItemAtPosition(i)).getTitle().substring(0, 4));
        }
        return names;
    }

    private void waitForFeedOf(String sname) {
        advance(300);
        // Waits for a full page of 10 rows that all come from this one exchange. A page still
        // holding other exchanges keeps the wait going.
        waitUntil(() -> rows(feed) == 10 && feedExchanges().equals(Collections.singleton(sname)));
    }

    @Test
    public void feedShowsAllExchangesOrTheOnePickedInTheStrip() {
        openReading();
        // Six exchanges a day, newest first: the date shows on the first of each day only.
        assertTrue(((HomeNewsItem) feed.getItemAtPosition(0)).isShowDate());
        for (int i = 1; i < 6; i++) {
            // Rows 1 to 5 share the day of row 0, and row 6 starts the previous day.
            assertFalse(((HomeNewsItem) feed.getItemAtPosition(i)).isShowDate());
        }
        assertTrue(((HomeNewsItem) feed.getItemAtPosition(6)).isShowDate());
        // With no exchange picked, the 全部 tag is the selected one.
        assertTrue(read.findViewById(R.id.tv_all).isSelected());

        View tag = stripTag("南方邮币");
        tag.performClick();
        assertTrue(tag.isSelected());
        assertFalse(read.findViewById(R.id.tv_all).isSelected());
        waitForFeedOf("南方邮币");

        read.findViewById(R.id.tv_all).performClick();
        advance(300);
        // Once the filter is dropped, all six exchanges appear in the feed again.
        waitUntil(() -> feedExchanges().size() == 6);
        HomeNewsItem item = (HomeNewsItem) feed.getItemAtPosition(5);
        clickRow(feed, 5);
        // The article page opens with the item's own title.
        assertWebPage(item.getTitle(), "http://www.news.example//plus/view.php?aid=" + item.getAid());
    }

    @Test
    public void editorAddsAndRemovesExchangesKeptInTheDatabase() {
        openReading();
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(read);
        ViewGroup chosen = read.findViewById(R.id.fixgrid_radar_alreadyselect);
        ViewGroup others = read.findViewById(R.id.fixgrid_radar_tobeselect);
        View editor = read.findViewById(R.id.editView);
        read.findViewById(R.id.read_place_edit).performClick();
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(7, chosen.getChildCount()); // "全部" and the six exchanges
        assertEquals(0, others.getChildCount());

        // Edit mode shows the delete buttons; one exchange goes to the others.
        TextView mode = read.findViewById(R.id.text_radar_selectedit_complete);
        mode.performClick();
        assertEquals("完成", mode.getText().toString());
        // Delete buttons show only in edit mode, so the mode tap must come before this lookup.
        View delete = gridTag(R.id.fixgrid_radar_alreadyselect, "北方文产").findViewById(R.id.btn_radar_deleteselct);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(6, chosen.getChildCount());
        assertEquals(1, others.getChildCount());
        // The removal is saved at once: the exchange's row (eid "3") is no longer found with
        // isSelectInJiedu set.
        assertNull(dao.findByEidTypeAndField(2, "isSelectInJiedu", true, "3"));

        // Added back by a tap, then removed through a long press on a tag.
        gridTag(R.id.fixgrid_radar_tobeselect, "北方文产").findViewById(R.id.text_radartype_name).performClick();
        assertEquals(7, chosen.getChildCount());
        assertEquals(0, others.getChildCount());
        // A tap on a tag in the others grid moves it back and saves the selection as true.
        assertTrue(dao.findByEidAndType(2, "3").isSelectInJiedu());
        mode.performClick();
        // Tapping the mode label while it reads 完成 closes the editor.
        assertEquals(View.GONE, editor.getVisibility());
        read.findViewById(R.id.read_place_edit).performClick();
        // A long press on a chosen tag turns edit mode on, as the mode label then shows.
        gridTag(R.id.fixgrid_radar_alreadyselect, "西部收藏").findViewById(R.id.text_radartype_name).performLongClick();
        assertEquals("完成", mode.getText().toString());
        gridTag(R.id.fixgrid_radar_alreadyselect, "西部收藏").findViewById(R.id.btn_radar_deleteselct).performClick();
        // The removal of this exchange (eid "4") is written to the database as well.
        assertFalse(dao.findByEidAndType(2, "4").isSelectInJiedu());

        // Done: the strip keeps the five that are left.
        mode.performClick();
        assertEquals(View.GONE, editor.getVisibility());
        // With one of the six removed, the strip's adapter holds five exchanges.
        assertEquals(5, ((RecyclerView) read.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertNull(stripTag("西部收藏"));
    }

    @Test
    public void pickingATagInTheEditorFiltersAndClosesIt() {
        openReading();
        View editor = read.findViewById(R.id.editView);
        read.findViewById(R.id.read_place_edit).performClick();
        // Outside edit mode, a tap on a chosen tag picks that exchange and closes the editor
        // instead of removing the tag.
        gridTag(R.id.fixgrid_radar_alreadyselect, "西部收藏").findViewById(R.id.text_radartype_name).performClick();
        assertEquals(View.GONE, editor.getVisibility());
        waitForFeedOf("西部收藏");
        // The strip marks that tag, not its neighbour.
        assertTrue(stripTag("西部收藏").isSelected());
        assertFalse(stripTag("中原邮币").isSelected());

        // The editor also closes by the Back key and by a tap beside it.
        read.findViewById(R.id.read_place_edit).performClick();
        // onKeyDown returns true because Back is used to close the editor, so the screen does not
        // finish.
        assertTrue(read.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, editor.getVisibility());
        assertFalse(read.isFinishing());
        read.findViewById(R.id.read_place_edit).performClick();
        // A tap on the blank area beside the panel also closes it.
        read.findViewById(R.id.view_radar_select_blank).performClick();
        assertEquals(View.GONE, editor.getVisibility());
    }
}
