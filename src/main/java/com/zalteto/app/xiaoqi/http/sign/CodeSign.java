/*
 * Builds a request signature from the shared base parameters plus a telephone number, which
 * computeSign digests in key order together with the signing secret.
 */
package com.zalteto.app.xiaoqi.http.sign;

import java.util.TreeMap;

public class CodeSign extends Sign{

    protected String telephone;

    public CodeSign(String telephone){
        this.telephone = telephone;
    }

    @Override
    public String sign() {
        TreeMap<String, Object> baseParams = baseParams();
        baseParams.put("telephone", telephone);
        return computeSign(baseParams);
    }

    public static String signTelephone(String telephone, long time) {
        return new CodeSign(telephone).setTime(time).sign();
    }
}
