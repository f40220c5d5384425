/*
 * Plain data holder for one cached friend row: a user id, which the DAO uses as the primary key,
 * and a user name. The no-argument constructor lets code create an empty instance and fill it
 * through the setters.
 */
package com.taldetec.yundong.database;

/**
 * 好友（本地缓存）实体，表 FRIEND_SQL_BEAN；userId 为主键。
 */
public class FriendSqlBean {
    private String userId;
    private String userName;

    public FriendSqlBean(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public FriendSqlBean() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
