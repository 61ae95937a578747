/*
 * Checks that a JSON array converts into a Set through JsonConverter when the target is a generic
 * field type, and that SetDeserializer converts only the JsonArrayValue wrapper.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.umeng.umzid.pro.JsonArrayValue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SetDeserializerTest {
    /**
     * Read only through reflection, to give the converter the generic types Set<Long> and
     * Set<Set<String>>.
     */
    Set<Long> ids;
    Set<Set<String>> groups;

    @Test
    public void jsonArrayBecomesASetOfTheElementTypeThroughTheConverter() throws Exception {
        Object converted = JsonConverter.toObject(new JsonArrayValue(new JSONArray("[3, 5, 5, 8]")),
                getClass().getDeclaredField("ids").getGenericType());
        // The duplicate 5 is dropped and every number comes out as a Long, as the element type
        // asks.
        assertEquals(new HashSet<>(Arrays.asList(3L, 5L, 8L)), converted);

        Object nested = JsonConverter.toObject(new JsonArrayValue(new JSONArray("[[\"a\", \"b\"], [\"b\", \"a\"], [\"c\"]]")),
                getClass().getDeclaredField("groups").getGenericType());
        // ["a","b"] and ["b","a"] become equal inner sets, so the outer set has two members.
        assertEquals(new HashSet<>(Arrays.asList(new HashSet<>(Arrays.asList("a", "b")), Collections.singleton("c"))),
                nested);
    }

    @Test
    public void onlyAJsonArrayConverts() throws Exception {
        // A bare JSONArray is not accepted and gives null.
        assertNull(new SetDeserializer().convert(new JSONArray("[1]"), Set.class));
        // With a raw Set target the elements keep their JSON types, an Integer 1 and a String "x".
        assertEquals(new HashSet<Object>(Arrays.asList(1, "x")), new SetDeserializer().convert(new JsonArrayValue(new JSONArray("[1, \"x\"]")), Set.class));
    }
}
