/*
 * Checks the ResourceTool that CardRuntime.getPluginResources returns, which turns a resource name
 * into the app's R id of the asked type. Also checks ViewUtils.findViewByPluginName, which finds a
 * view in a tree by its id name through that tool.
 */
package org.velreren.pluginlibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.velreren.papaqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecard.common.util.ViewUtils;

/** Resources found by name, as the card code asks for them (CardRuntime's cached tool). */
@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    @Test
    public void cardCodeFindsResourcesByName() {
        ResourceTool res = CardRuntime.getPluginResources();
        assertEquals(R.layout.base_custom_dialog, res.getLayoutId("base_custom_dialog"));
        assertEquals(R.string.base_ptr_pull, res.getStringId("base_ptr_pull"));
        assertEquals(R.color.base_confirm, res.getColorId("base_confirm"));
        // A styleable name gives the whole attribute id array, compared element by element; an
        // attribute's name, such as PentagramView_star_fill_color, gives its index.
        assertArrayEquals(R.styleable.PentagramView, res.getStyleableIds("PentagramView"));
        assertEquals(R.styleable.PentagramView_star_fill_color, res.getStyleableId("PentagramView_star_fill_color"));

        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(res.getLayoutId("base_custom_dialog"), null);
        // assertSame demands the very view instance findViewById returns, not just an equal one.
        assertSame(root.findViewById(R.id.confirm_btn), ViewUtils.findViewByPluginName(root, res, "confirm_btn"));
    }

    @Test
    public void unknownNamesGiveZeroAndNoView() {
        ResourceTool res = CardRuntime.getPluginResources();
        // Unknown or empty names give 0 rather than throwing.
        assertEquals(0, res.getLayoutId("no_such_layout"));
        assertEquals(0, res.getDrawableId(""));
        // An unknown styleable gives an empty array, not null, so its length can be read.
        assertEquals(0, res.getStyleableIds("NoSuchStyleable").length);
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.base_custom_dialog, null);
        assertNull(ViewUtils.findViewByPluginName(root, res, "no_such_view"));
    }
}
