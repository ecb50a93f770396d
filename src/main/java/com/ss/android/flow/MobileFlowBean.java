/*
 * Holds carrier data-flow state mapped from JSON: support and order flags, the source, the
 * remaining flow in K, seconds-based cache and current times, and two display texts. init parses a
 * JSON string and marks the result initialised, and toJson writes it back. update copies only
 * support, order and source from another bean. decreaseFlow subtracts an amount measured in units
 * 1024 times smaller than flow.
 */
package com.ss.android.flow;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.article.dex.impl.GsonDependManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MobileFlowBean implements Serializable {

    /**
     * 流量提醒文案
     */
    @SerializedName("flow_reminder_msg")
    private String mFlowReminderMsg;

    /**
     * 是否支持
     */
    @SerializedName("is_support")
    private boolean isSupport;

    @SerializedName("is_order_flow")
    private boolean isOrderFlow;

    /**
     * 来源，carrier 表示运营商数据
     */
    @SerializedName("source")
    private String source;

    /**
     * 剩余流量，单位：K
     */
    @SerializedName("flow")
    private long flow;

    /**
     * 缓存时间
     */
    @SerializedName("cache_time")
    private long cacheTime;

    /**
     * 当前时间，unix-timestamp
     */
    @SerializedName("current_time")
    private long currentTime;

    /**
     * 订购流量按钮的文案
     */
    @SerializedName("order_flow_button")
    private String mOrderFlowButtonTips;

    /**
     * Set only by init or setInitFlag, so a bean created any other way reports false from isInit.
     */
    private volatile boolean initFlag;

    public boolean isOrderFlow() {
        return isOrderFlow;
    }

    protected void setOrderFlow(boolean orderFlow) {
        isOrderFlow = orderFlow;
    }

    protected String getSource() {
        return source;
    }

    public long getFlow() {
        return flow;
    }

    protected boolean isCarrierData() {
        return "carrier".equals(source);
    }

    protected long getUpdateTime() {
        // Stored seconds become milliseconds: 1500 returns 1,500,000. setUpdateTime stores its
        // argument unconverted, so it must be given the same seconds unit.
        return cacheTime * 1000;
    }

    protected void setUpdateTime(long updateTime) {
        this.cacheTime = updateTime;
    }

    protected void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isSupport() {
        return isSupport;
    }

    protected void setSupport(boolean support) {
        isSupport = support;
    }

    @Nullable
    protected static MobileFlowBean init(String data) {
        // Null or empty input returns null without parsing; a parse that yields null also returns
        // null.
        if (!TextUtils.isEmpty(data)) {
            MobileFlowBean bean = GsonDependManager.inst().fromJson(data, MobileFlowBean.class);
            if (bean != null) {
                bean.initFlag = true;
                return bean;
            }
        }
        return null;
    }

    protected String toJson() {
        return GsonDependManager.inst().toJson(this);
    }

    /**
     * A null argument is ignored. Flow, times and both texts stay untouched.
     */
    protected void update(MobileFlowBean data) {
        if (data != null) {
            this.isSupport = data.isSupport;
            this.isOrderFlow = data.isOrderFlow;
            this.source = data.source;
        }
    }

    protected void updateFlow(long usage) {
        this.flow = usage;
    }

    protected void decreaseFlow(long flowReduce) {
        //扣减量超过剩余流量时清零
        if (flowReduce > flow * 1024L) {
            flow = 0;
        } else {
            flow = (flow * 1024L - flowReduce) / 1024L;
        }
    }

    protected long getCurrentTime() {
        // Stored seconds are returned as milliseconds, the same conversion as getUpdateTime.
        return currentTime * 1000 ;
    }

    public boolean isInit() {
        return initFlag;
    }

    protected void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    protected String getOrderFlowButtonTips() {
        return mOrderFlowButtonTips;
    }

    protected String getFlowReminderMsg() {
        return mFlowReminderMsg;
    }
}
