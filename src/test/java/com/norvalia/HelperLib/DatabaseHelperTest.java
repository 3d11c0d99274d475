package com.norvalia.HelperLib;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.norvalia.BeansLib.CommonSettingGeSe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void remembersTheLoginUntilDeleted() {
        CommonSettingGeSe.setDatabaseName("test.db");
        CommonSettingGeSe.setDatabaseVersion(23);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertLoginDetail("ret01", "ret123");

        Cursor c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("ret01", c.getString(c.getColumnIndex("UserID")));
        assertEquals("ret123", c.getString(c.getColumnIndex("Password")));
        c.close();

        db.deleteData(DatabaseHelper.sqtable_UserInfo);
        c = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        assertEquals(0, c.getCount());
        c.close();
    }
}
