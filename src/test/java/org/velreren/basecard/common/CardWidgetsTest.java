/*
 * Builds the share grid and two card widgets by hand and checks what they show. The share adapter
 * keeps only the known targets, and the grid lays two of them out in two columns. CombinedTextView
 * and PentagramViewSet read their custom attributes when they are constructed.
 */
package org.velreren.basecard.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareGridAdapter;
import org.velreren.basecard.common.share.ShareUtils;
import org.velreren.basecard.common.widget.PentagramViewSet;
import org.velreren.basecard.common.widget.textview.CombinedTextView;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardWidgetsTest {

    @Test
    public void theShareGridShowsTheKnownTargets() {
        Application app = RuntimeEnvironment.getApplication();
        // Three names go in, but only two entries come out, since fax is not a known target.
        List<ShareEntity> targets = ShareUtils.ShareEntityBuilder.buildEntities(Arrays.asList("wechat", "qq", "fax"));
        GridView grid = new GridView(app);
        ShareGridAdapter adapter = new ShareGridAdapter(app, 0, grid);
        adapter.setShareEntities(targets);
        grid.setAdapter(adapter);
        // Measuring at exactly 400 by 400 px lets the grid settle its column count, which is
        // checked below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));

        assertEquals(2, adapter.getCount());
        assertEquals(2, grid.getNumColumns());
        TextView cell = adapter.getView(0, null, grid).findViewById(R.id.card_share_item);
        assertEquals("WeChat", cell.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, so the icon sits above the label.
        assertNotNull(cell.getCompoundDrawables()[1]);
    }

    @Test
    public void widgetsTakeTheirLayoutAttributes() {
        Application app = RuntimeEnvironment.getApplication();
        // The attribute set is built as layout XML would give it, with the icon as a drawable
        // reference.
        AttributeSet textAttrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text, "Rate")
                .addAttribute(R.attr.left_icon, "@drawable/mark_qx").build();
        CombinedTextView combined = new CombinedTextView(app, textAttrs);
        assertEquals("Rate", combined.getTextView().getText().toString());
        // The first icon is the first child, placed before the text.
        assertEquals(combined.getFirstIcon(), combined.getChildAt(0));
        assertNotNull(combined.getFirstIcon().getDrawable());

        // child_num 5 gives five children, and child_size 20px sets each child's layout width to
        // 20, which is checked on the last child.
        AttributeSet starAttrs = Robolectric.buildAttributeSet().addAttribute(R.attr.child_num, "5")
                .addAttribute(R.attr.child_size, "20px").build();
        PentagramViewSet stars = new PentagramViewSet(app, starAttrs);
        assertEquals(5, stars.getChildCount());
        assertEquals(20, stars.getChildAt(4).getLayoutParams().width);
    }
}
