/*
 * Runs the sticker editor on film7 through one full session. Films.insert stores a two-clip film,
 * and open builds VideoStickerEditActivity for it and drains the main looper. The test then adds a
 * sticker, restyles it, drags it and places it, adds a second one and deletes it, and saves with
 * the OK button. The saved draft is read back through DataLoader, and a second open, plus a pause
 * and resume, must show that same draft once. The fields activity and controller always hold the
 * latest open, so find, pickStyle and timeViews act on that instance.
 */
package com.velreren.papaqi.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.papaqi.R;
import com.velreren.papaqi.sticker.data.Total;
import com.velreren.papaqi.utils.data.DataLoader;
import com.velreren.papaqi.videoeditor.Films;
import com.velreren.papaqi.videoeditor.entity.FilmEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoStickerEditActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private VideoStickerEditActivity activity;
    private ActivityController<VideoStickerEditActivity> controller;

    /**
     * Each call replaces controller; the later pause and resume therefore act on the second
     * editor, not on the first.
     */
    private VideoStickerEditActivity open() {
        Intent intent = new Intent(app, VideoStickerEditActivity.class).putExtra("film_id", "film7");
        controller = Robolectric.buildActivity(VideoStickerEditActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only inside sticker_view, so an id elsewhere in the screen comes back null.
     */
    private View find(int id) {
        return activity.findViewById(R.id.sticker_view).findViewById(id);
    }

    /**
     * Needs the holder at that position to be laid out; otherwise findViewHolderForAdapterPosition
     * returns null and the click throws.
     */
    private void pickStyle(int position) {
        RecyclerView list = activity.findViewById(R.id.rcy_sticker);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and coordinates matter
        // to the drag.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * One child per sticker on the timeline, which is how the test counts stickers after a delete
     * and after a restore.
     */
    private int timeViews() {
        return ((ViewGroup) activity.findViewById(R.id.fl_thumbnail_time_control)).getChildCount();
    }

    @Test
    public void stickerIsAddedMovedRestyledDeletedAndSavedAsDraft() throws Exception {
        // The two clip lengths, 6000 and 4000, add up to the 10 s film that the thumbnail count is
        // checked against.
        Films.insert(app, "film7", FilmEntity.FilmType.NORMAL_CAPTURE, null, new int[]{6000, 1}, new int[]{4000, 1});
        activity = open();
        // one thumbnail per started 3 s of the 10 s film
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_thumbnail_layout)).getChildCount());

        pickStyle(1);                                    // red stroked text
        ((TextView) find(R.id.sticker_text1)).setText("Hello");
        pickStyle(3);                                    // restyled: the dialog bubble replaces it
        ((TextView) find(R.id.sticker_text)).setText("Hi");
        idle();
        View frame = find(R.id.sticker_layout);
        // The position is taken before the drag so the saved offsets can be checked against it.
        int left = frame.getLeft();
        int top = frame.getTop();
        // A drag from (100, 100) to (120, 110) moves the sticker by 20 across and 10 down, which
        // the saved left and top must match.
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 120, 110);
        find(R.id.sticker_root).performClick();         // tap outside: the sticker is placed
        idle();

        pickStyle(0);                                    // another sticker, deleted at once
        find(R.id.sticker_delete).performClick();
        // The deleted sticker's time view is removed, and only the placed one stays.
        assertEquals(1, timeViews());

        // OK saves the draft and finishes the editor.
        activity.findViewById(R.id.title_bar_ok).performClick();
        assertTrue(activity.isFinishing());

        List<Total> saved = DataLoader.loadTotals(app, "film7");
        assertEquals(1, saved.size());
        Total total = saved.get(0);
        assertEquals("Hi", total.totalSticker.getStickerText());
        // Type 2 and the left dialog background are what the style at position 3 stores.
        assertEquals(2, total.totalSticker.getStickType());
        assertEquals(R.drawable.sticker_dialog_left, total.totalSticker.getStickerBg());
        assertEquals(left + 20, total.totalSticker.getStickerLeft());
        assertEquals(top + 10, total.totalSticker.getStickerTop());
        assertTrue(BitmapFactory.decodeFile(total.totalSticker.getStickerBitmapPath()).getWidth() > 0);
        // The sticker has a time range of nonzero length.
        assertTrue(total.totalSubtitle.getSubtitleRightTime() > total.totalSubtitle.getSubtitleLeftTime());

        // the draft comes back when the editor opens again on the film, once however often it resumes
        activity = open();
        // A pause and resume cycle must not add the draft's time view again.
        controller.pause().resume();
        assertEquals(1, timeViews());
        // The restored sticker appears only on the timeline; no editable frame is open.
        assertNull(find(R.id.sticker_layout));
    }
}
