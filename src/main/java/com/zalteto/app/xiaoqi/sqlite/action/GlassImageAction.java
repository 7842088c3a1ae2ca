/*
 * Reads and writes GlassImage rows and prunes rows whose image file is gone from disk. Each
 * operation builds a fresh DaoMaster and DaoSession from the shared open helper in SQLiteDao, so
 * no identity cache carries over between calls. SQLiteDao.getInstance(Context) has to have run
 * first. queryAll does the pruning, and getGlassUris builds on it.
 */
package com.zalteto.app.xiaoqi.sqlite.action;

import android.database.sqlite.SQLiteOpenHelper;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.sqlite.DaoMaster;
import com.zalteto.app.xiaoqi.sqlite.DaoSession;
import com.zalteto.app.xiaoqi.sqlite.SQLiteDao;
import com.zalteto.app.xiaoqi.sqlite.image.GlassImageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GlassImageAction {
	private static GlassImageAction instance;
	public synchronized static GlassImageAction getInstance(){
		if(instance==null){
			instance=new GlassImageAction();
		}
		return instance;
	}
	GlassImageAction(){
		
	}
	/**
	 * The two helpers differ only in which database handle they open, and each call yields a new
	 * session.
	 */
	private GlassImageDao getReadableDao(){
		SQLiteOpenHelper openHelper=SQLiteDao.getInstance().getOpenHelper();
		DaoMaster daoMaster = new DaoMaster(openHelper.getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		GlassImageDao dao = daoSession.getGlassImageDao();
		return dao;
	}
	private GlassImageDao getWritableDao(){
		SQLiteOpenHelper openHelper=SQLiteDao.getInstance().getOpenHelper();
		DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		GlassImageDao dao = daoSession.getGlassImageDao();
		return dao;
	}
	public List<GlassImage> queryAll(){
		GlassImageDao dao=getReadableDao();
		List<GlassImage> all = dao.loadAll();
		List<GlassImage> existing = new ArrayList<GlassImage>();
		// Keeps images whose uri points at an existing file and deletes the rest; for example,
		// three rows with one missing file return two images and remove one row.
		for (GlassImage image : all) {
			File file = new File(image.getUri());
			if (file.exists()) {
				existing.add(image);
			} else {
				delete(image);
			}
		}
		return existing;
	}
	public List<String> getGlassUris(){
		ArrayList<String> glassImages = new ArrayList<String>();
		List<GlassImage> images=queryAll();
		for (GlassImage image : images) {
			File file = new File(image.getUri());
			if (file.exists()) {
				// Collects the glass uri, not the uri whose file was checked.
				glassImages.add(image.getGlassUri());
			} else {
				delete(image);
			}
		}
		return glassImages;
	}
	public long insert(GlassImage image){
		GlassImageDao dao=getWritableDao();
		// Replaces any row with the same key instead of failing, and returns the row id.
		return dao.insertOrReplace(image);
	}
	public void delete(GlassImage image){
		GlassImageDao dao=getWritableDao();
		dao.delete(image);
	}
	public void updateImage(GlassImage image){
		GlassImageDao dao=getWritableDao();
		dao.update(image);
	}
}
