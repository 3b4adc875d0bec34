/*
 * Agreement is the only event; there is no callback for a refusal.
 */
package com.ralsatec.listener;

/**
 * Told when the user agrees to the protocol. Kept to one method: callers pass lambdas.
 */
public interface IProtocolListener {
    void onAgree();
}
