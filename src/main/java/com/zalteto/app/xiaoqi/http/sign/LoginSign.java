/*
 * Produces the signature for login requests in one of two modes. Mobile plus password covers a
 * credential login. The stored token plus token key covers checking an existing login. The
 * no-argument constructor selects token mode. Both modes start from the common base parameters and
 * hash through computeSign.
 */
package com.zalteto.app.xiaoqi.http.sign;

import com.zalteto.app.xiaoqi.sp.UserSp;

import java.util.TreeMap;

public class LoginSign extends Sign {

    private String mobile;

    private String password;

    /** 0: sign with mobile and password, 1: sign with the stored token */
    private int mode = 0;

    /**
     * Token mode, used by DefaultSign.
     */
    public LoginSign(){
        this.mode = 1;
    }

    public LoginSign(String mobile,String password){
        this.mobile = mobile;
        this.password = password;
        this.mode = 0;
    }

    @Override
    public String sign() {
        String sign = "";
        switch (mode){
            case 0:
                TreeMap<String, Object> baseParams = baseParams();
                baseParams.put("telephone",mobile);
                baseParams.put("password",password);
                sign = computeSign(baseParams);
                break;
            case 1:
                TreeMap<String, Object> checkLoginParams = baseParams();
                // Token and token key are read from UserSp when sign() runs, not at construction,
                // so the latest stored values are signed.
                checkLoginParams.put("token",UserSp.getInstance().getToken());
                checkLoginParams.put("tokenkey",UserSp.getInstance().getTokenKey());
                sign = computeSign(checkLoginParams);
                break;
        }
        return sign;
    }

    public static String signLogin(String phone,String pwd, long time) {
        return new LoginSign(phone, pwd).setTime(time).sign();
    }
}
