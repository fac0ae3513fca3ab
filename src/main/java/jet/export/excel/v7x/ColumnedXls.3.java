package jet.export.excel.v7x;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.ExcelTableLayout;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {
	// 是否准备合并单元格
	private boolean pendingMerge = false;
	private boolean[][] cellFlags = null;
	private int[] tableWidthColCount;
	private short[] cellStates;
	// 需要在明细中重复的行
	private Object[][] repeatRows = null;
	// 等待与下一面板合并的单元格
	private Object[][] pendingCells = null;
	private Stack repeatGridStack;
	private Stack repeatShapeStack;
	private Vector repeatShapes = new Vector(2);
	private int markedIndex = -1;
	private ExportColumnedTool columnedTool = null;
	private ExcelTableLayout tableLayout;

	private long stamp = 0L;

	class PargarphValuePositionOb {

		/**
		 * Holds the row from getPositionRow.
		 */
		int columnX;
		int column;
		int span;
		int errorCode;
		Object payload;
		boolean isPicture;

		PargarphValuePositionOb(int columnX, int column, int span,
				int errorCode, Object payload, boolean isPicture) {
			this.columnX = columnX;
			this.column = column;
			this.span = span;
			this.errorCode = errorCode;
			this.payload = payload;
			this.isPicture = isPicture;
		}
	}

	private Object[][] paragraphToCells(DSParagraph pobj) {

		// Returns a grid of cells for one paragraph. Row 0 holds the inline parts sorted by x.
		// Positioned parts go at their own row and column.
		if (!hasSplitContent(pobj)) {
			Object[][] rtnValue = new Object[1][1];
			rtnValue[0][0] = pobj;
			return rtnValue;
		}

		List childs = pobj.getChildren();
		int childsSize = childs.size();

		if (childsSize == 1) {
			Object[][] rtnValue = new Object[1][1];
			rtnValue[0][0] = childs.get(0);
			return rtnValue;
		}

		// Runs of text and text fields merge into one value, with text joined and widths summed.
		// Any other exported part ends the run.
		PargarphValue preValue = null;// 若存在定位字段，所有定位字段之前的必然为一个合并到一个单元格内，即一个对应preValue,其中包括文本和字段
		List posOb = new ArrayList();
		List myValue = new ArrayList();
		for (int p = 0; p < childsSize; p++) {
			JRObjectResult obj = ((JRObjectResult) childs.get(p));
			if (!isExport(obj))
				continue;// 不需导出的也不导入
			if (obj instanceof DSParagraphText) {
				DSParagraphText temp = (DSParagraphText) obj;
				String text = temp.getText();
				// Empty text is skipped, so it neither starts nor extends a run.
				if (text == null || text.length() == 0)
					continue;
				if (preValue == null)
					preValue = new PargarphValue(temp.getX(), temp.getY(),
							temp.getWidth(), temp.getHeight(), text, pobj);
				else {
					preValue.addValue(text);
					preValue.addWidth(temp.getWidth());
				}
			} else if (obj instanceof DSField) {
				DSField temp = (DSField) obj;
				// A field with position 2 is taken out of the inline flow and placed by row and
				// column.
				if (CCUtil.getIntPropertyByName(temp, "position") == 2) {
					int x = getPositionRow(temp);
					int column = getPositionColumn(temp);
					posOb.add(new PargarphValuePositionOb(x, column, -1, -1,
							temp, false));
					if (preValue != null) {// 放在之前preValue之后
						myValue.add(preValue);
						preValue = null;
					}

				} else if (isTextField(temp)) {
					String text = temp.toString();
					if (text == null || text.length() == 0)
						continue;
					if (preValue == null)
						preValue = new PargarphValue(temp.getX(),
								temp.getY(), temp.getWidth(),
								temp.getHeight(), text, pobj);
					else {
						preValue.addValue(text);
						preValue.addWidth(temp.getWidth());
					}
				} else {
					if (preValue != null) {
						myValue.add(preValue);
						preValue = null;
					}
					myValue.add(new PargarphValue(temp.getX(), temp.getY(), temp
							.getWidth(), temp.getHeight(), temp));
					preValue = null;
				}
			} else {
				if (preValue != null) {
					myValue.add(preValue);// 放在之前preValue之后
					preValue = null;
				}

				int objectType = obj.getObjectType();
				// Only pictures (type 128) are placed by position. Other positioned objects are
				// dropped.
				if (CCUtil.getIntPropertyByName(obj, "position") == 2) {
					int x = -1;
					int column = -1;
					int span = -1;
					int errorCode = -1;
					if (objectType == 128) {
						DSPicture picture = (DSPicture) obj;
						x = getPositionRow(picture);
						column = getPositionColumn(picture);
						span = getPositionSpan(picture);
						errorCode = getPositionErrorCode(picture);
						posOb.add(new PargarphValuePositionOb(x, column, span,
								errorCode, obj, true));
					}
				} else if (objectType == 128) {
					// 还是放在文中
					DSPicture temp = (DSPicture) obj;
					myValue.add(new PargarphValue(temp.getX(), temp.getY(),
							temp.getWidth(), temp.getHeight(), temp));
					preValue = null;
				}

			}
		}

		if (preValue != null) {
			myValue.add(preValue);
			preValue = null;
		}

		Object[][] rtnValue = null;
		int size = myValue.size();
		if (size != 0) {
			rtnValue = new Object[1][size];
			// 按x坐标排序
			ArrayList sortMyValue = new ArrayList();
			for (int i = 0; i < size; i++) {
				PargarphValue mv = (PargarphValue) myValue.get(i);
				int bywhat = 0;
				// Insertion sort on x. Because equal x does not break the loop, ties keep their
				// original order: x values 30, 10, 30 become 10, 30, 30.
				for (; bywhat < sortMyValue.size(); bywhat++) {
					PargarphValue scan = (PargarphValue) sortMyValue
							.get(bywhat);
					if (mv.x < scan.x)
						break;
				}
				sortMyValue.add(bywhat, mv);
			}
			for (int i = 0; i < size; i++)
				rtnValue[0][i] = sortMyValue.get(i);
		}

		size = posOb.size();
		if (size != 0) {
			// The grid height is the largest position row, counting span. For example, row 2 with
			// span 3 gives 4. It never goes below 1.
			int row = 1;
			int col = 1;
			for (int i = 0; i < size; i++) {
				PargarphValuePositionOb posObValue = (PargarphValuePositionOb) posOb
						.get(i);
				if (posObValue.columnX > -1) {
					if (posObValue.span > 0) {
						if (posObValue.columnX + posObValue.span - 1 > row)
							row = posObValue.columnX + posObValue.span - 1;
					} else {
						if (posObValue.columnX > row)
							row = posObValue.columnX;
					}
				}
			}
			if (rtnValue != null) {
				Object[][] temp = new Object[row][col];
				System.arraycopy(rtnValue[0], 0, temp[0], 0,
						rtnValue[0].length);
				for (int i = 0; i < size; i++) {
					PargarphValuePositionOb posObValue = (PargarphValuePositionOb) posOb
							.get(i);
					// A part with a negative row or column is not placed.
					if (posObValue.columnX > -1 && posObValue.column > -1)
						temp[posObValue.columnX][posObValue.column] = posObValue;
				}
				rtnValue = temp;
			} else {
				rtnValue = new Object[row][col];
				for (int i = 0; i < size; i++) {
					PargarphValuePositionOb posObValue = (PargarphValuePositionOb) posOb
							.get(i);
					if (posObValue.columnX > -1 && posObValue.column > -1)
						rtnValue[posObValue.columnX][posObValue.column] = posObValue;
				}
			}
		}
		// Null when nothing was exported and nothing is positioned.
		return rtnValue;
	}

	private Object currentKey = null;
	private Hashtable stateCache = null;

	// 切换子报表时保存当前状态，并恢复目标子报表之前保存的状态
	private void switchState(DSSubReport report) {
		Object key = excelCache.getKey(report, keyScope);
		// On the first call nothing is saved and fresh stacks are created. If the key is
		// unchanged, no state is touched.
		if (currentKey != null) {
			if (!key.equals(currentKey)) {
				if (stateCache == null)
					stateCache = new Hashtable(2);
				ArrayList ar = new ArrayList(6);
				ar.add(repeatRows);
				ar.add(pendingCells);
				ar.add(cellFlags);
				if (pendingMerge)
					ar.add(Boolean.TRUE);
				else
					ar.add(Boolean.FALSE);
				ar.add(repeatGridStack);
				ar.add(repeatShapeStack);
				ar.add(repeatShapes);

				if (pendingFlush)
					ar.add(Boolean.TRUE);
				else
					ar.add(Boolean.FALSE);

				stateCache.put(currentKey, ar);
				if (stateCache.containsKey(key)) {
					ArrayList restore = (ArrayList) stateCache.get(key);
					repeatRows = (Object[][]) restore.get(0);
					pendingCells = (Object[][]) restore.get(1);
					cellFlags = (boolean[][]) restore.get(2);
					// The restore indices must match the save order above: 0 repeatRows, 1
					// pendingCells, 2 cellFlags, 3 pendingMerge, 4 and 5 the two stacks, 6
					// repeatShapes, 7 pendingFlush. Adding a field means changing both lists.
					pendingMerge = (Boolean) restore.get(3);
					repeatGridStack = (Stack) restore.get(4);
					repeatShapeStack = (Stack) restore.get(5);
					repeatShapes = (Vector) restore.get(6);
					pendingFlush = (Boolean) restore.get(7);
				} else
					initStacks();
			}
		} else
			initStacks();
		currentKey = key;
	}

	private void initStacks() {
		// Each stack starts with an empty level, so peek() works before any group start.
		repeatGridStack = new Stack();
		repeatGridStack.push(new Object[0][]);
		repeatShapeStack = new Stack();
		repeatShapeStack.push(new Vector());
		// Armed, so the first group end or 518 section flushes pending output.
		pendingFlush = true;
	}

	private boolean pendingFlush = true;

	private Object[][] buildSubReportRows(DSSubReport subreport, int row,
			int column, int startRow, boolean temp, boolean skipFormular)
			throws JRStopEngineException {
		Object[][] objValue = null;

		// Null when the subreport has no children left after filtering.
		JRObjectResult[] objs = filterChildren(subreport.getChildren());// 子报表内部元素筛选

		if (objs == null)
			return null;

		int size = objs.length;

		// 按所在行存放shape对象
		Hashtable subReportShapesMap = new Hashtable();
		// 按子元素序号存放需要处理的shape对象
		Hashtable columnMap = new Hashtable();
		Vector subReportShapesNode = new Vector();

		if (collectShapes) {
			for (int i = 0; i < size; i++) {
				JRObjectResult nodeNum = objs[i];
				// Bit 0x10 marks shapes.
				if ((nodeNum.getObjectType() & 0x10) == 16) {
					DSShape shape = (DSShape) nodeNum;
					int top = shape.getTopAttachIndex();
					if (top == shape.getBottomAttachIndex()) {
						// Shapes are keyed by attach index as a string, matching the child index
						// keys (i + "") used below. Only shapes whose top and bottom attach to the
						// same child are grouped this way.
						String rowStr = top + "";
						if (subReportShapesMap.containsKey(rowStr))
							((Vector) subReportShapesMap.get(rowStr))
									.add(shape);
						else {
							Vector shapeNodes = new Vector(2);
							shapeNodes.add(shape);
							subReportShapesMap.put(rowStr, shapeNodes);
						}
					}
					subReportShapesNode.add(shape);
				}
			}
		}

		boolean isTable = false;

		if (shapeNodeStack == null)
			shapeNodeStack = new Stack();

		int sectionHeight = 0;
		int columnCount = 0;

		Vector v = new Vector();
		shapeNodeStack.push(v);
		Hashtable rowPos = new Hashtable();// 存放每个子元素对应的行列位置

		if (skipFormular)
			isTable = excelFormular.hasSubSummary(subreport);

		boolean heldByGroup = false;
		boolean heldByHeader = false;
		int rowCount = 0;
		int rowIndex = startRow + row;
		int colIndex = column;

		for (int i = 0; i < size; i++) {

			// State is switched back to this subreport on every child, and again after each
			// section is built, so the fields always belong to this subreport even if building a
			// section switched them to another one.
			switchState(subreport);
			excelFormular.hasSubSummary(subreport);

			JRObjectResult child = objs[i];
			int objectType = child.getObjectType();

			boolean judgeTag = false;
			boolean tempSetTrue = false;

			if (isGroupStart(objectType, child)) {

				// Each nesting level gets its own copy of the repeat grid. Row arrays are copied
				// but cells are shared, so appending rows inside the group never changes the outer
				// level's grid.
				Object[][] objValue1 = (Object[][]) repeatGridStack.peek();

				int length = objValue1.length;
				Object[][] copyValue = new Object[length][];
				for (int k = 0; k < length; k++) {
					copyValue[k] = new Object[objValue1[k].length];
					System.arraycopy(objValue1[k], 0, copyValue[k], 0,
							objValue1[k].length);
				}
				repeatGridStack.push(copyValue);

				Vector vec = (Vector) repeatShapeStack.peek();
				Vector nodes = new Vector();
				for (int k = 0; k < vec.size(); k++) {
					nodes.add(vec.get(k));
				}
				repeatShapeStack.push(nodes);
				tempSetTrue = true;
			}

			if (isGroupEnd(objectType, child)) {
				if (pendingFlush)
					flushPending();
				// Arms the next 518 section to flush again.
				pendingFlush = true;
				tempSetTrue = true;
			}

			if (tempSetTrue && isTable) {
				markGroupBoundary(child);
			}

			if (!tempSetTrue && (objectType & 0x200) == 512) {

				// Sections stack horizontally when temp is set, otherwise vertically. For example,
				// startRow 3, row 2 and 4 rows placed so far give rowIndex 9.
				if (objValue != null) {
					if (temp)
						colIndex = objValue[0].length + column;
					else
						rowIndex = objValue.length + startRow + row;
				}

				// addCell uses this child-index to position map to place shapes at the end.
				rowPos.put(i + "", new int[] { rowIndex, colIndex });
				if (isExport(child)) {

					Propertiable p = child
							.getPropertyByName("RepeatInDetailPanel");
					boolean repeat;
					if (p != null)
						repeat = (Boolean) p.getObject();
					else
						repeat = false;

					Object[][] objValue2;
					// Repeated sections are built at row 0 because their rows are joined to later
					// sections rather than placed here.
					if (repeat)
						objValue2 = buildContainerCells((DSSection) child, 0,
								false, true);
					else
						objValue2 = buildContainerCells((DSSection) child,
								rowIndex, true, true);

					switchState(subreport);

					// The flush happens once, on the first 518 after a group end, because
					// pendingFlush stays false until the next group end.
					if (objectType == 518 && pendingFlush) {
						flushPending();
						pendingFlush = false;
					}

					if (objValue2 != null) {
						Propertiable mtnproperty = child
								.getPropertyByName("MergeToNextPanel");
						boolean mtn;
						if (mtnproperty != null)
							mtn = (Boolean) mtnproperty.getObject();
						else
							mtn = false;

						boolean RemoveBlankRow = false;
						Propertiable blankRowProp = child
								.getPropertyByName("RemoveBlankRow");
						if (blankRowProp != null)
							RemoveBlankRow = (Boolean) blankRowProp.getObject();

						if (child.getObjectType() == 519) {
							objValue2 = concatRows(objValue2, repeatRows, true);
							Vector childs;
							if (columnMap.containsKey(i + ""))
								childs = (Vector) columnMap.get(i + "");
							else
								childs = new Vector(repeatShapes.size());
							Vector childs1 = add(childs, repeatShapes);
							columnMap.put(i + "", childs1);
						}

						// A repeated 2563 section goes into repeatRows, which every 519 section
						// receives, instead of onto the group stack.
						if (repeat && child.getObjectType() == 2563) {
							judgeTag = true;
							repeat = false;
						}

						if (judgeTag) {
							repeatRows = concatRows(repeatRows, objValue2, false);
							if (subReportShapesMap.containsKey(i + ""))
								repeatShapes = add(repeatShapes,
										(Vector) subReportShapesMap.get(i + ""));
						}

						// Other repeated sections are appended only to the innermost group level.
						if (repeat) {
							Object[][] objValue3 = concatRows(
									(Object[][]) repeatGridStack.pop(),
									objValue2, false);
							repeatGridStack.push(objValue3);
							Vector childs = (Vector) repeatShapeStack.pop();
							if (subReportShapesMap.containsKey(i + ""))
								childs = add(childs,
										(Vector) subReportShapesMap.get(i + ""));
							repeatShapeStack.push(childs);
						}

						if (pendingMerge) {
							if (child.getObjectType() == 518) {
								if (mtn) {
									Object[][] merged = concatRows(pendingCells,
											objValue2, false);
									pendingCells = merged;
									placePendingCells(rowIndex, colIndex, merged,
											RemoveBlankRow, isTable, temp,
											subreport);
									pendingMerge = true;
								} else {
									objValue = placeCells(rowIndex, colIndex,
											objValue, concatRows(pendingCells,
													objValue2, false),
											RemoveBlankRow, isTable, temp,
											subreport);
									pendingCells = null;
									pendingMerge = false;
								}
								heldByGroup = false;
							} else {
								// A non-518 section ends the pending merge, so the held cells are
								// placed first and without table handling.
								objValue = placeCells(rowIndex, colIndex,
										objValue, pendingCells, RemoveBlankRow,
										false, temp, subreport);
								pendingCells = null;
								pendingMerge = false;
								if (mtn) {
									if (child.getObjectType() == 518)
										pendingMerge = true;
									pendingCells = objValue2;
									if (child.getObjectType() == 2561) {
										heldByGroup = true;
									} else {
										placePendingCells(rowIndex, colIndex,
												objValue2, RemoveBlankRow,
												isTable, temp, subreport);
										heldByGroup = false;
									}
								} else {
									if (child.getObjectType() == 2563) {
										objValue = placeCells(rowIndex,
												colIndex, objValue, objValue2,
												RemoveBlankRow, false, temp,
												subreport);
									} else {
										if (objValue2 != null
												&& objValue2.length != 0) {
											Object[][] objValue4 = null;
											int objectType2 = child
													.getObjectType();
											// Sections other than 2564, 2563 and 518 get the
											// current group level's repeat rows appended. The
											// level's shapes are recorded under this child index
											// so they are positioned with it.
											if (objectType2 != 2564
													&& objectType2 != 2563
													&& objectType2 != 518) {
												objValue4 = (Object[][]) repeatGridStack
														.peek();
												Vector childs;
												if (columnMap.containsKey(i
														+ ""))
													childs = (Vector) columnMap
															.get(i + "");
												else
													childs = new Vector(3);
												Vector childs1 = add(
														childs,
														(Vector) repeatShapeStack
																.peek());
												columnMap.put(i + "", childs1);
											}
											objValue = placeCells(rowIndex,
													colIndex, objValue,
													concatRows(objValue2,
															objValue4, false),
													RemoveBlankRow, isTable,
													temp, subreport);
										}
										// Cell flags are reset after each placed detail section.
										cellFlags = null;
									}
									heldByGroup = false;
								}
							}
						} else if (mtn) {
							if (child.getObjectType() == 518) {
								pendingMerge = true;
							}
							if (pendingCells != null) {
								// A 2563 header keeps its own rows first, then the held ones.
								// Other sections go after the held cells.
								if (judgeTag)
									objValue2 = concatRows(objValue2,
											pendingCells, false);
								else
									objValue2 = concatRows(pendingCells,
											objValue2, false);
							}
							pendingCells = objValue2;
							// 2561 and 2563 rows are held back here to join the next section.
							// Other types are placed right away.
							if (child.getObjectType() == 2561) {
								heldByGroup = true;
								heldByHeader = false;
							} else if (child.getObjectType() == 2563) {
								heldByGroup = false;
								heldByHeader = true;
							} else {
								placePendingCells(rowIndex, colIndex, objValue2,
										RemoveBlankRow, isTable, temp,
										subreport);
								heldByGroup = false;
								heldByHeader = false;
							}
						} else if (child.getObjectType() == 2563) {
							// Held cells are joined only if a 2561 or 2563 section held them.
							if (pendingCells != null
									&& (heldByHeader || heldByGroup)) {
								if (judgeTag)
									objValue2 = concatRows(objValue2,
											pendingCells, true);
								else
									objValue2 = concatRows(pendingCells,
											objValue2, true);
								pendingCells = null;
							}
							objValue = placeCells(rowIndex, colIndex, objValue,
									objValue2, RemoveBlankRow, isTable, temp,
									subreport);
						} else if (child.getObjectType() == 2562) {
							objValue = placeCells(rowIndex, colIndex, objValue,
									objValue2, RemoveBlankRow, isTable, temp,
									subreport);
						} else {
							if (pendingCells != null)
								objValue2 = concatRows(pendingCells, objValue2,
										true);
							pendingCells = null;
							if (objValue2 != null && objValue2.length != 0) {
								Object[][] objValue4 = null;
								int objectType2 = child.getObjectType();
								if (objectType2 != 2564 && objectType2 != 2563
										&& objectType2 != 518) {
									objValue4 = (Object[][]) repeatGridStack
											.peek();
									Vector childs;
									if (columnMap.containsKey(i + ""))
										childs = (Vector) columnMap.get(i + "");
									else
										childs = new Vector(3);
									Vector childs1 = add(childs,
											(Vector) repeatShapeStack.peek());
									columnMap.put(i + "", childs1);
								}
								objValue = placeCells(rowIndex, colIndex,
										objValue, concatRows(objValue2,
												objValue4, true),
										RemoveBlankRow, isTable, temp,
										subreport);
							}
							cellFlags = null;
						}
					}
				} else {
					// 不导出的面板，其所在行的shape对象也不再处理
					if (subReportShapesMap.containsKey(i + "")) {
						Vector childs = (Vector) subReportShapesMap.get(i + "");
						for (int k = 0; k < childs.size(); k++) {
							subReportShapesNode.remove(childs.get(k));
						}
					}
					// A visible 2563 marked for repetition still feeds repeatRows even though it
					// is not exported itself.
					if (child.getObjectType() == 2563 && visible(child)) {
						Propertiable repeatProp = child
								.getPropertyByName("RepeatInDetailPanel");
						boolean repeat;
						if (repeatProp != null)
							repeat = (Boolean) repeatProp.getObject();
						else
							repeat = false;
						if (repeat) {
							Object[][] objValue3 = buildSectionCells(
									(DSSection) child, 0, false, true);
							repeatRows = concatRows(repeatRows, objValue3, false);
							if (subReportShapesMap.containsKey(i + ""))
								repeatShapes = add(repeatShapes,
										(Vector) subReportShapesMap.get(i + ""));
						}
					}
				}
			}
		}

		// All shapes collected above are placed with -1, then each child's repeated shapes with
		// that child's index.
		addCell(subReportShapesNode, rowPos, -1);

		Enumeration ks = columnMap.keys();
		while (ks.hasMoreElements()) {
			Object name = ks.nextElement();
			int nNodeTag = Integer.parseInt((String) name);
			addCell((Vector) columnMap.get(name), rowPos, nNodeTag);
		}
		return objValue;
	}

}
