/*
 * One callback that hands back the RoleInfo the user confirmed.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.RoleInfo;

/**
 * Receives the role picked in the auth login role chooser.
 */
public interface IAuthConfirmListener {
    void confirm(RoleInfo roleInfo);
}
