package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

/**
 * 这个类保存section对象的逻辑信息
 */
public class SectionObjectInfo {
	/** 分段线的宽度 */
	public static int separatorWidth = 240;

	/** 是否算上不可见段的宽度 */
	public static boolean countInvisibleSection = true;

	/** section的高度 */
	private int height;

	/** section的宽度 */
	private int width;

	/** 该section的页间水平排列方式 */
	private boolean horizontal;

	/** 该section的过滤条件 */
	private IExpression filter;

	/** 如果数据集是section独有的，在该属性中 */
	private JetRptDataSet dataSet;

	private boolean inheritDataSet;

	private PageInfo pageInfo;

	/**
	 * 每个section可以有多个sectionheader，在该属性中，按顺序(显示顺序)保存HeaderInfo对象，以兼容设计器的保存结构
	 */
	private Vector sectionHeaderInfos;

	/**
	 * 每个section可以有多个sectionfooter，在该属性中，按顺序(显示顺序)保存FooterInfo对象，以兼容设计器的保存结构
	 */
	private Vector sectionFooterInfos;

	/**
	 * 每个section可以有多个pageheader，在该属性中，按顺序(显示顺序)保存HeaderInfo对象，以兼容设计器的保存结构
	 */
	private Vector pageHeaderInfos;

	/**
	 * 每个section可以有多个pagefooter，在该属性中，按顺序(显示顺序)保存FooterInfo对象，以兼容设计器的保存结构
	 */
	private Vector pageFooterInfos;

	/** 段的高级选项 */
	private AdvanceOption advOption;

	/** 每个section可以有多个sortInfo对象 */
	private Vector sortInfos;

	/** section包含的对象信息，每个是GroupInfo或者DetailInfo，所以用Object类型 */
	private Vector children;

	/** section的style */
	private String style;

	/** section的style是否继承了parent的style */
	private boolean styleInherit = true;

	/** 是否清除当前的style */
	private boolean clearCurStyle = false;

	/** 是否垂直对齐summary list */
	private boolean alignSummaryVertically = false;

	/** section的parent */
	private Object parent;

