/*
 * Mutable holder of one purchase with plain getters and setters and no checks. Any string or the
 * map may be null, and any number 0, until it is set. clone() gives a separate object whose scalar
 * fields can change without touching the original.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * An order: the game's goods and ids, plus what the SDK server adds (sdkOrderId, extraParams).
 */
public class OrderInfo implements Cloneable {
    private String goodsId;
    private String goodsName;
    private int goodsType;
    private String cpOrderId;
    private String sdkOrderId;
    /**
     * amount and price are separate doubles. Nothing here derives one from the other or from
     * count, so whoever fills the order keeps them consistent.
     */
    private double amount;
    private int count;
    private String currency;
    private double price;
    private String callbackUrl;
    private String extraParams;
    private String serverMessage;
    private String goodsDesc;
    private String originJson;
    /**
     * Declared as HashMap, so the accessors take and give the concrete type. The setter stores the
     * reference it is given, with no copy.
     */
    private HashMap<String, String> extendParams;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    /**
     * Returns the stored map itself, so a caller's put changes this order and every clone made
     * from it.
     */
    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    /**
     * Shallow copy; extendParams is shared with the original.
     */
    @Override
    public OrderInfo clone() {
        try {
            return (OrderInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
