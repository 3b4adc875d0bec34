/*
 * A single callback, onRet, that hands back a result string; there is no separate failure path.
 */
package com.ralsatec.listener;

/**
 * Single string result. Kept to one method: callers pass lambdas, and plugins use it by this name.
 */
public interface IResultListener {
    void onRet(String ret);
}
