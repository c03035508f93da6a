/*
 * Checks that ResourcesDAO.getInstance hands back one shared object for the application, that its
 * database stays null until openDatabase runs, and that the opened database already holds a table
 * named Maps, found through sqlite_master.
 */
package com.zalmelix.wifimap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.database.Cursor;

import com.zalmelix.wifimap.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesDAOTest {

    @Test
    public void openingGivesTheApplicationDatabaseWithItsMapsTable() {
        final ResourcesDAO dao = ResourcesDAO.getInstance(Device.application());
        assertSame(dao, ResourcesDAO.getInstance(Device.application()));
        assertNull(dao.getDatabase());

        // openDatabase must come before any use of getDatabase; the null check above shows that
        // nothing opens it earlier.
        dao.openDatabase();

        final Cursor c = dao.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'Maps'", null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
