/*
 * Four getters hand out the channel's sdk, user, pay and lifecycle parts.
 */
package com.ralsatec.base;

/**
 * 渠道工厂基类，MiddleUtils 按渠道名反射创建，提供渠道的各个模块
 */
public interface IFactoryBase {
    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();

    ILifecycleBase getLifecycle();
}
