/*
 * Serializable holder for initialization data: update and notice settings, a gid, several
 * SwitchInfo switches, payment-check options, extra string parameters, and a set of URLs and
 * flags. Every member is a plain field with a getter and setter, and no parsing or validation
 * happens here, so values are whatever the caller sets. Fields left unset keep Java defaults: 0
 * for ints, false for booleans, and null for strings, SwitchInfo objects and the map.
 */
package com.ralsatec.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 初始化业务类
 */
public class SdkInfo implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible; changing it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -7843339873545101191L;

    /**
     * updateType and noticeType are plain ints, and nothing in this class interprets their values.
     */
    private int updateType;
    private  String updateMsg;
    private String updateUrl;

    private int noticeType;
    private  String noticeMsg;
    private String noticeTitle;

    private int gid;

    /**
     * The getters for these switches use an is prefix but return the SwitchInfo object itself,
     * which is null until its setter is called.
     */
    private SwitchInfo forbiddenLogin;
    private SwitchInfo forbiddenPay;
    private SwitchInfo switchLoginPrompt;
    private SwitchInfo switchLogin;
    private SwitchInfo switchPay;
    private SwitchInfo switchCustomerService;
    /**
     * The field is a primitive boolean while its getter and setter use Boolean, so the getter
     * autoboxes, and passing null to the setter throws NullPointerException when it unboxes.
     */
    private boolean uploadAppInfo;

    /**
     * Explicitly false, the same as the default, so order checks stay off unless setCheckPay(true)
     * is called.
     */
    private boolean isCheckPay=false;//是否需要检查订单           false 不检查 true 需要检查
    private String orderListUrl;//订单列表地址;

    /**
     * The getter returns the stored map and the setter stores the caller's map, so changes made
     * through either reference are shared; the map is null until set.
     */
    private HashMap<String, String> extendParams;//额外参数

    /**
     * Held only as a string; nothing in this class computes or compares it.
     */
    private String updateApkMd5;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public SwitchInfo isForbiddenLogin() {
        return forbiddenLogin;
    }

    public void setForbiddenLogin(SwitchInfo forbiddenLogin) {
        this.forbiddenLogin = forbiddenLogin;
    }

    public SwitchInfo isForbiddenPay() {
        return forbiddenPay;
    }

    public void setForbiddenPay(SwitchInfo forbiddenPay) {
        this.forbiddenPay = forbiddenPay;
    }

    public SwitchInfo isSwitchLoginPrompt() {
        return switchLoginPrompt;
    }

    public void setSwitchLoginPrompt(SwitchInfo switchLoginPrompt) {
        this.switchLoginPrompt = switchLoginPrompt;
    }

    public SwitchInfo isSwitchLogin() {
        return switchLogin;
    }

    public void setSwitchLogin(SwitchInfo switchLogin) {
        this.switchLogin = switchLogin;
    }

    public SwitchInfo isSwitchPay() {
        return switchPay;
    }

    public void setSwitchPay(SwitchInfo switchPay) {
        this.switchPay = switchPay;
    }

    public SwitchInfo isSwitchCustomerService() {
        return switchCustomerService;
    }

    public void setSwitchCustomerService(SwitchInfo switchCustomerService) {
        this.switchCustomerService = switchCustomerService;
    }

    public Boolean isUploadAppInfo() {
        return uploadAppInfo;
    }

    public void setUploadAppInfo(Boolean uploadAppInfo) {
        this.uploadAppInfo = uploadAppInfo;
    }

    public boolean isCheckPay() {
        return isCheckPay;
    }

    public void setCheckPay(boolean checkPay) {
        isCheckPay = checkPay;
    }

    public String getOrderListUrl() {
        return orderListUrl;
    }

    public void setOrderListUrl(String orderListUrl) {
        this.orderListUrl = orderListUrl;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public String getUpdateApkMd5() {
        return updateApkMd5;
    }

    public void setUpdateApkMd5(String updateApkMd5) {
        this.updateApkMd5 = updateApkMd5;
    }

    /**
     * Defaults to false until setUpdateByBrowser(true) is called.
     */
    private boolean updateByBrowser;//是否采用浏览器下载

    public boolean isUpdateByBrowser() {
        return updateByBrowser;
    }

    public void setUpdateByBrowser(boolean updateByBrowser) {
        this.updateByBrowser = updateByBrowser;
    }

    /**
     * The getter is named getSwitchLoginProtocol rather than using the is prefix of the other
     * boolean getters.
     */
    private boolean switchLoginProtocol;


    public void setSwitchLoginProtocol(boolean switchLoginProtocol) {
        this.switchLoginProtocol = switchLoginProtocol;
    }

    public boolean getSwitchLoginProtocol() {
        return switchLoginProtocol;
    }

    /**
     * Holds JSON as raw text that is not parsed here, so callers must parse it themselves and
     * handle null when it was never set.
     */
    private String mainLandHelpCenterJson;

    public void setMainLandHelpCenterJson(String mainLandHelpCenterJson) {
        this.mainLandHelpCenterJson = mainLandHelpCenterJson;
    }

    public String getMainLandHelpCenterJson() {
        return mainLandHelpCenterJson;
    }

    /**
     * Defaults to false unless setClipboardOpen(true) is called.
     */
    private boolean clipboardOpen;

    public boolean isClipboardOpen() {
        return clipboardOpen;
    }

    public void setClipboardOpen(boolean clipboardOpen) {
        this.clipboardOpen = clipboardOpen;
    }

    /**
     * Null until set; no default address is provided, so callers must handle a missing value.
     */
    private String logoutUrl;//注销地址

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

}
