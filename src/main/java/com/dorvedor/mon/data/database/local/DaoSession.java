/*
 * Builds one greenDAO session over a database and gives each of four entity DAOs its own copy of
 * the shared configuration, with an identity scope of the requested type. The constructor clones
 * and scopes each config, builds each DAO on its config and this session, then registers it under
 * its entity class. The getters hand out those DAOs, and clear() empties every scope.
 */
package com.dorvedor.mon.data.database.local;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig rMON_UserDaoConfig;
    private final DaoConfig rMON_UserProfileDaoConfig;
    private final DaoConfig rMON_UserSettingsDaoConfig;
    
    private final DaoConfig rMON_FGDeviceDaoConfig;

    private final RMON_UserDao rMON_UserDao;
    private final RMON_UserProfileDao rMON_UserProfileDao;
    private final RMON_UserSettingsDao rMON_UserSettingsDao;
    private final RMON_FGDeviceDao rMON_FGDeviceDao;

    public DaoSession(Database db,
                      IdentityScopeType identityScopeType,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the four DAO classes, or get returns null and
        // clone throws; cloning keeps this session's identity cache apart from other sessions
        // built from the same map.
        rMON_UserDaoConfig = daoConfigMap.get(RMON_UserDao.class).clone();
        rMON_UserDaoConfig.initIdentityScope(identityScopeType);

        rMON_UserProfileDaoConfig = daoConfigMap.get(RMON_UserProfileDao.class).clone();
        rMON_UserProfileDaoConfig.initIdentityScope(identityScopeType);

        rMON_UserSettingsDaoConfig = daoConfigMap.get(RMON_UserSettingsDao.class).clone();
        rMON_UserSettingsDaoConfig.initIdentityScope(identityScopeType);
        
        rMON_FGDeviceDaoConfig = daoConfigMap.get(RMON_FGDeviceDao.class).clone();
        rMON_FGDeviceDaoConfig.initIdentityScope(identityScopeType);

        // Each DAO takes its config when it is built, so the configs are scoped first.
        rMON_UserDao = new RMON_UserDao(rMON_UserDaoConfig, this);
        rMON_UserProfileDao = new RMON_UserProfileDao(rMON_UserProfileDaoConfig, this);
        rMON_UserSettingsDao = new RMON_UserSettingsDao(rMON_UserSettingsDaoConfig, this);
        rMON_FGDeviceDao = new RMON_FGDeviceDao(rMON_FGDeviceDaoConfig, this);

        // Registration keys each DAO by entity class so the base session's entity-typed calls find
        // it; FGDevice maps to RMON_FGDeviceDao.
        registerDao(RMON_User.class, rMON_UserDao);
        registerDao(UserProfile.class, rMON_UserProfileDao);
        registerDao(UserSettings.class, rMON_UserSettingsDao);
        registerDao(FGDevice.class, rMON_FGDeviceDao);
    }

    /**
     * Drops cached entities from all four identity scopes, so later loads read rows again; objects
     * already handed out are left as they are.
     */
    public void clear() {
        rMON_UserDaoConfig.clearIdentityScope();
        rMON_UserProfileDaoConfig.clearIdentityScope();
        rMON_UserSettingsDaoConfig.clearIdentityScope();
        
        rMON_FGDeviceDaoConfig.clearIdentityScope();
    }

    public RMON_UserDao getRMON_UserDao() {
        return rMON_UserDao;
    }

    public RMON_FGDeviceDao getRMON_FGDeviceDao() {
        return rMON_FGDeviceDao;
    }

    public RMON_UserProfileDao getRMON_UserProfileDao() {
        return rMON_UserProfileDao;
    }

    public RMON_UserSettingsDao getRMON_UserSettingsDao() {
        return rMON_UserSettingsDao;
    }
    
}
