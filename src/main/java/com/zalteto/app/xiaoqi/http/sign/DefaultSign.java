/*
 * Delegates to a token-mode LoginSign, which always stamps the current time.
 */
package com.zalteto.app.xiaoqi.http.sign;

public class DefaultSign extends Sign {

    @Override
    public String sign() {
        return new LoginSign().sign();
    }

}
