package com.ralsatec.listener;

/**
 * Same callbacks as ILoginListener; RalsaTec keeps its wrapper as an ILoginListener.
 */
public interface ISwitchAccountListener extends ILoginListener {
}
