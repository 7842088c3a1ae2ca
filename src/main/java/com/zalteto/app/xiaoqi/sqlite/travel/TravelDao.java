/*
 * Maps Travel objects to and from the SQLite table TRAVEL for the greenDAO base class. createTable
 * and dropTable manage the schema, bindValues writes an entity into a prepared statement, and the
 * two readEntity methods and readKey turn a cursor row back into values. Four places share one
 * column order and must change together: the Property ordinals, the column list in CREATE TABLE,
 * the 1-based bind indices (ordinal + 1) and the 0-based cursor offsets (offset + ordinal).
 * LOCAL_ID is the autoincrement key; after an insert, the base class hands the new row id to
 * updateKeyAfterInsert, which stores it back on the entity.
 */
package com.zalteto.app.xiaoqi.sqlite.travel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.sqlite.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRAVEL".
*/
public class TravelDao extends AbstractDao<Travel, Long> {

    /**
     * Must stay equal to the quoted table name written into the createTable and dropTable SQL,
     * which do not read this constant.
     */
    public static final String TABLENAME = "TRAVEL";

    /**
     * Properties of entity Travel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table, the offset added in readEntity, and
         * one less than its bind index in bindValues. For example, DISTANCE has ordinal 8, is read
         * at offset + 8 and is bound at index 9. The true flag marks LOCAL_ID as the primary key.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "LOCAL_ID");
        public final static Property TravelId = new Property(1, Long.class, "travelId", false, "TRAVEL_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property DurationLong = new Property(6, Long.class, "durationLong", false, "DURATION_LONG");
        public final static Property Duration = new Property(7, String.class, "duration", false, "DURATION");
        public final static Property Distance = new Property(8, Float.class, "distance", false, "DISTANCE");
        public final static Property AvgSpeed = new Property(9, Float.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property AvgCadence = new Property(10, Float.class, "avgCadence", false, "AVG_CADENCE");
        public final static Property AvgHeartRate = new Property(11, Float.class, "avgHeartRate", false, "AVG_HEART_RATE");
        public final static Property Calorie = new Property(12, Float.class, "calorie", false, "CALORIE");
        public final static Property UpAlt = new Property(13, Float.class, "upAlt", false, "UP_ALT");
        public final static Property DownAlt = new Property(14, Float.class, "downAlt", false, "DOWN_ALT");
        public final static Property S_points = new Property(15, String.class, "s_points", false, "S_POINTS");
        public final static Property S_medias = new Property(16, String.class, "s_medias", false, "S_MEDIAS");
        public final static Property GlassImageThumbDir = new Property(17, String.class, "glassImageThumbDir", false, "GLASS_IMAGE_THUMB_DIR");
        public final static Property IsUploading = new Property(18, Boolean.class, "isUploading", false, "IS_UPLOADING");
    }


    public TravelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "TRAVEL" (...), so
        // running it when the table is already there does nothing. With false, an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Long columns are stored as INTEGER, Float columns as REAL and the Boolean as INTEGER 0
        // or 1. AUTOINCREMENT lets SQLite pick LOCAL_ID whenever no key is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAVEL\" (" +
                "\"LOCAL_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"TRAVEL_ID\" INTEGER," + // 1: travelId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"TIME\" INTEGER," + // 3: time
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"END_TIME\" INTEGER," + // 5: endTime
                "\"DURATION_LONG\" INTEGER," + // 6: durationLong
                "\"DURATION\" TEXT," + // 7: duration
                "\"DISTANCE\" REAL," + // 8: distance
                "\"AVG_SPEED\" REAL," + // 9: avgSpeed
                "\"AVG_CADENCE\" REAL," + // 10: avgCadence
                "\"AVG_HEART_RATE\" REAL," + // 11: avgHeartRate
                "\"CALORIE\" REAL," + // 12: calorie
                "\"UP_ALT\" REAL," + // 13: upAlt
                "\"DOWN_ALT\" REAL," + // 14: downAlt
                "\"S_POINTS\" TEXT," + // 15: s_points
                "\"S_MEDIAS\" TEXT," + // 16: s_medias
                "\"GLASS_IMAGE_THUMB_DIR\" TEXT," + // 17: glassImageThumbDir
                "\"IS_UPLOADING\" INTEGER);"); // 18: isUploading
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "TRAVEL", which is a no-op on a missing table;
        // false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAVEL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Travel entity) {
        // The statement can be reused for many entities, so clearing resets every parameter to
        // NULL first. Any field skipped below because it is null is then written as NULL, not as
        // the previous entity's value.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        // When localId is null, parameter 1 stays NULL, and on insert SQLite assigns a fresh key
        // that updateKeyAfterInsert copies back.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        Long travelId = entity.getTravelId();
        if (travelId != null) {
            stmt.bindLong(2, travelId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Long durationLong = entity.getDurationLong();
        if (durationLong != null) {
            stmt.bindLong(7, durationLong);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(8, duration);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            // The Float is widened to double for binding, but readEntity reads it back with
            // getFloat, so the stored value round-trips at float precision.
            stmt.bindDouble(9, distance);
        }
 
        Float avgSpeed = entity.getAvgSpeed();
        if (avgSpeed != null) {
            stmt.bindDouble(10, avgSpeed);
        }
 
        Float avgCadence = entity.getAvgCadence();
        if (avgCadence != null) {
            stmt.bindDouble(11, avgCadence);
        }
 
        Float avgHeartRate = entity.getAvgHeartRate();
        if (avgHeartRate != null) {
            stmt.bindDouble(12, avgHeartRate);
        }
 
        Float calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindDouble(13, calorie);
        }
 
        Float upAlt = entity.getUpAlt();
        if (upAlt != null) {
            stmt.bindDouble(14, upAlt);
        }
 
        Float downAlt = entity.getDownAlt();
        if (downAlt != null) {
            stmt.bindDouble(15, downAlt);
        }
 
        String s_points = entity.getS_points();
        if (s_points != null) {
            stmt.bindString(16, s_points);
        }
 
        String s_medias = entity.getS_medias();
        if (s_medias != null) {
            stmt.bindString(17, s_medias);
        }
 
        String glassImageThumbDir = entity.getGlassImageThumbDir();
        if (glassImageThumbDir != null) {
            stmt.bindString(18, glassImageThumbDir);
        }
 
        Boolean isUploading = entity.getIsUploading();
        if (isUploading != null) {
            // true is stored as 1 and false as 0; readEntity treats any non-zero value as true.
            stmt.bindLong(19, isUploading ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block. offset lets the base class read rows
        // where this table's columns do not start at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Travel readEntity(Cursor cursor, int offset) {
        // Arguments follow the Property ordinal order. Each column is tested with isNull first, so
        // a NULL cell becomes a null field rather than a numeric default, and the Boolean is true
        // for any non-zero short, for example 1.
        Travel entity = new Travel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // travelId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // durationLong
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // distance
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // avgSpeed
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // avgCadence
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // avgHeartRate
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // calorie
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // upAlt
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // downAlt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // s_points
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // s_medias
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // glassImageThumbDir
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // isUploading
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Travel entity, int offset) {
        // Refills an existing instance instead of creating one, using the same offsets as the
        // constructor-based overload; both must stay in step with the column order.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTravelId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDurationLong(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistance(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setAvgSpeed(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setAvgCadence(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setAvgHeartRate(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setCalorie(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setUpAlt(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setDownAlt(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setS_points(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setS_medias(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGlassImageThumbDir(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsUploading(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Travel entity, long rowId) {
        // Writes the SQLite row id into localId so that later updates and deletes of this same
        // instance can find its row. The returned value is the key the base class uses for the
        // entity.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Travel entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that existing Travel instances may be changed in place, which
        // relies on the setter-based readEntity overload above.
        return true;
    }
    
}
