/*
 * Keeps one shared greenDAO session over the database file hichat.db for the whole process. init
 * must run before getSession, which returns null until then, and the friend and group managers
 * take their DAOs from it.
 */
package com.sj.hichat88.function.manage.db;

import app.dao.DaoMaster;
import app.dao.DaoSession;

import android.content.Context;

public class DbManager {
    private static volatile DbManager instance;
    private DaoMaster.UpgradeHelper helper;
    private DaoSession session;

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }

    public void init(Context context){
        helper = new DaoMaster.UpgradeHelper(context, "hichat.db");
        // Calling init again builds a new helper and session, replacing the old ones.
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }
}
