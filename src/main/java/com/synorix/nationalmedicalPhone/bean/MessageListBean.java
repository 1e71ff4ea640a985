/*
 * Collects MessageBean items in insertion order in a list created once. getMessageBean returns
 * that same list, so changes a caller makes to it change the bean's contents.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息列表实体类
 *
 */
public class MessageListBean extends Result implements Serializable {
    private final ArrayList<MessageBean> mbs = new ArrayList<MessageBean>();

    /** 添加消息 */
    public void addMessageBean(MessageBean mb) {
        mbs.add(mb);
    }

    /** 获取消息列表 */
    public ArrayList<MessageBean> getMessageBean() {
        return mbs;
    }

}
