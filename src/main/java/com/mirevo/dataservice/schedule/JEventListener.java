/*
 * Marker interface with no methods, accepted by JListenerContainer's listener methods.
 */
package com.mirevo.dataservice.schedule;

public interface JEventListener {

}
