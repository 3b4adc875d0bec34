package com.ralsatec.cloudgame.base;

import android.content.Context;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.UserInfo;

/**
 * 适配，简化接口
 */
public interface ICloudClient {
    /*****************************************************
     * 获取factory
     ***************************************************/
    IFactoryBase getFactory();

    /*****************************************************
     * cloudgame是否提供了环境
     *****************************************************/
    boolean isCloudGameEnv(Context ctx);

    /**************************************************************
     * 小游戏 预登录结果，内部使用
     **************************************************************/
    default void setMiniPreLoginResult(UserInfo result) {
    }
}
