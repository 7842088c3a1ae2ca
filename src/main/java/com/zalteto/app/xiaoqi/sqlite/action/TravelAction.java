/*
 * Provides Travel queries and writes over the TravelDao of the session cached in SQLiteDao. That
 * DAO is taken once, when the singleton is built, so SQLiteDao.getInstance(Context) has to have
 * run before the first call.
 */
package com.zalteto.app.xiaoqi.sqlite.action;

import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.SQLiteDao;
import com.zalteto.app.xiaoqi.sqlite.travel.TravelDao;

import java.util.List;

public class TravelAction {
	private static TravelAction instance;
	private TravelDao travelDao;
	public synchronized static TravelAction getInstance(){
		if(instance==null){
			instance=new TravelAction();
		}
		return instance;
	}
	TravelAction(){
		travelDao = SQLiteDao.getInstance().getSession().getTravelDao();
	}
	public long save(Travel travel){
		return travelDao.insert(travel);
	}
	public void delete(Travel travel){
		// Finds the stored row by local id first and falls back to travel id; if neither id is set
		// or no row matches, nothing is deleted.
		Travel tl=null;
		if(travel.getLocalId()!=null)
			tl=getTravelByLocalId(travel.getLocalId());
		else if(travel.getTravelId()!=null)
			tl=findByTravelId(travel.getTravelId());
		if(tl!=null)
			travelDao.delete(tl);
	}
	public void update(Travel travel){
		travelDao.update(travel);
	}
	public Travel findByTravelId(long travelId){
		// unique() returns null when no row matches.
		return travelDao.queryBuilder().where(TravelDao.Properties.TravelId.eq(travelId)).unique();
	}
	public Travel getTravelByLocalId(long localId){
		return travelDao.queryBuilder().where(TravelDao.Properties.LocalId.eq(localId)).unique();
	}
	public List<Travel> queryAll(){
		// Selects rows with TravelId 0 that belong to the user id stored in UserSp;
		// getPendingTravels drops the user filter.
		return travelDao.queryBuilder().where(TravelDao.Properties.TravelId.eq(0), TravelDao.Properties.UserId.eq(UserSp.getInstance().getUserId())).list();
	}
	public List<Travel> getPendingTravels(){
		return travelDao.queryBuilder().where(TravelDao.Properties.TravelId.eq(0)).list();
	}
	public List<Travel> getAll(){
		return travelDao.loadAll();
	}
}
