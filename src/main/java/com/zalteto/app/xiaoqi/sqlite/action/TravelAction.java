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
		// Takes the DAO once from the cached session, so SQLiteDao.getInstance(Context) must run
		// before the first getInstance here.
		travelDao = SQLiteDao.getInstance().getSession().getTravelDao();
	}
	public long insertTravel(Travel travel){
		return travelDao.b(travel);
	}
	public void deleteTravel(Travel travel){
		Travel tl=null;
		// Checks for null first because both lookups take a primitive long, and unboxing null
		// would throw.
		if(travel.getLocalId()!=null)
			tl=getTravelByLocalId(travel.getLocalId());
		else if(travel.getTravelId()!=null)
			tl=getTravelByTravelId(travel.getTravelId());
		// If neither id is set or no row matches, nothing is deleted.
		if(tl!=null)
			travelDao.d(tl);
	}
	public void updateTravel(Travel travel){
		travelDao.f(travel);
	}
	public Travel getTravelByTravelId(long travelId){
		return travelDao.queryBuilder().a(TravelDao.Properties.travelId.a(travelId)).c();
	}
	public Travel getTravelByLocalId(long localId){
		return travelDao.queryBuilder().a(TravelDao.Properties.localId.a(localId)).c();
	}
	public List<Travel> getPendingUserTravels(){
		// The user id comes from UserSp and is 0 when no user is stored.
		return travelDao.queryBuilder().a(TravelDao.Properties.travelId.a(0), TravelDao.Properties.userId.a(UserSp.getInstance().getUserId())).b();
	}
	public List<Travel> getPendingTravels(){
		return travelDao.queryBuilder().a(TravelDao.Properties.travelId.a(0)).b();
	}
}
