/*
 * Holds the column descriptors of one record model and finds a column's position by name, ignoring
 * case. The constructor writes each descriptor's array position into it, so a descriptor's index
 * matches its slot in this model. Callers may attach a single grouping object and a table of them;
 * clone copies the descriptors, shares the single grouping object and makes a shallow copy of the
 * table. Debug output goes to one logger shared by the class and set up in the static block.
 */
package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.util.DSLog;

public class RecordModelInfo implements Cloneable {
	private DbColDesc[] colDescs;
	private Groupable groupable;
	private Hashtable groupables;
	private static String logTag;
	static DSLog logger;

	/**
	 * The array is kept as passed, not copied, and each descriptor is renumbered in place, so
	 * descriptors shared with another model take this model's indices; a null array throws
	 * NullPointerException at descs.length.
	 */
	public RecordModelInfo(DbColDesc[] descs) {
		logger.debug("begin create a RecordModelInfo");
		logger.indent(logTag);
		logger.debug("the Column description count = " + descs.length);

		this.colDescs = descs;

		for (int i = 0; i < descs.length; i++) {
			descs[i].setColIndex(i);
		}
		logger.indent(logTag);
		for (int i = 0; i < descs.length; i++) {
			logger.debug(descs[i].toString());
		}
		logger.debug("end create a RecordModelInfo");
	}

	public DbColDesc[] getColDescs() {
		return this.colDescs;
	}

	public Groupable getGroupable() {
		return this.groupable;
	}

	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}

	public Hashtable getGroupables() {
		return this.groupables;
	}

	public void setGroupables(Hashtable groupables) {
		this.groupables = groupables;
	}

	/**
	 * Returns the first match: with columns ID and Name, "name" gives 1. A null name matches only
	 * a column whose name is null. When nothing matches, it logs a warning and dumps the columns,
	 * then returns -1, which callers must check.
	 */
	public int indexOfCell(String name) {
		for (int i = 0; i < this.colDescs.length; i++) {
			String str = this.colDescs[i].getColName();
			if ((str == null) && (name == null)) {
				return i;
			}
			if ((str != null) && (str.equalsIgnoreCase(name))) {
				return i;
			}
		}
		logger.warn(6101, new Object[] { name });
		logger.debug("Current RecordModel Column is:");
		dump();
		return -1;
	}

	/**
	 * There is no bounds check, so an index outside 0 to length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DbColDesc getColDesc(int index) {
		return this.colDescs[index];
	}

	public Object clone() {
		RecordModelInfo info = null;
		DbColDesc[] descs = new DbColDesc[this.colDescs.length];
		for (int i = 0; i < descs.length; i++) {
			// Copies each descriptor so that the renumbering done by the constructor below cannot
			// change the descriptors of this model.
			descs[i] = new DbColDesc(this.colDescs[i]);
		}

		info = new RecordModelInfo(descs);
		// The single grouping object is shared, not copied, between the original and the clone.
		info.setGroupable(this.groupable);
		if (this.groupables != null) {
			// Hashtable.clone is shallow, so the clone can add or remove entries on its own but
			// still holds the same value objects; a null table stays null.
			info.setGroupables((Hashtable) this.groupables.clone());
		}
		return info;
	}

	public void dump() {
		logger.indent(logTag);
		logger.debug("Begin RecordModel");
		logger.indent(logTag);
		logger.debug("the Column count = " + this.colDescs.length);
		int i = this.colDescs.length;
		for (int j = 0; j < i; j++) {
			logger.debug(this.colDescs[j].toString());
		}
		// The two deIndent calls balance the two indent calls above.
		logger.deIndent(logTag);
		logger.deIndent(logTag);
		logger.debug("End RecordModel");
	}

	static Class class$jet$dataengine$api$dbbuffer$RecordModelInfo;

	static {
		logTag = "RecordModelInfo";

		logger = DSLog.getDSLog(
				(class$jet$dataengine$api$dbbuffer$RecordModelInfo == null
						? (class$jet$dataengine$api$dbbuffer$RecordModelInfo = class$("jet.dataengine.api.dbbuffer.RecordModelInfo"))
						: class$jet$dataengine$api$dbbuffer$RecordModelInfo).getName());
	}

	/**
	 * Turns a class name into its Class, rethrowing ClassNotFoundException as
	 * NoClassDefFoundError; the static block calls it once to name the logger.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
