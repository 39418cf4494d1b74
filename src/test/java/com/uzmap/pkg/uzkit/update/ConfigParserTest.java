/*
 * Checks ConfigParser.parseUpdateResponse on update answers. Unparsable or null input gives the
 * shared EMPTY response, and a status without a result gives a failing type-0 response. A closed
 * result gives type 3 with push set and built-in tips.
 */
package com.uzmap.pkg.uzkit.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzkit.update.event.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @Test
    public void updateAnswersParse() {
        assertSame(UpdateResponse.EMPTY, ConfigParser.parseUpdateResponse("not json"));
        assertSame(UpdateResponse.EMPTY, ConfigParser.parseUpdateResponse(null));

        UpdateResponse noResult = ConfigParser.parseUpdateResponse("{\"status\":7}");
        assertEquals(7, noResult.status);
        assertFalse(noResult.isSuccess());
        assertEquals(0, noResult.getType());

        // The literal text "null" in closeTip and updateTip is replaced by built-in tips. Of the
        // three widget entries, the bare number 5 is skipped, leaving two.
        UpdateResponse closed = ConfigParser.parseUpdateResponse("{\"status\":1,\"result\":{\"closed\":true,"
                + "\"closeTip\":\"null\",\"updateTip\":\"null\",\"widgets\":[{\"incNo\":4,\"url\":\"u\",\"silent\":1},5,{}]}}");
        assertEquals(3, closed.getType());
        assertTrue(closed.push);
        assertEquals("本应用该版本不再使用", closed.closeTip);
        assertEquals("有新版本啦", closed.updateTip);
        assertNull(closed.launcher);
        List<Widget> widgets = closed.getWidgets();
        assertEquals(2, widgets.size());
        assertTrue(widgets.get(0).silent && widgets.get(0).incNo == 4);
        assertEquals(2, widgets.get(1).id);
        // silent 1 is read as true, and a missing silent as false.
        assertFalse(widgets.get(1).silent);

        // Without status or closed, the type is 0, closeTip is empty and the widgets stay null.
        UpdateResponse plain = ConfigParser.parseUpdateResponse("{\"result\":{\"push\":false}}");
        assertEquals(0, plain.getType());
        assertFalse(plain.push);
        assertEquals("", plain.closeTip);
        assertNull(plain.getWidgets());
    }
}
