/*
 * Persists the latest known app version as text under new_version in the NewVersion preference
 * store, and turns it back into a Version with the shared Json helper.
 */
package com.zalteto.app.xiaoqi.sp;

import android.content.Context;

import cn.ixletro.plus.tools.http.Json;
import cn.ixletro.plus.tools.sharepreference.SharePreferencePlus;

import com.zalteto.app.xiaoqi.bean.Version;

public class VersionSp extends SharePreferencePlus {

	private static VersionSp instance = null;

	/**
	 * Synchronized, so concurrent first calls create a single instance; it uses the constructor
	 * without a Context.
	 */
	public synchronized static VersionSp getInstance() {
		if (instance == null) {
			instance = new VersionSp();
		}
		return instance;
	}

	public VersionSp() {
		super("NewVersion");
	}

	public VersionSp(Context context) {
		super(context, "NewVersion");
	}

	public Version getVersion() {
		return Json.getInstance().fromJson(getString("new_version", ""),
				Version.class);
	}

	public boolean setVersion(Version ver) {
		// getVersion parses whatever text Version.toString produces here.
		return setString("new_version", ver.toString());
	}

}
