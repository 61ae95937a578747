/*
 * Checks that the read and unread ids in StatusDrawableRes name resources called read and unread
 * in the built app, and that each one loads as a drawable.
 */
package com.umeng.umzid.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusDrawableResTest {

    @Test
    public void readAndUnreadAreDrawablesOfTheBuiltResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("read", resources.getResourceEntryName(StatusDrawableRes.read));
        assertEquals("unread", resources.getResourceEntryName(StatusDrawableRes.unread));
        // A null theme loads each drawable without applying any theme attributes.
        assertNotNull(resources.getDrawable(StatusDrawableRes.read, null));
        assertNotNull(resources.getDrawable(StatusDrawableRes.unread, null));
    }
}
