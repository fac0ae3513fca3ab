package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private void bottomBorderWidth(JetRptNewTable newTable, JetRptTableRowObject rowObject, java.util.Vector displayVector) {
        if (newTable.horizontal.get()) {
            // 如果是水平显示数据的
            changeInlinePanelStatus(newTable, rowObject, displayVector);
        } else {
            class$(newTable, rowObject, displayVector);
        }
    }

    private void changeInlinePanelStatus(
        JetRptNewTable newTable,
        JetRptTableRowObject rowObject,
        java.util.Vector displayVector) {

        // In horizontal layout every display field is placed in one row, one field per column.
        int clmsToDisplay = displayVector.size();

        java.util.Vector rowHdrs = booleanValue(rowObject);

        int clmsShouldDisplay = 0;
        // clmsShouldDisplay ends as one past the last cell that has children. For example, 4 cells
        // with children in cells 0 and 2 give 3, which leaves clmsShouldAdd = 1 trailing empty
        // cell.
        for (int i = 0; i < rowHdrs.size(); i++) { //显示用的列数
            JetRptTableCell rowHdr = (JetRptTableCell) rowHdrs.elementAt(i);
            if (rowHdr.getChildren() != null && rowHdr.getChildren().size() > 0)
                clmsShouldDisplay = i + 1;
        }
        int clmsShouldAdd = rowHdrs.size() - clmsShouldDisplay;

        // Columns are appended only when the trailing empty cells cannot take every field, and
        // only for a detail row or a table with no columns. For example, 3 fields and 1 empty cell
        // append 2 columns.
        if (clmsShouldAdd < clmsToDisplay) {
            //增加列
            if (rowObject instanceof JetRptTableDetail || getTable(rowObject).getColumNum() == 0) {
                for (int i = 0; i < clmsToDisplay - clmsShouldAdd; i++) {
                    getCellClmNum(newTable, -1, true, newTable.getDefaultColumnWidth(), true);
                }
            }
        }

        // The cells are read again because the columns appended above change the row, and lastClm
        // must be taken after any merge.
        rowHdrs = booleanValue(rowObject);
        boolean isNeedResetLocation = false;
        int lastClm;

        if (rowObject instanceof JetRptTableGroupHeader || rowObject instanceof JetRptTableGroupFooter) {
            //合并行
            if (rowHdrs.size() > 1) {
                merge(rowHdrs);
            }
        } else {
            isNeedResetLocation = true;
        }
        lastClm = rowHdrs.size() - 1;

        for (int i = 0; i < clmsToDisplay; i++) {
            DisplayFieldInfo dispFldInfo = (DisplayFieldInfo) displayVector.elementAt(i);
            JetRptField cmpField = class$jet$report$table$JetRptTableHeader(dispFldInfo);
            if (rowObject instanceof JetRptTableHeader || rowObject instanceof JetRptTableDetail) {
                if (isNeedResetLocation) {
                    // Header and detail fields start at 0,0 in their cell. Group rows keep the
                    // coordinates from the display info.
                    setProperty(cmpField.x, String.valueOf(0), false);
                    setProperty(cmpField.y, String.valueOf(0), false);
                }
                // Every field past the last cell goes into the last cell, so no field is dropped
                // when the row is short.
                if (i + clmsShouldDisplay > lastClm) {
                    JetRptTableCell cell = (JetRptTableCell) rowHdrs.elementAt(lastClm);
                    FLOW_POSITION(cell, cmpField);
                } else {
                    FLOW_POSITION((JetRptTableCell) rowHdrs.elementAt(i + clmsShouldDisplay), cmpField);
                }
            } else {
                // Group header and footer rows were merged above, so all fields go into cell 0 and
                // keep their own x and y.
                FLOW_POSITION((JetRptTableCell) rowHdrs.elementAt(0), cmpField);
            }
        }
    }

    /**
     * In vertical layout fields are grouped by their Y value, and each group is laid out across
     * the columns.
     */
    private void class$(
        JetRptNewTable newTable,
        JetRptTableRowObject rowObject,
        java.util.Vector displayVector) {

        IntKeyHashtable yFields = class$jet$report$table$JetRptTableGroupHeader(displayVector);
        /**
         * The column count comes only from the Y group of the first key returned by keys(). Other
         * Y groups may hold more or fewer fields.
         */
        int clmsToDisplay =
            yFields.keys() == null ? new java.util.Vector(0).size() : ((java.util.Vector) yFields.get(
                yFields.keys().elementAt(0))).size();

        java.util.Vector rowHdrs = booleanValue(rowObject);

        int clmsShouldDisplay = 0;
        for (int i = 0; i < rowHdrs.size(); i++) { //显示用的列数
            JetRptTableCell rowHdr = (JetRptTableCell) rowHdrs.elementAt(i);
            if (rowHdr.getChildren() != null && rowHdr.getChildren().size() > 0)
                clmsShouldDisplay = i + 1;
        }
        int clmsShouldAdd = rowHdrs.size() - clmsShouldDisplay;

        if (clmsShouldAdd < clmsToDisplay) {
            //增加列
            if (rowObject instanceof JetRptTableDetail || getTable(rowObject).getColumNum() == 0) {
                for (int i = 0; i < clmsToDisplay - clmsShouldAdd; i++) {
                    getCellClmNum(newTable, -1, true, newTable.getDefaultColumnWidth(), true);
                }
            }
        }

        rowHdrs = booleanValue(rowObject);
        boolean isNeedResetLocation;
        boolean isNeedMergeColumns;
        int lastClm;

        if (rowObject instanceof JetRptTableGroupHeader || rowObject instanceof JetRptTableGroupFooter) {
            isNeedResetLocation = false;
            isNeedMergeColumns = true;

            //合并行
            if (rowHdrs.size() > 1) {
                merge(rowHdrs);
            }
        } else {
            isNeedResetLocation = true;
            isNeedMergeColumns = false;
        }
        lastClm = rowHdrs.size() - 1;

        IntVector keysList = yFields.keys();

        for (int i = 0; (keysList != null) && i < keysList.size(); i++) {
            java.util.Vector fields = (java.util.Vector) yFields.get(keysList.elementAt(i));

            int startClm = 0;

            java.util.Vector employed = new java.util.Vector(0);
            for (int j = 0; j < fields.size(); j++) {
                DisplayFieldInfo dispFldInfo = (DisplayFieldInfo) fields.elementAt(j);
                JetRptField cmpField = class$jet$report$table$JetRptTableHeader(dispFldInfo);

                // Merged group rows take every field into cell 0 without resetting x, and such
                // fields are not added to employed.
                if (isNeedMergeColumns) {
                    FLOW_POSITION((JetRptTableCell) rowHdrs.elementAt(0), cmpField);
                } else {
                    // startClm stays 0, so each Y row starts filling again from column 0, and
                    // field j goes to column j.
                    int clmToMove = j + startClm;
                    if (clmToMove > lastClm) {
                        // 超出列数的字段放入最后一列,排在已放置字段的右侧
                        JetRptTableCell cell = (JetRptTableCell) rowHdrs.elementAt(lastClm);
                        int x = 0;
                        JRObjectTemplate obj;
                        // Overflow fields in the last column go to the right of every field
                        // already placed for this Y value, whatever column it went to. For
                        // example, placed fields at x=0 with width 80 and at x=100 with width 50
                        // give the next field x=150.
                        for (int m = 0; m < employed.size(); m++) {
                            Object o = employed.get(m);
                            if (o instanceof JRObjectTemplate) {
                                obj = (JRObjectTemplate) o;
                                int posx = obj.x.getUnit() + obj.width.getUnit();
                                if (x < posx)
                                    x = posx;
                            }
                        }
                        setProperty(cmpField.x, String.valueOf(x), false);
                        FLOW_POSITION(cell, cmpField);
                    } else {
                        if (isNeedResetLocation) {
                            // A summary field with a reference column moves to that column. This
                            // happens only when this Y row has no more fields than lastClm and the
                            // index is within lastClm; otherwise the field keeps column j.
                            if (fields.size() <= lastClm
                                && dispFldInfo.isSummary()
                                && dispFldInfo.getRefClmIndex() != -1
                                && dispFldInfo.getRefClmIndex() <= lastClm) {
                                clmToMove = dispFldInfo.getRefClmIndex();
                            }
                            setProperty(cmpField.x, String.valueOf(0), false);
                        }
                        FLOW_POSITION((JetRptTableCell) rowHdrs.elementAt(clmToMove), cmpField);
                    }
                    employed.add(cmpField);
                }
            }
        }
    }

    /**
     * Groups display fields by getY and keeps their input order within each group. For example, Y
     * values 0, 0, 20 give {0: [a, b], 20: [c]}.
     */
    private IntKeyHashtable class$jet$report$table$JetRptTableGroupHeader(java.util.Vector displayVector) {
        IntKeyHashtable originalHash = new IntKeyHashtable();
        int fieldNum = displayVector.size();
        for (int i = 0; i < fieldNum; i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) displayVector.elementAt(i);
            int y = field.getY();
            java.util.Vector fieldsByY = (java.util.Vector) originalHash.get(y);
            if (fieldsByY == null) {
                fieldsByY = new java.util.Vector(0);
                originalHash.put(y, fieldsByY);
            }
            fieldsByY.add(field);
        }
        return originalHash;
    }

    /**
     * Builds a report field from a display info, copying its size, position and properties.
     */
    private JetRptField class$jet$report$table$JetRptTableHeader(DisplayFieldInfo dispFldInfo) {

        String displayName = dispFldInfo.getDisplayName();
        String fldName = dispFldInfo.getFieldName();
        String fldTotalValue = "";
        String field = fldTotalValue;
        // For field type 9 the display name is used as the field itself, and the display name is
        // not set separately.
        field = dispFldInfo.getFieldType() == 9 ? displayName : fldName;

        JetRptField cmpField =
            simpleComponentLogic.createSimpleField(field, dispFldInfo.getBLName(), dispFldInfo.getFieldType(), dispFldInfo.getRenderType());

        if (dispFldInfo.getFieldType() != 9)
            cmpField.setDisplayName(dispFldInfo.getDisplayName());

        setProperty(cmpField.width, String.valueOf(dispFldInfo.getWidth()), false);
        setProperty(cmpField.height, String.valueOf(dispFldInfo.getHeight()), false);
        setProperty(cmpField.x, String.valueOf(dispFldInfo.getX()), false);
        setProperty(cmpField.y, String.valueOf(dispFldInfo.getY()), false);
        
        setFieldProps(cmpField, dispFldInfo.getProperties(), dispFldInfo.getMarks(), false);
        
        // A summary field gets gotoDetail only when its break field name is non-blank.
        if(dispFldInfo.isSummary()){
            if(dispFldInfo.getBreakFieldName()!=null && dispFldInfo.getBreakFieldName().trim().length()!=0)
                cmpField.gotoDetail.set(true);
        }
        return cmpField;
    }

    private void clear(
        final JetRptNewTable curTable,
        final JetRptTableRowObject parent,
        Vector obtainList,
        final TableActionResult olapActionResult,
        int position) {

        /**
          * 首先得到用于显示的field的数量，再得到当前存在的field,
          * 然后根据每个字段的状态确定增加还是修改
        * obtainList为需要显示的字段信息.
        */
        final int fldCount = obtainList.size();

        // 根据parent得到数据集
        DataSet dataset = ReportTools.getDataSet(parent);

        // 根据parent得到已经存在的field
        Hashtable compField = containsKey(parent);
        // 根据obtainList得到存在的field的id,以便比较多余的field的并删除
        Vector fldNames = containsValue(obtainList);

        // count is the running column index for the action result and starts at position. It
        // advances for each added field and for each existing field that is the first data or
        // parameter field of its cell.
        int count = position;
        for (int i = 0; i < fldCount; i++) {

            DisplayFieldInfo displayInfo = (DisplayFieldInfo) obtainList.elementAt(i);
            String instName = displayInfo.getInstName();
            // 增加字段
            if (displayInfo.getActionStatus() == 1) {
                olapActionResult.addAddedClmIndex(count);

                JetRptField newField = class$jet$report$table$JetRptTableHeader(displayInfo);
                ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(dataset,
                    displayInfo.getFieldName(), null, newField);

                // 这里需要赋上绑定起来的字段
                olapActionResult.putField(count, newField);

                // A separate title is built only when the title is attached somewhere other than
                // this display info. It is stored only when that place is a HeaderInfo.
                if (displayInfo.getTitleAttachingPlace() != displayInfo) {
                    DisplayFieldInfo header =
                        new DisplayFieldInfo(
                            null,
                            null,
                            displayInfo.getDisplayName(),
                            null,
                            displayInfo.getWidth(),
                            displayInfo.getHeight(),
                            displayInfo.getX(),
                            displayInfo.getY());
                    // Type 9 makes the title field take its display name as its field.
                    header.setFieldType(9);
                    header.setProperties(insertGridRow(displayInfo));
                    if (displayInfo.getTitleAttachingPlace() instanceof HeaderInfo) {
                        olapActionResult.putTitle(count, class$jet$report$table$JetRptTableHeader(header));
                    }
                }
                ++count;
            } else if (displayInfo.getActionStatus() == 2) {
                JetRptField modifyField = (JetRptField) compField.get(instName);
                DisplayFieldInfo tableHeader = getTableHeader(dataset, modifyField);

                if (modifyField instanceof JetRptDBField || modifyField instanceof JetRptParameterField) {

                    // A changed SQL type means the field is replaced, with default format and
                    // alignment taken again from the data set. A matching type edits the existing
                    // field in place.
                    if (displayInfo.getSqlType() != getTableLogic(dataset, modifyField)) {
                        // 数据类型不同时,按数据集重新设置默认格式与对齐方式
                        colWidth(displayInfo, dataset);
                        olapActionResult.putReplacingObjectsMap(modifyField, displayInfo);
                    } else {
                        if (modifyField instanceof JetRptDBField) {
                            ((JetRptDBField) modifyField).columnName.set(displayInfo.getFieldName());
                            ((JetRptDBField) modifyField).displayName.set(displayInfo.getDisplayName());
                            ((JetRptDBField) modifyField).blColumnName.set(displayInfo.getBLName());

                        } else {
                            ((JetRptParameterField) modifyField).param.set(displayInfo.getFieldName());
                            ((JetRptParameterField) modifyField).displayName.set(displayInfo.getDisplayName());
                        }
                        setFieldProps(modifyField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                        olapActionResult.putReplacedObjectsMap(modifyField, tableHeader);

                    }

                    // 同步表头中对应列的标题
                    JetContainable container = modifyField.getParent();
                    if (container instanceof JetRptTableCell) {
                        JetRptTableHeader modifiedFieldTableHeader = curTable.getTableHeader();
                        // col number
                        int colNumber = ((JetRptTableCell) container).getXIndex();

                        // indexOf gives -1 when the table header is not in the list. The cell
                        // lookup may then return null, which is checked below.
                        int clmNum2 = getGroupFilterInfos(curTable).indexOf(modifiedFieldTableHeader);
                        JetRptTableCell cell2 = getTableCell(curTable, clmNum2, colNumber);
                        Vector obj = null;
                        if (cell2 != null) {
                            obj = cell2.getChildren();
                        }

                        if (obj != null) {
                            for (int m = 0; m < obj.size(); m++) {
                                Object object = obj.get(m);
                                if (object instanceof JetRptTextField) {
                                    DisplayFieldInfo tableHeader2 = getTableHeader(dataset, (JetRptTextField) object);
                                    ((JetRptTextField) object).displayName.set(displayInfo.getDisplayName());
                                    ((JetRptTextField) object).text.set(displayInfo.getDisplayName());

                                    olapActionResult.putReplacedObjectsMap((JetRptTextField) object, tableHeader2);
                                    // Only the first text field in the header cell gets the new
                                    // title.
                                    break;
                                }
                            }
                        }
                    }
                }

                // A status 2 entry expects a field with the same inst name in this row; getParent
                // is called on it without a null check.
                JetRptTableCell newRow = (JetRptTableCell) modifyField.getParent();
                if (columnName(newRow, modifyField))
                    ++count;

            } else {
                JetRptField editField = (JetRptField) compField.get(instName);
                if (editField != null) {
                    // The field is reported for deletion only when nothing matched and there is no
                    // old field name. Its properties are still updated below.
                    if ((!displayInfo.isDataMatch())&&(displayInfo.getOldFieldName()==null)) {
                        // 如果原有的字段中没有与webinfo中相符合的字段,则说明字段在改变,该字段需要删除
                        olapActionResult.addDeletedObjects(editField);
                    }

                    setFieldProps(editField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                    editField.setDisplayName(displayInfo.getDisplayName());
                    JetRptTableCell newRow = (JetRptTableCell) editField.getParent();
                    if (columnName(newRow, editField))
                        ++count;

                }
            }
        }

        // 比较已经存在的元件和修改了的组元件，看是否少了字段，如果少了就需要删除field
        Enumeration enu = compField.keys();
        int id = 0;
        // Hashtable key order is unspecified, so deleted column indexes are added in no set order.
        // Only data and parameter fields inside a table cell are reported.
        while (enu.hasMoreElements()) {
            String keyIns = (String) enu.nextElement();
            Object val = compField.get(keyIns);
            if (val instanceof JetRptDBField || val instanceof JetRptParameterField) {
                if (!fldNames.contains(keyIns)) {
                    // 删除field
                    JetContainable fieldParent = ((JetRptField) val).getParent();

                    if (fieldParent instanceof JetRptTableCell) {
                        int colNumber = ((JetRptTableCell) fieldParent).getXIndex();
                        olapActionResult.addDeletedClmIndex(colNumber);
                    }
                }
            }
            ++id;
        }
    }

    private void colWidth(DisplayFieldInfo displayInfo, DataSet dataset) {
        //设置默认格式与对齐方式
        String fieldName = displayInfo.getFieldName();
        String aggFunc = null;
        // A blank field name means the defaults come from the business logic element. With no such
        // element nothing is set, and only a measure supplies an aggregation function.
        if (fieldName == null || fieldName.trim().length() == 0) {
            BLNode blObject = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataset, displayInfo.getBLName());
            if (blObject == null)
                return;
            if (blObject instanceof jet.universe.businesslogic.MeasureInfo)
                aggFunc = ((MeasureInfo) blObject).getAggFunction();
        }
        displayInfo.setProperty(
            PropertyNameConstant.getNameByID(800),
            ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataset, fieldName, aggFunc));

        displayInfo.setProperty(
            PropertyNameConstant.getNameByID(979),
            ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(dataset, fieldName, aggFunc));

        displayInfo.setProperty(
            PropertyNameConstant.getNameByID(1760),
            ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(dataset, fieldName, aggFunc));

    }

    private boolean columnName(JetContainable newRow, JetRptField field) {
        Vector obj = newRow.getChildren();
        Object child = null;
        int i = 0;
        // Only the first data or parameter child counts. For children [text, dbA, dbB] this
        // returns true for dbA and false for dbB, and a cell without children gives false.
        while (obj != null && i < obj.size()) {
            Object object = obj.get(i);
            if (object instanceof JetRptParameterField || object instanceof JetRptDBField) {
                if (object.equals(field)) {
                    child = field;
                }
                break;
            }
            i++;
        }

        if (child != null) {
            return true;
        } else
            return false;
    }

    private void containRow(
        JetRptNewTable curTable,
        JetRptTableRowObject parent,
        Vector obtainList,
        TableActionResult actionResult
    ) {
        final int fldCount = obtainList.size();

        // 根据parent得到数据集
        DataSet dataset = ReportTools.getDataSet(parent);

        Hashtable fieldsValue = containsKey(parent);
        // contains returns the largest y plus height in the first cell, so new fields are stacked
        // below the existing ones. With a bottom of 40 and a new field 20 high, that field goes to
        // y=40 and the next one to y=60.
        int startX = contains(parent);

        Vector fieldsKey = containsValue(obtainList);
        for (int i = 0; i < fldCount; i++) {

            DisplayFieldInfo displayInfo = (DisplayFieldInfo) obtainList.elementAt(i);
            // Types 9 and 37 are skipped here, but their inst names are kept in fieldsKey so the
            // cleanup below does not treat them as dropped.
            if (displayInfo.getFieldType() == 9
                || displayInfo.getFieldType() == 37) {
                if (displayInfo.getInstName() != null)
                    fieldsKey.add(displayInfo.getInstName());
                continue;
            }

            String instName = displayInfo.getInstName();

            // 增加字段
            if (displayInfo.getActionStatus() == 1) {
                JetRptField newField = class$jet$report$table$JetRptTableHeader(displayInfo);
                ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(ReportTools.getDataSet(curTable),
                    displayInfo.getFieldName(), null, newField);
                setProperty(newField.y, String.valueOf(startX), false);

                startX += newField.height.getUnit();

                // 这里需要赋上绑定起来的字段

                actionResult.putAddingFldsMap(parent, newField);
            }
            // 修改字段
            else if (displayInfo.getActionStatus() == 2) {
                JetRptField modifyField = (JetRptField) fieldsValue.get(instName);
                DisplayFieldInfo tableHeader = getTableHeader(dataset, modifyField);

                if (modifyField instanceof JetRptDBField || modifyField instanceof JetRptParameterField) {

                    if (modifyField instanceof JetRptDBField) {
                        ((JetRptDBField) modifyField).columnName.set(displayInfo.getFieldName());
                        ((JetRptDBField) modifyField).displayName.set(displayInfo.getDisplayName());
                        ((JetRptDBField) modifyField).blColumnName.set(displayInfo.getBLName());

                    } else {
                        ((JetRptParameterField) modifyField).param.set(displayInfo.getFieldName());
                        ((JetRptParameterField) modifyField).displayName.set(displayInfo.getDisplayName());
                    }
                    setFieldProps(modifyField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                    actionResult.putReplacedObjectsMap(modifyField, tableHeader);
                }

            } else {
                JetRptField editField = (JetRptField) fieldsValue.get(instName);
                if (editField != null) {
                    // Deletion needs no data match, no old field name and a non-summary field.
                    // Otherwise the field's size and properties are updated.
                    if ((!displayInfo.isDataMatch())
                        && displayInfo.getOldFieldName() == null
                        && (!displayInfo.isSummary())
                        && displayInfo.getFieldType() != 9
                        && displayInfo.getFieldType() != 37) {
                        // 如果原有的字段中没有与webinfo中相符合的字段,则说明字段在改变,该字段需要删除
                        actionResult.addDeletedObjects(editField);
                    } else {
                        setProperty(editField.width, String.valueOf(displayInfo.getWidth()), true);
                        setProperty(editField.height, String.valueOf(displayInfo.getHeight()), true);
                        setFieldProps(editField, displayInfo.getProperties(), displayInfo.getMarks(), true);
                    }
                }
            }
        }

        // 比较已经存在的元件和修改了的组元件，看是否少了字段，如果少了就需要删除field
        Enumeration enu = fieldsValue.keys();
        int id = 0;
        while (enu.hasMoreElements()) {
            String keyIns = (String) enu.nextElement();
            Object val = fieldsValue.get(keyIns);
            if (val instanceof JetRptDBField || val instanceof JetRptParameterField) {
                if (!fieldsKey.contains(keyIns)) {
                    // 删除field
                    JetContainable parent1 = ((JetRptField) val).getParent();
                    // Fields missing from obtainList are deleted only when they sit in a table
                    // cell.
                    if (parent1 instanceof JetRptTableCell) {
                        actionResult.addDeletedObjects((JetRptField) val);
                    }
                }
            }
            ++id;
        }
    }

    /**
     * Returns 0 when the row has no cells, and only fields in the first cell are measured.
     */
    private int contains(JetRptTableRowObject parent) {
        int starty = 0;
        Vector cells = booleanValue(parent);
        if (cells.size() > 0) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(0);
            Vector list = cell.getChildren();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.elementAt(i);
                if (obj instanceof JetRptTextField
                    || obj instanceof JetRptDBField
                    || obj instanceof JetRptParameterField
                    || obj instanceof JetRptSystemField) {
                    int y = ((JetRptField) obj).y.getUnit() + ((JetRptField) obj).height.getUnit();
                    if (y > starty) {
                        starty = y;
                    }
                }
            }
        }
        return starty;
    }

    private Hashtable containsKey(JetRptTableRowObject parent) {
        Hashtable fieldsValue = new Hashtable();
        Vector cells = booleanValue(parent);
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            Vector list = cell.getChildren();
            for (int j = 0; j < list.size(); j++) {
                Object obj = list.elementAt(j);
                if (obj instanceof JetRptTextField
                    || obj instanceof JetRptDBField
                    || obj instanceof JetRptParameterField
                    || obj instanceof JetRptSystemField) {
                    // The table is keyed by inst name, so a later field with the same name
                    // replaces an earlier one. A null inst name makes Hashtable.put throw.
                    fieldsValue.put(((JetRptObject) obj).getInstName(), obj);
                }
            }
        }
        return fieldsValue;
    }

    /**
     * Collects the non-null inst names of the requested fields, which are used to find existing
     * fields that were dropped.
     */
    private Vector containsValue(Vector obtainList) {
        Vector fieldsKey = new Vector();
        for (int i = 0; i < obtainList.size(); i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) obtainList.elementAt(i);
            if (displayInfo.getInstName() != null)
                fieldsKey.add(displayInfo.getInstName());
        }
        return fieldsKey;
    }

    /**
     * Applies each property in p that the field has. Unknown IDs and JetColumnable or JetReference
     * properties are skipped, and a null p leaves the field unchanged.
     */
    public void setFieldProps(JetRptField field, Hashtable p, Hashtable mark, boolean isUpdate) {
        if (p == null)
            return;

        Hashtable fieldProps = field.getProperties();

        Enumeration props = p.keys();
        while (props.hasMoreElements()) {

            String ID = (String) props.nextElement();
            JetProperty prop = (JetProperty) fieldProps.get(ID);
            if (prop == null)
                continue;

            if ((prop instanceof JetColumnable) || (prop instanceof JetReference))
                continue;

            if (mark != null) {
                Boolean isReplaced = (Boolean) mark.get(ID);
                // A marked property takes the raw object; otherwise the value must be a String.
                if (isReplaced != null && isReplaced.booleanValue()) {
                    prop.setChangeByObject(p.get(ID));
                } else {
                    prop.setUnitValue((String) p.get(ID));
                }
            } else {
                prop.setUnitValue((String) p.get(ID));
            }

            // With isUpdate each applied property is also passed to the view logic.
            if (isUpdate) {
                ObjectLogicFactory.getViewLogic().setProperty(field, prop);
            }
        }
    }

    /**
     * Returns a new group that has already been made editable.
     */
    private JetRptTableGroup copyProperties() {
        JetRptTableGroup newTableGroup = new JetRptTableGroup();
        newTableGroup.setEditable();
        return newTableGroup;
    }

    private JetRptTableGroup count(JetRptTableGroup group, GroupInfo obj) {

        group.groupBy.set(obj.getGroupFieldName());

        group.blColumnName.set(obj.getBLName());

        if (obj.getGroupType() == 1) {
            Vector sortobj = obj.getSortInfos();
            // Both lists are cleared and filled together, so sortBy[i] and sortOrder[i] stay
            // paired.
            group.sortBy.clear();
            group.sortOrder.clear();

            if (sortobj.size() > 0) {
                for (int i = 0; i < sortobj.size(); i++) {
                    SortInfo sort = (SortInfo) sortobj.get(i);
                    group.sortBy.add(sort.getFieldName());

                    String order = GroupConstant.getStringForOrder(sort.getSortType());
                    group.sortOrder.add(order);

                }
                // Type 1 is set only when there is at least one sort entry. Without one, the
                // current groupType stays in place for dataInherit and createTable.
                group.groupType.set(1);
            }
            dataInherit(group);
            createTable(group, obj.getAdvOption());

        } else if (obj.getGroupType() == 2) {
            createTabular(group);
            createTextField(group, obj.getSpecOption());

        } else {
            String order = GroupConstant.getStringForOrder(obj.getSortType());
            group.groupOrder.set(order);

            group.groupType.set(0);
            dataInherit(group);
            createTable(group, obj.getAdvOption());
        }

        group.setSpecialFunction(obj.getSpecialFunction());

        Vector filters = obj.getGroupFilterInfos();
        int count = filters.size();

        for (int i = 0; i < count; i++) {
            FilterInfo filterobj = (FilterInfo) filters.get(i);
            JetRptGroupFilter filter = dataSet(filterobj);
            basicComponentLogic.add(group, filter);
        }

        createParagraphObject(group, obj);

        // This overwrites whatever type the branches set, so the final type is always the one
        // requested in obj.
        group.groupType.set(obj.getGroupType());

        Vector v = new Vector();
        v.add(group.othersName);
        v.add(group.keepOthers);
        v.add(group.selectType);
        v.add(group.selectN);
        v.add(group.selectStartPosition);
        v.add(group.specFunc);
        v.add(group.specNames);
        v.add(group.specOperators);
        v.add(group.specOpNum);
        v.add(group.specOprands);
        v.add(group.groupType);
        v.add(group.groupOrder);
        v.add(group.sortBy);
        v.add(group.sortOrder);
        createSystemField(v);

        return group;
    }

}
