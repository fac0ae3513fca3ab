/*
 * Adapts the shared table layout for Excel export. registerTableCellColor walks the exported
 * results, recursing into containers, and adds each foreground, background and border colour found
 * to the GlobalWorksheet palette. Charts are built with ExcelChartWriter and stored under a unique
 * key in the tables passed through setCurrentInfo. Every registered table is laid out in one batch
 * on the first layout call. Spans also cover pictures and charts through their RowNumber and
 * ColumnNumber properties, and sub-summary work is handed to ExcelFormular.
 */
package jet.export.excel.reLayout;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.report.xls.GlobalWorksheet;
import jet.udos.JHyperLinkRslt;

public class ExcelTableLayout extends BaseTableLayout {
	/**
	 * Set to false after the first layout(tl) call, so the batch layout runs once per instance.
	 */
	private boolean needLayout=true;   
	private ExcelFormular formula;
	private GlobalWorksheet worksheet;
	private boolean blackAndWhite;
	private boolean logError;
	private String chartPrefix;
	private int tableIndex;
	private int chartIndex;
	private Hashtable chartCounts;
	private Hashtable errorImages;
	private Hashtable chartInfoTable;
	private ExcelCache cache;
	
	public ExcelTableLayout(ExcelFormular formula,GlobalWorksheet ws,boolean blackAndWhite,String chartPrefix,ExcelCache cache){
		this.formula=formula;
		this.worksheet=ws;
		this.blackAndWhite=blackAndWhite;
		this.logError=JRLog.isError(2);
		this.chartPrefix=chartPrefix;
		this.cache=cache;
	}

	/**
	 * 返回的是obj数组记录每个cell的所有输出的value缓存对象。
	 * @param table
	 * @param info
	 * @return [][] 所有cell的输出对象
	 * @throws JRStopEngineException
	 */
	public Object [][] getTableObject(DSTableObject table,ExcelInfo info) throws JRStopEngineException {
		return super.getTableObject(table,info);
	}
	/**
	 * 对所有已注册的表进行布局，然后清空注册信息。
	 */
	private void layout(){
		// Column counts are removed while cell positions are read with get. Afterwards both tables
		// are nulled, so a second call finds nothing to lay out.
		if(tableCellPsTable!=null){
			Enumeration enumTl = tableCellPsTable.keys();
            Object key;
            while (enumTl.hasMoreElements())
            {
                key = enumTl.nextElement();
                layoutTable(key, (Integer)tableCellColCountTable.remove(key), (Hashtable)tableCellPsTable.get(key));
            }
            tableCellPsTable.clear();
            tableCellPsTable = null;
            tableCellColCountTable = null;
		}
	}
	
	/**
	 * Must be called before any chart is appended, because chartKey reads chartCounts and
	 * appendChart writes into errorImages or chartInfoTable.
	 */
	public void setCurrentInfo(int tableIndex,int chartIndex,Hashtable chartCounts,Hashtable errorImages
			,Hashtable chartInfoTable){
		this.tableIndex=tableIndex;
		this.chartIndex=chartIndex;
		this.chartCounts=chartCounts;
		this.errorImages=errorImages;
		this.chartInfoTable=chartInfoTable;
	}
	
	
	protected void registerTableCellColor(List subResults){
		// A null list is treated as empty.
		int size=subResults==null?0:subResults.size();
		int i=0;
		while(i<size){
			JRObjectResult result=(JRObjectResult)subResults.get(i);
			
			if(shouldExport(result)){
				appendResult(result);
			}
			i++;
		}
	}
	
	private void appendChildren(DSContainer result){
		int i = 0;
		for(List subResults=result.getChildren(); i < subResults.size(); i++) {
			JRObjectResult child = (JRObjectResult)subResults.get(i);
			if(shouldExport(child))
				appendResult(child);
		}
	}
	
	private boolean shouldExport(JRObjectResult result){
		return cache.isExport(result);
	}
	
