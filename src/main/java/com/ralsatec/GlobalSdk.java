/*
 * Exposes device-identifier, install-referrer and language operations by forwarding each one to a
 * single extension entry point, reached through MiddleUtils' factory chain, with a distinct
 * numeric code plus the context and a listener or value. Results on success come only from that
 * delegate. A Throwable thrown synchronously anywhere in the chain is logged. For listener-based
 * calls it is also turned into empty strings delivered to a non-null listener. The object is a
 * lazily created, shared singleton.
 */
package com.ralsatec;

import android.content.Context;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.MiddleUtils;

public class GlobalSdk {

    /**
     * volatile makes double-checked locking publish a fully constructed instance, so other threads
     * never see a half-built object.
     */
    private static volatile GlobalSdk instance = null;

    private GlobalSdk() {

    }

    /**
     * The unlocked first check skips synchronization once the instance exists. The second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static GlobalSdk getInstance() {
        if (instance == null) {
            synchronized (GlobalSdk.class) {
                if (instance == null) {
                    instance = new GlobalSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 返回google广告id, 出错时返回空字符串
     */
    public void getGAID(Context context, IResultListener listener) {
        try {
            // A null listener is forwarded as is. The catch only guards against it when reporting
            // a failure.
            MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(1001, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onRet("");
            }
        }
    }

    /**
     * 返回google appSetId, 出错时返回空字符串
     */
    public void getAppSetId(Context context, IResultListener listener) {
        try {
            MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(1002, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onRet("");
            }
        }
    }

    /**
     * 返回google广告id, 出错时返回空字符串
     */
    public void getGAIDLocal(Context context, IGlobalIDListener listener) {
        try {
            // The local variants report through IGlobalIDListener, whose failure callback receives
            // two empty strings rather than one.
            MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(1003, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onResult("","");
            }
        }
    }

    /**
     * 返回google appSetId, 出错时返回空字符串
     */
    public void getAppSetIdLocal(Context context, IGlobalIDListener listener) {
        try {
            MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(1004, context, listener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onResult("","");
            }
        }
    }

    public String getFacebookInstallReferer(Context context){
        // The builder is handed to the delegate as its output. Whatever text it holds after the
        // call becomes the return value, so the result is empty if nothing was appended or the
        // call threw early.
        StringBuilder referer=new StringBuilder();
        try {
            MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(1005, context, referer);
        }catch (Throwable e){
            ErrorUtils.printExceptionInfo(e);
        }
        return referer.toString();
    }

    /**
     * There is no listener on this path, so a failure is only logged and the caller gets no
     * signal.
     */
    public void changeLanguage(Context context,int status){
        try {
            MiddleUtils.getInstance().getFactoryBase().getSdk().callExtendApiNew(1006, context,status);
        }catch (Throwable e){
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
