/*
 * Holds app-wide settings in the preference store named Config, reached through one lazily created
 * shared instance.
 */
package com.zalteto.app.xiaoqi.sp;

import cn.ixletro.plus.tools.sharepreference.SharePreferencePlus;

public class ConfigSp extends SharePreferencePlus {

	private static ConfigSp instance = null;

	public static ConfigSp getInstance() {
		if (instance == null)
			instance = new ConfigSp();
		return instance;
	}

	public ConfigSp() {
		super("Config");
	}

	public boolean isFirstRun() {
		// Falls back to true, so a fresh install reports a first run until setFirstRun(false) is
		// stored.
		return getBoolean("first_run", true);
	}

	public boolean setFirstRun(boolean bFirstRun) {
		return setBoolean("first_run", bFirstRun);
	}

}
