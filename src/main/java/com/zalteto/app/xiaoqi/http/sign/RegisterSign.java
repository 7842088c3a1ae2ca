/*
 * Signs a registration request. The base parameters plus telephone, password and code are digested
 * by computeSign. Key ordering fixes the field order, not the order of the put calls.
 */
package com.zalteto.app.xiaoqi.http.sign;

import java.util.TreeMap;

public class RegisterSign extends Sign {

    protected String telephone;

    protected String password;

    protected String code;

    public RegisterSign(String telephone,String password,String code) {
        this.telephone = telephone;
        this.password = password;
        this.code = code;
    }

    @Override
    public String sign() {
        TreeMap<String, Object> baseParams = baseParams();
        baseParams.put("telephone", telephone);
        baseParams.put("password", password);
        baseParams.put("code", code);
        return computeSign(baseParams);
    }

    /**
     * Fixes the time field to the given value instead of the current clock, then signs.
     */
    public static String signRegister(String telephone, String password,String code, long time){
        return new RegisterSign(telephone,password,code).setTime(time).sign();
    }
}
