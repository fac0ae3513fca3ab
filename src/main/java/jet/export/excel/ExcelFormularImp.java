/*
 * Turns a report's summary fields into Excel formula or number records, grouped by sheet number.
 * registerFormular walks a page first, following references and descending into containers, tables
 * and sub-reports. Each DB summary field it meets is recorded as a FormulaInformation entry, in
 * formulaMap for page-level summaries or in formulaTable for those inside tables and sub-reports.
 * While cells are written, the public treat/add methods record where each summary lands and which
 * source rows it covers. The group begin and end calls open and close those summaries, and a
 * table's live state is swapped in and out by key. getFormulars then flushes whatever is still
 * pending into the per-sheet result map.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.util.Containable;

public class ExcelFormularImp implements ExcelFormular {
	/**
	 * Slot indexes into the three-element String arrays built by loadSummaryInfo: slot 0 is read
	 * as the group name, slot 1 as the function and slot 2 as the field name.
	 */
	private static int tableIndex = 0;
	private static int FUNCTION_INDEX = 1;
	private static int PROPERTY_INDEX = 2;
	/**
	 * Report parameters from the communicator, looked up by upper-cased property name to replace a
	 * summary's property.
	 */
	private Hashtable params;
	/**
	 * Page-level summaries, keyed by three names joined with '*' (see summaryKey), each holding
	 * the FormulaInformation whose coordinates and areas are filled as cells are written.
	 */
	private Hashtable formulaMap = new Hashtable();
	/**
	 * Maps a name to the vector of names it is currently summarized under; getSummary adds a group
	 * at its begin and removes it at its end, and drops the entry once its vector is empty.
	 */
	private Hashtable columnGroups = new Hashtable();
	/**
	 * Nested map built by registerFunction for summaries outside tables: outer name, then inner
	 * name, then the vector of function names.
	 */
	private Hashtable groupColumns = new Hashtable();
	/**
	 * Live two-level table for the current key: outer name, then inner name, then a vector of
	 * FormulaInformation; swapped with savedStates when the key changes.
	 */
	private Hashtable formulaTable = new Hashtable();
	/**
	 * Same nested shape as groupColumns, but for summaries inside tables and sub-reports; group
	 * begin calls turn its entries into formulaTable entries.
	 */
	private Hashtable pendingFunctions = new Hashtable();
	/**
	 * maintains the summary info for each key.
	 */
	private Hashtable savedStates = new Hashtable();
	/**
	 * Summary blanks whose parent band has type 519, keyed by the '*' summary key and then by
	 * sheet number; finishFormulars writes them.
	 */
	private Hashtable blankCells;
	/**
	 * Cells whose formula must still be written, mapped to their FormulaInformation; created
	 * lazily by mergePending, which fills it from movedCells.
	 */
	private Hashtable pendingFormulas;
	/**
	 * the moved cells
	 */
	private Hashtable movedCells = new Hashtable();
	/**
	 * Per key, "false" once the key has been seen and "true" once its table or sub-report closed
	 * its outermost group; selectKey does not reload state for a "true" key.
	 */
	private Hashtable keyFlags;

	/**
	 * Open-group counter adjusted by isGroupEnd; it is saved and restored with each key's state.
	 */
	private int groupDepth;
	/**
	 * Key whose pendingFunctions, formulaTable, groupDepth and groupStack are the live fields;
	 * null until the first key is selected.
	 */
	private Object currentKey = null;
	private boolean columned;
	private boolean hasSub;
	private String encoding;
	private Locale locale;

	private GlobalWorksheet worksheet;
	private Hashtable formulars = new Hashtable(1);
	private boolean freed;
	/**
	 * Set once any summary field has been registered; treadSummary returns at once while it is
	 * false.
	 */
	private boolean summaryFlag;
	/**
	 * Template to Boolean, recording whether the communicator returned summary info for that
	 * template, so each template is queried once.
	 */
	private Map templateCache = new HashMap(15);
	private ImageEngine imageEngine;
	private Communicator communicator;
	/**
	 * One GroupInfo per open group; begin calls push and end calls pop, so the two must stay
	 * balanced. It is created by selectKey or restored from a saved state.
	 */
	private Stack groupStack;
	/**
	 * Shared entry with a null name, pushed for groups that have no special info, so the matching
	 * pop appends nothing to the group name.
	 */
	private GroupInfo defaultGroup = new GroupInfo(null);
	private ExcelCache cache;
	/**
	 * Page number passed to the cache when a key is built, so the same object on another page
	 * yields another key.
	 */
	private int pageNumber = 0;

	/**
	 * Constructor
	 * 
	 * @param comm
	 *            Communicator
	 * @param gw
	 *            GlobalWorksheet
	 * @param charSet
	 *            String
	 * @param local
	 *            Locale
	 * @param imgEngine
	 *            ImageEngine
	 * @param cache
	 *            ExcelCache
	 */
	public ExcelFormularImp(Communicator comm, GlobalWorksheet gw,
			String charSet, Locale local, ImageEngine imgEngine,
			ExcelCache cache) {
		// Only stores its arguments; the parameter table is read from the communicator once, here.
		imageEngine = imgEngine;
		communicator = comm;
		this.cache = cache;
		params = comm.getparamsSting();
		worksheet = gw;
		initEncodingAndLocale(charSet, local);
	}

	/**
	 * Runs finishFormulars before returning, so the map holds every flushed record only after this
	 * call has been made.
	 */
	public Hashtable getFormulars() {
		finishFormulars();
		return formulars;
	}

	/**
	 * A null charset falls back to UTF-8 and a null locale to the JVM default.
	 */
	private void initEncodingAndLocale(String charSet, Locale local) {
		if (charSet == null)
			encoding = "UTF-8";
		else
			encoding = charSet;
		if (local == null)
			locale = Locale.getDefault();
		else
			locale = local;
	}

	public void setIsColumned(final boolean isColumned) {
		columned = isColumned;
	}

	/**
	 * keyList holds keys built with the old page number, so it is cleared whenever the page
	 * changes.
	 */
	public void setCurrentPageNumber(int num) {
		pageNumber = num;
		keyList.clear();
	}

	/**
	 * Top-level pass: each exported object is dispatched as not coming from a table, with sub
	 * index -1 and no parent.
	 */
	public void registerFormular(DSPage page) {
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult obj = page.getObject(i);
			obj = unwrapReference(obj);
			if (shouldExport(obj))
				dispatchResult(obj, false, -1, null);
		}
	}

	/**
	 * Makes the table's key current, dispatches its children with the table's own sub index as the
	 * sheet number, then restores the parent's key. hasGroup is reassigned for each child, so the
	 * flag is set only when the last child leaves groupDepth at zero.
	 */
	private void processTable(DSTableObject table, JRObjectResult parent) {
		selectKey(table);
		Object currKey = keyOf(table);
		List grpTmp = table.getChildren();
		boolean hasGroup = false;
		int idx = table.getSubIdx();
		for (int i = 0; i < grpTmp.size(); i++) {
			JRObjectResult obj = (JRObjectResult) grpTmp.get(i);
			obj = unwrapReference(obj);
			hasGroup = isGroupEnd(obj, true);
			if (shouldExport(obj)) {
				dispatchResult(obj, true, idx, table);
			}
		}
		if (hasGroup)
			keyFlags.put(currKey, "true");
		selectKey(parent);
	}

	/**
	 * Switches the live summary state to the key of parent. The old state is saved first; a key
	 * already marked "true" returns at that point, leaving currentKey unchanged. A known key
	 * reloads its four saved slots, and a new key gets empty tables, depth 0 and a stack holding
	 * defaultGroup.
	 */
	private void selectKey(JRObjectResult parent) {
		if (parent == null) return;
		if (keyFlags == null) keyFlags = new Hashtable(2);
		Object currKey = keyOf(parent);
		if (currentKey == null || !currentKey.equals(currKey)) {
			if (currentKey != null)
				saveState();
			if (keyFlags.containsKey(currKey)) {
				if ("true".equalsIgnoreCase((String) keyFlags.get(currKey)))
					return;
				List saved = (List) savedStates.get(currKey);
				pendingFunctions = (Hashtable) saved.get(0);
				formulaTable = (Hashtable) saved.get(1);
				groupDepth = ((Integer) saved.get(2)).intValue();
				groupStack = (Stack) saved.get(3);
			} else {
				pendingFunctions = new Hashtable();
				formulaTable = new Hashtable();
				groupDepth = 0;
				keyFlags.put(currKey, "false");
				groupStack = new Stack();
				groupStack.push(defaultGroup);
			}
			currentKey = currKey;
		}
	}

	/**
	 * The key comes from the cache and depends on both the object and the current page number.
	 */
	private Object keyOf(JRObjectResult obj) {
		return cache.getKey(obj, pageNumber);
	}

	/**
	 * Plain containers pass their children on with the caller's table flag, sub index and parent,
	 * so nested bands share the enclosing table's state.
	 */
	private void processContainer(DSContainer container, boolean comeFromTable,
			int subIdx, JRObjectResult parent) {
		List tmp = container.getChildren();
		int size = tmp.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult obj = (JRObjectResult) tmp.get(i);
			obj = unwrapReference(obj);
			if (shouldExport(obj))
				dispatchResult(obj, comeFromTable, subIdx, parent);
		}
	}

	/**
	 * Converts a 0-based column index to Excel letters: 0 gives "A" and 25 gives "Z"; 27 gives tmp
	 * 1, so '@'+1 is 'A' and 27%26 is 1 so 'B', giving "AB".
	 */
	private String columnName(int col) {
		int tmp = col / 26;
		char[] ret = new char[1];
		if (tmp == 0) {
			ret[0] = (char) ((col % 26) + 'A');
		} else {
			ret = new char[2];
			ret[0] = (char) (tmp + '@');
			ret[1] = (char) ((col % 26) + 'A');
		}
		return new String(ret);
	}

	/**
	 * Same traversal as processTable, but with the sub-report as the parent of its children, so
	 * nested objects compare keys against it.
	 */
	private void processSubReport(DSSubReport subReport,
			JRObjectResult parent) {
		selectKey(subReport);
		Object currKey = keyOf(subReport);
		List grpTmp = subReport.getChildren();
		boolean hasGroup = false;
		int idx = subReport.getSubIdx();
		for (int i = 0; i < grpTmp.size(); i++) {
			JRObjectResult obj = (JRObjectResult) grpTmp.get(i);
			obj = unwrapReference(obj);
			hasGroup = isGroupEnd(obj, true);
			if (shouldExport(obj)) {
				dispatchResult(obj, true, idx, subReport);
			}
		}
		if (hasGroup)
			keyFlags.put(currKey, "true");
		selectKey(parent);
	}

	private void dispatchResult(JRObjectResult obj, boolean comeFromTable,
			int subIdx, JRObjectResult parent) {
		int type = obj.getObjectType();
		// 0x20 marks container types, 0x100 field types
		if ((type & 0x20) == 32) {
			switch (type) {
				case 33:
				case 37:
				case 45:
					processSubReport((DSSubReport) obj, parent);
					break;
				case 262179:
					processTable((DSTableObject) obj, parent);
					break;
				default:
					processContainer((DSContainer) obj, comeFromTable, subIdx,
							parent);
					break;
			}
		} else if ((type & 0x100) == 256
				&& ((DSField) obj).getStartLine() == 0) {
			if (obj instanceof DSDBField) {
				processDbField((DSDBField) obj, comeFromTable, subIdx);
			}
		} else if (obj instanceof DSContainer) {
			processContainer((DSContainer) obj, comeFromTable, subIdx, parent);
		} else if ((type & 0x100) != 256) {
			if (JRLog.isAd())
				JRLog
						.print("Now, Can not treat this object : " + obj
								+ " type is : " + type
								+ " When export to excel for formular");
		}
	}

	/**
	 * For a type-258 field with summary info, records a placeholder FormulaInformation. Inside a
	 * table (b true) it goes into formulaTable, but only when the field name is empty; elsewhere
	 * it goes into formulaMap under the '*' key, and an empty field name is also listed in
	 * columnGroups. In every case the function is then registered through registerFunction.
	 */
	private void processDbField(DSDBField obj, boolean b, int subIdx) {
		if (obj.getObjectType() == 258 && loadSummaryInfo(obj, subIdx)) {
			summaryFlag = true;
			String[] summaryInfo = getSummaryArray(obj);
			String function = summaryInfo[FUNCTION_INDEX];
			String groupName = summaryInfo[tableIndex];
			String fldName = summaryInfo[PROPERTY_INDEX];
			Object lastObj = null;
			if (b) {
				if (fldName.length() == 0) {
					if (formulaTable.get(groupName) == null) {
						Hashtable h = new Hashtable();
						Vector cells = new Vector();
						// Coordinates of -1 mark the entry as not yet placed; treadSummary
						// replaces a single coordinate whose column is -1 instead of adding
						// another.
						cells.addElement(new FormulaInformation(-1, -1, -1, 0,
								15.0, function));
						h.put(fldName, cells);
						formulaTable.put(groupName, h);
					} else {
						Hashtable h = (Hashtable) formulaTable
								.get(groupName);
						FormulaInformation cell = new FormulaInformation(-1, -1,
								-1, 0, 15.0, function);
						if (h.get(fldName) == null) {
							Vector cells = new Vector();
							cells.addElement(cell);
							h.put(fldName, cells);
							formulaTable.put(groupName, h);
						} else {
							Vector cells = (Vector) h.get(fldName);
							if (!cells.contains(cell)) {
								cells.addElement(cell);
								h.put(fldName, cells);
								formulaTable.put(groupName, h);
							}
						}
					}
				}
			} else {
				String key = new StringBuffer().append(groupName).append('*')
						.append(fldName).append('*').append(function)
						.toString();
				// An entry already present for this key is kept, so repeated fields share one
				// FormulaInformation.
				if (formulaMap.get(key) == null) {
					formulaMap
							.put(key, new FormulaInformation(-1, -1, -1, 0,
									15.0, function));
				}
				if (fldName.length() == 0) {
					if (columnGroups.get(groupName) == null) {
						Vector cells = new Vector();
						cells.addElement(fldName);
						columnGroups.put(groupName, cells);
					} else {
						Vector cells = (Vector) columnGroups.get(groupName);
						if (!cells.contains(fldName)) {
							cells.addElement(fldName);
							columnGroups.put(groupName, cells);
						}
					}
				}
			}
			registerFunction(fldName, function, groupName, b);
		}
	}

	/**
	 * Returns null for a template that loadSummaryInfo never stored, so callers check isSummarized
	 * first.
	 */
	private String[] getSummaryArray(DSDBField obj) {
		return (String[]) templateSummary.get(obj.getTemplate());
	}

	private Hashtable templateSummary = new Hashtable();

	/**
	 * Reads only the cache: a template that loadSummaryInfo has not seen yet counts as not
	 * summarized.
	 */
	private boolean isSummarized(DSDBField obj) {
		DSTemplatible templ = obj.getTemplate();
		Object b = templateCache.get(templ);
		if (b == null) return false;
		return ((Boolean) b).booleanValue();
	}

	/**
	 * Integer keys of the summary-info table returned by the communicator.
	 */
	private Integer keyFunction = new Integer(0);
	private Integer keyName = new Integer(1);
	private Integer keyProperty = new Integer(2);
	private Integer keySuffix = new Integer(3);

	/**
	 * On the first call for a template, asks the communicator for its summary info and caches the
	 * answer, so later calls ignore subIdx. For example, property "amount" with suffix "_1" and no
	 * matching parameter becomes "AMOUNT_1"; when a parameter named "AMOUNT" exists, its value
	 * replaces the name before the suffix is added.
	 */
	private boolean loadSummaryInfo(DSDBField column, int subIdx) {
		DSTemplatible templ = column.getTemplate();
		Object b = templateCache.get(templ);
		boolean hasSum;
		if (b == null) {
			Hashtable h = communicator.getFldSummaryInfo(subIdx, column
					.getTemplateIndex());
			if (h != null) {
				hasSum = true;
				String[] info = new String[3];
				info[FUNCTION_INDEX] = (String) h.get(keyName);
				// The group slot and the property are upper-cased, but the function slot keeps its
				// case; later comparisons of functions use equalsIgnoreCase.
				info[tableIndex] = ((String) h.get(keyFunction)).toUpperCase();
				String prop = ((String) h.get(keyProperty)).toUpperCase();
				if (params != null && params.get(prop) != null) {
					prop = (String) params.get(prop);
				}
				// append the summary's suffix
				String suffix = (String) h.get(keySuffix);
				if (suffix != null && suffix.length() != 0) {
					prop = prop + suffix;
				}
				info[PROPERTY_INDEX] = prop;
				templateSummary.put(templ, info);
			} else
				hasSum = false;
			templateCache.put(templ, Boolean.valueOf(hasSum));
		} else
			hasSum = ((Boolean) b).booleanValue();
		return hasSum;
	}

	/**
	 * Group begin and end for page-level summaries. At a begin (flag -1), the group name, extended
	 * by its special info, is added to each column's group list, and each function gets a fresh
	 * formulaMap entry. At an end (flag 1), the entry is removed; in columned mode a Formula is
	 * then written at each recorded coordinate, or a BNumber with the stored value when no formula
	 * can be built.
	 */
	public void getSummary(JRObjectResult parent, int sheetNum) {
		if ((parent.getObjectType() & 0x2c) == 44) {
			DSGroup group = (DSGroup) parent;
			String groupName = group.getName();
			if (group.getFlag() == -1) {
				String allInfo = group.getBeginSpecialFInfo();
				if (allInfo == null || allInfo.length() == 0) {
					groupStack.push(defaultGroup);
				} else {
					groupStack.push(new GroupInfo(allInfo));
					// Example: group "G" with special info "x" is tracked as "Gx", and the
					// matching end call rebuilds "Gx" from the popped GroupInfo.
					groupName = new StringBuffer().append(groupName).append(
							allInfo).toString();
				}
				Hashtable grp2SumValue = (Hashtable) groupColumns.get(groupName);
				if (grp2SumValue != null) {
					Enumeration en = grp2SumValue.keys();
					while (en.hasMoreElements()) {
						String c2g = (String) en.nextElement();
						if (columnGroups.get(c2g) == null) {
							Vector cells = new Vector();
							cells.addElement(groupName);
							columnGroups.put(c2g, cells);
						} else {
							Vector cells = (Vector) columnGroups.get(c2g);
							if (!cells.contains(groupName)) {
								cells.addElement(groupName);
								columnGroups.put(c2g, cells);
							}
						}
						Vector sumV = (Vector) grp2SumValue.get(c2g);
						for (int s = 0; s < sumV.size(); s++) {
							String summaryStr = (String) sumV.elementAt(s);
							// Key order here is column, group, function, and recordCellArea and
							// addCellAreas build the same order.
							String key = summaryKey(c2g, groupName, summaryStr);
							formulaMap
									.put(key, new FormulaInformation(-1, -1, -1,
											0, 15.0, summaryStr));
						}
					}
				}
			} else if (group.getFlag() == 1) {
				String allInfo = ((GroupInfo) groupStack.pop()).groupName;
				if (allInfo != null)
					groupName = new StringBuffer().append(groupName).append(
							allInfo).toString();
				Hashtable grp2SumValue = (Hashtable) groupColumns.get(groupName);
				if (grp2SumValue != null) {
					Enumeration en = grp2SumValue.keys();
					while (en.hasMoreElements()) {
						String c2g = (String) en.nextElement();
						Vector cells = (Vector) columnGroups.get(c2g);
						if (cells.contains(groupName)) {
							cells.remove(groupName);
							if (cells.size() == 0) {
								columnGroups.remove(c2g);
							}
							Vector sumV = (Vector) grp2SumValue.get(c2g);
							for (int s = 0; s < sumV.size(); s++) {
								String key = summaryKey(c2g, groupName,
										(String) sumV.elementAt(s));
								FormulaInformation cell = (FormulaInformation) formulaMap
										.remove(key);
								if (cell != null && columned) {
									String funStr = buildGridFormula(cell);
									int size = cell.getCoorSize();
									if (funStr == null) {
										for (int pos = 0; pos < size; pos++) {
											int r = cell.getCoordinate()[pos][0];
											int c = cell.getCoordinate()[pos][1];
											// Coordinates of -1 are placeholders that were never
											// replaced and get no output.
											if (r != -1 && c != -1) {
												addResult(
														new BNumber(
																r,
																c,
																cell.getCoordinate()[pos][2],
																cell.getVale()),
														sheetNum);
											}
										}
									} else {
										for (int i = 0; i < size; i++) {
											addResult(
													new Formula(cell
															.getCoordinate()[i][0],
															cell
																	.getCoordinate()[i][1],
															cell
																	.getCoordinate()[i][2],
															0,
															(short) 1,
															funStr), sheetNum);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * simply put the result object to formulars.
	 * 
	 * @param result
	 * @param sheetNum
	 */
	private void addResult(Object result, int sheetNum) {
		// Results are grouped by sheet number; a sheet's list is created on its first result, so
		// output order within a sheet is insertion order.
		Integer key = new Integer(sheetNum);
		ArrayList values = null;
		if (!formulars.containsKey(key)) {
			values = new ArrayList(5);
			formulars.put(key, values);
		} else
			values = (ArrayList) formulars.get(key);
		values.add(result);
	}

	/**
	 * Follows references to their data; a reference to a chart platform is
	 * kept as it is.
	 */
	private JRObjectResult unwrapReference(JRObjectResult obj) {
		// Type 8192 objects are followed as DSReference until a non-reference is reached; a
		// reference whose data is a chart platform stops the walk and is returned itself.
		int type = obj.getObjectType();
		while (type == 8192) {
			if (((DSReference) obj).getRefData() instanceof DSChartPlatform) {
				break;
			}
			obj = ((DSReference) obj).getRefData();
			type = obj.getObjectType();
		}
		return obj;
	}

	/**
	 * The cache decides first; the listed types are then excluded even when the cache would export
	 * them. They fall through to the default break, which only leaves the loop.
	 */
	private boolean shouldExport(JRObjectResult obj) {
		boolean ret = cache.isExport(obj);
		if (ret) {
			switch (obj.getObjectType()) {
				case 34:
				case 36:
				case 40:
				case 71:
				case 262178:
				case 262181:
					ret = false;
				default:
					break;
			}
		}
		return ret;
	}

	/**
	 * Tracks group nesting: a begin (flag -1) raises groupDepth and an end (flag 1) lowers it. The
	 * result is true whenever a group object leaves the depth at zero, e.g. a begin then its end
	 * gives depth 1, then 0 and true.
	 */
	private boolean isGroupEnd(JRObjectResult obj, boolean incept) {
		boolean ret = false;
		if (obj.getObjectType() == 44) {
			int flag = ((DSGroup) obj).getFlag();
			if (flag == -1)
				groupDepth++;
			else if (flag == 1)
				groupDepth--;
			if (groupDepth == 0)
				ret = true;
		}
		return ret;
	}

	/**
	 * In columned mode, handles a type-258 cell at write time. For an unsummarized top-level field
	 * whose parent key matches, it only records the row area and returns false so the caller
	 * writes the cell. For a summarized one, a Blank is stored on each entry with the same
	 * function, for the group end to replace, and true is returned. Any other value is written as
	 * a positioned ImageLink, preceded by an empty label when it has a format index.
	 */
	public boolean treatSubSummary(JRObjectResult result, int row, int col,
			int subIdx) throws JRStopEngineException {
		if (result == null) return false;
		if (columned && result instanceof DSDBField
				&& result.getObjectType() == 258) {
			if (!isSummarized((DSDBField) result)) {
				// record the address for the summary field
				if (isTopLevelSummary(result)) {
					DSDBField field = (DSDBField) result;
					// attempt to check the group's key first
					if (checkParentKey(field))
						recordRowArea(field, row, col, subIdx);
				}
				return false;
			}
			String[] summaryInfo = getSummaryArray((DSDBField) result);
			String function = summaryInfo[FUNCTION_INDEX];
			String groupName = summaryInfo[tableIndex];
			String fldNme = summaryInfo[PROPERTY_INDEX];
			Hashtable h = (Hashtable) formulaTable.get(groupName);
			if (h != null) {
				Vector cells = (Vector) h.get(fldNme);
				if (cells != null) {
					for (int i = 0; i < cells.size(); i++) {
						FormulaInformation cell = (FormulaInformation) cells
								.elementAt(i);
						if (function.equalsIgnoreCase(cell.getFunction())) {
							DSField column = (DSField) result;
							String key = column.toString();
							// The colour key affects only how Column renders the value; which
							// summary entry matches is decided by the function comparison above.
							int[] fillData = buildColorKey(column);
							Column col1 = new Column(col, key, fillData,
									column, encoding, locale, imageEngine,
									columned, cache);
							Object ret = col1.getField(row, worksheet);
							if (columned) {
								if (ret instanceof Blank) {
									cell.addObject(ret, subIdx);
									return true;
								} else {
									// Anchor spans exactly one cell: from (col1.index, row) to
									// (col1.index + 1, row + 1).
									ChartLocInfo loc = new ChartLocInfo(
											(short) col1.index, (short) 0,
											(short) row, (short) 0,
											(short) (col1.index + 1), (short) 0,
											(short) (row + 1), (short) 0);
									ImageLink cpField = (ImageLink) ret;
									if (cpField.xfIndex != -1) addResult(
											new BLabel(row, (short) col1.index,
													cpField.xfIndex,
													"", encoding),
											subIdx);
									cpField.setPicLoc(loc);
									addResult(cpField, subIdx);
									return true;
								}
							}
						}
					}
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Finds the object whose key the summary belongs to: the grandparent when the parent has bit
	 * 0x200, the great-grandparent when the parent has type 262180, otherwise no match.
	 */
	private boolean checkParentKey(DSDBField summary) {
		JRObjectResult parent = (JRObjectResult) summary.getParent();
		int parentType = parent.getObjectType();
		if ((parentType & 0x200) == 512) {
			return matchesCurrentKey((JRObjectResult) parent.getParent());
		} else if (parentType == 262180) {
			return matchesCurrentKey((JRObjectResult) ((JRObjectResult) parent
					.getParent()).getParent());
		}
		return false;
	}

	/**
	 * With no current key yet, every object matches.
	 */
	private boolean matchesCurrentKey(JRObjectResult def) {
		if (currentKey == null) return true;
		else if (currentKey.equals(keyOf(def))) return true;
		else
			return false;
	}

	/**
	 * Top level means a parent of type 519, or a type 262180 parent whose own parent has type
	 * 16777217.
	 */
	private boolean isTopLevelSummary(JRObjectResult field) {
		JRObjectResult parent = (JRObjectResult) field.getParent();
		int parentType = parent.getObjectType();
		if (parentType == 519) {
			return true;
		}
		if (parentType == 262180) {
			parent = (JRObjectResult) parent.getParent();
			if (parent.getObjectType() == 16777217) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the written row into every formulaTable entry under the field's ColumnName property.
	 * Ranges are keyed "sheet<subIdx>!<letters>" and hold 1-based inclusive [first, last] pairs.
	 * Example: 0-based rows 4 then 5 in column B give [5,5], then [5,6], because the second row
	 * equals the previous last; rows 4 then 7 give [5,5] and [8,8].
	 */
	private void recordRowArea(DSDBField column, int row, int col, int subIdx) {
		String key = getColumnName(column);
		if (formulaTable.get(key) != null) {
			Hashtable h = (Hashtable) formulaTable.get(key);
			Enumeration en = h.keys();
			while (en.hasMoreElements()) {
				String rowGrp = (String) en.nextElement();
				Vector cells = (Vector) h.get(rowGrp);
				for (int i = 0; i < cells.size(); i++) {
					FormulaInformation cell = (FormulaInformation) cells
							.elementAt(i);
					String cName = new StringBuffer().append("sheet").append(
							subIdx).append('!').append(columnName(col))
							.toString();
					if (cell.getAreas() == null) {
						Hashtable t = new Hashtable();
						Vector v = new Vector();
						v.add(new int[] { row + 1, row + 1 });
						t.put(cName, v);
						cell.setAreas(t);
					} else {
						Hashtable areas = cell.getAreas();
						if (areas.get(cName) != null) {
							Vector v = (Vector) areas.get(cName);
							int k = 0;
							for (k = 0; k < v.size(); k++) {
								int[] one = (int[]) v.elementAt(k);
								if (one[1] == row) {
									one[1] = row + 1;
									v.setElementAt(one, k);
									areas.put(cName, v);
									break;
								}
							}
							if (k >= v.size()) {
								v.addElement(new int[] { row + 1, row + 1 });
								areas.put(cName, v);
							}
						} else {
							Vector v = new Vector();
							v.add(new int[] { row + 1, row + 1 });
							areas.put(cName, v);
						}
						cell.setAreas(areas);
					}
					h.put(rowGrp, cells);
					formulaTable.put(key, h);
				}
			}
		}
	}

	/**
	 * Called for each page-level summary blank. It returns the blank unchanged when nothing
	 * applies. It returns null once the blank has been absorbed into a formulaMap entry, so the
	 * caller does not write it. Only columned type-258 fields whose grandparent is a DSPage are
	 * handled.
	 */
	public Blank treadSummary(DSDBField obj, Blank blank, int row, int col,
			int orign) {
		if (!hasSummary()) return blank;
		if (columned
				&& obj.getObjectType() == 258
				&& ((JRObjectResult) obj.getParent()).getParent() instanceof DSPage) {
			if (isSummarized(obj)) {
				String[] summaryInfo = getSummaryArray((DSDBField) obj);
				String function = summaryInfo[FUNCTION_INDEX];
				String groupName = summaryInfo[tableIndex];
				String fldNme = summaryInfo[PROPERTY_INDEX];
				String key = new StringBuffer().append(groupName).append('*')
						.append(fldNme).append('*').append(function)
						.toString();
				if (((JRObjectResult) obj.getParent()).getObjectType() == 519) {
					// sub summaries without a parent key
					if (blankCells == null) blankCells = new Hashtable();
					if (blankCells.get(key) == null) {
						Vector cells = new Vector();
						cells.addElement(blank);
						Hashtable h = new Hashtable();
						h.put(new Integer(orign), cells);
						blankCells.put(key, h);
					} else {
						Hashtable h = (Hashtable) blankCells.get(key);
						Vector cells = (Vector) h.get(new Integer(orign));
						if (cells != null) {
							cells.addElement(blank);
						} else {
							Vector cells2 = new Vector();
							cells2.addElement(blank);
							h.put(new Integer(orign), cells2);
						}
					}
				} else {
					// when the summary is moved or copied, update the format
					// info
					FormulaInformation cell = (FormulaInformation) formulaMap
							.get(key);
					if (cell != null) {
						// The first placement replaces the -1 placeholder and takes the BNumber
						// value for the plain-number fallback; later copies of the same summary
						// add further coordinates with their sheet numbers.
						if (cell.getCoordinate().length == 1
								&& cell.getCoordinate()[0][1] == -1) {
							cell.replace(orign, blank.getRow(), blank.getCol(),
									blank.getIxfe(), 0);
							if (blank instanceof BNumber) {
								cell.setValue(((BNumber) blank).getValue());
							}
						} else {
							cell.addCoor(orign, blank.getRow(), blank.getCol(),
									blank.getIxfe());
						}
						formulaMap.put(key, cell);
						blank = null;
					} else {
						// With no entry for the key, the blank is written at once as an ordinary
						// result.
						addResult(blank, orign);
					}
				}
			} else {
				recordCellArea(obj, row, col, orign);
			}
		}
		return blank;
	}

	/**
	 * Counterpart of recordRowArea for page-level columns: the row is added to the formulaMap
	 * entry of every open group and function that summarizes this column. The key is built
	 * column*group*function, with the same 1-based range merging.
	 */
	private void recordCellArea(DSDBField column, int row, int col, int orign) {
		String key = getColumnName(column);
		if (columnGroups.get(key) != null) {
			Vector gNames = (Vector) columnGroups.get(key);
			for (int g = 0; g < gNames.size(); g++) {
				String group = (String) gNames.get(g);
				Hashtable cls2SumValue = (Hashtable) groupColumns.get(group);
				Vector sums = (Vector) cls2SumValue.get(key);
				for (int i = 0; i < sums.size(); i++) {
					String summaryStr = (String) sums.elementAt(i);
					String mapKey = new StringBuffer().append(key).append('*')
							.append(group).append('*').append(summaryStr)
							.toString();
					FormulaInformation cell = (FormulaInformation) formulaMap
							.get(mapKey);
					String cName = new StringBuffer().append("sheet").append(
							orign).append('!').append(columnName(col))
							.toString();
					if (cell.getAreas() == null) {
						Hashtable t = new Hashtable();
						Vector v = new Vector();
						v.add(new int[] { row + 1, row + 1 });
						t.put(cName, v);
						cell.setAreas(t);
					} else {
						Hashtable areas = cell.getAreas();
						if (areas.get(cName) != null) {
							Vector v = (Vector) areas.get(cName);
							int k = 0;
							for (k = 0; k < v.size(); k++) {
								int[] one = (int[]) v.get(k);
								if (one[1] == row) {
									one[1] = row + 1;
									v.setElementAt(one, k);
									break;
								}
							}
							if (k >= v.size()) {
								v.addElement(new int[] { row + 1, row + 1 });
								areas.put(cName, v);
							}
						} else {
							Vector v = new Vector();
							v.add(new int[] { row + 1, row + 1 });
							areas.put(cName, v);
						}
					}
				}
			}
		}
	}

	/**
	 * Keys seen by hasSubSummary on the current page; treatNotColumnedFormular also scans their
	 * saved tables.
	 */
	private List keyList = new ArrayList();

	/**
	 * Non-columned write hook for DB cells. It first merges moved cells, then tries pending
	 * blanks, page-level summaries, the current formulaTable and the saved tables of other keys on
	 * this page, and returns true at the first entry that takes the cell. Last, it scans
	 * pendingFormulas: a cell that is itself pending gets its formula written, or is queued as a
	 * pending blank when no formula can be built yet.
	 */
	public boolean treatNotColumnedFormular(Cell cell, int row, int col,
			int orign) throws JRStopEngineException {
		if (cell == null || !cell.isDBField) return false;
		mergePending();
		Enumeration pages = pendingByPage.keys();
		while (pages.hasMoreElements()) {
			Object page = pages.nextElement();
			Hashtable pendingList = (Hashtable) pendingByPage.get(page);
			Enumeration values = pendingList.keys();
			while (values.hasMoreElements()) {
				FormulaInformation pending = (FormulaInformation) pendingList
						.get(values.nextElement());
				if (matchCellInfo(pending, cell, row, col, orign)) {
					return true;
				}
			}
		}
		Enumeration colGroups = formulaMap.elements();
		while (colGroups.hasMoreElements()) {
			FormulaInformation colSummary = (FormulaInformation) colGroups
					.nextElement();
			if (matchCellInfo(colSummary, cell, row, col, orign)) return true;
		}
		if (matchCells(formulaTable, cell, row, col, orign)) {
			return true;
		}
		// The current key's table was searched just above, so it is taken out of the list before
		// the saved tables are scanned.
		keyList.remove(currentKey);
		for (int i = 0; i < keyList.size(); i++) {
			Object k = keyList.get(i);
			Hashtable f = getSavedTable(k);
			if (f != null && matchCells(f, cell, row, col, orign)) { return true; }
		}
		boolean ret = false;
		Enumeration objs = pendingFormulas.keys();
		Object obj;
		while (objs.hasMoreElements()) {
			obj = objs.nextElement();
			if (obj instanceof Cell) {
				Cell aCell = (Cell) obj;
				FormulaInformation fi = (FormulaInformation) pendingFormulas
						.get(aCell);
				// Called for its side effect of recording the cell's row in that entry's areas;
				// its result is not used here.
				matchCellInfo(fi, cell, row, col, orign);
				if (aCell.equals(cell)) {
					obj = resolveCellValue(row, col, aCell);
					String funStr = buildGridFormula(fi);
					if (funStr != null) {
						if (obj instanceof Blank) {
							Blank blank = (Blank) obj;
							ret = true;
							if (funStr == null && blank instanceof BNumber)
								addResult(
										new BNumber(blank.getRow(), blank
												.getCol(), blank.getIxfe(),
												((BNumber) blank).getValue()),
										orign);
							else
								addResult(new Formula(blank.getRow(), blank
										.getCol(), blank.getIxfe(), 0,
										(short) 1, funStr), orign);
						} else
							ret = false;
					} else {
						if (obj instanceof Blank) {
							ret = true;
							addPendingBlank((Blank) obj, orign, fi);
						}
					}
					// Removing during the scan does not throw, because Hashtable enumerations are
					// not fail-fast.
					pendingFormulas.remove(aCell);
				}
			} else {
				FormulaInformation colSummary = (FormulaInformation) pendingFormulas
						.get(obj);
				matchCellInfo(colSummary, cell, row, col, orign);
			}
		}
		return ret;
	}

	/**
	 * Slot 1 of a saved state is that key's formulaTable; returns null for a key that was never
	 * saved.
	 */
	private Hashtable getSavedTable(Object key) {
		List saved = (List) savedStates.get(key);
		Hashtable f = null;
		if (saved != null) f = (Hashtable) saved.get(1);
		return f;
	}

	/**
	 * Walks the two-level table and stops at the first FormulaInformation that takes the cell.
	 */
	private boolean matchCells(Hashtable table, Cell cell, int row, int col,
			int orign) throws JRStopEngineException {
		Enumeration groups = table.elements();
		while (groups.hasMoreElements()) {
			Hashtable cols = (Hashtable) groups.nextElement();
			Enumeration objVector = cols.elements();
			while (objVector.hasMoreElements()) {
				Vector objs = (Vector) objVector.nextElement();
				for (int i = 0; i < objs.size(); i++) {
					FormulaInformation info = (FormulaInformation) objs.get(i);
					if (matchCellInfo(info, cell, row, col, orign)) { return true; }
				}
			}
		}
		return false;
	}

	/**
	 * Renders the cell's field at this row through a Column built with the field's colour key;
	 * callers handle either a Blank or an ImageLink result.
	 */
	private Object resolveCellValue(int row, int col, Cell cell)
			throws JRStopEngineException {
		Object obj = cell.obj;
		DSField column = (DSField) obj;
		String key = column.toString();
		int[] fillData = buildColorKey(column);
		Column col1 = new Column(col, key, fillData, column, encoding, locale,
				imageEngine, columned, cache);
		obj = col1.getField(row, worksheet);
		return obj;
	}

	/**
	 * Queues a blank per sheet until flushPendingBlanks; the same blank added twice keeps only its
	 * latest FormulaInformation.
	 */
	private void addPendingBlank(Blank blank, int key, FormulaInformation fi2) {
		Integer page = new Integer(key);
		Hashtable pending;
		if (pendingByPage.containsKey(page)) {
			pending = (Hashtable) pendingByPage.get(page);
		} else
			pending = new Hashtable();
		pending.put(blank, fi2);
		pendingByPage.put(page, pending);
	}

	private Hashtable pendingByPage = new Hashtable();

	/**
	 * Writes each queued blank as a formula when one can be built, otherwise as a copy of its
	 * number, or as the blank itself.
	 */
	private void flushPendingBlanks() {
		Enumeration enProduced = pendingByPage.keys();
		while (enProduced.hasMoreElements()) {
			Integer page = (Integer) enProduced.nextElement();
			Hashtable pending = (Hashtable) pendingByPage.get(page);
			Enumeration en = pending.keys();
			while (en.hasMoreElements()) {
				Blank blank = (Blank) en.nextElement();
				FormulaInformation fi = (FormulaInformation) pending
						.get(blank);
				String funStr = buildGridFormula(fi);
				if (funStr != null) {
					addResult(new Formula(blank.getRow(), blank.getCol(), blank
							.getIxfe(), 0, (short) 1, funStr), page);
				} else if (blank instanceof BNumber) {
					addResult(
							new BNumber(blank.getRow(), blank.getCol(), blank
									.getIxfe(), ((BNumber) blank).getValue()),
							page);
				} else
					addResult(blank, page);
			}
		}
	}

	/**
	 * Moves the cells collected in movedCells into pendingFormulas, then
	 * applies the queued summary removals.
	 */
	private void mergePending() {
		if (pendingFormulas == null)
			pendingFormulas = new Hashtable();
		if (movedCells.size() != 0) {
			pendingFormulas.putAll(movedCells);
			movedCells.clear();
		}
		// Runs after the merge, so summaries queued by addSummary are dropped from formulaMap
		// before the moved cells are matched.
		applyRemovals();
	}

	/**
	 * Applies the queued removals to formulaTable and formulaMap.
	 */
	private void applyRemovals() {
		int size = removedSummaries.size();
		String[] item = null;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				item = (String[]) removedSummaries.get(i);
				String groupName = item[tableIndex];
				String fieldName = item[PROPERTY_INDEX];
				String function = item[FUNCTION_INDEX];
				Hashtable table = (Hashtable) formulaTable.get(groupName);
				if (table != null) {
					Vector cells = (Vector) table.get(fieldName);
					if (cells != null) {
						for (int j = 0; j < cells.size(); j++) {
							FormulaInformation cell = (FormulaInformation) cells
									.elementAt(j);
							if (cell.getFunction().equalsIgnoreCase(function)) {
								// be sure the position is correct.
								cells.remove(j);
								// Stepping back keeps the next element from being skipped: with
								// [SUM, sum, AVG] and "SUM", index 0 is removed, j returns to 0,
								// and "sum" is removed too.
								j--;
							}
						}
						if (cells.size() == 0)
							table.remove(fieldName);
						if (table.size() == 0)
							formulaTable.remove(groupName);
					}
				}
			}
			removedSummaries.clear();
		}
		size = changedSummaries.size();
		if (size > 0) {
			item = null;
			for (int index = 0; index < size; index++) {
				item = (String[]) changedSummaries.get(index);
				String key = summaryKey(item[tableIndex],
						item[PROPERTY_INDEX], item[FUNCTION_INDEX]);
				if (formulaMap.containsKey(key)) {
					formulaMap.remove(key);
				}
			}
			changedSummaries.clear();
		}
		item = null;
	}

	/**
	 * @param info
	 * @param cellToCompare
	 * @param row
	 * @param col
	 * @param orign
	 * 
	 * @return <code>true</code> if the cell is one of the recorded objects
	 *         and has been replaced, otherwise <code>false</code>
	 */
	private boolean matchCellInfo(FormulaInformation info, Cell cellToCompare,
			int row, int col, int orign) throws JRStopEngineException {
		int index = info.getCellIndex(cellToCompare);
		if (index != -1) {
			info.replaceObject(index, resolveCellValue(row, col,
					cellToCompare), orign);
			return true;
		}
		Hashtable areas = info.getAreas();
		if (areas != null) {
			if (areas.containsKey(cellToCompare)) {
				// the column should be processed.
				// that means we need find and remove it from the col-size
				// map, and add the correct pos in row-count.
				areas.remove(cellToCompare);
				String cName = new StringBuffer().append("sheet").append(
						orign).append('!').append(columnName(col))
						.toString();
				if (areas.get(cName) != null) {
					Vector v = (Vector) areas.get(cName);
					int k = 0;
					for (k = 0; k < v.size(); k++) {
						int[] one = (int[]) v.elementAt(k);
						if (one[1] == row) {
							one[1] = row + 1;
							v.setElementAt(one, k);
							break;
						}
					}
					if (k == v.size()) {
						v.addElement(new int[] { row + 1, row + 1 });
						areas.put(cName, v);
					}
				} else {
					Vector v = new Vector();
					v.add(new int[] { row + 1, row + 1 });
					areas.put(cName, v);
				}
				info.setAreas(areas);
			}
		}
		return false;
	}

	private ArrayList removedSummaries = new ArrayList(2);

	private ArrayList changedSummaries = new ArrayList(2);

	/**
	 * Links a cell to its summary. A summarized field with its group present is attached to every
	 * formulaTable entry with the same function, with sheet -1 until matchCellInfo sets it.
	 * Without a group, the formulaMap entry is queued for removal and the cell is moved to
	 * movedCells. An unsummarized top-level field becomes an area placeholder.
	 */
	public void addSummary(DSDBField column, boolean groupExists, Cell cell1) {
		if (column.getObjectType() == 258) {
			if (isSummarized(column)) {
				String[] summary = getSummaryArray((DSDBField) column);
				String function = summary[FUNCTION_INDEX];
				String groupName = summary[tableIndex];
				String fieldName = summary[PROPERTY_INDEX];
				if (groupExists) {
					Hashtable table = (Hashtable) formulaTable.get(groupName);
					if (table != null) {
						Vector aField = (Vector) table.get(fieldName);
						if (aField != null) {
							FormulaInformation objField;
							for (int k = 0; k < aField.size(); k++) {
								objField = (FormulaInformation) aField
										.get(k);
								if (function.equalsIgnoreCase(objField
										.getFunction())) {
									objField.addObject(cell1, -1);
								}
							}
						} else
							return;
					} else
						return;
				} else {
					// update the collection so that the coors can be reset
					String key = summaryKey(groupName, fieldName, function);
					FormulaInformation field = (FormulaInformation) formulaMap
							.get(key);
					if (field != null) {
						// remove it later and recompute
						changedSummaries.add(summary);
						movedCells.put(cell1, field);
					}
				}
			} else {
				if (!isTopLevelSummary(column))
					return;
				if (groupExists) {
					addCellAreasAll(column, cell1);
				} else {
					addCellAreas(column, cell1);
				}
			}
		}
	}

	/**
	 * Stores the Cell itself as an area key, with the column name as value; buildGridFormula
	 * returns null while such a key remains, until matchCellInfo turns it into a real range.
	 */
	private void addCellAreas(DSDBField column, Cell cell) {
		String key = getColumnName(column);
		if (columnGroups.get(key) != null) {
			List groups = (Vector) columnGroups.get(key);
			for (int g = 0; g < groups.size(); g++) {
				String groupName = (String) groups.get(g);
				Hashtable table2 = (Hashtable) groupColumns.get(groupName);
				List columnGroupValues = (Vector) table2.get(key);
				for (int i = 0; i < columnGroupValues.size(); i++) {
					String summaryStr = (String) columnGroupValues.get(i);
					String key2 = summaryKey(key, groupName, summaryStr);
					FormulaInformation cellv = (FormulaInformation) formulaMap
							.get(key2);
					if (cellv != null) {
						if (cellv.getAreas() == null) {
							Hashtable t = new Hashtable();
							t.put(cell, key);
							cellv.setAreas(t);
						} else {
							Hashtable areas = cellv.getAreas();
							areas.put(cell, key);
							cellv.setAreas(areas);
						}
					}
				}
			}
		}
	}

	/**
	 * Column key used by the area lookups: the field's "ColumnName" property.
	 */
	private String getColumnName(DSDBField slot) {
		return CCUtil.getStringPropertyByName(slot, "ColumnName");
	}

	/**
	 * Same placeholder marking as addCellAreas, but for every formulaTable entry under this
	 * column's key.
	 */
	private void addCellAreasAll(DSDBField column, Cell cell) {
		String key = getColumnName(column);
		if (formulaTable.get(key) != null) {
			Vector cells;
			Hashtable h = (Hashtable) formulaTable.get(key);
			Enumeration en = h.keys();
			while (en.hasMoreElements()) {
				String rowGrp = (String) en.nextElement();
				cells = (Vector) h.get(rowGrp);
				for (int i = 0; i < cells.size(); i++) {
					FormulaInformation cell1 = (FormulaInformation) cells
							.get(i);
					if (cell1.getAreas() == null) {
						Hashtable t = new Hashtable();
						t.put(cell, key);
						cell1.setAreas(t);
					} else {
						Hashtable areas = cell1.getAreas();
						areas.put(cell, key);
						cell1.setAreas(areas);
					}
					h.put(rowGrp, cells);
					formulaTable.put(key, h);
				}
			}
		}
	}

	/**
	 * Adds the function under the first argument, then the group name, to pendingFunctions when b
	 * is true or to groupColumns otherwise. Duplicate functions are skipped: calls (A, SUM, G),
	 * (A, AVG, G), (A, SUM, G) leave {A: {G: [SUM, AVG]}}.
	 */
	private void registerFunction(String fldNme, String function,
			String groupName, boolean b) {
		Hashtable table = null;
		if (b)
			table = (Hashtable) pendingFunctions.get(fldNme);
		else
			table = (Hashtable) groupColumns.get(fldNme);
		if (table == null) {
			Hashtable r = new Hashtable();
			Vector v = new Vector();
			v.addElement(function);
			r.put(groupName, v);
			if (b)
				pendingFunctions.put(fldNme, r);
			else
				groupColumns.put(fldNme, r);
		} else if (table.get(groupName) == null) {
			Vector v = new Vector();
			v.addElement(function);
			table.put(groupName, v);
			if (b)
				pendingFunctions.put(fldNme, table);
			else
				groupColumns.put(fldNme, table);
		} else {
			Vector v = (Vector) table.get(groupName);
			if (!v.contains(function)) {
				v.addElement(function);
				table.put(groupName, v);
				if (b)
					pendingFunctions.put(fldNme, table);
				else
					groupColumns.put(fldNme, table);
			}
		}
	}

	/**
	 * Handles group begin and end for summaries that are not exported by
	 * column.
	 * 
	 * @param parent
	 */
	public void getNotColumnedSubSum(JRObjectResult parent) {
		if ((parent.getObjectType() & 0x2c) == 44) {
			DSGroup group = (DSGroup) parent;
			String name = group.getName();
			if (group.getFlag() == -1) {
				String allInfo = group.getBeginSpecialFInfo();
				if (allInfo == null || allInfo.length() == 0) {
					groupStack.push(defaultGroup);
				} else {
					groupStack.push(new GroupInfo(allInfo));
					name = new StringBuffer().append(name).append(allInfo)
							.toString();
				}
				if (name == null || pendingFunctions == null) return;
				if (pendingFunctions.get(name) != null) {
					Hashtable pending = (Hashtable) pendingFunctions.get(name);
					Enumeration en = pending.keys();
					while (en.hasMoreElements()) {
						String fieldName = (String) en.nextElement();
						Vector cells = (Vector) pending.get(fieldName);
						if (formulaTable.get(fieldName) == null) {
							Hashtable h = new Hashtable();
							Vector cs = new Vector();
							for (int i = 0; i < cells.size(); i++) {
								String function = (String) cells
										.elementAt(i);
								cs.addElement(new FormulaInformation(-1, -1, -1,
										0, 15.0, function));
							}
							h.put(name, cs);
							formulaTable.put(fieldName, h);
						} else {
							Hashtable h = (Hashtable) formulaTable.get(fieldName);
							if (!h.containsKey(name)) {
								Vector cs = new Vector();
								for (int i = 0; i < cells.size(); i++) {
									String function = (String) cells
											.elementAt(i);
									cs.addElement(new FormulaInformation(-1, -1,
											-1, 0, 15.0, function));
								}
								h.put(name, cs);
								formulaTable.put(fieldName, h);
							} else {
								Vector cs = (Vector) h.get(name);
								for (int i = 0; i < cells.size(); i++) {
									String function = (String) cells
											.elementAt(i);
									FormulaInformation c = new FormulaInformation(
											-1, -1, -1, 0, 15.0,
											function);
									if (!cs.contains(c)) {
										cs.addElement(c);
										h.put(name, cs);
										formulaTable.put(fieldName, h);
									}
								}
							}
						}
					}
				}
			} else if (group.getFlag() == 1) {
				String allInfo = ((GroupInfo) groupStack.pop()).groupName;
				if (allInfo != null) name = new StringBuffer().append(name)
						.append(allInfo).toString();
				if (name == null) return;
				if (pendingFunctions.get(name) != null) {
					Hashtable h = (Hashtable) pendingFunctions.get(name);
					Enumeration en = h.keys();
					while (en.hasMoreElements()) {
						String fldNme = (String) en.nextElement();
						Hashtable tab = (Hashtable) formulaTable.get(fldNme);
						if (tab != null && tab.containsKey(name)) {
							Vector cells = (Vector) tab.remove(name);
							Object obj;
							for (int i = 0; i < cells.size(); i++) {
								FormulaInformation c1 = (FormulaInformation) cells
										.get(i);
								obj = c1.nextObject();
								while (obj != null) {
									// A non-Blank object's slot is cleared before it is moved, but
									// the object itself still becomes a key in movedCells.
									if (!(obj instanceof Blank))
										c1.setCurObjAsNull();
									movedCells.put(obj, c1);
									obj = c1.nextObject();
								}
							}
							if (tab.size() == 0) formulaTable.remove(fldNme);
						}
					}
				}
			}
		}
	}

	/**
	 * when reach the group end then update formula to new
	 * 
	 * @param parent
	 */
	public void getSubRSum(JRObjectResult parent) {
		if ((parent.getObjectType() & 0x2c) == 44) {
			DSGroup group = (DSGroup) parent;
			String name = group.getName();
			if (group.getFlag() == -1) {
				String allInfo = group.getBeginSpecialFInfo();
				if (allInfo == null || allInfo.length() == 0) {
					groupStack.push(defaultGroup);
				} else {
					groupStack.push(new GroupInfo(allInfo));
					name = new StringBuffer().append(name).append(allInfo)
							.toString();
				}
				if (name == null || pendingFunctions == null) return;
				if (pendingFunctions.get(name) != null) {
					Hashtable h = (Hashtable) pendingFunctions.get(name);
					Enumeration en = h.keys();
					while (en.hasMoreElements()) {
						String fldNme = (String) en.nextElement();
						Vector cells = (Vector) h.get(fldNme);
						if (formulaTable.get(fldNme) == null) {
							Hashtable tab = new Hashtable();
							Vector cs = new Vector();
							for (int i = 0; i < cells.size(); i++) {
								String function = (String) cells
										.elementAt(i);
								cs.addElement(new FormulaInformation(-1, -1, -1,
										0, 15.0, function));
							}
							tab.put(name, cs);
							formulaTable.put(fldNme, tab);
						} else {
							Hashtable tab = (Hashtable) formulaTable.get(fldNme);
							if (!tab.containsKey(name)) {
								Vector cs = new Vector();
								for (int i = 0; i < cells.size(); i++) {
									String function = (String) cells
											.elementAt(i);
									cs.addElement(new FormulaInformation(-1, -1,
											-1, 0, 15.0, function));
								}
								tab.put(name, cs);
								formulaTable.put(fldNme, tab);
							} else {
								Vector cs = (Vector) tab.get(name);
								for (int i = 0; i < cells.size(); i++) {
									String function = (String) cells
											.elementAt(i);
									FormulaInformation c = new FormulaInformation(
											-1, -1, -1, 0, 15.0,
											function);
									if (!cs.contains(c)) {
										cs.addElement(c);
										tab.put(name, cs);
										formulaTable.put(fldNme, tab);
									}
								}
							}
						}
					}
				}
			} else if (group.getFlag() == 1) {
				String allInfo = ((GroupInfo) groupStack.pop()).groupName;
				if (allInfo != null) name = new StringBuffer().append(name)
						.append(allInfo).toString();
				if (name == null) return;
				if (pendingFunctions.get(name) != null) {
					Hashtable h = (Hashtable) pendingFunctions.get(name);
					Enumeration en = h.keys();
					while (en.hasMoreElements()) {
						String fldNme = (String) en.nextElement();
						Hashtable tab = (Hashtable) formulaTable.get(fldNme);
						if (tab != null && tab.containsKey(name)) {
							Vector cells = (Vector) tab.remove(name);
							Object obj;
							for (int i = 0; i < cells.size(); i++) {
								FormulaInformation fi = (FormulaInformation) cells
										.get(i);
								obj = fi.nextObject();
								while (obj != null) {
									// The sheet number is read after each nextObject,
									// because getCurSheetNum indexes by the cursor.
									int orign = fi.getCurSheetNum();
									if (obj instanceof Blank) {
										String funStr = buildGridFormula(fi);
										Blank blank = (Blank) obj;
										if (funStr == null
												&& blank instanceof BNumber)
											addResult(
													new BNumber(blank.getRow(),
															blank.getCol(),
															blank.getIxfe(),
															((BNumber) blank)
																	.getValue()),
													orign);
										else
											addResult(
													new Formula(blank.getRow(),
															blank.getCol(),
															blank.getIxfe(), 0,
															(short) 1,
															funStr), orign);
									}
									fi.setCurObjAsNull();
									obj = fi.nextObject();
								}
							}
							if (tab.size() == 0) formulaTable.remove(fldNme);
						}
					}
				}
			}
		}
	}

	protected int getIntPropertyByName(JRObjectResult obj, String property) {
		return CCUtil.getIntPropertyByName(obj, property);
	}

	/**
	 * Builds an Excel formula from an entry's areas. For example, {"sheet1!A": [1,5], "sheet2!C":
	 * [3,3]} becomes "(sheet1!A1:A5,sheet2!C3)", and with the function mapped to SUM the result is
	 * "SUM(sheet1!A1:A5,sheet2!C3)". Range order follows Hashtable enumeration. Null is returned
	 * with no areas, with a placeholder key left, or with no Excel function.
	 */
	private String buildGridFormula(FormulaInformation formulaInfo) {
		Hashtable areas = formulaInfo.getAreas();
		if (areas == null) return null;
		StringBuffer funStr = new StringBuffer(32);
		// the areas like :
		// {sheet1!A=[1,5], sheet2!C=[1,10]}
		// so should convert to the gridformula like this :
		// (sheet1!A1:A5,sheet2!C1:C10)
		funStr.append("(");
		int toget = 0;
		for (Enumeration en = areas.keys(); en.hasMoreElements();) {
			Object cName = en.nextElement();
			if (!(cName instanceof String)) return null; // invalid,
			// error
			String ref = ((String) cName).substring(((String) cName)
					.indexOf('!') + 1);
			Vector v = (Vector) areas.get(cName);
			int size = v.size();
			toget += size;
			// toget counts ranges across every sheet column, not keys, so two columns with 16
			// ranges each also give null.
			if (toget > 30) return null; // at most 30 areas
			for (int i = 0; i < size; i++) {
				int[] one = (int[]) v.elementAt(i);
				if (one[0] != one[1]) {
					funStr.append(cName).append(one[0]).append(":")
							.append(ref).append(one[1]).append(",");
				} else
					funStr.append(cName).append(one[0]).append(",");
			}
		}
		String subStr = funStr.substring(0, funStr.length() - 1);
		String func = new StringBuffer().append(subStr).append(")").toString();
		Object countFunc = null;
		String target = cache.getExcelFunction(formulaInfo.getFunction());
		String retStr = null;
		if (target != null) {
			countFunc = target;
			// The DEVSQ variants build standard deviation or variance from DEVSQ over the same
			// ranges divided by the count, or by the count minus 1: DEVSQ1 gives
			// SQRT(DEVSQ(r)/Count(r)) and DEVSQ4 gives DEVSQ(r)/(Count(r)-1).
			if ("DEVSQ1".equalsIgnoreCase((String) countFunc)) {
				funStr = new StringBuffer().append("SQRT(DEVSQ").append(func)
						.append('/').append("Count").append(func).append(')');
			} else if ("DEVSQ2".equalsIgnoreCase((String) countFunc)) {
				funStr = new StringBuffer().append("SQRT(DEVSQ").append(func)
						.append('/').append("(Count").append(func).append(
								"-1))");
			} else if ("DEVSQ3".equalsIgnoreCase((String) countFunc)) {
				funStr = new StringBuffer().append("DEVSQ").append(func)
						.append('/').append("Count").append(func);
			} else if ("DEVSQ4".equalsIgnoreCase((String) countFunc)) {
				funStr = new StringBuffer().append("DEVSQ").append(func)
						.append('/').append("(Count").append(func).append(
								"-1)");
			} else if ("COUNT".equalsIgnoreCase((String) countFunc)) {
				// COUNT is written as COUNTA, so that non-numeric cells in the ranges are counted
				// too.
				funStr = new StringBuffer().append("COUNTA").append(func);
			} else {
				funStr = new StringBuffer().append(countFunc).append(func);
			}
			retStr = (String) funStr.toString();
		}
		return retStr;
	}

	/**
	 * Joins the three parts with '*', e.g. ("G", "F", "SUM") gives "G*F*SUM"; the callers choose
	 * the order of the parts.
	 */
	private String summaryKey(String groupName, String fieldName,
			String function) {
		return new StringBuffer().append(groupName).append('*').append(
				fieldName).append('*').append(function).toString();
	}

	/**
	 * Clears and nulls the shared tables and the group stack, so this object cannot register or
	 * flush summaries afterwards.
	 */
	public void free() {
		if (freed) return;
		freed = false;
		if (formulaMap != null) {
			formulaMap.clear();
			formulaMap = null;
		}
		if (columnGroups != null) {
			columnGroups.clear();
			columnGroups = null;
		}
		if (groupColumns != null) {
			groupColumns.clear();
			groupColumns = null;
		}
		if (params != null) {
			params.clear();
			params = null;
		}
		if (savedStates != null) {
			savedStates.clear();
			savedStates = null;
		}
		if (blankCells != null) {
			blankCells.clear();
			blankCells = null;
		}
		defaultGroup = null;
		groupStack = null;
	}

	public boolean hasSummary() {
		return summaryFlag;
	}

	/**
	 * Slot order 0 to 3 (pending functions, formula table, depth, stack) is what selectKey,
	 * hasSubSummary and getSavedTable read back.
	 */
	private void saveState() {
		List ret = new ArrayList(4);
		ret.add(pendingFunctions);
		ret.add(formulaTable);
		ret.add(new Integer(groupDepth));
		ret.add(groupStack);
		savedStates.put(currentKey, ret);
	}

	/**
	 * Registers the key on keyList and makes it current, saving the old state first. Returns
	 * whether the key's pending functions are non-empty. A saved key's tables and stack are
	 * reloaded, but groupDepth is not; with nothing saved the live tables stay as they are and
	 * false is returned.
	 */
	public boolean hasSubSummary(JRObjectResult parent) {
		if (parent == null) return false;
		Object key = keyOf(parent);
		if (!keyList.contains(key)) keyList.add(key);
		if (currentKey != null) {
			if (!currentKey.equals(key)) {
				saveState();
				List saved = (List) savedStates.get(key);
				if (saved != null) {
					Hashtable h = (Hashtable) saved.get(0);
					pendingFunctions = (Hashtable) saved.get(0);
					formulaTable = (Hashtable) saved.get(1);
					groupStack = (Stack) saved.get(3);
					if (h.size() != 0)
						hasSub = true;
					else
						hasSub = false;
				} else
					hasSub = false;
				currentKey = key;
				return hasSub;
			} else {
				if (pendingFunctions.size() != 0)
					return true;
				else
					return false;
			}
		} else {
			List saved = (List) savedStates.get(key);
			if (saved != null) {
				Hashtable h = (Hashtable) saved.get(0);
				pendingFunctions = (Hashtable) saved.get(0);
				formulaTable = (Hashtable) saved.get(1);
				if (h.size() != 0)
					hasSub = true;
				else
					hasSub = false;
			} else {
				hasSub = false;
			}
			currentKey = key;
			return hasSub;
		}
	}

	/**
	 * <dl>
	 * <dt> 0 </dt>
	 * <dd> ForeColor </dd>
	 * <dt> 1 </dt>
	 * <dd> BackColor </dd>
	 * <dt> 2 </dt>
	 * <dd> BorderColor </dd>
	 * </dl>
	 * 
	 * @param column
	 * @return
	 */
	private int[] buildColorKey(DSField column) {
		int[] key = { -1, -1, -1 };
		Color back = null;
		Color fore = getColorProperty(column, "Foreground");
		back = getColorProperty(column, "Background");
		Color border = getColorProperty(column, "BorderColor");
		key[0] = colorToInt(fore);
		if (back != null)
			key[1] = colorToInt(back);
		else {
			if (((JRObjectResult) column.getParent()).getObjectType() == 34) {
				boolean got = false;
				List c = ((DSCrossTab) column.getParent()).getGridInfos();
				CTGridInfo cont;
				first: for (int l = 0; l < c.size(); l++) {
					List cList = (List) c.get(l);
					for (int k = 0; k < cList.size(); k++) {
						cont = (CTGridInfo) cList.get(k);
						if (cont.bgRect.contains(column.getX(), column.getY())) {
							if (cont.fillColor != null) key[1] = colorToInt(cont.fillColor);
							got = true;
							break first;
						}
					}
				}
				if (key[1] == -1) {
					back = getBackgroundColor(column);
					if (back != null) {
						key[1] = colorToInt(back);
					}
				}
			} else {
				back = getBackgroundColor(column);
				if (back != null) {
					key[1] = colorToInt(back);
				}
			}
		}
		key[2] = colorToInt(border);
		return key;
	}

	/**
	 * Drops the alpha byte: opaque red 0xFFFF0000 becomes 0xFF0000.
	 */
	private int colorToInt(Color col) {
		return col.getRGB() & 0xffffff;
	}

	/**
	 * Looks at most two container levels up for a Background property; always null in columned
	 * mode.
	 */
	private Color getBackgroundColor(JRVisiableResult inside) {
		if (columned) return null;
		Color ret = null;
		if (inside.getParent() != null) {
			Containable parent = inside.getParent();
			if (parent instanceof DSContainer) {
				DSContainer parents = (DSContainer) parent;
				ret = getColorProperty(parents, "Background");
				if (ret == null && parents.getParent() != null) {
					parent = parents.getParent();
					if (parent instanceof DSContainer)
						ret = getColorProperty((JRObjectResult) parent,
								"Background");
				}
			}
		}
		return ret;
	}

	private Color getColorProperty(JRObjectResult parent, String string) {
		return CCUtil.getColorPropertyByName(parent, string);
	}

	/**
	 * Final flush, in a fixed order: pending blanks first, then each page-level summary with its
	 * 519-band blanks and each recorded coordinate (the sheet number read from slot 3), then the
	 * tables of the current and saved keys, and last the leftover pendingFormulas blanks.
	 * savedStates is set to null afterwards.
	 */
	private void finishFormulars() {
		flushPendingBlanks();
		if (formulaMap.size() != 0) {
			Enumeration summaries = formulaMap.keys();
			String key;
			FormulaInformation cell;
			while (summaries.hasMoreElements()) {
				key = (String) summaries.nextElement();
				cell = (FormulaInformation) formulaMap.get(key);
				String funStr = buildGridFormula(cell);
				if (blankCells != null) {
					Hashtable h = (Hashtable) blankCells.get(key);
					if (h != null) {
						Vector objs;
						Integer oInt;
						Enumeration en = h.keys();
						while (en.hasMoreElements()) {
							oInt = (Integer) en.nextElement();
							int orign = oInt.intValue();
							objs = (Vector) h.get(oInt);
							if (objs != null) {
								for (int i = 0; i < objs.size(); i++) {
									Blank obj = (Blank) objs.elementAt(i);
									if (funStr == null)
										addResult(obj, orign);
									else
										addResult(new Formula(obj.getRow(),
												obj.getCol(), obj.getIxfe(), 0,
												(short) 1, funStr),
												orign);
								}
							}
						}
					}
				}
				int length = cell.getCoorSize();
				for (int i = 0; i < length; i++) {
					int[] coor = cell.getCoordinate()[i];
					int orign = coor[3];
					if (funStr == null)
						addResult(new BNumber(coor[0], coor[1], coor[2], cell
								.getVale()), orign);
					else
						addResult(new Formula(coor[0], coor[1], coor[2], 0,
								(short) 1, funStr), orign);
				}
			}
		}
		if (savedStates != null) {
			if (formulaTable != null) flushTable(formulaTable);
			// The current key's saved state refers to the same tables already flushed just above,
			// so it is removed from savedStates to keep them from being written twice.
			if (currentKey != null) savedStates.remove(currentKey);
			Enumeration en1 = savedStates.keys();
			while (en1.hasMoreElements()) {
				Object key = en1.nextElement();
				List saved = (List) savedStates.get(key);
				flushTable((Hashtable) saved.get(1));
			}
			savedStates = null;
		}
		if (pendingFormulas != null && pendingFormulas.size() != 0) {
			Enumeration keys = pendingFormulas.keys();
			while (keys.hasMoreElements()) {
				Object cell = keys.nextElement();
				if (cell instanceof Blank) {
					Blank blank = (Blank) cell;
					FormulaInformation fi = (FormulaInformation) pendingFormulas
							.get(blank);
					// Leftover blanks find their sheet through the entry's object list; a blank
					// that is not among its objects is logged instead.
					int orign = fi.getSheetNum(blank);
					if (orign != -1) {
						String funStr = buildGridFormula(fi);
						if (funStr == null)
							addResult(blank, orign);
						else
							addResult(new Formula(blank.getRow(), blank
									.getCol(), blank.getIxfe(), 0,
									(short) 1, funStr), orign);
					} else
						JRLog.error(2,
								"Produce formula error, can not find the sheet number, for cell ("
										+ blank + ")");
				} else {
					JRLog
							.error(2,
									"Produce formula error, this object can not be export to excel ("
											+ cell + ")");
				}
			}
		}
	}

	/**
	 * Writes every object still left in the entries: a formula when the areas allow it, otherwise
	 * a number copy or an empty label, and non-blanks are only logged. The cursor of
	 * FormulaInformation is never reset, so an entry already walked by getSubRSum yields nothing
	 * here.
	 */
	private void flushTable(Hashtable table) {
		Enumeration en = table.keys();
		while (en.hasMoreElements()) {
			Hashtable h = (Hashtable) table.get(en.nextElement());
			if (h != null) {
				Enumeration alls = h.keys();
				while (alls.hasMoreElements()) {
					Vector cells = (Vector) h.get(alls.nextElement());
					if (cells != null) {
						Object obj;
						for (int i = 0; i < cells.size(); i++) {
							FormulaInformation fi = (FormulaInformation) cells
									.elementAt(i);
							obj = fi.nextObject();
							while (obj != null) {
								String funStr = buildGridFormula(fi);
								int orign = fi.getCurSheetNum();
								if (obj instanceof Blank) {
									Blank blank = (Blank) obj;
									if (funStr == null) {
										if (blank instanceof BNumber)
											addResult(
													new BNumber(
															blank
																	.getRow(),
															blank
																	.getCol(),
															blank
																	.getIxfe(),
															((BNumber) blank)
																	.getValue()),
													orign);
										else
											addResult(
													new BLabel(blank
															.getRow(),
															blank
																	.getCol(),
															blank
																	.getIxfe(),
															"",
															encoding),
													orign);
									} else
										addResult(
												new Formula(blank
														.getRow(),
														blank.getCol(),
														blank.getIxfe(),
														0,
														(short) 1,
														funStr), orign);
								} else {
									if (JRLog.isAd())
										JRLog
												.print("Now, this summary can not be exported as a formular");
								}
								fi.setCurObjAsNull();
								obj = fi.nextObject();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Extends FormulaInfo with parallel arrays of target objects and their sheet numbers, read
	 * through a forward-only cursor.
	 */
	class FormulaInformation extends FormulaInfo {
		private Hashtable trueArea = new Hashtable();

		private Object[] objects;

		private int[] sheetNums;

		public FormulaInformation(int toRow, int toCol, int toIxfe, int orgRow,
				double value, String function) {
			super(toRow, toCol, toIxfe, orgRow, value, function);
		}

		/**
		 * @return Returns the trueArea.
		 */
		public Hashtable getTrueArea() {
			return trueArea;
		}

		public FormulaInformation(int[][] coordinate, double value,
				String function, Hashtable areas) {
			super(coordinate, value, function, areas);
		}

		public FormulaInformation(int column, int row, int toCol, int toIxfe,
				double value, String function, Hashtable areas) {
			super(column, row, toCol, toIxfe, value, function, areas);
		}

		/**
		 * index must come from getCellIndex on this entry, so both arrays exist and have that
		 * slot.
		 */
		public void replaceObject(int index, Object replace, int orign) {
			objects[index] = replace;
			sheetNums[index] = orign;
		}

		/**
		 * Cleared slots are compared as cell.equals(null), so they never match.
		 */
		public int getCellIndex(Cell cell) {
			if (objects == null || objects.length == 0) return -1;
			for (int i = 0; i < objects.length; i++) {
				if (cell.equals(objects[i])) return i;
			}
			return -1;
		}

		/**
		 * Grows both arrays by one copy per call, keeping objects[i] and sheetNums[i] paired.
		 */
		public void addObject(Object object, int orign) {
			if (objects != null) {
				Object[] tmp = new Object[objects.length + 1];
				int[] tmp1 = new int[objects.length + 1];
				for (int i = 0; i < objects.length; i++) {
					tmp[i] = objects[i];
					tmp1[i] = sheetNums[i];
				}
				tmp[objects.length] = object;
				tmp1[objects.length] = orign;
				objects = tmp;
				sheetNums = tmp1;
				tmp = null;
				tmp1 = null;
			} else {
				objects = new Object[1];
				objects[0] = object;
				sheetNums = new int[1];
				sheetNums[0] = orign;
			}
		}

		/**
		 * Clears the slot under the cursor. Before the first nextObject (cursor -1) it does
		 * nothing, and past the end it drops the whole array.
		 */
		public void setCurObjAsNull() {
			if (objects != null) {
				if (cursor >= 0 && cursor < objects.length)
					objects[cursor] = null;
				else if (cursor >= objects.length) objects = null;
			}
		}

		private int cursor = -1;

		/**
		 * Returns null both at the end and for a cleared slot, so the while loops in callers stop
		 * at the first cleared slot: with [b1, null, b3], b3 is never visited.
		 */
		public Object nextObject() {
			if (objects == null) return null;
			cursor++;
			if (cursor < objects.length)
				return objects[cursor];
			else
				return null;
		}

		/**
		 * Valid only after nextObject has returned a non-null object, since the cursor indexes the
		 * array directly.
		 */
		public int getCurSheetNum() {
			return sheetNums[cursor];
		}

		/**
		 * Looks the blank up by equals and returns its sheet, or -1 when it is not held.
		 */
		public int getSheetNum(Blank blank) {
			if (objects == null || objects.length == 0) return -1;
			for (int i = 0; i < objects.length; i++) {
				if (blank.equals(objects[i])) { return sheetNums[i]; }
			}
			return -1;
		}
	}

	/**
	 * Special info of an open group, appended to the group name at begin and end; null for
	 * defaultGroup.
	 */
	private class GroupInfo {
		String groupName;

		GroupInfo(String text) {
			groupName = text;
		}
	}

}
