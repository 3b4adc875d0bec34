/*
 * KickListener implements this interface to wrap the game's listener for delivery on the main
 * thread.
 */
package com.ralsatec.listener;

/**
 * Told when the account is kicked off. Kept to one method: callers pass lambdas.
 */
public interface IKickListener {
    void onKick(int code, String msg);
}
