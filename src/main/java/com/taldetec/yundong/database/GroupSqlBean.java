/*
 * Plain data holder for one cached group row with three text fields: id, groupId and groupName.
 * The DAO uses groupId as the primary key and stores id as an ordinary nullable column with no
 * unique constraint, so two rows may share an id. The setters let the DAO refill an existing
 * instance from a cursor.
 */
package com.taldetec.yundong.database;

/**
 * 群组（本地缓存）实体，表 GROUP_SQL_BEAN；groupId 为主键，id 是另外保存的一列
 * （GroupProvider.findById 按它查询，findByGroupId 按主键加载）。
 */
public class GroupSqlBean {
    private String id;
    private String groupId;
    private String groupName;

    public GroupSqlBean(String id, String groupId, String groupName) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public GroupSqlBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
