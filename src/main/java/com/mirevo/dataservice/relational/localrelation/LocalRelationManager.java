/*
 * Base for the local managers: each subclass builds its result through execute and forwards cancel
 * events to a single registered listener, while static helpers test the integer join-type codes.
 */
package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;

/**
 * 本包内的本地化manager的公共父类
 *
 * 本地化的manager通过execute生成相应的IRelationData数据
 */

public abstract class LocalRelationManager
        implements JCancelListener {

    /**
     * Join-type codes 0 to 3, compared by the isThetaJoin, isLeftOutJoin, isRightOutJoin and
     * isFullOutJoin helpers below.
     */
    public static final int THETAJOIN = 0;
    public static final int LEFTOUTJOIN = 1;
    public static final int RIGHTOUTJOIN = 2;
    public static final int FULLOUTERJOIN = 3;

    /**
     * Holds one listener only: a later registerCancelListener call replaces the earlier one, and
     * while it is null cancel does nothing.
     */
    protected JCancelListener cancelListener;

    /**
     *判断是不是inner连接
     * @param veau int
     * @return boolean
     */
    public static boolean isThetaJoin(int veau)
    {
        return (veau == THETAJOIN);
    }

    /**
     *判断是不是左外连接
     * @param veau int
     * @return boolean
     */
    public static boolean isLeftOutJoin(int veau)
    {
        return (veau == LEFTOUTJOIN);
    }

    /**
     *判断是不是右外连接
     * @param veau int
     * @return boolean
     */
    public static boolean isRightOutJoin(int veau)
    {
        return (veau == RIGHTOUTJOIN);
    }

    /**
     *判断是不是全外连接
     * @param veau int
     * @return boolean
     */
    public static boolean isFullOutJoin(int veau)
    {
        return (veau == FULLOUTERJOIN);
    }

    public LocalRelationManager() {
    }

    /**
     * 本地化的manager生成各自子类对应的IRelationData
     * @return IRelationData
     */
    public abstract IRelationData execute() throws DSException;

    /**
     * 对应JCancelListener的接口,把取消事件转发给注册的监听者
     * @param event CancelEvent
     */
    public void cancel(CancelEvent event) throws DSException {
        if (cancelListener != null) {
            cancelListener.cancel(event);
        }
    }

    /**
     * 注册cancel时需要通知的监听者
     */
    protected void registerCancelListener(JCancelListener obj) {
        // Subclasses call this from their constructors, so a cancel arriving before execute still
        // reaches the data or engine they built.
        this.cancelListener = obj;
    }
}
