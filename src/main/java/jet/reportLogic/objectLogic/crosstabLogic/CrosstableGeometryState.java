package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;

public class CrosstableGeometryState {
	public static final int SCALE = 1;

	public static final int DefaultMinGridCellLength	= 300;

	public int columnSize = 0;
	public int rowSize = 0;
	public int aggInfoSize = 0;

	public int[] rowWidths;
	public int[] colHeights;
	public int[] aggHeightList;
	public int[] aggWidthList;
	public int[] aggTitleWidths;
	public int[] aggTitleHeights;
	public int[] rowHeights;
	public int[] colWidthes;

	public int boundaryValue;
	public boolean isVertical;

	//  Special support
	public boolean has_M_Label = false;
	public boolean has_D_Label = false;
	public boolean hasSpecialAgg = false;

	public int aggBreakNumber = 0;
	public boolean isRepeatAgg = false;

	public int vGap;
	public int hGap;

	public CrosstableGeometryState(JetRptCTCrossTab ct) {
		loadFrom(ct);
	}

	private void init() {
		columnSize = 0;
		rowSize = 0;
		aggInfoSize = 0;

		rowWidths = null;
		colHeights = null;
		aggHeightList = null;
		aggWidthList = null;
		aggTitleWidths = null;
		aggTitleHeights = null;
		
		boundaryValue = 0;
		isVertical = false;
		has_M_Label = false;
		has_D_Label = false;

		aggBreakNumber = 0;
		isRepeatAgg = false;

		vGap = 0;
		hGap = 0;
	}

