/*
 * Checks that SparseArray keeps its int keys in ascending order through put, delete, append and
 * growth, that deleting an absent key changes nothing, and that missing keys give null or the
 * supplied default.
 */
package com.umeng.umzid.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseArrayTest {

    @Test
    public void keepsKeysSortedThroughPutGetDeleteAndGrowth() {
        SparseArray<String> array = new SparseArray<>();
        // Puts the 20 even keys from 40 down to 2 in descending order, so each new key goes before
        // all existing ones and the storage must grow past its initial size.
        for (int key = 40; key > 0; key -= 2) {
            array.put(key, "v" + key);
        }
        array.put(7, "seven");
        array.delete(10);
        array.delete(99);
        // 20 even keys plus 7, minus 10, is 20, and deleting the absent 99 changes nothing; keys
        // 2, 4 and 6 come before 7, which puts it at index 3.
        assertEquals(20, array.size());
        assertEquals(2, array.keyAt(0));
        assertEquals("seven", array.valueAt(3));
        assertEquals(3, array.indexOfKey(7));
        assertTrue(array.indexOfKey(10) < 0);
        assertNull(array.get(10));
        assertEquals("v40", array.get(40));
        assertEquals("fallback", array.getOrDefault(5, "fallback"));
    }

    @Test
    public void aDeletedSlotIsReusedAndAppendKeepsOrder() {
        SparseArray<String> array = new SparseArray<>(0);
        array.append(1, "a");
        array.append(3, "c");
        array.delete(3);
        array.put(2, "b");
        // Key 0 is smaller than the last key 2, yet the expected string has it first, so append
        // must still keep the keys sorted.
        array.append(0, "z");
        assertEquals("{0=z, 1=a, 2=b}", array.toString());
    }
}
