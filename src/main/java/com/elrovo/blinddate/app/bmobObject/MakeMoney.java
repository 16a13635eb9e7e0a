/*
 * Bmob table row carrying a named on/off switch, an Alipay password string and two integer fields
 * named after phone vendors. Everything is read and written through plain accessors with no
 * checks.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * 描述：赚钱开关数据表
 */

public class MakeMoney extends BmobObject
{
    //是否赚钱开关开始生效
    private boolean UseNow;
    //开关名字
    private String Name;
    /**
     * Plain ints with no range checks; they stay 0 until set.
     */
    private int HuaWeiVersion;
    private int ViVoVersion;
    //支付宝口令
    private String Alipay_Zhikouling;

    /**
     * Returns the same UseNow field that isUseNow returns.
     */
    public boolean getUseNow()
    {
        return UseNow;
    }

    public void setUseNow(boolean useNow)
    {
        UseNow = useNow;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getAlipay_Zhikouling()
    {
        return Alipay_Zhikouling;
    }

    public void setAlipay_Zhikouling(String alipay_Zhikouling)
    {
        Alipay_Zhikouling = alipay_Zhikouling;
    }

    /**
     * A second accessor for UseNow, using the boolean is- prefix.
     */
    public boolean isUseNow()
    {
        return UseNow;
    }

    public int getHuaWeiVersion()
    {
        return HuaWeiVersion;
    }

    public void setHuaWeiVersion(int huaWeiVersion)
    {
        HuaWeiVersion = huaWeiVersion;
    }

    public int getViVoVersion()
    {
        return ViVoVersion;
    }

    public void setViVoVersion(int viVoVersion)
    {
        ViVoVersion = viVoVersion;
    }
}
