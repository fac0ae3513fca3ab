/*
 * Stand-in for the RFax fax modem library (a device; not served by a registry).
 */
package com.java4less.rfax;

public interface FaxStatusListener
{
	/**
	 * status: 1 opening port, 2 init modem, 3 dialing, 4 sending page, 5 closing.
	 */
	public void faxProgress(int status, int curPage);
}
