package com.raldazo.qpeg.bean;

import com.raldazo.jnlibs.bean.JnBean;

/**
 * 服务端返回的基础数据（状态与提示信息见JnBean）
 */
public class BaseBean extends JnBean {

}
