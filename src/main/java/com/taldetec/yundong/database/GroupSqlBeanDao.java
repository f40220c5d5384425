/*
 * Maps GroupSqlBean objects to the GROUP_SQL_BEAN table for greenDAO. The key is groupId, which
 * sits at column index 1 rather than 0, so readKey, bind position 2 and the Properties index of
 * GroupId must stay in step with the column order in createTable. Because the key is text supplied
 * by the caller, inserts keep the entity's groupId instead of the SQLite row id, and an entity
 * with a null groupId counts as having no key.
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
 * DAO for table "GROUP_SQL_BEAN".
*/
public class GroupSqlBeanDao extends AbstractDao<GroupSqlBean, String> {

    public static final String TABLENAME = "GROUP_SQL_BEAN";

    /**
     * Properties of entity GroupSqlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The false flag marks id as a plain column; the key is GroupId at index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property GroupId = new Property(1, String.class, "groupId", true, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
    }


    public GroupSqlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the indexes used everywhere else: ID is 0, GROUP_ID is 1 and
        // GROUP_NAME is 2.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_SQL_BEAN\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: groupId
                "\"GROUP_NAME\" TEXT);"); // 2: groupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_SQL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupSqlBean entity) {
        // Clearing before binding keeps a null field as NULL instead of reusing the value bound
        // for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            // Position 2 (1-based) is the GROUP_ID column at index 1.
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupSqlBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 1 because GROUP_ID is the second column, so with offset 0
        // it reads column 1, not the id column.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public GroupSqlBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor order id, groupId, groupName, which matches column
        // indexes 0, 1 and 2.
        GroupSqlBean entity = new GroupSqlBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // groupName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupSqlBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(GroupSqlBean entity, long rowId) {
        // Returns the groupId the caller set; the rowId plays no part because the table's key is
        // text.
        return entity.getGroupId();
    }
    
    @Override
    public String getKey(GroupSqlBean entity) {
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupSqlBean entity) {
        // Assumes a non-null entity, unlike getKey.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
