/*
 * Checks both ways in and out of JsonMap. Text is parsed and read through getters that convert
 * between strings, numbers and booleans. Plain Java maps and lists are coerced into nested
 * JsonMaps and back.
 */
package com.dorrobex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrobex.core.json.parser.ParseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonMapTest {

    @Test
    public void parsedTextReadsThroughTheTypedGettersAndPrintsBackAsJson() throws Exception {
        String text = "{\"s\":\"12.7\",\"i\":3,\"b\":\"true\",\"n\":null,"
                + "\"o\":{\"p\":{\"q\":[1,{\"r\":\"x\\\"y\"},null]}},\"l\":[1,2.5]}";
        JsonMap map = JsonMap.parse(text);

        // The string 12.7 reads as Integer 12 and as float 12.7, and number 3 reads as the string
        // "3". The string "true" gives a Boolean while number 3 gives null, and an unconvertible
        // value falls back to the given default, 9.
        assertEquals(Integer.valueOf(12), map.getInteger("s"));
        assertEquals(12.7f, map.getFloat("s"), 0f);
        assertEquals("3", map.getString("i"));
        assertEquals(Boolean.TRUE, map.getBoolean("b"));
        assertNull(map.getBoolean("i"));
        assertEquals(9, map.getInteger("b", 9));
        assertTrue(map.containsKey("n"));
        // Dotted paths walk nested maps; a missing segment yields null rather than an exception.
        List<?> q = map.getPath("o.p.q");
        assertEquals("x\"y", ((JsonMap) q.get(1)).getString("r"));
        assertNull(map.getPath("o.x.q"));
        // getList converts each element to the requested type, so 2.5 becomes 2.
        assertEquals(Arrays.asList(1, 2), map.getList("l", Integer.class));
        // Printing reproduces the input exactly, including key order, the null and the escaped
        // quote.
        assertEquals(text, map.toString());
        try {
            // A top-level array is not an object and raises ParseError.
            JsonMap.parse("[1]");
            fail();
        } catch (ParseError expected) {
        }
    }

    @Test
    public void scriptValuesCoerceToJsonMapsAndBackToPlainJava() {
        Map<String, Object> plain = new HashMap<>();
        plain.put("a", Arrays.asList(Collections.singletonMap("b", 1), "c"));
        plain.put("none", null);
        // Nested maps become JsonMaps, as the cast below needs, and the null-valued key is dropped
        // both from the printed text and from the map that toMap returns.
        JsonMap map = JsonMap.coerce(plain);

        assertEquals("{\"a\":[{\"b\":1},\"c\"]}", map.toString());
        assertEquals(Integer.valueOf(1), ((JsonMap) map.getList("a", null).get(0)).getInteger("b"));
        // A value that is not a map coerces to an empty map.
        assertTrue(JsonMap.coerce("text").isEmpty());
        Map<String, Object> back = JsonMap.toMap(map);
        // toMap turns nested JsonMaps back into HashMaps.
        assertEquals(HashMap.class, ((List<?>) back.get("a")).get(0).getClass());
        assertEquals(Collections.singletonMap("a", Arrays.asList(Collections.singletonMap("b", 1), "c")), back);
    }
}
