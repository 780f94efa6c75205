/*
 * Base class for server-response beans that Gson fills from JSON carrying a status code and a
 * message. valid() compares status with the success constant, and valid(Context) simply delegates
 * to it.
 */
package com.raldazo.jnlibs.bean;

import android.content.Context;

import com.raldazo.jnlibs.JnConstants;

import java.io.Serializable;

/**
 * 描述：服务端返回数据的JavaBean基类（由Gson创建）<br/>
 * 注：返回的JSON都带有status（0为成功，见JnConstants.SERV.SUCCESS）和desc（提示信息）
 */
public class JnBean implements Serializable {

    /**服务端返回状态，没有返回时视为自定义错误*/
    protected int status = JnConstants.SERV.CUSTOM_ERR;
    /**服务端返回的提示信息*/
    protected String desc;

    /**
     * 请求是否成功
     */
    public boolean valid() {
        // A bean whose JSON had no status field keeps the initial CUSTOM_ERR value, and this test
        // is decided by that value.
        return status == JnConstants.SERV.SUCCESS;
    }

    /**
     * 请求是否成功
     */
    public boolean valid(Context context) {
        // The context is not used, so both overloads always give the same answer.
        return valid();
    }

    public String getDesc() {
        return desc;
    }
}
