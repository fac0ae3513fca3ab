/*
 * Stand-in for the RFax fax modem library (a device; not served by a registry).
 */
package com.java4less.rfax;

import java.awt.Image;

public interface FaxProducer
{
	/**
	 * The page at index, from 0; null after the last page.
	 */
	public Image getFaxPage(int index);
}
