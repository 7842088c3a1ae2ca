/*
 * Owns the single open helper for the zalteto.db file, and lazily opens one writable DaoSession
 * that callers reuse.
 */
package com.zalteto.app.xiaoqi.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDao {
	private static SQLiteDao instance;
	private Context context;
	private DaoSession session;
	private DaoMaster.DevOpenHelper openHelper;

	/**
	 * The first call decides the Context; later calls ignore theirs and return the existing
	 * instance.
	 */
	public static SQLiteDao getInstance(Context context){
		if(instance==null){
			instance=new SQLiteDao(context);
		}
		return instance;
	}
	public static SQLiteDao getInstance(){
		// Returns null until getInstance(Context) has run once.
		return instance;
	}
	private SQLiteDao(Context context){
		this.context=context;
		openHelper = new DaoMaster.DevOpenHelper(context, "zalteto.db", null);
	}
	public SQLiteOpenHelper getOpenHelper(){
		return openHelper;
	}
	public DaoSession getSession(){
		if(session==null){
			// The session is cached after the first call.
			DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
			session = daoMaster.newSession();
		}
		return session;
	}
}
