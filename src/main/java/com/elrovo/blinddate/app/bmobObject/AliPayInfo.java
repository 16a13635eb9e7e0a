/*
 * Bmob table row with a single string field, RSA_PRIVATE, read and written through its getter and
 * setter.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 支付宝的private_key
 */
public class AliPayInfo extends BmobObject {
    //支付宝的私钥
    private String RSA_PRIVATE;

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }

}
