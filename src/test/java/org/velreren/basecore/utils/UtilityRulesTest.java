package org.velreren.basecore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /** The rules card and player data are read with: "null" text is empty, bad numbers give the default. */
    @Test
    public void serverTextIsReadWithTheStringRules() {
        assertTrue(StringUtils2.isEmpty(" NULL "));
        assertFalse(StringUtils2.isEmpty("  "));
        assertEquals(12, StringUtils2.toInt("12.7", -1));
        assertEquals(-1, StringUtils2.toInt("abc", -1));
        assertEquals(5, StringUtils2.toInt(Integer.valueOf(5), -1));
        assertEquals("01:01", StringUtils2.formatTime(61000));
        assertEquals("1:02:03", StringUtils2.formatTime(3723000));
        assertEquals("a#b", StringUtils2.trim("#a#b#", "#"));
    }

    /** The plugin list is fetched from the looked-up address while the host name is kept for the lookup. */
    @Test
    public void aParsedUrlGoesToTheLookedUpAddress() {
        ParsedUrl url = ParsedUrl.parse("http://plugin.example:8080/list?a=1", "10.0.0.2");
        assertEquals("plugin.example", url.getHost());
        assertEquals("http://10.0.0.2:8080/list?a=1", url.toString());
        assertNull(ParsedUrl.parse("no url", null));
    }
}
