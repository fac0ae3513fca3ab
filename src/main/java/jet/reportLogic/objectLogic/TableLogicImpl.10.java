package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	
	private GroupInfo getTitle(JetRptTableGroup group, 
							   TableInfo parentTableInfo) {
		
		// Group type 2 has no sort order (-1).
		int groupOrder
			= (group.groupType.get() == 2) 
				? -1 : GroupConstant.getOrderForString(group.groupOrder.get());
		String groupFieldName = "";
		String groupBy = "";
		// BL-based groups fill only groupFieldName and the others fill only groupBy. The unused
		// one stays "".
		if (ObjectLogicFactory.getDataSetLogic().isFromBl(group)) {
			if (group.blColumnName.isChangeByOther()) {
				groupFieldName = group.blColumnName.getChangeByObjectName();
			} else {
				groupFieldName = group.blColumnName.get();
			}
		} else if (group.groupBy.isChangeByOther()) {
			groupBy = group.groupBy.getChangeByObjectName();
		} else {
			groupBy = ((JetColumnName) group.groupBy).getDispName();
		}
		
		GroupInfo groupInfo = new GroupInfo(groupFieldName, groupBy, 
											groupOrder, group.getSpecialFunction());
		groupInfo.setGroupType(group.groupType.get());
		
		getTitleAttachingPlace(groupInfo, group, parentTableInfo);

		DisplayFieldInfo inst = null;

		// Take a type 37 / system type 9 field out of the group headers, and search the footers
		// only when no header had one. The break leaves the vector right after removal. The outer
		// loop goes on, so a later header's match replaces inst.
		if (groupInfo.getHeaderInfos().size() > 0) {
			for (int j = 0; j < groupInfo.getHeaderInfos().size(); j++) {
				HeaderInfo fi = (HeaderInfo) groupInfo.getHeaderInfos().get(j);
				Vector fields = fi.getDisplayInfos();
				int fieldSize = 0;
				if (fields != null) {
					fieldSize = fields.size();
				}
				for (int i = 0; i < fieldSize; i++) {
					DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fields.get(i);
					if (fieldInfo.getFieldType() == 37
							&& fieldInfo.getSystemFieldType() == 9) {
						inst = fieldInfo;
						fi.removeDisplayInfo(fieldInfo);
						break;
					}
				}
			}
		}
		if (inst == null && groupInfo.getFooterInfos().size() > 0) {
			for (int j = 0; j < groupInfo.getFooterInfos().size(); j++) {
				FooterInfo hi = (FooterInfo) groupInfo.getFooterInfos().get(j);	
				Vector fields = hi.getDisplayInfos();
				int fieldSize = 0;
				if (fields != null) {
					fieldSize = fields.size();
				}
				for (int i = 0; i < fieldSize; i++) {
					DisplayFieldInfo fieldInfo = (DisplayFieldInfo) fields.get(i);
					if (fieldInfo.getFieldType() == 37
							&& fieldInfo.getSystemFieldType() == 9) {
						inst = fieldInfo;
						hi.removeDisplayInfo(fieldInfo);
						break;
					}
				}
			}
		}
		if (inst != null) {
			groupInfo.getGroupFieldInfo();
			// mapping groupFiledName
			String disName = groupInfo.getGroupFieldName();
			groupInfo.setGroupFieldInfo(inst);
			groupInfo.setGroupFieldName(disName);
		}
		// mapping instName
		groupInfo.setInstName(group.getInstName());
		
		return groupInfo;
	}
	
	private void getTitleAttachingPlace(GroupInfo groupInfo, 
			   							   JetRptTableGroup group, 
			   							   TableInfo parentTableInfo) {

		Vector rptObjs = group.getChildren();
		
		Vector headerInfos = new Vector();
		Vector footerInfos = new Vector();
		Vector filterInfos = new Vector();
		
		// Nested groups and details become children in child order. Child types not listed here
		// are ignored.
		for (int i = 0; i < rptObjs.size(); i++) {
			JetRptObject rptObj = (JetRptObject) rptObjs.elementAt(i);
			
			if (rptObj instanceof JetRptTableGroupHeader) {
				headerInfos.add(getStyle((JetRptTableGroupHeader) rptObj));
			} else if (rptObj instanceof JetRptTableGroupFooter) {
				footerInfos.add(getTableBorderWidth((JetRptTableGroupFooter) rptObj));
			} else if (rptObj instanceof JetRptTableGroup) {
				groupInfo.addChild(getTitle((JetRptTableGroup) rptObj, parentTableInfo));
			} else if (rptObj instanceof JetRptTableDetail) {
				groupInfo.addChild(getTableCell((JetRptTableDetail) rptObj));
			} else if (rptObj instanceof JetRptGroupFilter) {
				filterInfos.add(getTabular((JetRptGroupFilter) rptObj));
			}
		}
			
		groupInfo.setHeaderInfos(headerInfos);
		groupInfo.setFooterInfos(footerInfos);
		
		// A group holds either a spec option (type 2) or an adv option, never both.
		if (group.groupType.get() == 2) {
			groupInfo.setSpecOption(getTableFooter(group, parentTableInfo));
			groupInfo.setAdvOption(null);
		} else {
			groupInfo.setAdvOption(getTableColumnNum(group));
			groupInfo.setSpecOption(null);
		}
		
		groupInfo.setGroupFilterInfos(filterInfos);
		groupInfo.setSortInfos(getTableColumn(group));	
	}

	/**
	 * With fillPage, only the header and footer heights are grown to fit. The full layout pass
	 * runs only without fillPage.
	 */
	public void count(TableInfo tableInfo, boolean fillPage) {
		if (fillPage){
			getTopBorder(tableInfo);
		} else {
			count(tableInfo);
		}
	}

	private void getTopBorder(TableInfo tableInfo) {
		Vector childrens = new Vector();
		if (tableInfo.getHeaderInfo() != null) {
			childrens.add(tableInfo.getHeaderInfo());
		}
		if (tableInfo.getFooterInfo() != null) {
			childrens.add(tableInfo.getFooterInfo());
		}
		insertReplaceElement(childrens, tableInfo.getChildren());
		childrens.size();

		for (int i = 0, size = childrens.size(); i < size; i++) {

			Object on = childrens.get(i);

			if (on instanceof DetailInfo) {
				continue;
			}

			if (on instanceof HeaderInfo) {

				DisplayFieldInfo inst = null;
				Object object = ((HeaderInfo) on).getParent();
				if (object instanceof GroupInfo) {
					inst = ((GroupInfo) object).getGroupFieldInfo();
				}

				int realHeight = getUnit(tableInfo, 
										((HeaderInfo) on).getDisplayInfos(), 
										inst);
				// A header only grows to fit its content and never shrinks. Horizontal tables keep
				// the height they already have.
				if (!tableInfo.isHorizontal() 
						&& (realHeight > 0 && realHeight > ((HeaderInfo) on).getHeight())) {
					((HeaderInfo) on).setHeight(realHeight);
				}	
			} else if (on instanceof FooterInfo) {
				int realHeight = getUnit(tableInfo, 
										((FooterInfo) on).getDisplayInfos(), 
										null);
				if (!tableInfo.isHorizontal() 
						&& (realHeight > 0 && realHeight > ((FooterInfo) on).getHeight())) {
					((FooterInfo) on).setHeight(realHeight);
				}
			}
		}	
	}
	
	/**
	 * The start height is the group inst's height. Fields of type 10 or 45 with action status 1
	 * are stacked below the lowest bottom edge of the other fields. Example: inst 30, lowest
	 * bottom 50, stacked heights 15 and 20 give Y 50 and 65 and a result of 85.
	 */
	private int getUnit(TableInfo tableInfo, Vector displays, DisplayFieldInfo inst) {
		
		int realHeight = 0;
		
		if (inst != null) {
			realHeight = inst.getHeight();
		}
		
		DisplayFieldInfo margin;
		Vector v_tmp = new Vector(0);
		
		for (int j = 0; j < displays.size(); j++) {
			
			DisplayFieldInfo df = (DisplayFieldInfo) displays.get(j);
			if ((df.getFieldType() == 10
					|| df.getFieldType() == 45)
				&& df.getActionStatus() == 1) {
				
				v_tmp.add(df);
			} else {
				if ((df.getY() + df.getHeight()) > realHeight) {
					realHeight = df.getY() + df.getHeight();
				}	
			}
		}
		
		for (int i = 0; i < v_tmp.size(); i++) {
			DisplayFieldInfo df = (DisplayFieldInfo) v_tmp.get(i);
			margin = df;
			margin.setY(realHeight);
			realHeight = realHeight + margin.getHeight();
		}

		return realHeight;
	}

	/**
	 * Header and footer come before the children. The first pass must finish before the second,
	 * because header and footer layout needs v_group and v_blRef. When there are several details,
	 * the last one wins.
	 */
	public void count(TableInfo tableInfo) {
		Vector v_child = new Vector();
		Hashtable ht_childBl = new Hashtable();
		Vector v_blRef = new Vector();
		Vector v_group = new Vector();

		if (tableInfo.getHeaderInfo() != null) {
			v_child.add(tableInfo.getHeaderInfo());
		}
		if (tableInfo.getFooterInfo() != null) {
			v_child.add(tableInfo.getFooterInfo());
		}
		insertReplaceElement(v_child, tableInfo.getChildren());
		int X_old, Y_old;
		X_old = Y_old = 0;

		v_child.size();
		int size = v_child.size();

		for (int i = 0; i < size; i++) {

			Object o_child = v_child.get(i);

			if (o_child instanceof DetailInfo) {
				DetailInfo detailInfo = (DetailInfo) o_child;
				v_blRef = getUsedDataSet(tableInfo, detailInfo);
				v_group = groupBy(detailInfo);
			}
		}

		for (int i = 0; i < size; i++) {

			Object o_child = v_child.get(i);

			if (o_child instanceof DetailInfo) {
				continue;
			}

			if (o_child instanceof HeaderInfo) {
				if (tableInfo.isAlignSummaryVertically()) {
					getViewLogic(tableInfo, (HeaderInfo) o_child, ht_childBl);
				} else {
					getValue(tableInfo, 
								(HeaderInfo) o_child, 
								ht_childBl, 
								v_group, 
								v_blRef);
				}
			} else if (o_child instanceof FooterInfo) {
				if (tableInfo.isAlignSummaryVertically()) {
					getWidth(tableInfo, (FooterInfo) o_child, ht_childBl);
				} else {
					getY(tableInfo, 
							(FooterInfo) o_child, 
							ht_childBl, 
							v_group, 
							v_blRef);
				}
			}
		}

		intValue(tableInfo, 
					tableInfo.getChildren(), 
					v_group.size(), 
					X_old, 
					Y_old);
	}
	
	/**
	 * Detail fields are placed one after another, down the page in horizontal tables and across it
	 * otherwise. A field whose title belongs to a header or footer gets that title, either its
	 * existing one or a new type 9 label, inserted there at the field's own index. The titles are
	 * returned for later layout.
	 */
	private Vector getUsedDataSet(TableInfo tableInfo, DetailInfo detailInfo) {
		Vector v_blRef = new Vector(0);
		Vector fields = detailInfo.getDisplayInfos();
		insertColumn(fields);
		if (fields != null && fields.size() != 0) {
			int cur_height = 0;
			int cur_width = 0;

			for (int j = 0; j < fields.size(); j++) {
				DisplayFieldInfo df = (DisplayFieldInfo) fields.get(j);
				if (tableInfo.isHorizontal()) {
					isChangeByOther(df, 
							cur_width, 
							cur_height, 
							df.getWidth(), 
							df.getHeight());
					cur_height += df.getHeight();
				} else {
					isChangeByOther(df, 
							cur_width, 
							cur_height, 
							df.getWidth(), 
							df.getHeight());
					cur_width += df.getWidth();
				}

				if (df.getTitleAttachingPlace() != detailInfo 
						&& df.getTitleAttachingPlace() != null) {
					DisplayFieldInfo v_bl;
					if (df.getTitle() != null) {
						v_bl = df.getTitle();
					} else {
						v_bl = new DisplayFieldInfo(null, null, 
										df.getDisplayName(), null, 
										df.getWidth(), df.getHeight(), 
										df.getX(), df.getY());
						v_bl
								.setFieldType(9);
						v_bl.setProperties(insertGridRow(df));
					}

					if (df.getTitleAttachingPlace() instanceof HeaderInfo) {
						((HeaderInfo) df.getTitleAttachingPlace())
								.addDisplayInfo(j, v_bl);
					} else if (df.getTitleAttachingPlace() instanceof FooterInfo) {
						((FooterInfo) df.getTitleAttachingPlace())
								.addDisplayInfo(j, v_bl);
					}

					v_blRef.add(v_bl);
				}
			}

		} else {
			return v_blRef;
		}
		return v_blRef;
	}
	
	/**
	 * A header with no fields keeps its layout.
	 */
	private void getValue(TableInfo tableInfo, HeaderInfo headerInfo,
			Hashtable ht_childBl, Vector v_group, Vector v_blRef) {
		Vector fields = headerInfo.getDisplayInfos();

		if (fields == null || fields.size() == 0) {
			return;
		}	

		hasMoreElements(fields);
		insertColumn(fields);

		if (tableInfo.isHorizontal()) {
			getYIndex(tableInfo, headerInfo, fields, v_blRef);
		} else {
			gotoDetail(tableInfo, headerInfo, fields, v_group, v_blRef);
		}

	}
	
	private void getViewLogic(TableInfo tableInfo, HeaderInfo headerInfo,
			Hashtable ht_childBl) {
		getX(tableInfo, headerInfo, ht_childBl);
	}

	private void getWidth(TableInfo tableInfo, FooterInfo footerInfo,
			Hashtable ht_childBl) {
		getX(tableInfo, footerInfo, ht_childBl);
	}

	/**
	 * Each summary gets a freshly built title label at X 0, and the summary itself is moved right
	 * by the title's width. Summaries are stacked by height. The container height becomes the
	 * final width in horizontal tables and the stacked height otherwise. It is left unchanged when
	 * there are no summaries. Example: a summary 50 wide and 20 high gives the title X 0, the
	 * field X 50, and cur_x 100.
	 */
	private void getX(TableInfo tableInfo, Object header, Hashtable ht_childBl) {
		Vector fields = null;

		HeaderInfo headerInfo = null;
		FooterInfo footerInfo = null;
		Vector v_summary = new Vector(0);
		boolean is_header = true;

		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
			fields = headerInfo.getDisplayInfos();
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
			fields = footerInfo.getDisplayInfos();
			is_header = false;
		} else {
			return;
		}

		v_summary = getXIndex(fields);

		int cur_x = 0;
		int cur_y = 0;
		Vector v_records = null;

		if (is_header) {
			v_records = headerInfo.getDisplayInfos();
		} else {
			v_records = footerInfo.getDisplayInfos();
		}

		for (int j = 0; j < v_records.size(); j++) {

			DisplayFieldInfo df = (DisplayFieldInfo) v_records.get(j);
			// system generation title
			if (v_summary.contains(df)) {
				DisplayFieldInfo v_bl = null;

				int title_x = 0;
				int f_width = df.getWidth();
				int f_height = df.getHeight();

				v_bl = new DisplayFieldInfo(null, null, df.getDisplayName(),
						null, f_width, f_height, title_x, cur_y);
				v_bl.setFieldType(9);
				v_bl.setProperties(insertGridRow(df));
				if (is_header) {
					headerInfo.addDisplayInfo(v_bl);
				} else {
					footerInfo.addDisplayInfo(v_bl);
				}
				df.setTitle(v_bl);

				title_x = title_x + f_width;
				df.setX(title_x);
				df.setY(cur_y);
				cur_y += f_height;
				cur_x = title_x + f_width;
			}
		}

		if (tableInfo.isHorizontal()) {
			if (cur_x != 0) {
				if (is_header) {
					headerInfo.setHeight(cur_x);
				} else {
					footerInfo.setHeight(cur_x);
				}
			}
		} else {
			if (cur_y != 0) {
				if (is_header) {
					headerInfo.setHeight(cur_y);
				} else {
					footerInfo.setHeight(cur_y);
				}
			}
		}

		if (is_header) {
			insertColumn(headerInfo.getDisplayInfos());
		} else {
			insertColumn(footerInfo.getDisplayInfos());
		}
	}

	/**
	 * Returns the summary fields in order. Each one's old title is removed from its parent first,
	 * so regenerated titles do not pile up.
	 */
	private Vector getXIndex(Vector v_records) {
		Vector v_summary = new Vector(0);
		for (int i = 0; i < v_records.size(); i++) {
			DisplayFieldInfo f_summary = (DisplayFieldInfo) v_records.get(i);
			if (f_summary.isSummary()) {
				if (f_summary.getTitle() != null) {
					Object object = f_summary.getParent();
					if (object instanceof HeaderInfo) {
						((HeaderInfo) object).removeDisplayInfo(f_summary
								.getTitle());
					} else if (object instanceof FooterInfo) {
						((FooterInfo) object).removeDisplayInfo(f_summary
								.getTitle());
					} else if (object instanceof DetailInfo) {
						((DetailInfo) object).removeDisplayInfo(f_summary
								.getTitle());
					}
				}
				v_summary.add(f_summary);
			}
		}
		return v_summary;
	}

	private void getY(TableInfo tableInfo, FooterInfo footerInfo,
			Hashtable ht_childBl, Vector v_group, Vector v_blRef) {

		Vector fields = footerInfo.getDisplayInfos();

		if (fields == null || fields.size() == 0) {
			return;
		}

		hasMoreElements(fields);
		insertColumn(fields);

		if (tableInfo.isHorizontal()) {
			getYIndex(tableInfo, footerInfo, fields, v_blRef);	
		} else {
			gotoDetail(tableInfo, footerInfo, fields, v_group, v_blRef);	
		}
	}

	private void getYIndex(TableInfo tableInfo, Object header, 
			Vector v_summary, Vector v_blRef) {

		HeaderInfo headerInfo = null;
		FooterInfo footerInfo = null;

		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
		} else {
			return;
		}
		
		Object[] folder = height(tableInfo, v_summary);
		Hashtable ht_summary = (Hashtable) folder[0];
		Hashtable ht_equalSummary = (Hashtable) folder[1];
		Vector v_specSummary = (Vector) folder[2];

		Vector v_tmpSummary = new Vector(0);
		Enumeration e_group = ht_summary.keys();
		int preRealHeight = 0; // height of the rows laid out so far

		// Each special summary takes its own row before any group row. Group rows follow Hashtable
		// key order, which is not insertion order.
		while (v_specSummary.size() > 0 || e_group.hasMoreElements()) {
			v_tmpSummary.clear();

			if (v_specSummary.size() > 0) {
				v_tmpSummary.add((DisplayFieldInfo)v_specSummary.get(0));
				v_specSummary.remove(0);
			} else {
				String group = (String) e_group.nextElement();
				// get group inst
				Object inst = ht_equalSummary.get(group);

				if (inst != null) {
					v_tmpSummary.add(inst);
				}
				// get calculate records
				v_tmpSummary.addAll((Vector) ht_summary.get(group));
			}

			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo margin = (DisplayFieldInfo) v_tmpSummary
						.get(j);
				// Y is offset by the total height of the earlier rows. v_type[1] is the tallest
				// field in the row, because groupType gets false.
				margin.setY(margin.getY() + preRealHeight);
			}

			int[] v_type;

			if (footerInfo != null) {
				v_type = groupType(footerInfo, v_tmpSummary, false);
			} else {
				if (headerInfo == null) {
					return;
				}
				v_type = groupType(headerInfo, v_tmpSummary, false);
			}

			int cur_x = 0;
			int cur_y = 0;
			
			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo margin = (DisplayFieldInfo) v_tmpSummary
						.get(j);

				int width = margin.getWidth();
				margin.setX(cur_x);
				cur_x = cur_x + width;
			}

			preRealHeight = preRealHeight + v_type[1];
		}
	}

	private void gotoDetail(TableInfo tableInfo, Object header, 
			 Vector v_summary, Vector v_child, Vector v_blRef) {

		HeaderInfo headerInfo = null;
		FooterInfo footerInfo = null;

		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
			if (headerInfo.getParent() instanceof GroupInfo) {
				((GroupInfo) headerInfo.getParent()).getGroupFieldInfo();
			}
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
			if (footerInfo.getParent() instanceof GroupInfo) {
				((GroupInfo) footerInfo.getParent()).getGroupFieldInfo();
			}
		} else {
			return;
		}
		
		Object[] folder = height(tableInfo, v_summary);
		Hashtable ht_summary = (Hashtable) folder[0];
		Hashtable ht_equalSummary = (Hashtable) folder[1];
		Vector v_specSummary = (Vector) folder[2];

		Hashtable ht_reasign = indexOf(v_summary, ht_summary, v_blRef);
		// The group key enumeration and row contents come from this second height() call, made
		// after indexOf. Inst lookup and special summaries still use the first call.
		Hashtable ht_newSummary = (Hashtable) height(tableInfo, v_summary)[0];

		Vector v_tmpSummary = new Vector(0);
		Enumeration e_group = ht_newSummary.keys();
		int preRealHeight = 0; 
		
		Vector v_sumOn = new Vector(0); 
		Vector v_specLayout = new Vector(0); // group insts already placed
		Vector v_blRefSum = new Vector(0); // summary on BLRef

		int n_len = v_specSummary.size();

		// Walk backwards so removing an entry does not shift the ones still to visit, and insert
		// at index 0 so v_blRefSum and v_sumOn keep their original order.
		for (int i = n_len - 1; i >= 0; i--) {
			DisplayFieldInfo v_spec = (DisplayFieldInfo) v_specSummary.get(i);
			if (v_blRef.contains(v_spec) || v_spec.isTitle()) {
				v_blRefSum.add(0, v_spec);
				v_specSummary.remove(v_spec);
			} else if (v_spec.isSpecialLayout()) {
				v_sumOn.add(0, v_spec);
				v_specSummary.remove(v_spec);
			}
		}

		while (v_sumOn.size() > 0 || v_blRefSum.size() > 0
				|| v_specSummary.size() > 0 || e_group.hasMoreElements()) {

			DisplayFieldInfo inst = null;
			v_tmpSummary.clear();

			// the order is important
			// blRefSum -> specSummary -> sumOn -> group summary

			if (v_blRefSum.size() > 0) {
				// Every pending BLRef or title summary goes into one row together, as do all sumOn
				// fields below, while special summaries get one row each.
				v_tmpSummary.addAll(v_blRefSum);
				v_blRefSum.clear();
			} else if (v_specSummary.size() > 0) {
				v_tmpSummary.add((DisplayFieldInfo) (v_specSummary.get(0)));
				v_specSummary.remove(0);
			} else if (v_sumOn.size() > 0) {
				v_tmpSummary.addAll(v_sumOn);
				v_sumOn.clear();
			} else {

				String group = (String) e_group.nextElement();
				// get group inst
				Object inst_obj = ht_equalSummary.get(group);

				// A group inst is placed only in the first row of its group. Later rows of that
				// group hold only the inst reference, so they start to the right of it.
				if (inst_obj == null
						|| v_specLayout.contains(inst_obj)) {
					if (v_specLayout.contains(inst_obj)) {
						inst = (DisplayFieldInfo) inst_obj;
					}
				} else {
					v_tmpSummary.add(inst_obj);
					v_specLayout.add(inst_obj);
				}
				// get calculate records
				v_tmpSummary.addAll((Vector) ht_newSummary.get(group));
			}

			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo margin = (DisplayFieldInfo) v_tmpSummary
						.get(j);
				margin.setY(margin.getY() + preRealHeight);
			}

			int[] v_type;

			if (footerInfo != null) {
				v_type = groupType(footerInfo, v_tmpSummary, false);
			} else {
				if (headerInfo == null) {
					return;
				}
				v_type = groupType(headerInfo, v_tmpSummary, false);
			}

			// The row height is added after this row's Y values were shifted, so each row is
			// offset by the rows above it only.
			preRealHeight = preRealHeight + v_type[1];

			int cur_x = 0;
			int cur_y = 0;
			// sumOn with group inst
			if (inst != null) {
				cur_x = inst.getX() + inst.getWidth();
				cur_y = 1;
			}

			for (int j = 0; j < v_tmpSummary.size(); j++) {

				DisplayFieldInfo margin = (DisplayFieldInfo) v_tmpSummary
						.get(j);

				// A reassigned field keeps its own X when that lies further right than the cursor,
				// so the cursor only moves right. Example: cursor 40 and field X 100 put the field
				// at 100 and the cursor at 100 plus its width.
				if (ht_reasign.containsKey(margin) && cur_x < margin.getX()) {
					cur_x = margin.getX();
				}

				int width = margin.getWidth();
				margin.setX(cur_x);
				cur_x = cur_x + width;

				if (inst != null) {
					margin.setRefClmIndex(cur_y++);
				}
			}
		}
	}
	
	/**
	 * Returns a copy of the detail's fields in order, or an empty vector when the detail is null.
	 */
	private Vector groupBy(DetailInfo detailInfo) {

		Vector v_group = new Vector(0);

		if (detailInfo != null) {

			Vector fields = detailInfo.getDisplayInfos();
			for (int j = 0; j < fields.size(); j++) {
				DisplayFieldInfo f_tmp = (DisplayFieldInfo) fields.get(j);
				v_group.add(f_tmp);
			}

		} else {
			return v_group;
		}

		return v_group;
	}
	
	/**
	 * Only type 10 fields match. An unnamed field matches a group by BL name, a named one by
	 * sum-on field name. The result is the first matching index, or -1.
	 */
	private int groupOrder(Vector v_group, DisplayFieldInfo f_summary) {
		if (f_summary.getFieldType() != 10) {
			return -1;
		}

		String fieldName = f_summary.getFieldName();
		if (fieldName == null || fieldName.trim().length() == 0) {

			for (int i = 0; i < v_group.size(); i++) {
				DisplayFieldInfo f_group = (DisplayFieldInfo) v_group.get(i);

				if (f_group.getBLName().equals(f_summary.getBLName())) {
					return v_group.indexOf(f_group);
				}
			}
		} else {

			for (int i = 0; i < v_group.size(); i++) {
				DisplayFieldInfo f_group = (DisplayFieldInfo) v_group.get(i);

				if (f_group.getSumOnFieldName().equals(fieldName)) {
					return v_group.indexOf(f_group);
				}
			}
		}

		return -1;

	}

	/**
	 * With is_header false, X sums the widths and Y is the tallest height. A field whose title
	 * attaches to this header counts its width twice to leave room for the title. Example: widths
	 * 40 and 60, heights 20 and 30, with the 60 field's title here, give {160, 30}. All calls in
	 * this class pass false.
	 */
	private int[] groupType(Object header, Vector v_titleAttaching, boolean is_header) {

		int X = 0;
		int Y = 0;
		int n_allRecords = v_titleAttaching.size();

		for (int i = 0; i < n_allRecords; i++) {

			DisplayFieldInfo f_summary = (DisplayFieldInfo) v_titleAttaching.get(i);
			if (is_header) {
				X = ((f_summary.getWidth() > X) ? f_summary.getWidth() : X);
				Y += f_summary.getHeight();
				if (f_summary.getTitleAttachingPlace() == header)
					Y += f_summary.getHeight();
			} else {
				X += f_summary.getWidth();
				Y = ((f_summary.getHeight() > Y) ? f_summary.getHeight() : Y);
				if (f_summary.getTitleAttachingPlace() == header)
					X += f_summary.getWidth();
			}
		}
		
		return new int[] { X, Y };
	}
}