	/**
	 * The checks run in order, so an object carrying several bits goes to the first match.
	 * Containers with the 0x20 bit are handled first: a type 262178 paragraph with one child is
	 * unwrapped to that child, with several children it adds paragraph colours, and with none it
	 * adds nothing. Only type 71 under 0x40 and type 129 under 0x80 are handled. Fields count only
	 * when their start line is not -1, and anything unmatched is just logged.
	 */
	private void appendResult(JRObjectResult result){
		int type=result.getObjectType();
		
		if((type&0x20)==0x20){
			if(type==262178){
				List children=((DSParagraph)result).getChildren();
				
				if(children.size()==1)
					appendResult((JRObjectResult)children.get(0));
				else if(children.size()!=0)
					appendParagraph((DSParagraph)result);
			} else {
				appendChildren((DSContainer)result);
			}
			
		}else if((type&0x40)==0x40){
			
			if(type==71)
				appendChart((DSChartPlatform)result);
			
		}else if((type&0x80)==0x80){
			if(type==129)
				appendPicture((DSPicture)result);
		}else if((type&0x100)==0x100 && ((DSField)result).getStartLine() != -1){
			appendField((DSField)(DSField)result);			
		}else if(type==4096){
			appendUdoObject((JRVisiableResult)result);
		}else if(JRLog.isAd())
			JRLog.print("Now, Can not treat this object : "+result+" type is : "+type
					+" When export to excel");
	}
	
	private void appendParagraph(DSParagraph result){
		int[] ps=paragraphColors(result);
		
		int i=0;
		while(i<3){
			if(ps[i]!=-1){
				worksheet.addColor(ps[i]);
			}
			i++;
		}
	}
	
	private int[] paragraphColors(DSParagraph result){
		// Index 0 is always black and index 1 is the background when one is set. Index 2 stays -1,
		// which appendParagraph skips.
		int[] colors={-1,-1,-1};
		Color color0=Color.black,color1=null;
		
		color1=getColor(result,"Background");
		colors[0]=colorToRgb(color0);
		if(color1!=null)colors[1]=colorToRgb(color1);
		
		return colors;
	}
	
	private void appendUdoObject(JRVisiableResult result){
		if(result instanceof JHyperLinkRslt){
			// A hyperlink with no display image adds its foreground colour, plus its background
			// when set. With an image, or for any other UDO, 255 is added instead.
			Image img=(Image)result.getPropertyByName("displayImage").getObject();
			if(img==null){
				Color fs = (Color)result.getPropertyByName("foreground").getObject();
				Color bs = (Color)result.getPropertyByName("background").getObject();
				int fsColor=colorToRgb(fs),bsColor=0;
				worksheet.addColor(fsColor);
				if(bs!=null){
					bsColor=colorToRgb(bs);
					worksheet.addColor(bsColor);
				}
			}else{
				worksheet.addColor(255);
			}		
		}else{
			worksheet.addColor(255);
		}
	}
	
	private void appendField(DSField result){
		int i=0;
		int sizeC=3;
		int[] ps=new int[sizeC],cs={-1,-1,-1};
		
		cs=fieldColors(result);
		
		// Foreground and border are always added, while background is added only when fieldColors
		// found one.
		worksheet.addColor(cs[0]);
		if(cs[1]!=-1)
			worksheet.addColor(cs[1]);
		worksheet.addColor(cs[2]);
	}
	
	private int[] fieldColors(DSField result){
		int[] colors={-1,-1,-1};
		Color color0=null,color1=null,color2=null;
		
		color0=getColor(result,"Foreground");
		color1=getColor(result,"Background");
		color2=getColor(result,"BorderColor");
			
		colors[0]=colorToRgb(color0);
		if(color1!=null)colors[1]=colorToRgb(color1);
		colors[2]=colorToRgb(color2);
		
		return colors;
	}

	private void appendPicture(DSPicture result){
		int ps=-1;
		Color ps1;
		
		ps1=getColor(result,"BorderColor");
		if(ps1!=null)
			ps=colorToRgb(ps1);
			
		if(ps!=-1)
			worksheet.addColor(ps);
	}
	
	private Color getColor(JRObjectResult r,String name){	
		return CCUtil.getColorPropertyByName(r,name);
	}
	private int colorToRgb(Color color){	
		// Drops the alpha byte, e.g. opaque red 0xFFFF0000 becomes 0xFF0000.
		return color.getRGB()&0xFFFFFF;
	}

