/*
 * Builds one GlassImageDao and one TravelDao over a database. Each DAO is bound to its own copy of
 * the master's configuration, so this session's identity scope is not shared with other sessions.
 * Both DAOs are also registered by entity class, so the base session's generic methods can route
 * an entity to its DAO.
 */
package com.zalteto.app.xiaoqi.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.sqlite.image.GlassImageDao;
import com.zalteto.app.xiaoqi.sqlite.travel.TravelDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig glassImageDaoConfig;
    private final DaoConfig travelDaoConfig;

    private final GlassImageDao glassImageDao;
    private final TravelDao travelDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the identity cache in this session's config
        // rather than in the master's shared map.
        glassImageDaoConfig = daoConfigMap.get(GlassImageDao.class).clone();
        glassImageDaoConfig.initIdentityScope(type);

        travelDaoConfig = daoConfigMap.get(TravelDao.class).clone();
        travelDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs are scoped, since each one takes the finished
        // config.
        glassImageDao = new GlassImageDao(glassImageDaoConfig, this);
        travelDao = new TravelDao(travelDaoConfig, this);

        registerDao(GlassImage.class, glassImageDao);
        registerDao(Travel.class, travelDao);
    }
    
    public GlassImageDao getGlassImageDao() {
        return glassImageDao;
    }

    public TravelDao getTravelDao() {
        return travelDao;
    }

}
