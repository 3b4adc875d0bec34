package com.ralsatec.listener;

/**
 * Kept and handed out by the SDK; no callback of it is made from this code.
 */
public interface IInviteFriendListener {
}