	private void appendChart(DSChartPlatform result){
		// A fresh writer is made for each chart, so its error state never carries over from an
		// earlier chart.
		ExcelChartWriter chartWriter=new ExcelChartWriter(worksheet,chartPrefix,cache);
		String key=chartKey(result);
		
		chartWriter.createChartInfo(result);
		// Each key goes into only one table: the error image into errorImages, or the chart info
		// into chartInfoTable.
		if(chartWriter.isError()){
			errorImages.put(key,chartWriter.getErrorImage());
		}else{
			chartInfoTable.put(key,chartWriter.getChartInfo());
		}
	}
	
	// 生成图表的唯一键，同一位置出现多次时追加序号
	private String chartKey(DSChartPlatform result){
		// Example: template index 2, tableIndex 1, X 10, Y 20 and chartIndex 0 give the base
		// "2*1*10*20$0". The first chart there is named "2*1*10*20$0_0" and the next
		// "2*1*10*20$0_1", since the counts live in the shared chartCounts.
		int x=getIntValue(result,"X");
		int y=getIntValue(result,"Y");
		String key=""+result.getTemplateIndex()+'*'+this.tableIndex+'*'+x+'*'+y+'$';
		key+=chartIndex;
		String name=null;
		
		if(chartCounts.get(key)!=null){
			int i=((Integer)chartCounts.get(key)).intValue();
			++i;
			chartCounts.put(key,new Integer(i));
			name=key+'_'+i;
		}else{
			chartCounts.put(key,new Integer(0));
			name=key+'_'+0;
		}
		return name;
	}
	private int getIntValue(JRObjectResult r,String name){	
		return CCUtil.getIntPropertyByName(r,name);
	}
	
	public void free(){
	}

	/**
	 * Pictures (bit 128) and type 71 charts give the end boundary, start index plus count, e.g.
	 * row index 4 with RowNumber 3 gives 7. A single field child uses getFieldSp, and anything
	 * else gives 1.
	 */
	protected int getParagraphSp(DSParagraph p, boolean rows) {

		int r=1;
		List chs = p.getChildren();
        if (chs.size() == 1)
        {
            JRObjectResult o = (JRObjectResult)chs.get(0);
            int t = o.getObjectType();
            if ((t & 256) == 256)
                r = getFieldSp((DSField)o, rows);
            else
            if((t & 128) == 128 || t == 71)
            {
                if (rows)
                    r = getRowIndex(o) + rowNumber(o);
                else
                    r = getColumnIndex(o) + columnNumber(o);
            }
        }
		return r;
	
	}

	/**
	 * Applies the same rules as getParagraphSp to a direct object, and also sends type 262178
	 * paragraphs to getParagraphSp.
	 */
	protected int getObjSpan(int t, JRObjectResult o, boolean rows) {
        int re = 1;
        if ((t & 256) == 256)
            re = getFieldSp((DSField)o, rows);
        else
        if ((t & 128) == 128 || t == 71)
        {
            if (rows)
                re = getRowIndex(o) + rowNumber(o);
            else
                re = getColumnIndex(o) + columnNumber(o);
        } else
        if (t == 262178)
            re = getParagraphSp((DSParagraph)o, rows);
        return re;
	}
	private int rowNumber(JRObjectResult r)
    {
        // shortValue keeps only the low 16 bits of the stored number.
        return ((Number)r.getPropertyByName("RowNumber").getObject()).shortValue();
    }

    private int columnNumber(JRObjectResult r)
    {
        return ((Number)r.getPropertyByName("ColumnNumber").getObject()).shortValue();
    }

	/**
	 * tl is ignored, because the first call lays out every registered table at once.
	 */
	protected void layout(DSTemplatible tl) {
		if(needLayout){
			layout();
			needLayout=false;
		}	
	}

	protected boolean hasSummary(JRObjectResult parentResult){
		return formula.hasSubSummary(parentResult);
	}

	protected void getSubRSum(JRObjectResult r) {
		formula.getSubRSum(r);	
	}

	protected int[] getChartIndex(JRObjectResult r) {
		// The returned order is column, row, column count, row count.
		int[] ss=new int[4];
		
		ss[0]=getColumnIndex(r);
		ss[1]=getRowIndex(r);
		ss[2]=columnNumber(r);
		ss[3]=rowNumber(r);
		return ss;
	}

	protected boolean treatSubSummary(JRObjectResult r, int column, int row, int sheet) throws  JRStopEngineException{
		return formula.treatSubSummary(r,column,row,sheet);
	}
}
