/*
 * Exercises FriendProvider and GroupProvider on the app's SQLite file under Robolectric, reading
 * the tables back directly with rows. rows opens yundong.db read-only, joins each row's columns
 * with '|', and closes the database in finally. Each test saves, overwrites, looks up and deletes,
 * and compares the raw table contents after each stage.
 */
package com.taldetec.yundong.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Each provider keeps its DAO from the first use on, so each is used in one test only. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    /** The rows of a table as the app's database file holds them, "col|col" each, in key order. */
    private static List<String> rows(String sql) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("yundong.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // The first column must not be null, since the StringBuilder constructor rejects
                // null. Later null columns are appended as the text "null".
                StringBuilder row = new StringBuilder(cursor.getString(0));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    row.append('|').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            db.close();
        }
        return rows;
    }

    @Test
    public void friendsAreSavedUpdatedFoundListedAndDeleted() {
        FriendProvider.saveOrUpdate(new FriendSqlBean("u1", "张三"));
        FriendProvider.saveOrUpdate(new FriendSqlBean("u2", ""));
        FriendProvider.saveOrUpdateAll(Arrays.asList(new FriendSqlBean("u1", "张三丰"), new FriendSqlBean("", "无名"),
                new FriendSqlBean("u3", "李四")));
        String all = "SELECT USER_ID, USER_NAME FROM FRIEND_SQL_BEAN ORDER BY USER_ID";
        // u1 was saved twice and holds only the later name. The entries with an empty name (u2) or
        // an empty id are not in the table.
        assertEquals(Arrays.asList("u1|张三丰", "u3|李四"), rows(all));
        assertEquals("张三丰", FriendProvider.findById("u1").getUserName());
        // u2 was never stored, so looking it up finds nothing.
        assertNull(FriendProvider.findById("u2"));
        assertEquals(2, FriendProvider.getAllUser(RuntimeEnvironment.getApplication()).size());

        FriendProvider.delete(FriendProvider.findById("u3"));
        assertEquals(Arrays.asList("u1|张三丰"), rows(all));
        FriendProvider.deleteAll();
        assertEquals(0, rows(all).size());
    }

    @Test
    public void groupsAreSavedUpdatedFoundByEitherIdAndDeleted() {
        GroupProvider.saveOrUpdate(new GroupSqlBean("7", "g1", "跑团"));
        GroupProvider.saveOrUpdate(new GroupSqlBean("8", "g2", null));
        GroupProvider.saveOrUpdateAll(Arrays.asList(new GroupSqlBean("7", "g1", "夜跑团"), new GroupSqlBean("9", "", "无号"),
                new GroupSqlBean("10", "g3", "晨跑团")));
        String all = "SELECT GROUP_ID, ID, GROUP_NAME FROM GROUP_SQL_BEAN ORDER BY GROUP_ID";
        // Group 7 keeps its later name. The entry with an empty group id and the g2 entry with a
        // null name are not stored.
        assertEquals(Arrays.asList("g1|7|夜跑团", "g3|10|晨跑团"), rows(all));
        assertEquals("夜跑团", GroupProvider.findByGroupId("g1").getGroupName());
        assertEquals("g3", GroupProvider.findById("10").getGroupId());
        // findById matches the ID column, so a group id passed to it finds nothing.
        assertNull(GroupProvider.findById("g3"));
        assertNull(GroupProvider.findByGroupId("g2"));

        GroupProvider.delete(GroupProvider.findById("7"));
        assertEquals(Arrays.asList("g3|10|晨跑团"), rows(all));
        GroupProvider.deleteAll();
        assertEquals(0, rows(all).size());
    }
}
