/*
 * Concrete ATask that is also a listener and a listener container. Its work, result, close hook,
 * listener methods and cancel all do nothing, so an executed instance reaches Success and
 * getResult yields null.
 */
package com.mirevo.dataservice.schedule.xml;

import com.mirevo.dataservice.schedule.ATask;
import com.mirevo.dataservice.schedule.JEventListener;
import com.mirevo.dataservice.schedule.JListenerContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

public class RelationExpressionSchedule extends ATask implements JEventListener, JListenerContainer {

    /**
     * Protected, so only subclasses and the package can create instances.
     */
    protected RelationExpressionSchedule(String taskName) {
        super(taskName);
    }

    protected void doTask() throws DSException {
    }

    protected Object getCrroectResult() throws DSException {
        return null;
    }

    protected void onClose() throws DSException {
    }

    public void addListener(JEventListener listener) throws DSException {
    }

    public void removeListener(JEventListener listener) throws DSException {
    }

    public void cancel(CancelEvent event) throws DSException {
    }

}