	private CrosstableGeometryState loadFrom(JetRptCTCrossTab ct) {
		init();

		int boundary = ct.boundaryValue.get();
		// A non-positive boundary is stored as -1, so every "boundaryValue > 0" test below means a
		// boundary was set by the user.
		boundaryValue = boundary > 0 ? boundary : -1;
		isVertical = ct.verticalLayout.get();
		isRepeatAgg = ct.repeatAgg.get();
		vGap = ct.vGap.getUnit();
		hGap = ct.hGap.getUnit();

		Vector fields = ct.getChildren();
		for (int i = 0; i < fields.size(); i++) {
			Object field = fields.elementAt(i);
			if (field instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField hdField = (JetRptCTHdDBField)field;
				boolean xHeader = hdField.isXheader.get();
				int depth = hdField.depth.get();
				if (xHeader) {
					// Sizes are one more than the deepest depth seen, so depths need not arrive in
					// order; gaps in depth still count toward the size.
					if (depth >= columnSize) columnSize = depth + 1;
				} else {
					if (depth >= rowSize) rowSize = depth + 1;
				}
			} else if (field instanceof JetRptCTAggInfo) {
				int index = ((JetRptCTAggInfo)field).index.get();
				if (index >= aggInfoSize) aggInfoSize = index + 1;
			} else if (field instanceof JetRptCTHdLabelField) {
				has_M_Label = true;
			} else if (field instanceof JetRptCTHdDBTitleField) {
				has_D_Label = true;
			}
		}
		// This needs aggInfoSize and boundaryValue from the loop above. With boundary -1 it
		// returns minus aggInfoSize, but the value is only used under the boundary > 0 branches.
		aggBreakNumber = countAggBreaks();

		// Arrays always have at least one slot, so depth 0 can be written even when there are no
		// header fields of that axis.
		rowWidths 			= new int[(rowSize == 0) ? 1 : rowSize];
		colHeights 			= new int[(columnSize == 0 ? 1 : columnSize)];
		// rowHeights and colWidthes hold one more entry than the header depth, for the total or
		// summary row and column.
		rowHeights 			= new int[(rowSize == 0) ? 1 : rowSize + 1];
		colWidthes 			= new int[(columnSize == 0 ? 1 : columnSize + 1)];
		//    Aggregation list
		if (aggInfoSize == 0) {
			aggWidthList 			= new int[0];
			aggHeightList 			= new int[0];
			aggTitleHeights 	= new int[0];
			aggTitleWidths 	= new int[0];
		} else {
			int has_Label = 0;
			// has_Label is 0 or 1 and is used as a multiplier, so without labels the title arrays
			// have length 0.
			if (has_D_Label || has_M_Label) has_Label = 1;

			if (isVertical) {
				// In split mode (boundary set, below the aggregate count, no repeat) aggregates
				// wrap every boundaryValue fields. In vertical layout, widths are kept per break
				// group and heights per position within a group. For example, boundary 2 and 5
				// aggregates give 3 groups.
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					aggWidthList 		= new int[(columnSize + 1) * aggBreakNumber];
					aggHeightList 		= new int[(rowSize + 1) * boundaryValue];
					aggTitleWidths = new int[aggBreakNumber * has_Label];
					aggTitleHeights = new int[0];
				} else {
					aggWidthList 		= new int[columnSize + 1];
					aggHeightList 		= new int[(rowSize + 1) * aggInfoSize];
					aggTitleWidths = new int[1 * has_Label];
					aggTitleHeights = new int[0];
				}
			} else {
				// Horizontal split mirrors vertical: widths per position within a group and
				// heights per group, with one title height per group.
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					aggWidthList 		= new int[(columnSize + 1) * boundaryValue];
					aggHeightList 		= new int[(rowSize + 1) * aggBreakNumber];
					aggTitleHeights = new int[aggBreakNumber * has_Label];
					aggTitleWidths = new int[0];
				} else {
					aggWidthList 		= new int[(columnSize + 1) * aggInfoSize];
					aggHeightList 		= new int[rowSize + 1];
					aggTitleHeights = new int[1 * has_Label];
					aggTitleWidths = new int[0];
				}
			}
		}

		boolean change_X_Height = false;
		boolean change_Y_Width = false;

		for (int i = 0; i < fields.size(); i++) {
			Object field = fields.elementAt(i);
			if (field instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField hdField = (JetRptCTHdDBField)field;
				int depth = hdField.depth.get(); 
				if (hdField.isXheader.get()) {
					// A DB header of the axis marks its size as user set, so a later depth-0 text
					// field on that axis is ignored. This depends on the order of children: a text
					// field listed before the DB field is applied, then overwritten.
					change_X_Height = true;
					colHeights[depth] = hdField.height.getUnit();
				} else {
					change_Y_Width = true;
					rowWidths[depth] = hdField.width.getUnit();
				}
			} else if (field instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField)field;
				int index 	= aggField.index.get();
				int xdepth 	= aggField.xdepth.get();
				int ydepth 	= aggField.ydepth.get();

				setAggFieldWidth(xdepth, index, aggField.width.getUnit());  
				setAggFieldHeight(ydepth, index, aggField.height.getUnit());
			} else if (field instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) field;
				int index = labelField.index.get();
				setVerticalAggTitleWidht(index, labelField.width.getUnit());
				setHorizontalAggTitleHeight(index, labelField.height.getUnit());
			} else if (field instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField hdTextField = (JetRptCTHdTextField) field;
				int depth = hdTextField.depth.get();
				if (depth == 0) {
					if (hdTextField.isXheader.get()) {
						if (!change_X_Height) {
							colHeights[depth] = hdTextField.height.getUnit();
						} 
					} else {
						if (!change_Y_Width) {
							rowWidths[depth] = hdTextField.width.getUnit();
						}
					}
				}
			}
		} 

		//  It is not be set by user, but we must adjust the Crosstable geometry state
		updateGridSizes();

		return this;
	}

	private void updateGridSizes() {
		//  The aggregation field will be line or rows
		int[][] fieldWidthes = gatherAggWidths();
		int[][] fieldHeights = gatherAggHeights();

		distributeColumnWidths(fieldWidthes);
		distributeRowHeights(fieldHeights);
	}

	private int[][] gatherAggWidths() {
		// Rows beyond columnSize are never filled here, so with columnSize 0 the second row stays
		// zero.
		int[][] fieldWidthes = new int[colWidthes.length][aggInfoSize];
		for (int i = 0; i < columnSize + 1; i++) {
			for (int j = 0; j < aggInfoSize; j++) {
				fieldWidthes[i][j] = getAggFieldWidth(i, j);
			}
		}

		return fieldWidthes;
	}
	private void distributeColumnWidths(int[][] fieldWidthes) {
		for (int i = 0; i < colWidthes.length; i++) {
			colWidthes[i] = 0;
			if (isVertical) {
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					for (int j = 0; j < aggInfoSize; j++) {
						// The groups lie side by side, so the first field of each group is taken.
						// For example, boundary 2 and 5 fields take fields 0, 2 and 4.
						// colWidthes entries are cleared at the start of each pass, so each call to
						// setAggFieldWidth recomputes the sums in split mode.
						if (j % boundaryValue == 0) {
							colWidthes[i] = colWidthes[i] + fieldWidthes[i][j];
						}
					}
				} else {
					colWidthes[i] = fieldWidthes[i][0];
				}
			} else {
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					for (int j = 0; j < boundaryValue; j++) {
						// The fields of a group lie side by side, so the first group's fields,
						// one for each position, are taken.
						colWidthes[i] = colWidthes[i] + fieldWidthes[i][j];
					}
				} else {
					colWidthes[i] = fieldWidthes[i][0];
				}
			}
		}
	}

	private int[][] gatherAggHeights() {
		int[][] fieldHeights = new int[rowHeights.length][aggInfoSize];
		for (int i = 0; i < rowSize + 1; i++) {
			for (int j = 0; j < aggInfoSize; j++) {
				fieldHeights[i][j] = getAggFieldHeight(i, j);
			}
		}
		return fieldHeights;
	}
	private void distributeRowHeights(int[][] fieldHeights) {
		for (int i = 0; i < rowHeights.length; i++) {
			if (isVertical) {
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					for (int j = 0; j < aggBreakNumber; j++) {
						if (j % boundaryValue == 0) {
							// Row height is the maximum over the first field of each group.
							// Earlier maxima persist across calls because rowHeights is not
							// cleared.
							if (fieldHeights[i][j] > rowHeights[i]) {
								rowHeights[i] = fieldHeights[i][j];
							}
						}
					}
				} else {
					for (int j = 0; j < aggInfoSize; j++) {
						if (fieldHeights[i][j] > rowHeights[i]) {
							rowHeights[i] = fieldHeights[i][j];
						}
					}
				}
			} else {
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					for (int j = 0; j < boundaryValue; j++) {
						if (fieldHeights[i][j] > rowHeights[i]) {
							rowHeights[i] = fieldHeights[i][j];
						}
					}
				} else {
					rowHeights[i] = fieldHeights[i][0];
				}
			}
		}
	}

	//  For adjusting the position
	public int getColCTDBFieldWidth(int depth) {
		int width = 0;
		// Sums widths from the last column inward over columnSize minus depth entries, adding
		// 2*hGap between them. For example, columnSize 2 and depth 0 add the last two colWidthes
		// plus 2*hGap.
		int checkIndex = columnSize - 1 - depth;
		//    For row header and their left, sum the right direction's gap
		for (int i = 0; i <= checkIndex; i++) {
			if (i > 0) {
				width += hGap * 2;
			}
			int index = colWidthes.length - 1 - i;
			width += colWidthes[index];
		}

		return width;
	}
	public int getColCTTextFieldWidth(int depth) {
		return colWidthes[depth];
	}

	public int getRowCTDBFieldHeight(int depth) {
		int height = 0;

		int checkIndex = rowSize - 1 - depth;
		//    For row header and their left, sum the bottom directions gap
		for (int i = 0; i <= checkIndex; i++) {
			if (i > 0) {
				height += vGap * 2;
			}
			int index = rowHeights.length - 1 - i;
			height += rowHeights[index];
		}

		return height;
	}
	public int getRowCTTextFieldHeight(int depth) {
		return rowHeights[depth];
	}

	private int countAggBreaks() {
		int breakNumber = aggInfoSize / boundaryValue;
		if (aggInfoSize % boundaryValue != 0) {
			breakNumber += 1;
		}
		return breakNumber;
	}

	public int getAggFieldWidth(int xdepth, int index) {
		int width = 0;

		if (isVertical) {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				// Vertical split: row block xdepth, then break group index / boundaryValue. For
				// example, aggBreakNumber 3, boundary 2, xdepth 1 and index 3 give slot 1*3+1 = 4.
				width = aggWidthList[xdepth * aggBreakNumber + index / boundaryValue ];
			} else {
				width = aggWidthList[xdepth];
			}
		} else {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				// Horizontal split: row block xdepth, then position index % boundaryValue within
				// the group.
				width = aggWidthList[xdepth * boundaryValue + index % boundaryValue];
			} else {
				// Without a split, each aggregate index has its own slot per xdepth, so the list
				// length is (columnSize+1)*aggInfoSize.
				width = aggWidthList[xdepth * aggInfoSize + index];
			}
		}

		return width;
	}
	public void setAggFieldWidth(int xdepth, int index, int width) {
		//    The width will be set to the rows or lines
		//    In rows or lines, there are some aggregation fields
		if (isVertical) {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				// Setter and getter must use the same index formula; any change to the layout must
				// change both, and the allocation in loadFrom.
				aggWidthList[xdepth * aggBreakNumber + index / boundaryValue] = width;
			} else {
				aggWidthList[xdepth] = width;
			}
		} else {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				aggWidthList[xdepth * boundaryValue + index % boundaryValue ] = width;
			} else {
				aggWidthList[xdepth * aggInfoSize + index] = width;
			}

		}

		// Every single width change recomputes the derived column widths.
		int[][] fieldWidthes = gatherAggWidths();
		distributeColumnWidths(fieldWidthes);
	}

	public int getAggFieldHeight(int xdepth, int index) {
		int height = 0;

		if (isVertical) {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				height = aggHeightList[xdepth * boundaryValue + index % boundaryValue];
			} else {
				height = aggHeightList[xdepth * aggInfoSize + index];
			}
		} else {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				height = aggHeightList[xdepth * aggBreakNumber + index / boundaryValue];
			} else {
				height = aggHeightList[xdepth];
			}
		}

		return height;
	}
	public void setAggFieldHeight(int xdepth, int index, int height) {
		if (isVertical) {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				aggHeightList[xdepth * boundaryValue + index % boundaryValue] = height;
			} else {
				aggHeightList[xdepth * aggInfoSize + index] = height;
			}
		} else {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				aggHeightList[xdepth * aggBreakNumber + index / boundaryValue] = height;
			} else {
				aggHeightList[xdepth] = height;
			}
		}

		int[][] fieldHeights = gatherAggHeights();
		distributeRowHeights(fieldHeights);
	}

	public int getVerticalAggTitleWidth(int index) {
		int verAggTitleWidth = 0;
		if (aggTitleWidths.length > 0) {
			if (isVertical) {
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					verAggTitleWidth = aggTitleWidths[index / boundaryValue];
				} else {
					verAggTitleWidth = aggTitleWidths[0];
				}
			} else {
				// -1 signals that horizontal layout has no vertical title; 0 means no titles exist
				// at all.
				verAggTitleWidth = -1;
			}
		}

		return verAggTitleWidth;
	}
	public void setVerticalAggTitleWidht(int index, int width) {
		//    If horizontal layout, the vertical aggregation label is hidden and its width is not stored
		if (isVertical) {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				aggTitleWidths[index / boundaryValue] = width;
			} else {
				aggTitleWidths[0] = width;
			}
		}
	}

	public int getHorizontalAggTitleHeight(int index) {
		int horAggTitleHeight = 0;
		if (aggTitleHeights.length > 0) {
			if (isVertical) {
				// -1 signals that vertical layout has no horizontal title; 0 means no titles
				// exist.
				horAggTitleHeight = -1;
			} else {
				if (boundaryValue > 0
						&& (boundaryValue < aggInfoSize)
						&& !isRepeatAgg) {
					horAggTitleHeight = aggTitleHeights[index / boundaryValue];
				} else {
					horAggTitleHeight = aggTitleHeights[0];
				}
			}
		}

		return horAggTitleHeight;
	}
	public void setHorizontalAggTitleHeight(int index, int height) {
		//    If vertical layout, the horizontal aggregation label is hidden and its height is not stored
		if (!isVertical) {
			if (boundaryValue > 0
					&& (boundaryValue < aggInfoSize)
					&& !isRepeatAgg) {
				aggTitleHeights[index / boundaryValue] = height;
			} else {
				aggTitleHeights[0] = height;
			}
		}
	}

	//  For adjusting the grid cell
	public int getRowCTDBFieldWidth(int index) {
		return rowWidths[index];
	}

	public void setRowCTDBFieldWidth(int depth, int width) {
		rowWidths[depth] = width;
	}

	public int getColCTDBFieldHeight(int depth) {
		return colHeights[depth];
	}
	public void setColCTDBFieldHeight(int depth, int height) {
		colHeights[depth] = height;
	}

	public void setRowHeaderWidth(int width) {
		int availableWidth = width - sumSizes(rowWidths);
		// Grows or shrinks cells to reach the target total. Any remainder lands on the last cell,
		// so the sum matches the target exactly unless clamping interferes.
		adjustSizes(rowWidths, 0, rowWidths.length - 1, availableWidth);
	}

	public void setColHeaderHeight(int height) {
		int availableHeight = height - sumSizes(colHeights);
		adjustSizes(colHeights, 0, colHeights.length - 1, availableHeight);
	}

	public void setAggBodyWidth(int width) {
		int availableWidth = width - sumSizes(aggWidthList);
		adjustSizes(aggWidthList, 0, aggWidthList.length - 1, availableWidth);
	}

	public void setAggBodyHeight(int height) {
		int availableHeight = height - sumSizes(aggHeightList);
		adjustSizes(aggHeightList, 0, aggHeightList.length - 1, availableHeight);
	}

	public void setVerticalAggTitleListWidth(int width) {
		int availableWidth = width - sumSizes(aggTitleWidths);
		adjustSizes(aggTitleWidths, 0, aggTitleWidths.length - 1, availableWidth);
	}

	public void setHorizontalAggTitleListHeight(int height) {
		int availableHeight = height - sumSizes(aggTitleHeights);
		adjustSizes(aggTitleHeights, 0, aggTitleHeights.length - 1, availableHeight);
	}

	//  The crosstable grid cell auto-adjusting will satisfy the following:
	//  1, The Repeat aggregation flag will influence the crosstable geometry
	//  2, The repeat aggregation will split the aggregation fields pane
	private int availableWidth(int width) {
		//    The aggregation fields pane' number of columns by repeating aggregation
		if (isRepeatAgg && !isVertical) {
			//      All ct text fields have the left and right gap
			for (int i = 0; i < (colHeights.length + 1); i++) {
				for (int j = 0; j < aggInfoSize; j++) {
					width = width - 2 * hGap;
				}
			}
		} else {
			//      All ct text fields have the left and right gap
			width = width - (colHeights.length + 1) * (2 * hGap);
		}

		//    row ct text fields have the left and right gap
		if (rowSize != 0) {
			// One pair of gaps per row header level. With no row headers, a single text field
			// still takes one pair.
			for (int i = 0; i < rowWidths.length; i++) {
				width = width - hGap * 2;
			}
		} else {
			//      single row text field
			width = width - hGap * 2;
		}

		//    vertical aggregation header has the left and right gap
		if ((aggTitleWidths.length > 0) && isVertical) {
			width = width - hGap * 2;
		}

		return width;
	}

	public void setCrosstableWidth(int width) {
		width = availableWidth(width);

		// Packs row headers, vertical titles and aggregate widths into one array so the difference
		// is spread across all of them. They are copied back in the same order below.
		int[] xArray = new int[rowWidths.length + aggTitleWidths.length + aggWidthList.length];
		System.arraycopy(rowWidths, 0, xArray, 0, rowWidths.length);
		// Both branches place aggWidthList right after the titles; the else branch is the case
		// where the title length is 0.
		if (aggTitleWidths.length > 0) {
			System.arraycopy(aggTitleWidths, 0, xArray, rowWidths.length, aggTitleWidths.length);
			System.arraycopy(aggWidthList, 0, xArray, rowWidths.length + aggTitleWidths.length,aggWidthList.length);
		} else {
			System.arraycopy(aggWidthList, 0, xArray, rowWidths.length, aggWidthList.length);
		} 

		int availableWidth = width - sumSizes(xArray);
		adjustSizes(xArray, 0, xArray.length - 1, availableWidth);

		int j = 0;
		for (int i = 0; i < rowWidths.length; i++) { 
			rowWidths[i] = xArray[j++];
		}
		for (int i = 0; i < aggTitleWidths.length; i++) { 
			aggTitleWidths[i] = xArray[j++];
		}
		for (int i = 0; i < aggWidthList.length; i++) { 
			aggWidthList[i] = xArray[j++];
		}

		xArray = null;
	}

	private int availableHeight(int height) {
		//    The aggregation fields pane' number of rows by repeating aggregation
		if (isRepeatAgg && isVertical) {
			//      All ct text fields have the top and bottom gap
			for (int i = 0; i < (rowWidths.length + 1); i++) {
				for (int j = 0; j < aggInfoSize; j++) {
					height = height - 2 * vGap;
				}
			}
		} else {
			//      column aggregation ct text fields have the top and bottom gap
			height = height - (rowWidths.length + 1) * (2 * vGap);
		}

		//    column ct text fields have the top and bottom gap
		if (columnSize != 0) {
			for (int i = 0; i < colHeights.length; i++) {
				height = height - vGap * 2;
			}
		} else {
			//      single column text field
			height = height - vGap * 2;
		}

		//    horizontal aggregation header has the top and bottom gap
		if ((aggTitleHeights.length > 0) && !isVertical) {
			height = height - 2 * vGap;
		}

		return height;
	}

	public void setCrosstableHeight(int height) {
		height = availableHeight(height);

		int[] yArray = new int[colHeights.length + aggTitleHeights.length + aggHeightList.length];
		System.arraycopy(colHeights, 0, yArray, 0, colHeights.length);
		if (aggTitleHeights.length > 0) {
			System.arraycopy(aggTitleHeights, 0, yArray, colHeights.length, aggTitleHeights.length);
			System.arraycopy(aggHeightList, 0, yArray, colHeights.length + aggTitleHeights.length,aggHeightList.length);
		} else {
			System.arraycopy(aggHeightList, 0, yArray, colHeights.length, aggHeightList.length);
		} 

		int availableHeight = height - sumSizes(yArray);
		adjustSizes(yArray, 0, yArray.length - 1, availableHeight);
		int j = 0;
		for (int i = 0; i < colHeights.length; i++) { 
			colHeights[i] = yArray[j++];
		}
		for (int i = 0; i < aggTitleHeights.length; i++) { 
			aggTitleHeights[i] = yArray[j++];
		}
		for (int i = 0; i < aggHeightList.length; i++) { 
			aggHeightList[i] = yArray[j++];
		}

		yArray = null;
	}

	//  For calculating the crosstable geometry state
	/**
	 * The row header width will be calculated according to the crosstable geometry state
	 * 
	 * @return
	 * 				int:     The row header width
	 */
	public int getRowHeaderWidth() {
		int rowHdWidth = 0;
		for (int i = 0; i < rowWidths.length; i++) {
			rowHdWidth = rowHdWidth + hGap * 2 + rowWidths[i];
		}
		return rowHdWidth;
	}
	public int getRowHeaderTextWidth(int index) {
		int rowHDTextWidth = 0;

		for (int i = rowWidths.length - 1; i >= 0; i--) {
			rowHDTextWidth = rowHDTextWidth + hGap * 2 + rowWidths[i];
			// index is the starting depth. The loop adds levels from the deepest outward until
			// depth index is reached. For example, length 3 and index 1 sum levels 2 and 1.
			if (++index == rowWidths.length) {
				break;
			}
		}
		return rowHDTextWidth;
	}

	/**
	 * The col header height will be calculated according to the crosstable geometry state
	 * 
	 * @return
	 * 				int:     The col header height
	 */
	public int getColHeaderTextHeight(int index) {
		int colHDTextHeight = 0;

		for (int i = colHeights.length - 1; i >= 0; i--) {
			colHDTextHeight = colHDTextHeight + vGap * 2 + colHeights[i];
			if (++index == colHeights.length) {
				break;
			}
		}
		return colHDTextHeight;
	}
	public int getColHeaderHeight() {
		int columnHeaderHeight = 0;
		for (int i = 0; i < colHeights.length; i++) {
			columnHeaderHeight = columnHeaderHeight + vGap * 2 + colHeights[i];
		}

		return columnHeaderHeight;
	}

	/**
	 * The vertical aggregation title list width will be calculated according to 
	 * the crosstable geometry state
	 * 
	 * @return
	 * 				int:     The vertical aggregation title list width
	 */
	public int getVerticalAggTitleListWidth() {
		int verticalAggTitleListWidth = 0;
		if ((aggTitleWidths.length > 0) && isVertical) {
			verticalAggTitleListWidth = verticalAggTitleListWidth + hGap * 2; 
			verticalAggTitleListWidth = verticalAggTitleListWidth + sumSizes(aggTitleWidths);
		}

		return verticalAggTitleListWidth;
	}

	/**
	 * The horizontal aggregation title list height will be calculated according to 
	 * the crosstable geometry state
	 * 
	 * @return
	 * 				int:     The horizontal aggregation title list height
	 */
	public int getHorizontalAggTitleListHeight() {
		int horizontalAggTitleListHeight = 0;
		if ((aggTitleHeights.length > 0) && !isVertical) {
			horizontalAggTitleListHeight = horizontalAggTitleListHeight + 2 * vGap;
			horizontalAggTitleListHeight = horizontalAggTitleListHeight + sumSizes(aggTitleHeights);
		}

		return horizontalAggTitleListHeight;
	}

	/**
	 * The aggregation body width will be calculated according to the crosstable 
	 * geometry state
	 * 
	 * @return
	 * 				int:     The aggregation body width
	 */
	public int getAggBodyWidth() {
		int aggBodyWidth = 0;

		//    If no aggregation info, return the default length
		if (aggInfoSize == 0) { 
			//          All field cell containing a gap
			for (int i = 0; i < (colHeights.length + 1); i++) {
				// With no aggregates, each column grid gets a default width of 4800 plus its gaps.
				aggBodyWidth = aggBodyWidth + 2 * hGap + 4800;
			} 
			//      else if repeat aggregation, according to the boundary
		} else if (isRepeatAgg && !isVertical) {
			int aggFieldWidth = 0;
			int columnGrids = colHeights.length + 1;
			if (columnSize == 0) {
				// Without column headers the grid count drops by one, to the single slot that
				// exists.
				columnGrids = colHeights.length; 
			}
			for (int i = 0; i < columnGrids; i++) {
				for (int j = 0; j < aggInfoSize; j++) {
					aggFieldWidth = getAggFieldWidth(i, j); 
					if (aggFieldWidth == 0) {
						// Unset aggregate widths fall back to the same 4800 default.
						aggFieldWidth =  4800;
					}
					aggBodyWidth = aggBodyWidth + (2 * hGap + aggFieldWidth);
				}
			}
		} else {
			aggBodyWidth = aggBodyWidth + sumSizes(aggWidthList) + (colHeights.length + 1) * (2 * hGap);
		}

		return aggBodyWidth;
	}

	/**
	 * The aggregation body height will be calculated according to the 
	 * crosstable geometry state 
	 * 
	 * @return
	 * 				int:     The aggregation body height
	 */
	public int getAggBodyHeight() {
		int aggBodyHeight = 0;

		//    If no aggregation info, return the default height
		if (aggInfoSize == 0) {
			//          All field cell containing a gap
			for (int i = 0; i < (rowWidths.length + 1); i++) {
				// With no aggregates, each row grid defaults to 1037 plus its gaps.
				aggBodyHeight = aggBodyHeight + 2 * vGap + 1037;
			} 
			//      else, if repeat aggregation, according to the boundary
		} else if (isRepeatAgg && isVertical) {
			int aggFieldHeight = 0;
			int rowGrids = rowWidths.length + 1;
			if (rowSize == 0) {
				rowGrids = rowWidths.length; 
			}
			for (int i = 0; i < rowGrids; i++) {
				for (int j = 0; j < aggInfoSize; j++) {
					aggFieldHeight = getAggFieldHeight(i, j); 
					if (aggFieldHeight == 0) {
						// Unset aggregate heights fall back to 1037.
						aggFieldHeight =  1037;
					}
					aggBodyHeight = aggBodyHeight + (2 * vGap + aggFieldHeight);
				}
			}
		} else {
			aggBodyHeight = aggBodyHeight + sumSizes(aggHeightList) + (rowWidths.length + 1) * 2 * vGap;
		}

		return aggBodyHeight;
	}

	public int getCrosstabWidth() {
		return getRowHeaderWidth() + getVerticalAggTitleListWidth() + getAggBodyWidth();
	}

	public int getCrosstabHeight() {
		return getColHeaderHeight() + getHorizontalAggTitleListHeight() + getAggBodyHeight();
	}

	/**
	 * Sum the array sizes and return it by width or height.
	 * @param sizeArray
	 * 						The row/col sizes array
	 * @return
	 * 						The sum of the row/col sizes array
	 */
	private int sumSizes(int[] sizeArray) {
		int totalSize = 0;

		for (int i = 0; i < sizeArray.length; i++) {
			totalSize = totalSize + sizeArray[i];
		}

		return totalSize;
	}

	private void adjustSizes(int[] sizeArray, int start, int end, int availableSize) {
		// Returns without changes on an empty array or a bad range, so empty title arrays are left
		// untouched.
		if ((end < start) || (start < 0) || (end >= sizeArray.length)) {
			return;
		}

		//    The size of cell to be decreased or increased successively
		int size = 0;

		if (availableSize > 0) {
			//        Add the available space to the rows or cols
			while (availableSize >= 1) {
				boolean changed = false;
				for (int j = start; j <= end; j++) {
					//            Increase the row height
					size = sizeArray[j];
					if (size > 0) {
						sizeArray[j] = size + 1;
						availableSize = availableSize - 1;
						changed = true;
					}

					if (availableSize < 1) {
						break;
					}
				}
				//        No cell can take the space, the rest goes to the last cell
				if (!changed) {
					break;
				}
			}

		} else if (availableSize < 0) {
			//        Minus the unavailable space from rows or cols
			while (availableSize <= -1) {
				boolean changed = false;
				for (int j = start; j <= end; j++) {
					size = sizeArray[j];
					if (size > DefaultMinGridCellLength) {
						//              Decrease the row height, not below the default length
						size = sizeArray[j] - 1;
						if (size < DefaultMinGridCellLength) {
							size = DefaultMinGridCellLength;
						}
						sizeArray[j] = size;
						availableSize = availableSize + 1;
						changed = true;
					}

					if (availableSize > -1) {
						break;
					}
				}
				//        No cell can give up space, the rest goes to the last cell
				if (!changed) {
					break;
				}
			}
		}

		// Always uses the array's last slot, not the end argument, and may leave it negative when
		// shrinking all-zero cells.
		sizeArray[sizeArray.length - 1] = sizeArray[sizeArray.length - 1] + availableSize;
	}
}