	public SectionObjectInfo() {
		this(null, null, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), false);
	}

	public SectionObjectInfo(JetRptDataSet dataSet) {
		this(dataSet, null, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), false);
	}

	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter) {
		this(dataSet, filter, new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), false);
	}

	/**
	 * This and the other shorter constructors pass new empty vectors for the lists they do not
	 * take.
	 */
	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter, Vector children, boolean isHorizontal) {
		this(dataSet, filter, new Vector(), new Vector(), new Vector(), new Vector(), children, isHorizontal);
	}

	public SectionObjectInfo(JetRptDataSet dataset, IExpression filter, Vector pageHeaders,
			Vector pageFooters, Vector children, boolean isHorizontal) {
		this(dataset, filter, pageHeaders, pageFooters, new Vector(), new Vector(), children, isHorizontal);
	}

	/**
	 * section初始化，遍历所有属性，设置初始值
	 * 
	 * @param dataset
	 *            section所属的数据集
	 * @param filter
	 *            section过滤器
	 * @param pageHeaders
	 *            页眉元素集合，HeaderInfo对象集合
	 * @param pageFooters
	 *            页脚元素集合，FooterInfo对象集合
	 * @param sectionHeader
	 *            段头元素集合，HeaderInfo对象集合
	 * @param sectionFooter
	 *            段尾元素集合，FooterInfo对象集合
	 * @param children
	 *            section中的元素集合，DetailInfo或GroupInfo集合
	 * @param isHorizontal
	 *            section的页间水平排列方式
	 */
	@SuppressWarnings("unchecked")
	public SectionObjectInfo(JetRptDataSet dataset, IExpression filter, Vector pageHeaders,
			Vector pageFooters, Vector sectionHeader, Vector sectionFooter, Vector children,
			boolean isHorizontal) {
		// This flag is true for every new section whatever dataset is passed, and stays true until
		// setInheritDataSet changes it.
		this.inheritDataSet = true;
		this.dataSet = dataset;
		this.filter = filter;
		// The section headers and footers go to the lists the unprefixed header and footer methods
		// use (pageHeaderInfos, pageFooterInfos), tagged with type 2 as those methods tag them; the
		// page headers and footers to the lists of the PageHeader and PageFooter methods, type 0.
		// Null header and footer lists are accepted here and stored as null.
		this.pageHeaderInfos = sectionHeader;
		this.pageFooterInfos = sectionFooter;
		for (int i = 0; sectionHeader != null && i < sectionHeader.size(); i++) {
			HeaderInfo item = (HeaderInfo) sectionHeader.get(i);
			item.setParent(this);
			item.setHeaderType(2);
		}
		for (int i = 0; sectionFooter != null && i < sectionFooter.size(); i++) {
			FooterInfo item = (FooterInfo) sectionFooter.get(i);
			item.setParent(this);
			item.setFooterType(2);
		}
		this.sectionHeaderInfos = pageHeaders;
		for (int i = 0; pageHeaders != null && i < pageHeaders.size(); i++) {
			HeaderInfo item = (HeaderInfo) pageHeaders.get(i);
			item.setParent(this);
			item.setHeaderType(0);
		}

		this.sectionFooterInfos = pageFooters;
		for (int i = 0; pageFooters != null && i < pageFooters.size(); i++) {
			FooterInfo item = (FooterInfo) pageFooters.get(i);
			item.setParent(this);
			item.setFooterType(0);
		}

		this.children = children;
		// Unlike the header and footer lists, children must not be null here. Only GroupInfo and
		// DetailInfo entries get this section as parent; any other object is stored unchanged.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof GroupInfo)
				((GroupInfo) child).setParent(this);
			else if (child instanceof DetailInfo)
				((DetailInfo) child).setParent(this);
		}

		this.horizontal = isHorizontal;
		// sortInfos is not created here and stays null until setSortInfos is called, so the sort
		// add, get, remove and clear methods throw NullPointerException before that.
		this.advOption = new AdvanceOption();
	}

	/**
	 * 用来从一个SectionObject中取得SectionObjectInfo
	 * 
	 * @param object
	 *            将要被取得信息的section元素
	 * @return SectionObjectInfo 返回从该section中获得的逻辑信息
	 */
	public static SectionObjectInfo getSectionObjectInfo(JetRptSectionObject object) {
		return ObjectLogicFactory.getSectionObjectLogic().getSectionObjectInfo(object);
	}

	/**
	 * 静态类方法，根据传入的sectionobj对象，计算这个section集合的分段线组成的宽度<br>
	 * 
	 * @param sectionObj
	 *            section元素
	 * @return int 段与段之间的分段线总宽度
	 */
	public static int getAllSeparatorWidth(JetRptSectionObject sectionObj) {
		// The local total shadows the static per-separator width, so the static field is read by
		// its qualified name below. Each counted section adds one fixed width. With the default
		// 240 and three sections the total is 720, or 480 if one of them is invisible and
		// countInvisibleSection is false.
		int separatorWidth = 0;
		Vector secVec = sectionObj.getSections();
		int sectionNum = secVec.size();
		for (int i = 0; i < sectionNum; i++) {
			// The invisible flag is unboxed before countInvisibleSection is checked, so every
			// section must carry a non-null invisible value even when invisible sections are
			// counted.
			if (((JetRptSection) (secVec.get(i))).invisible.booleanValue() == false
					// countInvisibleSection为true，不可见段也加上去
					|| countInvisibleSection) {
				separatorWidth += SectionObjectInfo.separatorWidth;
			}
		}
		return separatorWidth;
	}

	/* ****************************************************************************************
	 * getter/setter部分
	 * ****************************************************************************************
	 */

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	/** 是否继承父元素的数据集 */
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	/** 是否继承父元素的数据集 */
	public void setInheritDataSet(boolean inheritParentDataSet) {
		this.inheritDataSet = inheritParentDataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	public void setFilter(IExpression filter) {
		this.filter = filter;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector sortInfos) {
		this.sortInfos = sortInfos;
	}

	/**
	 * 向数组中指定位置加入SortInfo对象
	 * 
	 * @param index
	 * @param sortInfo
	 * @see List.add(int, Object)
	 */
	public void addSortInfo(int index, SortInfo sortInfo) {
		this.sortInfos.add(index, sortInfo);
	}

	/**
	 * 将SortInfo对象加到数组尾部
	 * 
	 * @param sortInfo
	 * @see Vector.add(Object)
	 */
	public boolean addSortInfo(SortInfo sortInfo) {
		return this.sortInfos.add(sortInfo);
	}

	/**
	 * 清空当前所有的SortInfo
	 * 
	 * @see Vector.clear()
	 */
	public void clearSortInfos() {
		this.sortInfos.clear();
	}

	/**
	 * 获得指定索引的SortInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.get(int)
	 */
	public SortInfo getSortInfo(int index) {
		return (SortInfo) this.sortInfos.get(index);
	}

	/**
	 * 删除指定索引的SortInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.remove(int)
	 */
	public SortInfo removeSortInfo(int index) {
		return (SortInfo) this.sortInfos.remove(index);
	}

	/**
	 * 删除指定的SortInfo对象
	 * 
	 * @param sortInfo
	 * @return
	 * @see Vector.remove(Object)
	 */
	public boolean removeSortInfo(SortInfo sortInfo) {
		return this.sortInfos.remove(sortInfo);
	}

	/**
	 * Returns the live vector. Entries added through it do not get their parent set, unlike those
	 * added through addChild and setChildren.
	 */
	public Vector getChildren() {
		return children;
	}

	public void setChildren(Vector children) {
		this.children = children;
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof GroupInfo)
				((GroupInfo) child).setParent(this);
			else if (child instanceof DetailInfo)
				((DetailInfo) child).setParent(this);
		}
	}

	/**
	 * 向数组中指定位置加入Object对象
	 * 
	 * @param index
	 * @param child
	 * @see List.add(int, Object)
	 */
	public void addChild(int index, Object child) {
		if (child instanceof GroupInfo)
			((GroupInfo) child).setParent(this);
		else if (child instanceof DetailInfo)
			((DetailInfo) child).setParent(this);
		this.children.add(index, child);
	}

	/**
	 * 将Object对象加到数组尾部
	 * 
	 * @param child
	 * @see Vector.add(Object)
	 */
	public boolean addChild(Object child) {
        if (child instanceof GroupInfo)
			((GroupInfo) child).setParent(this);
		else if (child instanceof DetailInfo)
			((DetailInfo) child).setParent(this);
		return this.children.add(child);
	}

	/**
	 * 清空当前所有的Object
	 * 
	 * @see Vector.clear()
	 */
	public void clearChildren() {
		// Removed children keep this section as their parent.
		this.children.clear();
	}

	/**
	 * 获得指定索引的Object对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.get(int)
	 */
	public Object getChild(int index) {
		return this.children.get(index);
	}

	/**
	 * 删除指定索引的Object对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.remove(int)
	 */
	public Object removeChild(int index) {
		return this.children.remove(index);
	}

	/**
	 * 删除指定的Object对象
	 * 
	 * @param child
	 * @return
	 * @see Vector.remove(Object)
	 */
	public boolean removeChild(Object child) {
		return this.children.remove(child);
	}

	/**
	 * This getter and the unprefixed footer methods below work on the section footer list (kept in
	 * pageFooterInfos), whose entries carry type 2.
	 */
	public Vector getFooterInfos() {
		return this.pageFooterInfos;
	}

	/**
	 * footerInfos must not be null, unlike in setHeaderInfos. Each entry is re-parented and
	 * retyped before the vector is stored.
	 */
	public void setFooterInfos(Vector footerInfos) {
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo info = (FooterInfo) footerInfos.get(i);
			info.setParent(this);
			info.setFooterType(2);
		}
		this.pageFooterInfos = footerInfos;
	}

	/**
	 * 向数组中指定位置加入FooterInfo对象
	 * 
	 * @param index
	 * @param info
	 * @see List.add(int, Object)
	 */
	public void addFooterInfo(int index, FooterInfo info) {
		info.setParent(this);
		info.setFooterType(2);
		this.pageFooterInfos.add(index, info);
	}

	/**
	 * 将FooterInfo对象加到数组尾部
	 * 
	 * @param info
	 * @see Vector.add(Object)
	 */
	public boolean addFooterInfo(FooterInfo info) {
		info.setParent(this);
		info.setFooterType(2);
		return this.pageFooterInfos.add(info);
	}

	/**
	 * 清空当前所有的FooterInfo
	 * 
	 * @see Vector.clear()
	 */
	public void clearFooterInfos() {
		this.pageFooterInfos.clear();
	}

	/**
	 * 获得指定索引的FooterInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.get(int)
	 */
	public FooterInfo getFooterInfo(int index) {
		return (FooterInfo) this.pageFooterInfos.get(index);
	}

	/**
	 * 删除指定索引的FooterInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.remove(int)
	 */
	public FooterInfo removeFooterInfo(int index) {
		return (FooterInfo) this.pageFooterInfos.remove(index);
	}

	/**
	 * 删除指定的FooterInfo对象
	 * 
	 * @param info
	 * @return
	 * @see Vector.remove(Object)
	 */
	public boolean removeFooterInfo(FooterInfo info) {
		return this.pageFooterInfos.remove(info);
	}

	/**
	 * Returns the section header list (kept in pageHeaderInfos), whose entries carry type 2.
	 */
	public Vector getHeaderInfos() {
		return pageHeaderInfos;
	}

	public void setHeaderInfos(Vector headerInfos) {
		for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
			HeaderInfo info = (HeaderInfo) headerInfos.get(i);
			info.setParent(this);
			info.setHeaderType(2);
		}
		this.pageHeaderInfos = headerInfos;
	}

	/**
	 * 向数组中指定位置加入HeaderInfo对象
	 * 
	 * @param index
	 * @param info
	 * @see List.add(int, Object)
	 */
	public void addHeaderInfo(int index, HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(2);
		this.pageHeaderInfos.add(index, info);
	}

	/**
	 * 将HeaderInfo对象加到数组尾部
	 * 
	 * @param info
	 * @see Vector.add(Object)
	 */
	public boolean addHeaderInfo(HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(2);
		return this.pageHeaderInfos.add(info);
	}

	/**
	 * 清空当前所有的HeaderInfo
	 * 
	 * @see Vector.clear()
	 */
	public void clearHeaderInfos() {
		this.pageHeaderInfos.clear();
	}

	/**
	 * 获得指定索引的HeaderInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.get(int)
	 */
	public HeaderInfo getHeaderInfo(int index) {
		return (HeaderInfo) this.pageHeaderInfos.get(index);
	}

	/**
	 * 删除指定索引的HeaderInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.remove(int)
	 */
	public HeaderInfo removeHeaderInfo(int index) {
		return (HeaderInfo) this.pageHeaderInfos.remove(index);
	}

	/**
	 * 删除指定的HeaderInfo对象
	 * 
	 * @param info
	 * @return
	 * @see Vector.remove(Object)
	 */
	public boolean removeHeaderInfo(HeaderInfo info) {
		return this.pageHeaderInfos.remove(info);
	}

	/**
	 * This getter and the PageFooter methods below work on the page footer list (kept in
	 * sectionFooterInfos), whose entries carry type 0.
	 */
	public Vector getPageFooterInfos() {
		return this.sectionFooterInfos;
	}

	/**
	 * footerInfos must not be null; each entry is re-parented and retyped to 0.
	 */
	public void setPageFooterInfos(Vector footerInfos) {
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo info = (FooterInfo) footerInfos.get(i);
			info.setParent(this);
			info.setFooterType(0);
		}
		this.sectionFooterInfos = footerInfos;
	}

	/**
	 * 向数组中指定位置加入FooterInfo对象
	 * 
	 * @param index
	 * @param info
	 * @see List.add(int, Object)
	 */
	public void addPageFooterInfo(int index, FooterInfo info) {
		info.setParent(this);
		info.setFooterType(0);
		this.sectionFooterInfos.add(index, info);
	}

	/**
	 * 将FooterInfo对象加到数组尾部
	 * 
	 * @param info
	 * @see Vector.add(Object)
	 */
	public boolean addPageFooterInfo(FooterInfo info) {
		info.setParent(this);
		info.setFooterType(0);
		return this.sectionFooterInfos.add(info);
	}

	/**
	 * 清空当前所有的FooterInfo
	 * 
	 * @see Vector.clear()
	 */
	public void clearPageFooterInfos() {
		this.sectionFooterInfos.clear();
	}

	/**
	 * 获得指定索引的FooterInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.get(int)
	 */
	public FooterInfo getPageFooterInfo(int index) {
		return (FooterInfo) this.sectionFooterInfos.get(index);
	}

	/**
	 * 删除指定索引的FooterInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.remove(int)
	 */
	public FooterInfo removePageFooterInfo(int index) {
		return (FooterInfo) this.sectionFooterInfos.remove(index);
	}

	/**
	 * 删除指定的FooterInfo对象
	 * 
	 * @param info
	 * @return
	 * @see Vector.remove(Object)
	 */
	public boolean removePageFooterInfo(FooterInfo info) {
		return this.sectionFooterInfos.remove(info);
	}

	/**
	 * Returns the page header list (kept in sectionHeaderInfos), whose entries carry type 0.
	 */
	public Vector getPageHeaderInfos() {
		return sectionHeaderInfos;
	}

	/**
	 * Entries are retyped to 0 here, but their parent is not set, unlike in addPageHeaderInfo.
	 */
	public void setPageHeaderInfos(Vector headerInfos) {
		for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
			HeaderInfo info = (HeaderInfo) headerInfos.get(i);
			info.setHeaderType(0);
		}
		this.sectionHeaderInfos = headerInfos;
	}

	/**
	 * 向数组中指定位置加入HeaderInfo对象
	 * 
	 * @param index
	 * @param info
	 * @see List.add(int, Object)
	 */
	public void addPageHeaderInfo(int index, HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(0);
		this.sectionHeaderInfos.add(index, info);
	}

	/**
	 * 将HeaderInfo对象加到数组尾部
	 * 
	 * @param info
	 * @see Vector.add(Object)
	 */
	public boolean addPageHeaderInfo(HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(0);
		return this.sectionHeaderInfos.add(info);
	}

	/**
	 * 清空当前所有的HeaderInfo
	 * 
	 * @see Vector.clear()
	 */
	public void clearPageHeaderInfos() {
		this.sectionHeaderInfos.clear();
	}

	/**
	 * 获得指定索引的HeaderInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.get(int)
	 */
	public HeaderInfo getPageHeaderInfo(int index) {
		return (HeaderInfo) this.sectionHeaderInfos.get(index);
	}

	/**
	 * 删除指定索引的HeaderInfo对象
	 * 
	 * @param index
	 * @return
	 * @see Vector.remove(int)
	 */
	public HeaderInfo removePageHeaderInfo(int index) {
		return (HeaderInfo) this.sectionHeaderInfos.remove(index);
	}

	/**
	 * 删除指定的HeaderInfo对象
	 * 
	 * @param info
	 * @return
	 * @see Vector.remove(Object)
	 */
	public boolean removePageHeaderInfo(HeaderInfo info) {
		return this.sectionHeaderInfos.remove(info);
	}

	public boolean isStyleInherit() {
		return this.styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isClearCurStyle() {
		return this.clearCurStyle;
	}

	public void setClearCurStyle(boolean clearCurStyle) {
		this.clearCurStyle = clearCurStyle;
	}

	public boolean isAlignSummaryVertically() {
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean alignSummaryVertically) {
		this.alignSummaryVertically = alignSummaryVertically;
	}

	public Object getParent() {
		return this.parent;
	}

	/**************************************************************************
	 * 实现方法
	 * *************************************************************************
	 */
	/**
	 * @return 返回此区段内所有的RowInfo
	 */
	public Vector getRowInfo() {
		// Rows come out in display order: page headers, section headers, the flattened children,
		// section footers, then page footers. Every one of these lists must be non-null or addAll
		// throws. For example, one page header plus one group holding a header, two details and a
		// footer gives five rows.
		Vector rowInfos = new Vector(0);

		rowInfos.addAll(this.getHeaderInfos());
		rowInfos.addAll(this.getPageHeaderInfos());

		this.appendRowInfos(rowInfos, getChildren());

		rowInfos.addAll(this.getPageFooterInfos());
		rowInfos.addAll(this.getFooterInfos());

		return rowInfos;
	}

	/**
	 * Flattens depth first. A group contributes its headers, then its own children recursively,
	 * then its footers, so nested rows stay between their enclosing group's header and footer.
	 * Children of any other type add nothing.
	 */
	private void appendRowInfos(Vector rowInfos, Vector children) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof HeaderInfo) {
				rowInfos.add(child);
			} else if (child instanceof FooterInfo) {
				rowInfos.add(child);
			} else if (child instanceof DetailInfo) {
				rowInfos.add(child);
			} else if (child instanceof GroupInfo) {
				rowInfos.addAll(((GroupInfo) child).getHeaderInfos());
				this.appendRowInfos(rowInfos, ((GroupInfo) child).getChildren());
				rowInfos.addAll(((GroupInfo) child).getFooterInfos());
			}
		}
	}
}
