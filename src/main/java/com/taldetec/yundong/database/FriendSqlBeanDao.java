/*
 * Maps FriendSqlBean objects to the FRIEND_SQL_BEAN table for greenDAO. Properties fixes each
 * field's column index and name, and those indexes must match the column order in createTable, the
 * bind positions in bindValues and the cursor offsets in the read methods. The key is the text
 * userId, not a row id, so updateKeyAfterInsert returns the entity's own id and hasKey is true
 * only when userId is set.
 */
package com.taldetec.yundong.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/** 
 * DAO for table "FRIEND_SQL_BEAN".
*/
public class FriendSqlBeanDao extends AbstractDao<FriendSqlBean, String> {

    public static final String TABLENAME = "FRIEND_SQL_BEAN";

    /**
     * Properties of entity FriendSqlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the true flag mark this as the primary key; the index matches cursor offset
         * + 0.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
    }


    public FriendSqlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement runs without error on a database that already
        // has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_SQL_BEAN\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT);"); // 1: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_SQL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendSqlBean entity) {
        // Bindings are cleared first because the statement is reused; a null field skips its bind
        // and stays SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Bind positions are 1-based, so position 1 is column index 0 (USER_ID).
            stmt.bindString(1, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendSqlBean entity) {
        // Wraps the Android statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the row, so offset 3 reads the key
        // from column 3; a NULL column becomes a Java null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FriendSqlBean readEntity(Cursor cursor, int offset) {
        FriendSqlBean entity = new FriendSqlBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendSqlBean entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FriendSqlBean entity, long rowId) {
        // The rowId is ignored because the text key is already on the entity and the SQLite row id
        // is not the key.
        return entity.getUserId();
    }
    
    @Override
    public String getKey(FriendSqlBean entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendSqlBean entity) {
        // Callers must pass a non-null entity here, unlike getKey, which returns null for a null
        // entity.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
