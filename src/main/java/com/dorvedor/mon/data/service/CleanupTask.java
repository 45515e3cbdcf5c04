/*
 * Removes orphaned rows in three passes over the DaoSession: the users decide which profiles and
 * devices stay, and the kept profiles decide which settings stay. For example, one user with
 * profile 1 and device 7, profiles 1 (settings 3) and 2 (settings 4), and devices 7 and 8 end with
 * profile 2, settings 4 and device 8 deleted.
 */
package com.dorvedor.mon.data.service;

import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.data.database.local.DaoSession;
import com.dorvedor.mon.data.database.local.FGDevice;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.database.local.UserProfile;
import com.dorvedor.mon.data.database.local.UserSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * Deletes the stale rows of the database: profiles and devices no user refers to, and settings no
 * remaining profile refers to. Run inside a transaction of the controller's session.
 */
public class CleanupTask implements Runnable {
    private final RMONDatabaseController controller;

    public CleanupTask(RMONDatabaseController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DaoSession session = controller.daoSession;
        Set<Long> profiles = new HashSet<>();
        Set<Long> devices = new HashSet<>();
        Set<Long> settings = new HashSet<>();
        for (RMON_User user : session.getRMON_UserDao().loadAll()) {
            profiles.add(user.getProfileId());
            devices.add(user.getFgDevice());
        }
        for (UserProfile profile : session.getRMON_UserProfileDao().loadAll()) {
            // Only kept profiles add their settings id, so the settings of a deleted profile are
            // removed in the next loop; this loop must therefore run before the settings loop.
            if (profiles.contains(profile.getId())) {
                settings.add(profile.getUserSettingsId());
            } else {
                session.getRMON_UserProfileDao().delete(profile);
            }
        }
        for (UserSettings userSettings : session.getRMON_UserSettingsDao().loadAll()) {
            if (!settings.contains(userSettings.getId())) {
                session.getRMON_UserSettingsDao().delete(userSettings);
            }
        }
        for (FGDevice device : session.getRMON_FGDeviceDao().loadAll()) {
            if (!devices.contains(device.getId())) {
                session.getRMON_FGDeviceDao().delete(device);
            }
        }
    }
}
