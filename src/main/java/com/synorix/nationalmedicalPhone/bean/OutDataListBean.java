/*
 * Collects OutDataBean entries in the order they are added; OutDataListParser appends one per
 * bookair element.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OutDataListBean extends Result implements Serializable {
    private ArrayList<OutDataBean> odlb = new ArrayList<OutDataBean>();

    /** 添加借阅数据 */
    public void addOutDataListBean(OutDataBean mb) {
        odlb.add(mb);
    }

    /** 获取借阅数据列表 */
    public ArrayList<OutDataBean> getOutDataListBean() {
        // Returns the live list, not a copy.
        return odlb;
    }
}
