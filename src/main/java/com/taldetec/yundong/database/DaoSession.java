/*
 * Builds the session that hands out the friend and group DAOs used by the provider classes. For
 * each DAO the constructor clones its config from the supplied map, gives the clone an identity
 * scope of the requested type, creates the DAO on it and registers it under its entity class.
 * clear() empties both identity scopes, so later loads read rows again instead of returning cached
 * entity instances.
 */
package com.taldetec.yundong.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendSqlBeanDaoConfig;
    private final DaoConfig groupSqlBeanDaoConfig;

    private final FriendSqlBeanDao friendSqlBeanDao;
    private final GroupSqlBeanDao groupSqlBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, or get returns null and clone throws.
        // Working on a clone keeps the identity scope set up here tied to this session.
        friendSqlBeanDaoConfig = daoConfigMap.get(FriendSqlBeanDao.class).clone();
        friendSqlBeanDaoConfig.initIdentityScope(type);

        groupSqlBeanDaoConfig = daoConfigMap.get(GroupSqlBeanDao.class).clone();
        groupSqlBeanDaoConfig.initIdentityScope(type);

        friendSqlBeanDao = new FriendSqlBeanDao(friendSqlBeanDaoConfig, this);
        groupSqlBeanDao = new GroupSqlBeanDao(groupSqlBeanDaoConfig, this);

        // Registering lets the base session's generic insert, load and delete calls find the DAO
        // from an entity's class.
        registerDao(FriendSqlBean.class, friendSqlBeanDao);
        registerDao(GroupSqlBean.class, groupSqlBeanDao);
    }
    
    public void clear() {
        friendSqlBeanDaoConfig.clearIdentityScope();
        groupSqlBeanDaoConfig.clearIdentityScope();
    }

    public FriendSqlBeanDao getFriendSqlBeanDao() {
        return friendSqlBeanDao;
    }

    public GroupSqlBeanDao getGroupSqlBeanDao() {
        return groupSqlBeanDao;
    }

}
