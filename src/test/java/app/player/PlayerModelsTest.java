/*
 * Checks two readers. JSonUtilCard.parseBlockItems turns a JSON object of named blocks into (key,
 * CardBlock) pairs, and CardRecord.cursor2_S builds a CardRecord from the cursor's current row.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.util.Pair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.corejar.utils.JSonUtilCard;

import java.util.List;

/** The player's card blocks from JSON and its records from a database row. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModelsTest {

    @Test
    public void blocksAndRecordsAreRead() throws Exception {
        List<Pair<String, CardBlock>> blocks = JSonUtilCard.parseBlockItems(new JSONObject(
                "{\"b1\": {\"_id\": \"7\", \"img\": \"i.png\", \"marks\": {\"tl\": {\"t\": \"HOT\"}, \"br\": {\"n\": 0}},"
                        + " \"meta\": [{\"text\": \"Racer\", \"extra_type\": 13}],"
                        + " \"click_event\": {\"type\": 3, \"txt\": \"Go\", \"data\": {\"open_type\": 1, \"url\": \"u\"}}},"
                        + " \"skipped\": 1}"));
        // Two keys go in but one pair comes out: the numeric "skipped" entry yields no block.
        assertEquals(1, blocks.size());
        CardBlock block = blocks.get(0).second;
        assertEquals("b1", blocks.get(0).first);
        assertTrue(block.valid());
        assertEquals("HOT", block.marks.get(CornerMark.MARK_KEY_TL).t);
        // A corner mark with only "n": 0 and no text reads as invalid.
        assertFalse(block.marks.get(CornerMark.MARK_KEY_BR).valid());
        assertEquals(13, block.meta.get(0).extra_type);
        // A click event of type 3 counts as an ad.
        assertTrue(block.click_event.isAD());

        MatrixCursor row = new MatrixCursor(new String[]{"ad", "f_pos", "_id"});
        row.addRow(new Object[]{"banner", 3, "9"});
        // The cursor must be moved onto the row before cursor2_S reads it.
        row.moveToFirst();
        CardRecord record = CardRecord.cursor2_S(row);
        assertEquals("banner", record.ad);
        assertEquals(3, record.f_pos);
        // The row's f_pos also lands on the record's _a.
        assertEquals(3, record._a.f_pos);
    }
}
