/*
 * Renders the bean as text by handing it to the DataParser singleton.
 */
package com.zalteto.libs.wlanhotspot;

import com.zalteto.libs.wlanhotspot.glass.DataParser;

public class WLANBean {

	@Override
	public String toString() {
		return DataParser.getInstance().write(this);
	}

}
