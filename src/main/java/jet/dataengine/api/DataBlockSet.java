/*
 * Carries the data blocks and recipients for one bursting key and links to the next set. This
 * forms a chain that a producer extends with setNext while a consumer waits in getNext.
 */
package jet.dataengine.api;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;

public class DataBlockSet {

	/**
	 * Waits on this object's monitor until setNext supplies a non-null next. An interrupt becomes
	 * DSException key 0.
	 */
	public DataBlockSet getNext() throws DSException {
		synchronized (this) {
			while (this.next == null) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					throw new DSException(0);
				}
			}
		}
		return this.next;
	}

	public void setNext(DataBlockSet next) {
		synchronized (this) {
			this.next = next;
			this.notifyAll();
		}
	}

	DSLog log = DSLog.getDSLog(DataBlockSet.class.getName());// for writing log
															// message

	public DataBlockSet(int id, JRecord key, Recipient[] recipients,
			DataBlock[] dataBlocks, String burstingSchemaName) {
		this.id = id;
		this.key = key;
		this.recipients = recipients;
		this.dataBlocks = dataBlocks;
		this.burstingSchemaName = burstingSchemaName;
	}

	public DataBlock[] getDataBlocks() {
		return this.dataBlocks;
	}

	public int getId() {
		return this.id;
	}

	public JRecord getKey() {
		return this.key;
	}

	/**
	 * Joins the key's values with '_', e.g. values printing as 10 and US give 10_US. An empty key
	 * gives an empty string.
	 */
	public String getKeyStr() {
		StringBuffer buf = new StringBuffer();
		DbValue[] vs = key.getValueArray();
		for (int i = 0; i < vs.length; i++) {
			buf.append(vs[i].toString());
			if (i < vs.length - 1)
				buf.append('_');

		}
		return buf.toString();
	}

	public Recipient[] getRecipients() {
		return this.recipients;
	}

	private final int id;

	private final JRecord key;

	private final Recipient[] recipients;

	private final DataBlock[] dataBlocks;

	private volatile DataBlockSet next;

	/**
	 * Closes every data block, which deletes any temporary file each block holds.
	 */
	public void close() {
		log.debug("realease DataBlockSet id = [" + id + "]");
		for (int i = 0; i < dataBlocks.length; i++) {
			dataBlocks[i].close();
		}
	}

	public String getBurstingSchemaName() {
		return this.burstingSchemaName;
	}
	private String burstingSchemaName;
}
