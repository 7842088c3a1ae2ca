/*
 * Keeps a most-recent-first list of up to ten navigation search terms as one comma-joined string
 * under the key list. Each change reads the whole list with getHistories, edits it in memory and
 * writes the joined result back.
 */
package com.zalteto.app.xiaoqi.sp;

import cn.ixletro.plus.tools.sharepreference.SharePreferencePlus;

import java.util.Arrays;
import java.util.LinkedList;

public class NaviSearchHistorySp extends SharePreferencePlus {

	private static NaviSearchHistorySp instance = null;

	public final static NaviSearchHistorySp getInstance() {
		if (instance == null)
			instance = new NaviSearchHistorySp();
		return instance;
	}

	public NaviSearchHistorySp() {
		super("NaviSearchHistory");
	}

	public LinkedList<String> getHistories() {
		// An empty stored string yields an empty list, not a list holding one empty entry.
		if (getString("list", "").length() > 0) {
			return new LinkedList<String>(Arrays.asList(getString("list", "")
					.split(",")));
		} else {
			return new LinkedList<String>();
		}
	}
	
	public boolean addHistory(String history){
		LinkedList<String> list = getHistories();
		// Moves a repeated term to the front instead of duplicating it; for example, adding b to
		// [a, b] gives [b, a], stored as b,a.
		if(list.contains(history)) list.remove(history);
		list.addFirst(history);
		// A single add grows the list by at most one, so dropping the oldest entry keeps it at
		// ten.
		if(list.size() > 10){
			list.removeLast();
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<list.size();i++){
			// Puts a comma after every entry except the last.
			sb.append(i==list.size()-1?list.get(i): list.get(i)+",");
		}
		return setString("list", sb.toString());
	}
	
	public boolean removeHistory(String history){
		LinkedList<String> list = getHistories();
		if(list.contains(history)) list.remove(list.indexOf(history));
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<list.size();i++){
			sb.append(i==list.size()-1?list.get(i): list.get(i)+",");
		}
		return setString("list", sb.toString());
	}

	public boolean clearHistories() {
		return setString("list", "");
	}

}
