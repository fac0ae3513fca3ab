/*
 * Declares adding and removing JEventListener instances; both may throw DSException.
 */
package com.mirevo.dataservice.schedule;

import jet.dataengine.api.DSException;

public interface JListenerContainer {

   public void addListener(JEventListener listener) throws DSException;

   public void removeListener(JEventListener listener) throws DSException;

}
