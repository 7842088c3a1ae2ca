/*
 * Gives static access to the shared GlassImage and Travel action singletons.
 */
package com.zalteto.app.xiaoqi.sqlite.action;

public class SQLiteActionFactory {
	public static GlassImageAction getGlassImageAction(){
		return GlassImageAction.getInstance();
	}
	
	public static TravelAction getTravelAction(){
		return TravelAction.getInstance();
	}
}
