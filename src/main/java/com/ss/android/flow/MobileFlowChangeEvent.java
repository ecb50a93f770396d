/*
 * Pairs an int change type, which the three TYPE_ constants name, with the MobileFlowBean it
 * concerns. The constructor sets both fields and the getters return them unchanged.
 */
package com.ss.android.flow;

import java.io.Serializable;

public class MobileFlowChangeEvent implements Serializable {
    public static final int TYPE_ORDER_FLOW = 0;
    public static final int TYPE_FLOW_REMAIN_LESS = 1;
    public static final int TYPE_CHANGE_FLOW_DATA = 2;

    public MobileFlowBean getMetaData() {
        return metaData;
    }

    public int getType() {
        return type;
    }

    protected MobileFlowBean metaData;
    protected int type;

    public MobileFlowChangeEvent(int type, MobileFlowBean metaData) {
        this.type = type;
        this.metaData = metaData;
    }
}
