package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
    private void hasMoreElements(Vector elements) {
        for (int i = 0; i < elements.size(); i++) {
            DisplayFieldInfo element = (DisplayFieldInfo) elements.get(i);
            // Fields of type 9 are the titles created below, so titles never get titles of their
            // own.
            if (element.getFieldType() != 9 && element.isSummary() && element.getTitle() == null) {
                DisplayFieldInfo title = null;
                // A summary with a blank display name gets no title.
                if (element.getDisplayName() == null || element.getDisplayName().trim().length() == 0) {
                } else {
                    title = new DisplayFieldInfo(null, null, element.getDisplayName(), null);
                    title.setFieldType(9);
                }
                if (title != null) {
                    horizontal(element.getParent(), title);
                    element.setTitle(title);
                }
            }
        }
    }

    // Returns {summaries grouped by aggregate function, titles by aggregate function, remaining fields}.
    private Object[] height(TableInfo dataContainer, Vector elements) {
        if (elements == null) {
            return null;
        }
        Object[] content = new Object[3];
        Hashtable groups = new Hashtable(0);
        Hashtable flds = new Hashtable(0);
        Vector cols = new Vector(0);

        for (int i = 0; i < elements.size(); i++) {
            DisplayFieldInfo element = (DisplayFieldInfo) elements.get(i);
            if (element.getFieldType() != 9 && element.isSummary()) {
                // Summaries bound to a business-logic name are only flagged for special layout.
                // They stay out of the groups and end up among the remaining fields.
                if (element.getBLName() != null && element.getBLName().trim().length() != 0) {
                    element.setSpecialLayout(true);
                    if (element.getTitle() != null) {
                        element.getTitle().setSpecialLayout(true);
                    }
                } else {
                    hide(dataContainer.getDataSet(), element);
                    String value = element.getAggFunc();
                    // getAggFunc must not be null here, since Hashtable rejects null keys.
                    Vector k = (Vector) groups.get(value);
                    if (k == null) {
                        k = new Vector(0);
                        groups.put(value, k);
                    }
                    k.add(element);
                    if (element.getTitle() != null && elements.contains(element.getTitle())) {
                        // Only one title is kept per function. A later summary with the same
                        // function replaces the earlier title.
                        flds.put(value, element.getTitle());
                    }
                }
            }
        }

        for (int i = 0; i < elements.size(); i++) {
            DisplayFieldInfo element = (DisplayFieldInfo) elements.get(i);
            // The second pass keeps every element that is neither a recorded title nor a grouped
            // summary, in original order.
            boolean flag = flds.containsValue(element);
            if (!flag) {
                if (!insertGridColumn(groups, element)) {
                    cols.add(element);
                }
            }
        }

        content[0] = groups;
        content[1] = flds;
        content[2] = cols;
        return content;
    }

    private void hide(DataSet dataSet, DisplayFieldInfo element) {
        String fldName = element.getFieldName();
        if (fldName != null) {

            JetUResourceEntity rsc = dataSet.getCurrentUniverse().getResourceByName(fldName);
            if (rsc instanceof JetUSummary) {
                String on = ((JetUSummary) rsc).getFieldName();
                // The summary's function is set before the loop, so a nested chain keeps the
                // outermost function but points at the innermost field.
                element.setSummaryInfo(true, ((JetUSummary) rsc).getFunction(), "");
                // follow nested summaries down to the field they finally summarize
                Object object = dataSet.getResourceByName(on);
                while (object instanceof JetUSummary) {
                    on = ((JetUSummary) object).getFieldName();
                    object = dataSet.getResourceByName(on);
                }

                element.setSumOnFieldName(on);
            }
        } else {
            String blName = element.getBLName();
            if (blName != null) {
                BLNode refBL = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blName);
                // Element type 5 is treated as a MeasureInfo; any other type leaves the summary
                // info unchanged.
                if (refBL.getElementType() == 5) {
                    element.setSummaryInfo(true, ((MeasureInfo) refBL).getAggFunction(), null);
                }
            }
        }
    }

    private void horizontal(Object parent, DisplayFieldInfo nameFld) {
        // Parents of any other type are ignored.
        if (parent instanceof HeaderInfo) {
            ((HeaderInfo) parent).addDisplayInfo(nameFld);
        } else if (parent instanceof FooterInfo) {
            ((FooterInfo) parent).addDisplayInfo(nameFld);
        } else if (parent instanceof DetailInfo) {
            ((DetailInfo) parent).addDisplayInfo(nameFld);
        }
    }

    /**
     * Aligns each aggregate function's summaries with the matching columns of columnInfo and
     * reorders them inside element to column order. Returns a map from each summary to its column
     * field.
     */
    private Hashtable indexOf(Vector element, Hashtable rel, Vector columnInfo) {
        Hashtable values = new Hashtable();
        Enumeration fldType = rel.keys();
        while (fldType.hasMoreElements()) {
            String fldName = (String) fldType.nextElement();
            Vector allInfo = (Vector) rel.get(fldName);
            if (allInfo.size() > 0) {
                // This assumes the group's summaries sit next to each other in element, starting
                // at m, in allInfo order.
                int m = element.indexOf(allInfo.get(0));
                int p = 0;
                // Column 0 is never matched, so p always equals j.
                for (int j = 1; j < columnInfo.size(); j++) {
                    p++;
                    DisplayFieldInfo info = (DisplayFieldInfo) columnInfo.get(j);
                    int index = groupOrder(allInfo, info);
                    if (index >= 0) {
                        DisplayFieldInfo pro = (DisplayFieldInfo) allInfo.get(index);
                        // X, Y and column index are copied only when the group has no more
                        // summaries than there are matchable columns.
                        if (allInfo.size() <= columnInfo.size() - 1) {
                            pro.setX(info.getX());
                            pro.setY(info.getY());
                            pro.setRefClmIndex(j);
                        }
                        // The three branches move the summary to position n = m + p - 1, counted
                        // from the group's first summary. Moving it later inserts one slot further
                        // on because the later removal shifts it back. Moving it earlier removes
                        // at elementIndex + 1 because the insert shifted the old copy. For
                        // example, with m = 4, j = 3 and the summary at element index 4: add at 7,
                        // remove 4, and it ends at 6.
                        int n = m + p - 1;
                        int elementIndex = element.indexOf(pro);
                        if (p - 1 > allInfo.size() - 1) {
                            element.add(m + allInfo.size(), pro);
                            element.remove(elementIndex);
                        } else if (p - 1 > allInfo.indexOf(pro)) {
                            element.add(m + p, pro);
                            element.remove(elementIndex);
                        } else if (p - 1 < allInfo.indexOf(pro)) {
                            element.add(n, pro);
                            element.remove(elementIndex + 1);
                        }
                        values.put(pro, info);
                    }
                }
            }
        }
        return values;
    }

    private void insertColumn(Vector element) {
        Vector columns = new Vector(0);
        for (int i = 0; i < element.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) element.get(i);
            DisplayFieldInfo title = info.getTitle();
            if (title != null) {
                // A title shared by several fields is moved only once, before the first of them.
                if (!columns.contains(title)) {
                    element.remove(title);
                    element.add(element.indexOf(info), title);
                    columns.add(title);
                }
            }
        }
    }

    private boolean insertGridColumn(Hashtable gc, Object blName) {
        Enumeration column = gc.keys();
        while (column.hasMoreElements()) {
            Vector values = (Vector) gc.get(column.nextElement());
            if (values.contains(blName)) {
                return true;
            }
        }
        return false;
    }

    private Hashtable insertGridRow(DisplayFieldInfo field) {
        Hashtable group = new Hashtable();
        // Only properties that are set are copied, since Hashtable rejects null values.
        if (field.getProperty("FontFace") != null) group.put("FontFace", field.getProperty("FontFace"));
        if (field.getProperty("FontSize") != null) group.put("FontSize", field.getProperty("FontSize"));
        if (field.getProperty("HorizontalAlignment") != null) group.put("HorizontalAlignment", field.getProperty("HorizontalAlignment"));
        if (field.getProperty("VerticalAlignment") != null) group.put("VerticalAlignment", field.getProperty("VerticalAlignment"));
        return group;
    }

    /**
     * Flattens the group tree depth-first. Details are added as they are. For a group, its headers
     * come first, then its footers, then its children, so footers come before nested content. Any
     * non-detail child must be a GroupInfo.
     */
    private void insertReplaceElement(Vector elements, Vector childs) {
        for (int j = 0; j < childs.size(); j++) {
            Object element = childs.get(j);
            if (element instanceof DetailInfo) {
                elements.add(element);
            } else {
                insertRow(elements, ((GroupInfo) element).getHeaderInfos());
                insertRow(elements, ((GroupInfo) element).getFooterInfos());
                insertReplaceElement(elements, ((GroupInfo) element).getChildren());
            }
        }
    }

    private void insertRow(Vector elements, Vector child) {
        if (child == null || child.size() == 0) {
            return;
        }
        for (int j = 0; j < child.size(); j++) {
            elements.add(child.get(j));
        }
    }


    /**
     * Lays out each group field and its header fields, then recurses into child groups. Horizontal
     * tables offset them downwards and vertical tables offset them to the right. Entries that are
     * not GroupInfo are skipped.
     */
    private void intValue(TableInfo dataContainer, Vector mapRsc, int type, int gx, int gy) {
        JetRptDataSet dataSet = dataContainer.getDataSet();
        int w = 0;
        int h = 0;
        for (int i = 0; i < mapRsc.size(); i++) {
            Object element = mapRsc.get(i);
            if (element instanceof GroupInfo) {
                DisplayFieldInfo gfi = ((GroupInfo) element).getGroupFieldInfo();

                if (dataSet != null) {
                    JetUResourceEntity rscEnt = dataSet.getCurrentUniverse().getResourceByName(gfi.getFieldName() == null ? dataSet.getRefMappingName(gfi.getBLName()) : gfi.getFieldName());
                    // instanceof also rejects a null lookup result.
                    if (rscEnt instanceof JetUResourceEntity) {
                        Enumeration size = ((JetUResourceEntity) rscEnt).getProperties().keys();
                        while (size.hasMoreElements()) {
                            String propName = (String) size.nextElement();
                            gfi.setProperty(propName, ((JetUResourceEntity) rscEnt).nameToProperty(propName).toUnitString());
                        }
                    }
                }


                int p = gfi.getWidth();
                int d = gfi.getHeight();
                // keep the group field inside the table bounds
                if (dataContainer.isHorizontal()) {
                    if (dataContainer.getHeight() > 0 && gy + d > dataContainer.getHeight()) {
                        // gx and gy are parameters, so a clamped value also carries over to the
                        // following sibling groups.
                        gy = dataContainer.getHeight() - d;
                    }
                } else if (dataContainer.getWidth() > 0 && gx + p > dataContainer.getWidth()) {
                    gx = dataContainer.getWidth() - p;
                }

                isChangeByOther(gfi, gx, gy, p, d);

                gfi.setProperty("Bold", "true");
                gfi.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);

                if (dataContainer.isHorizontal()) {
                    invisible(dataContainer, (GroupInfo) element, gx, gy + d);
                } else {
                    invisible(dataContainer, (GroupInfo) element, gx + p, gy);
                }

                if (dataContainer.isHorizontal()) {
                    intValue(dataContainer, ((GroupInfo) element).getChildren(), type, gx, gy + d);
                } else {
                    // An indented group offsets its children by the indent size rather than by the
                    // group field's width.
                    if (((GroupInfo) element).isIndentGroupName()) {
                        p = ((GroupInfo) element).getIndentSize();
                    }
                    intValue(dataContainer, ((GroupInfo) element).getChildren(), type, gx + p, gy);
                }
            }
        }
    }

    private void invisible(TableInfo dataContainer, GroupInfo rsking, int gx, int gy) {
        Vector elements = new Vector();
        insertRow(elements, rsking.getHeaderInfos());
        insertRow(elements, rsking.getFooterInfos());
        for (int j = 0; j < elements.size(); j++) {
            Object element = elements.get(j);
            if (element instanceof HeaderInfo) {
                // Only header fields are placed, and only when the group is created with its name.
                // Footers are left as they are.
                if (rsking.doseCreateWithGroupName()) {
                    if (dataContainer.isHorizontal()) {
                        isAlignSummaryVertically(dataContainer, rsking, gx, gy, ((HeaderInfo) element).getDisplayInfos());
                    } else {
                        isAlignSummaryVertically(dataContainer, rsking, gx, gy, ((HeaderInfo) element).getDisplayInfos());
                    }
                }
            } else if (element instanceof FooterInfo) {
            }
        }
    }

    /**
     * In horizontal tables the fields keep their X and width, move down by gy and may shrink in
     * height. In vertical tables they only move down by the group field's height.
     */
    private void isAlignSummaryVertically(TableInfo dataContainer, GroupInfo rsking, int gx, int gy, Vector record) {
        float summary = 1.0f;
        int l = 0;
        int height = 0;
        if (record == null || record.size() == 0) {
            return;
        }
        // scale factor so that the fields fit into the table
        if (dataContainer.isHorizontal()) {
            int l1 = isChangeByBL(record, rsking.getGroupFieldInfo());
            if (dataContainer.getHeight() > 0 && gy + l1 > dataContainer.getHeight()) {
                // The shrink factor is the room left below gy over the fields' total height. For
                // example, a table height of 5000, gy = 3000 and a total of 4000 give 0.5, which
                // halves every height.
                summary = (float) (dataContainer.getHeight() - gy) / l1;
            }
        } else {
            int l2 = isChagneByFmtt(record, rsking.getGroupFieldInfo());
            if (dataContainer.getWidth() > 0 && gx + l2 > dataContainer.getWidth()) {
                summary = (float) (dataContainer.getWidth() - gx) / (float) l2;
            }

        }
        if (dataContainer.isHorizontal()) {
            for (int j = 0; j < record.size(); j++) {
                DisplayFieldInfo element = (DisplayFieldInfo) record.get(j);
                int w = element.getWidth();
                int h = element.getHeight();
                l = element.getX();
                height = element.getY();
                height += gy;
                if (summary != 1.0f) {
                    h = (int) (element.getHeight() * summary);
                }
                isChangeByOther(element, l, height, w, h);
            }
        } else {
            for (int j = 0; j < record.size(); j++) {
                DisplayFieldInfo element = (DisplayFieldInfo) record.get(j);
                element.setY(element.getY() + rsking.getGroupFieldInfo().getHeight());
            }
        }
    }

    private int isChagneByFmtt(Vector element, DisplayFieldInfo moreDsiInfos) {
        int sum = 0;
        for (int m = 0; m < element.size(); m++) {
            DisplayFieldInfo column = (DisplayFieldInfo) element.get(m);
            if (moreDsiInfos != null && column != moreDsiInfos) {
                // Fields without a positive width count as 6000. The group field itself is
                // excluded, and a null group field makes the sum 0.
                sum += column.getWidth() > 0 ? column.getWidth() : 6000;
            }
        }
        return sum;
    }

    private int isChangeByBL(Vector element, DisplayFieldInfo moreDsiInfos) {
        int sum = 0;
        for (int m = 0; m < element.size(); m++) {
            DisplayFieldInfo column = (DisplayFieldInfo) element.get(m);
            if (moreDsiInfos != null && column != moreDsiInfos) {
                // Fields without a positive height count as 1037, with the same exclusions as the
                // width sum.
                sum += column.getHeight() > 0 ? column.getHeight() : 1037;
            }
        }
        return sum;
    }

    private void isChangeByOther(DisplayFieldInfo element, int x, int cellHeight, int width, int h) {
        element.setX(x);
        element.setY(cellHeight);
        element.setWidth(width);
        element.setHeight(h);
    }

    // Indexes of the columns whose cells are all empty.
    public IntVector getBlankClmIndex(JetRptNewTable newTable) {
        IntVector empty = new IntVector();
        for (int j = 0; j < newTable.getColumNum(); j++) {
            Vector vec = getHeight(newTable.getTableColumn(j));
            int cellNum = 0;
            for (; cellNum < vec.size(); cellNum++) {
                JetRptTableCell cl = (JetRptTableCell) vec.get(cellNum);
                if (cl.getChildren().size() > 0) {
                    break;
                }
            }
            // A column with no cells is reported as blank too.
            if (cellNum == vec.size()) {
                empty.addElement(j);
            }
        }
        return empty;
    }


    // Indexes of the rows whose cells are all empty.
    public IntVector getBlankRowIndex(JetRptNewTable newTable) {
        IntVector empty = new IntVector();
        for (int j = 0; j < newTable.getRowNum(); j++) {
            JetRptTableRowObject ro = getTableRow(newTable, j);
            Vector vec = booleanValue(ro);

            int cellNum = 0;
            for (; cellNum < vec.size(); cellNum++) {
                JetRptTableCell cl = (JetRptTableCell) vec.get(cellNum);
                if (cl.getChildren().size() > 0) {
                    break;
                }
            }
            // A row with no cells is reported as blank too.
            if (cellNum == vec.size()) {
                empty.addElement(j);
            }
        }
        return empty;
    }


    /**
     * Returns null unless the field is bound to a JetRptNewTable. Otherwise it returns upper-case
     * resource names, or business-logic qualified names when isFromBL is set.
     */
    public List getAvailableRscListForConditionFM(JetRptField field, boolean isFromBL) {
        JetRptDataContainer dc = getBindDataContainer(field);
        if (!(dc instanceof JetRptNewTable)) {
            return null;
        }

        List list = new Vector();
        DataSet ds = getUsedDataSet(dc);
        JetRptTableRowObject sumOwnerObj = isDynamicSummary(field);
        String blColumn = null;
        JetRptTableGroup group = isFromBl(field);
        if (group != null) {
            // The group's own groupBy wins; only a blank one falls back to the mapped
            // business-logic column.
            blColumn = group.groupBy.get();
            if (blColumn == null || blColumn.trim().length() == 0) {
                blColumn = ds.getRefMappingName(group.blColumnName.get());
            }
        }
        Vector rscList = ds.getCurrentUniverse().getAvailableResourceEntitys(ds.getDataSourceName(), ds.getQueryName());
        if (!isFromBL) {
            for (int i = 0; i < rscList.size(); i++) {
                JetUResourceEntity rsc = (JetUResourceEntity) rscList.get(i);
                if (isDataMatch(ds, rsc, sumOwnerObj, blColumn)) {
                    list.add(rsc.getResourceNameInUpperCase());
                }
            }
            return list;
        }

        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
        TreeIterater it = new TreeIterater(businessLogic, false);
        Object o;
        while ((o = it.next()) != null) {
            if (!(o instanceof BLNode)) continue;
            BLNode node = (BLNode) o;
            // Only element types 4 and 7 are offered.
            if (!(node.getElementType() == 4 || node.getElementType() == 7)) continue;
            String qualifyName = ((DataElementInfo) node).getBLQualifyName();
            JetUResourceEntity rsc = (JetUResourceEntity) ds.getResourceByName(((DataElementInfo) node).getRefMappingName());
            // Business-logic nodes whose mapped resource is not available to this query are
            // skipped.
            if (rsc == null || !rscList.contains(rsc)) continue;
            if (isDataMatch(ds, rsc, sumOwnerObj, blColumn)) {
                list.add(qualifyName);
            }
        }
        return list;
    }

    private boolean isDataMatch(DataSet ds, JetUResourceEntity rsc, JetRptTableRowObject sumOwnerObj, String blColumn) {
        if (rsc instanceof JetUDBField) {
            return true;
        } else if (rsc instanceof JetUParameter) {
            return true;
        } else if (rsc instanceof JetUSummary) {
            // Summaries are never offered inside a detail row.
            if (sumOwnerObj instanceof JetRptTableDetail) return false;
            JetUSummary summary = (JetUSummary) rsc;
            if (isDynamicSummary(summary)) return false;
            String gby = summary.getGroupByFld();
            // A summary matches when it groups by the enclosing group's column, compared
            // case-insensitively. Outside any group, it matches only when it has no group-by field
            // at all.
            if (blColumn != null && gby != null && gby.equalsIgnoreCase(blColumn)) {
                return true;
            } else if (blColumn == null && (gby == null || gby.trim().length() == 0)) {
                return true;
            }
        } else if (rsc instanceof JetUFormula) {
            JetUFormula fm = (JetUFormula) rsc;
            if (isValid(ds, fm)) return true;
        }
        return false;
    }

    /**
     * Nearest row-object ancestor, starting from the parent, or null when there is none.
     */
    private JetRptTableRowObject isDynamicSummary(JetRptObject obj) {
        if (obj == null) return null;
        JetRptObject parent = (JetRptObject) obj.getParent();
        if (parent instanceof JetRptTableRowObject) {
            return (JetRptTableRowObject) parent;
        }
        return isDynamicSummary(parent);
    }

    /**
     * Nearest table-group ancestor, starting from the parent, or null when there is none.
     */
    private JetRptTableGroup isFromBl(JetRptObject obj) {
        if (obj == null) return null;
        JetRptObject parent = (JetRptObject) obj.getParent();
        if (parent instanceof JetRptTableGroup) {
            return (JetRptTableGroup) parent;
        }
        return isFromBl(parent);
    }

    /**
     * Edge 0 is top, 1 bottom, 2 left and 3 right. Any other edge returns 0.
     */
    public int getTableBorderWidth(JetRptNewTable table, int edge) {
        int nDistance = 0;
        int nBorderWidth = 0;
        switch (edge) {
            case 0:
                nDistance = table.top.intValue();
                nBorderWidth = table.topBorderWidth.getUnit();
                break;
            case 1:
                nDistance = table.bottom.intValue();
                nBorderWidth = table.bottomBorderWidth.getUnit();
                break;
            case 2:
                nDistance = table.left.intValue();
                nBorderWidth = table.leftBorderWidth.getUnit();
                break;
            case 3:
                nDistance = table.right.intValue();
                nBorderWidth = table.rightBorderWidth.getUnit();
                break;
        }
        // The border width counts only when that edge's distance is non-zero.
        if (nDistance == 0) return 0;
        return nBorderWidth;
    }
}
