/*
 * Maps GlassImage entities to and from rows of the GLASS_IMAGE table for greenDAO's AbstractDao.
 * Properties, createTable, bindValues and both readEntity overloads share one column order: the
 * column at index n binds at statement position n + 1 and is read at cursor offset + n.
 * createTable and dropTable manage the schema, and bindValues writes an entity into an insert or
 * update statement. readKey and readEntity rebuild keys and entities from a cursor, and both
 * readEntity overloads mark the entity as a File source. After an insert, updateKeyAfterInsert
 * stores the generated row id on the entity.
 */
package com.zalteto.app.xiaoqi.sqlite.image;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.sqlite.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GLASS_IMAGE".
*/
public class GlassImageDao extends AbstractDao<GlassImage, Long> {

    public static final String TABLENAME = "GLASS_IMAGE";

    /**
     * Properties of entity GlassImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and must match its place in createTable and
         * its offset in readEntity; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Uri = new Property(4, String.class, "uri", false, "URI");
        public final static Property ThumbUri = new Property(5, String.class, "thumbUri", false, "THUMB_URI");
        public final static Property GlassUri = new Property(6, String.class, "glassUri", false, "GLASS_URI");
        public final static Property GlassThumbUri = new Property(7, String.class, "glassThumbUri", false, "GLASS_THUMB_URI");
    }


    public GlassImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets the call run on a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GLASS_IMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TIME\" INTEGER," + // 2: time
                "\"TYPE\" INTEGER," + // 3: type
                "\"URI\" TEXT," + // 4: uri
                "\"THUMB_URI\" TEXT," + // 5: thumbUri
                "\"GLASS_URI\" TEXT," + // 6: glassUri
                "\"GLASS_THUMB_URI\" TEXT);"); // 7: glassThumbUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GLASS_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GlassImage entity) {
        // The statement is reused across entities, and a null field skips its bind below; clearing
        // first makes such a column get SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so column 0 binds at 1. A null id leaves _id unbound, so
            // SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }

        Integer type = entity.getType();
        if (type != null) {
            // SQLite binds integers only as 64-bit longs, so the Integer type widens here and is
            // read back with getInt.
            stmt.bindLong(4, type);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(5, uri);
        }

        String thumbUri = entity.getThumbUri();
        if (thumbUri != null) {
            stmt.bindString(6, thumbUri);
        }

        String glassUri = entity.getGlassUri();
        if (glassUri != null) {
            stmt.bindString(7, glassUri);
        }

        String glassThumbUri = entity.getGlassThumbUri();
        if (glassThumbUri != null) {
            stmt.bindString(8, glassThumbUri);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id sits at offset +
        // 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GlassImage readEntity(Cursor cursor, int offset) {
        GlassImage entity = new GlassImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbUri
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // glassUri
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // glassThumbUri
        );
        // Stored rows are files on the phone; the 8-argument constructor leaves the source at Http.
        entity.setSource(Image.Source.File);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GlassImage entity, int offset) {
        // Fills an existing entity in place from the same columns, in the same order, as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGlassUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGlassThumbUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Without this, a reused entity would keep whatever source it had before being refreshed
        // from the row.
        entity.setSource(Image.Source.File);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GlassImage entity, long rowId) {
        // The row id SQLite returns becomes the entity's id, so the same object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GlassImage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changed entities back with update calls.
        return true;
    }

}
