/*
 * Builds one Sdk, User, Pay and Lifecycle when the factory is made. Each getter returns that same
 * instance for the factory's whole life, so state a module keeps is seen by every caller of that
 * getter.
 */
package com.ralsatec.channel.sample;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

/**
 * 示例渠道工厂，MiddleUtils.createUltraFactory 按渠道名反射创建
 */
public class Factory implements IFactoryBase {

    private final Sdk sdk = new Sdk();
    private final User user = new User();
    private final Pay pay = new Pay();
    private final Lifecycle lifecycle = new Lifecycle();

    @Override
    public ISdkBase getSdk() {
        return sdk;
    }

    @Override
    public IUserBase getUser() {
        return user;
    }

    @Override
    public IPayBase getPay() {
        return pay;
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return lifecycle;
    }
}
