/*
 * Builds Excel chart entries for report pages, in a registration walk and a later placement step
 * that both use the same key counter. register walks a page's sections and bodies and descends
 * through containers, tables and subreports. For each chart it runs an ExcelChartWriter and stores
 * either the writer's ChartInfo in supportChart or its error image in notSupportChart, under a key
 * from getKey. addChart rebuilds that key for a placed chart, wraps the stored entry in an
 * XlsChart with sheet and location, and queues it in readyWriter, which getCurPageChartInfo hands
 * out and empties. The protected hooks for groups, fields, scenes and dynamic data are empty or
 * return null here, so this class only does static registration.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.Chart;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

public class NmChart implements Chart {
	private int pageSubIndex;
	private String encode;
	
	/**
	 * Maps each base key (template index, x, y and sub index joined by '*') to the highest suffix
	 * handed out so far, so charts that share a base key get suffixes _0, _1, _2 in the order they
	 * are visited.
	 */
	private Hashtable keyCounts = new Hashtable();
	/**
	 * 存放不能支持的图表调用接口
	 */
	protected Hashtable notSupportChart = new Hashtable();
	/**
	 * 存放可以支持的图表调用接口
	 */
	protected Hashtable supportChart = new Hashtable();
	
	protected Communicator commu;
	
	private GlobalWorksheet globWorksheet;
	
	/**
	 * Both start as null and this class never assigns them, so rows and sections are bound to a
	 * null group unless a subclass sets one.
	 */
	protected GroupInfo curGroup,nullGroup;
		
	protected static int LogError = 2;
	protected static boolean isError = JRLog.isError(LogError);
	
	/**
	 * Once set, this flag stays true, because nothing in this class clears it.
	 */
	private boolean split = false;

	/**
	 * Decides which objects are exported (isExport) and which containers are split, and is passed
	 * to every ExcelChartWriter.
	 */
	protected ExcelCache excelCache;
	
	public NmChart(ExcelCache excelCache) {
		this.excelCache = excelCache;
	}
	
	public void setCommunicator(Communicator commu) {
		this.commu = commu;
	}
	
	public void setGlobWorksheet(GlobalWorksheet globWorksheet) {
		this.globWorksheet = globWorksheet;
	}
		
	public void setEncode(String encode) {
		this.encode = encode;
	}
	
	/**
	 * Goes through getKey, which advances the count for the base key, so repeated calls can
	 * produce different suffixes. The unsupported table is checked first, and null comes back when
	 * neither table holds the key.
	 */
	public Object getChartInfo(DSChartPlatform cp,int subInx){
		String key = getKey(cp,subInx);
		if(notSupportChart.containsKey(key)){
			return notSupportChart.get(key);
		}
		return supportChart.get(key);
	}
	
	/**
	 * Resetting the counts lets a second walk over the same charts, in the same order, reproduce
	 * the keys of the first walk, and that is how addChart finds what register stored.
	 */
	public void readyWrite(){
		keyCounts.clear();
	}
	
	/**
	 * subIndex is kept in pageSubIndex and used for every chart key made while this page is
	 * walked. Nested containers pass their own sub index only to the dynamic-info hooks.
	 */
	public void register(DSPage page,int subIndex){
		pageSubIndex = subIndex;
		for(int i=0;i<page.size();i++){
			JRObjectResult obj = resolveReference(page.getObject(i));
			if(!shouldExport(obj)) continue;
			int type = obj.getObjectType();
			// Section objects (bit 0x200) start with sub index -1. Objects of type 262177, cast to
			// DSBody, start with their data stream's sub index.
			if((type & 0x200)==0x200){
				searchContainer((DSSection)obj,-1);
			}else if(type == 262177){
				searchContainer((DSBody)obj,((DSBody)obj).getDataStream().getSubIndex());
			}
		}		
	}
	
	//不是SUBREPORT/CROSSTAB/NEWTABLE     
	private void searchContainer(DSContainer container,int subIndex){
		List tmp = container.getChildren();
		tmp = unwrapList(tmp);
		for (int ii=0,nn=tmp.size(); ii<nn ;ii++ ) {
			Object ref = tmp.get(ii);
			// References are resolved before the export check, so the check applies to the object
			// they point to.
			JRObjectResult obj = resolveReference((JRObjectResult)ref);
			if(!shouldExport(obj))
				continue;
			int type = obj.getObjectType();
			searchObject(obj,type,subIndex);
		}
	}

	private List  unwrapList(List tmp){
		return tmp;
	}
	
	private void searchObject(JRObjectResult obj, int type,int curSubIndex) {
		// Types with bit 0x20 are treated as containers: crosstabs and tables go to their own
		// walkers, types 36 and 40 are skipped, subreports go to searchSectionObj, and the rest
		// recurse through searchContainer with the caller's sub index.
		if((type & 0x20) == 0x20){
			switch(type){
				case 34:
					searchCrossTab((DSCrossTab)obj);
					break;
				case 36:
				case 40:
					break;
				case 262179:
					searchNewTable((DSTableObject)obj);
					break;
				case 45:
					searchSectionObj((DSSubReport)obj);
					// The split check runs after the subreport has been walked, and a split
					// anywhere below also sets the flag during that walk.
					if(excelCache.isSplit((DSSubReport)obj)){
						split = true;
					}
					break;
				default:
					searchContainer((DSContainer)obj,curSubIndex);
					if(excelCache.isSplit((DSContainer)obj)){
						split = true;
					}
					break;
			}
		}else{
			switch(type){
				case 71:
					DSChartPlatform cp = (DSChartPlatform) obj;
					// The key uses the page-level pageSubIndex, not curSubIndex. curSubIndex
					// only reaches getDyInfo.
					String key1 = getKey(cp, pageSubIndex);
					// Each chart gets a fresh writer, and the writer's error state decides which
					// table receives the result.
					ExcelChartWriter cw = new ExcelChartWriter(globWorksheet, encode, excelCache);
					cw.createChartInfo((DSChartPlatform) obj);
					if(cw.isError()){
						notSupportChart.put(key1, cw.getErrorImage());
					}else{
						// getDyInfo returns null in this class, so addToNeedHandleTable is reached
						// only through an override.
						DynamicChartInfo dyInfo=null;
						dyInfo =  getDyInfo((DSChartPlatform)obj,curSubIndex,cp.getTemplateIndex());
						supportChart.put(key1,cw.getChartInfo());
						if(dyInfo!=null){
							ChartDataInfo data = getChartData(cp);
							addToNeedHandleTable(key1,cw.getChartInfo(),dyInfo, data);
						}
					}
					break;
				default:			
					break;
			}
		}
		
	}

	/**
	 * Empty here, like searchCrossTab, addToCurGroup, handleSceneOb, putToGroups and popGroups, so
	 * crosstabs contribute no charts in this class.
	 */
	protected void addToNeedHandleTable(String key,
			ChartInfo chartInfo,DynamicChartInfo dy,ChartDataInfo data) {
		
	}

	protected  void searchCrossTab(DSCrossTab crossTab) {
	}

	/**
	 * Example: template index 3 at x 10, y 20 with sub index 0 gives the base 3*10*20*0. The first
	 * call returns 3*10*20*0_0 and records 0, and the next returns 3*10*20*0_1 and records 1. A
	 * chart matches its earlier key only if the same number of calls for that base came before it
	 * since the last readyWrite.
	 */
	protected String getKey(DSChartPlatform cp,int subInx){
		StringBuffer key = new StringBuffer();
		key.append(cp.getTemplateIndex()).append("*").append(cp.getX()).append("*")
			.append(cp.getY()).append("*").append(subInx);
		String ret = null;
		//key存在并且统计键值大于0,则说明不止一个该自定义图表,或已被统计了一次,需重新统计键值
		if (keyCounts.get(key.toString()) != null) {
			int t = ((Integer) keyCounts.get(key.toString())).intValue() + 1;
			keyCounts.put(key.toString(), new Integer(t));
			ret = key.append('_').append(t).toString();
		} else {
			keyCounts.put(key.toString(), new Integer(0));
			ret = key.append('_').append(0).toString();
		}
		return ret;
	}
	
	/**
	 * Returning null means the dynamic branches in searchObject and registerChart are skipped for
	 * this class.
	 */
	protected DynamicChartInfo getDyInfo(DSChartPlatform cp,int subInx,int tpInx){
		return null;
	}
	
	protected ChartDataInfo getChartData(DSChartPlatform cp){
		return null;
	}
		
	protected void searchNewTable(DSTableObject table) {
		// The table's own sub index replaces the caller's for everything inside it.
		int curSubIndex = table.getSubIdx(); 
		List list = table.getChildren();
		
		// An empty table returns before handleTableScene, so the scene hook is not called for it.
		if(list.size() == 0) return;
		
		handleTableScene(table);
		for(int i =0;i<list.size();i++){
			JRObjectResult obj = (JRObjectResult)list.get(i);
			int type = obj.getObjectType();
			
			// Group markers are handled before the export check, so they are tracked even when not
			// exported. isGpBegin and isGpEnd return the same test here, so the begin branch
			// always wins and popGroups is reached only if one of them is overridden.
			if(isGroupFlag(type)){
				if(this.isGpBegin(type,obj)){
					putToGroups((DSGroup)obj);
				}else if(this.isGpEnd(type,obj)){
					popGroups();
				}
			}else if(shouldExport(obj)){
				// For rows (bit 0x1000000), type 16777217 binds to curGroup without dynamic info,
				// and 16777220 and 16777221 bind to nullGroup with dynamic info. Any other row
				// type binds to curGroup with dynamic info.
				if((type & 0x1000000) == 0x1000000){
					switch(type){
						case 16777217:
							handleRowWithoutDynamic((DSTableRow)obj,curSubIndex);
							break;
						case 16777220:
						case 16777221:
							handleRowWithoutGroup((DSTableRow)obj,curSubIndex);
							break;	
						default:
							handleGroupRow((DSTableRow)obj,curSubIndex);
							
					}
				}else{
					searchObject(obj,type,curSubIndex);
				}
			}
		}		
	}
	private void handleGroupRow(DSTableRow row,int curSubIndex){
		//需要处理其他图表
		searchRow(row,this.curGroup,true,curSubIndex);
	}
	
	//只有图表
	private void handleRowWithoutDynamic(DSTableRow row,int curSubIndex){
		searchRow(row,curGroup,false,curSubIndex);
	}
	
	//不处理前面的，处理需要处理的table内的图表
	private void handleRowWithoutGroup(DSTableRow row,int curSubIndex){
		searchRow(row,nullGroup,true,curSubIndex);
	}
	
	/**
	 * Cell children are fields (flag 0x100), which are bound to gp; charts, registered with
	 * needDy; or anything else, which is sent back through searchObject.
	 */
	private void searchRow(DSTableRow row,GroupInfo gp,boolean needDy,int subIndex){
		List list = row.getChildren();
		if(list.size() == 0) 
			return;
		
		for(int k =0;k<list.size();k++){
			DSTableCell cell = (DSTableCell)list.get(k);
			// A cell that fails the export check skips all of its children.
			if(!shouldExport(cell)) 
				continue;
			List clist = cell.getChildren();
			for(int cc = 0;cc<clist.size();cc++){
				JRObjectResult CO = (JRObjectResult)clist.get(cc);
				if(!shouldExport(CO)) 
					continue;
				
				int type1 = CO.getObjectType();
				if((type1 & 0x100)==0x100){
					addToCurGroup((DSField)CO,gp,subIndex);
				}else if(type1 == 71){
					registerChart((DSChartPlatform)CO,needDy,gp,subIndex);
				}else{
					searchObject(CO,type1,subIndex);
				}
			}
		}
	}

	protected void searchSectionObj(DSSubReport subReport) {
		// orderCommunications resolves references and reorders the children. It returns null for
		// an empty list, which becomes len 0 below.
		JRObjectResult[] array = orderCommunications(subReport.getChildren());
		
		int len = 0;
		if(array != null) len = array.length;
		if(len == 0) 
			return;
		
		int curSubIndex = subReport.getSubIdx();
		
		for(int ii=0;ii<len;ii++){
			// The scene hook is called again before each child, not once per subreport.
			handleSubReportScene(subReport);
			JRObjectResult obj = (JRObjectResult)array[ii];
			int type = obj.getObjectType();
			if(isGroupFlag(type)){
				if(isGpBegin(type,obj)){
					putToGroups((DSGroup)obj);
				}else if(isGpEnd(type,obj)){
					popGroups();
				}
				continue;
			}
			
			if(!shouldExport(obj)) continue;
			
			// Only sections are handled, and other exported children of a subreport are ignored
			// here. Types 2561 to 2564 use nullGroup with dynamic info, 519 uses curGroup without
			// it, and any other section uses curGroup with it.
			if((type & 0x200)==0x200){
				switch(type){
					case 2561:
					case 2562:
					case 2563:
					case 2564:
						handleCommunicationSection((DSSection)obj,curSubIndex);
						break;
					case 519:
						handleSectionWithoutDynamic((DSSection)obj,curSubIndex);
						break;
					default:
						handleGroupSection((DSSection)obj,curSubIndex);
					
				}
			}			
		}	
	
	}
	
	private void searchSection(DSSection section,GroupInfo gpInfo,boolean needDy,int curIndex){
		
		//为了其他的图表后出现，先处理好，再处理其他的图表
		List sectionSet = section.getChildren();
		// orderFieldsFirst already resolves references, so the resolveReference call below
		// receives resolved objects.
		sectionSet = orderFieldsFirst(sectionSet);
		for(int k=0;k<sectionSet.size();k++){
			JRObjectResult sobj = resolveReference((JRObjectResult)sectionSet.get(k));
			if(!shouldExport(sobj)) continue;
			
			int type1 = sobj.getObjectType();
			
			if((type1 & 0x100)==0x100){
				addToCurGroup((DSField)sobj,gpInfo,curIndex);
			}else if(type1 == 71){
				registerChart((DSChartPlatform)sobj,needDy,gpInfo,curIndex);
			}else{
				searchObject(sobj,type1,curIndex);
			}
		}	
	}
	
	/**
	 * This is a stable partition: fields (bit 0x100) and charts (type 71) keep their relative
	 * order at the front, and everything else follows in its original order. Example: [text,
	 * field, table, chart] becomes [field, chart, text, table].
	 */
	private List orderFieldsFirst(List set){	
		List list = new Vector(set.size());
		List list2 = new Vector();
		
		for(int k=0;k<set.size();k++){
			JRObjectResult obj = resolveReference((JRObjectResult)set.get(k));
			int type = obj.getObjectType();
			if((type & 0x100)==0x100 || type == 71 ){
				list.add(obj);
			}else{
				list2.add(obj);
			}
		}	
		list.addAll(list2);
		return list;
		
	}
	
	/**
	 * Same as the chart branch of searchObject, but the dynamic info goes to the group-aware
	 * addToCurGroup, and only when needDy is set.
	 */
	private void registerChart(DSChartPlatform cp,boolean needDy,GroupInfo gp,int subIndex){
		String key = getKey(cp,pageSubIndex);
		ExcelChartWriter cw = this.createChartWriter(cp);
		if(cw.isError()){
			notSupportChart.put(key, cw.getErrorImage());
		}else{
			supportChart.put(key, cw.getChartInfo());
			if(needDy){
				DynamicChartInfo dyInfo=null;
				dyInfo = getDyInfo(cp,subIndex,cp.getTemplateIndex());
				if(dyInfo!=null){
					ChartInfo chartInfo = cw.getChartInfo();
					ChartDataInfo data = this.getChartData(cp);
					addToCurGroup(key,chartInfo,dyInfo,gp, data);
				}
			}
		}
	}
	
	private void handleCommunicationSection(DSSection section,int subIndex){
		searchSection(section,this.nullGroup,true,subIndex);
	}
	
	protected void addToCurGroup(String key, ChartInfo chartInfo,
			DynamicChartInfo dyInfo, GroupInfo gp, ChartDataInfo data) {

		
	}

	private ExcelChartWriter createChartWriter(DSChartPlatform cp) {
		ExcelChartWriter cw = new ExcelChartWriter(globWorksheet, encode, excelCache);
		cw.createChartInfo(cp);
		return cw;
	}

	protected void addToCurGroup(DSField field,GroupInfo gp,int curIndex){
	}
	
	private void handleSectionWithoutDynamic(DSSection section,int subIndex){
		searchSection(section,this.curGroup,false,subIndex);
	}
	
	private void handleGroupSection(DSSection section,int subIndex){
		searchSection(section,this.curGroup,true,subIndex);
	}
	
	protected void handleSceneOb(DSTemplatible scene){
		
	}
	
	protected void popGroups() {
		
	}

	protected void putToGroups(DSGroup group) {
		
	}
	
	//处理多个communication
	private JRObjectResult[] orderCommunications(List set){
		// An empty list gives null rather than an empty array.
		int len = set.size();
		if(len == 0) return null;
		JRObjectResult[] array = new JRObjectResult[len];
		boolean optimicity = false;
		if(optimicity){
			for(int i=0;i<len;i++){
				JRObjectResult obj = (JRObjectResult)set.get(i);
				array[i] = resolveReference(obj);
			}
		}else{
			// communication sections are placed from the first one's position, in reverse order
			Vector continueSections = new Vector();
			List others = new ArrayList();
			int startSpace = -1;
			for(int i=0;i<len;i++){
				JRObjectResult obj = (JRObjectResult)set.get(i);
				obj = resolveReference(obj);
				
				int type = obj.getObjectType();
				if(type == 2564){
					// startSpace is the index in others where the first type-2564 section would
					// have sat, counted among the non-matching objects only.
					if(startSpace == -1) startSpace=others.size();
					
					continueSections.add(obj);
				}else{
					others.add(obj);
				}
			}
			
			// Example: with others [x, y], matches [A, B, C] and startSpace 1, the loop inserts C
			// at 1, then B at 2, then A at 3, giving [x, C, B, A, y]. With no matches the loop
			// does not run, so a startSpace of -1 is never used.
			for(int i=(continueSections.size()-1);i>=0;i--){
				others.add(startSpace, continueSections.get(i));
				startSpace++;
			}			
			// array has length len, which equals the size of others, so toArray fills it in place.
			array = (JRObjectResult[])others.toArray(array);
		}
		
		return array;
	}
	
	private void handleSubReportScene (DSSubReport subRep){
		DSTemplatible sceneTemp = this.getSubReportTemplate(subRep);
		this.handleSceneOb(sceneTemp);
	}

	private void handleTableScene(DSTableObject table){
		DSTemplatible sceneTemp = this.getTableTemplate(table);
		
		this.handleSceneOb(sceneTemp);
	}
	
	private DSTemplatible getSubReportTemplate(DSSubReport subRep){
		return subRep.getTemplate();
	}
	

	private DSTemplatible getTableTemplate(DSTableObject table) {
		return table.getTemplate();
	}
	
	public boolean hasDynamicChart(){
		return false;
	}
	
	public boolean hasChartBindTo(JRObjectResult obj){
		return false;
	}

	// follows references until a non-reference or a reference to a chart
	private JRObjectResult resolveReference(JRObjectResult obj1) {
		while(obj1.getObjectType() == 8192){
			DSReference ref = (DSReference)obj1;
			if(ref.getRefData()instanceof DSChartPlatform){
				break;
			}
			obj1 = ref.getRefData();
		}
		
		return obj1;
	}
	
	private boolean shouldExport(JRObjectResult obj){
		return excelCache.isExport(obj);
	}

	protected boolean isGpBegin(int type,JRObjectResult obj){
		return isGroupFlag(type);
	}
	
	private boolean isGroupFlag(int type) {
		// All three bits of 0x2C must be set; for example, 44 matches and 36 does not.
		return (type & 0x2C) == 0x2C;
	}
	
	protected boolean isGpEnd(int type,JRObjectResult obj){
		return isGroupFlag(type);
	}

	/**
	 * Both names are stored upper-cased, and a null argument leaves the field null.
	 */
	class GroupInfo{
		private String name;
		private String sp;
	
		GroupInfo(String name,String sp){
			if(name!=null) this.name = name.toUpperCase();
			if(sp!=null) this.sp = sp.toUpperCase();
		}
		
		public String getName() {
			return name;
		}
		public String getSp() {
			return sp;
		}
	}
	
	/**
	 * Describes how a chart binds to data. detail stays true until setY1 or setY2 is called.
	 */
	class DynamicChartInfo{
		String seriesName;
		String categoryName;
		String bindKey;
		boolean detail=true;
		String[] y1SeriesValues;
		String[] y2SeriesValues;
		List y1;
		List y2;
		DSTemplatible chartTemplatible;
		
		private boolean catSpFun;
		private boolean serSpFun;
		
		
		public String toString(){
			StringBuffer info = new StringBuffer();
			info.append("Ser(").append(seriesName).append(")")
				.append("Cat(").append(categoryName).append(")")
				.append("bind(").append(bindKey).append(")")
				.append("isDetail(").append(detail).append(")")
				.append("templatible(").append(chartTemplatible).append(")");
			return info.toString();
			
		}
		public boolean needDynamic() {
			return true;
		}
		public boolean hasCatSpFun(){
			return this.catSpFun;
		}
		public boolean hasSerSpFun(){
			return this.serSpFun;
		}
		public void setChartTemplatible(DSTemplatible chartTemplatible) {
			this.chartTemplatible = chartTemplatible;
		}
		/**
		 * @param bindKey The bindKey to set.
		 */
		public void setBindKey(String bindKey) {
			this.bindKey = bindKey;
		}
		/**
		 * @param seriesName The seriesName to set.
		 */
		public void setSeriesName(String seriesName,String serSp) {
			// Example: ("sales", "sum") stores SALES SUM and sets serSpFun. A null or empty serSp
			// leaves just the upper-cased name and does not change the flag.
			if(seriesName!=null) this.seriesName = seriesName.toUpperCase();
			else this.seriesName = null;
			if(serSp!=null&&serSp.length()!=0){
				this.seriesName += " "+ serSp.toUpperCase();
				serSpFun = true;
			}
		}
		/**
		 * @param categoryName The categoryName to set.
		 */
		public void setCategory(String categoryName,String catSp) {
			// Follows the same rule as setSeriesName, and sets catSpFun when a suffix is appended.
			if(categoryName!=null) this.categoryName = categoryName.toUpperCase();
			else this.categoryName = null;
			if(catSp!=null&&catSp.length()!=0){
				this.categoryName += " " + catSp.toUpperCase();
				catSpFun = true;
			}
		}
		/**
		 * @param y1 The y1 to set.
		 */
		public void setY1(List y1) {
			this.detail=false;
			this.y1 = y1;
		}
		/**
		 * @param y2 The y2 to set.
		 */
		public void setY2(List y2) {
			this.detail=false;
			this.y2 = y2;
		}
		/**
		 * @param y1SeriesValues The y1SeriesValues to set.
		 */
		public void setY1SeriesValue(String[] y1SeriesValues) {
			this.y1SeriesValues = y1SeriesValues;
		}
		/**
		 * @param y2SeriesValues The y2SeriesValues to set.
		 */
		public void setY2SeriesValue(String[] y2SeriesValues) {
			this.y2SeriesValues = y2SeriesValues;
		}

	}
	public void addField(DSField field, String bytAlias,
			int fldPos, int subIndex, DSTemplatible domTempl, DSGroup group,
			int detailGroupCount) {
		
	}
	public void handleGroup(DSGroup dsGroup, DSTemplatible dsTempl) {
		
	}	
			
	public void addChart(DSChartPlatform platform, ChartLocInfo loc, short sheet,
			String autoSheetName, int subIndex, int row) {
		// The key is built from the subIndex argument, not from pageSubIndex, and it advances
		// keyCounts. It therefore matches the registered entry only when counts were reset with
		// readyWrite and charts are added in registration order with the same sub index.
		// Unsupported entries take precedence over supported ones, and a key found in neither
		// table is logged with nothing queued.
		String key = getKey(platform,subIndex);
		if(this.notSupportChart.containsKey(key)){
			this.addToReadyWriter(( 
						  new XlsChart(sheet,
								     (Image)this.notSupportChart.get(key),
									 loc)));
		}else if(supportChart.containsKey(key)){
			this.addToReadyWriter(( 
					 new XlsChart(sheet,
							     (ChartInfo)this.supportChart.get(key),
								 loc)));
		}else{
			JRLog.error(LogError, "This is chart("+platform +") is missing");
		}
		
	}
	
	protected void addToReadyWriter(ExcelChartInfo info ){
		if(info!=null){
			// The list is created lazily and set back to null by getCurPageChartInfo, so a page
			// with no charts yields null rather than an empty list.
			if(readyWriter==null) readyWriter = new ArrayList();
			readyWriter.add(info);
		}
	}
	protected List	readyWriter;

	public List getCurPageChartInfo() {
		// Hands out a copy of the queued charts and drops the queue, so each chart is returned
		// only once.
		if(this.readyWriter!=null){
			List list = new ArrayList(readyWriter.size());
			int size = readyWriter.size();
			for(int i =0;i<size;i++){
				list.add(readyWriter.get(i));
			}
			readyWriter = null;
			return list;
		}
		return null;
	}

	public List getAllChartInfo() {
		// This makes the same draining call, so afterwards getCurPageChartInfo returns null until
		// new charts are added.
		return getCurPageChartInfo();
	}

	/**
	 * Holds one placed chart for a sheet. It carries either a ChartInfo or, for a chart the writer
	 * rejected, an error image, and the other field stays null.
	 */
	private class XlsChart implements ExcelChartInfo{
		private short sheetNum;
		private ChartInfo chartInfo;
		private boolean imageFlag = false;
		private Image image;
		private ChartLocInfo locInfo;
		XlsChart(short sheet,ChartInfo chartInfo,ChartLocInfo locInfo){
			this.sheetNum = sheet;
			this.locInfo = locInfo;
			this.chartInfo = chartInfo;
		}
		XlsChart(short sheet,Image image,ChartLocInfo locInfo){
			this.sheetNum = sheet;
			this.locInfo = locInfo;
			this.image = image;
			this.imageFlag = true;
		}
		public short getSheetNum() {
			return sheetNum;
		}
		
		/**
		 * imageFlag is set to true only by the image constructor.
		 */
		public boolean isImage() {
			return imageFlag ;
		}
		
		public ChartInfo getChartInfo() {
			return chartInfo;
		}
		
		public Image getImage() {
			return image;
		}

		public ChartLocInfo getLocInfo() {
			return locInfo;
		}
	}
	public boolean beSplit() {
		return split;
	}

}
