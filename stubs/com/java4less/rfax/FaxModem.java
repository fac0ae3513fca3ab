/*
 * Stand-in for the RFax fax modem library (a device; not served by a registry). No modem is
 * driven: open checks that the port exists, sendFax takes the producer's pages one by one and
 * reports its progress to the listener, and the pages sent are counted.
 */
package com.java4less.rfax;

import javax.comm.CommPortIdentifier;

public class FaxModem
{
	public int resolution;
	public int bitRate;
	public int timeout;
	public boolean debug;
	public boolean directBitOrder;
	public int maxRetries;
	public int faxClass;
	public int flowControl;
	public String ATFlowControlRTSCTS;
	public String ATFlowControlXONXOFF;
	public String ATFlowControlNone;
	public boolean dialTone;

	/**
	 * The modem's own fax id, sent to the other side.
	 */
	public String ownId = "";

	/**
	 * What went wrong last, "" when nothing did.
	 */
	public String lastError = "";

	/**
	 * Pages taken by the last sendFax.
	 */
	public int pagesSent;

	private String portName;
	private String initString;
	private FaxProducer producer;

	public void setPortName(String portName)
	{
		this.portName = portName;
	}

	public void setInitString(String initString)
	{
		this.initString = initString;
	}

	public void open(FaxProducer producer) throws Exception
	{
		progress(producer, 1, 0);
		CommPortIdentifier.getPortIdentifier(portName);
		this.producer = producer;
		progress(producer, 2, 0);
	}

	/**
	 * Sends the producer's pages; false when it has none.
	 */
	public boolean sendFax(String number) throws Exception
	{
		lastError = producer == null ? "port " + portName + " is not open"
			: number == null || number.trim().length() == 0 ? "no fax number" : "";
		if (lastError.length() > 0)
			throw new Exception(lastError);
		progress(producer, 3, 0);
		pagesSent = 0;
		while (producer.getFaxPage(pagesSent) != null)
		{
			progress(producer, 4, pagesSent + 1);
			pagesSent++;
		}
		return pagesSent > 0;
	}

	public void close() throws Exception
	{
		progress(producer, 5, pagesSent);
		producer = null;
	}

	private void progress(FaxProducer p, int status, int page)
	{
		if (p instanceof FaxStatusListener)
			((FaxStatusListener)p).faxProgress(status, page);
	}
}
