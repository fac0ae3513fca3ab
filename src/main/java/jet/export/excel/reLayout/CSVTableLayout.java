/*
 * Adapts the shared table layout for CSV export. Tables are registered only when isNoRegister is
 * true for their template. Colour collection, summaries, sub-summaries and chart positions are all
 * switched off. Spans are worked out only for field objects and for single-child paragraphs, and
 * layout(tl) lays out one template on demand from the registration tables.
 */
package jet.export.excel.reLayout;

import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;

public class CSVTableLayout extends BaseTableLayout {

	/**
	 * 只有模板设置了不注册时，才注册到表布局信息的缓冲table中。
	 */
	public void register(DSTableObject table)
    {
		if(!isNoRegister(table.getTemplate()))
			return;
		super.register(table);
    }

	protected void registerTableCellColor(List ruls)
    {
		
    }
	
	/**
	 * 获取表中所有cell的输出对象，出错时返回null。
	 * @param w
	 * @return [][] 所有cell的输出对象
	 */
	public Object[][] getTableObject(DSTableObject w){
		try {
			// The ExcelInfo argument is null because CSV output has no sheet or row position to
			// track.
			return getTableObject(w,null);
		} catch (JRStopEngineException e) {
			return null;
		}
	}
	
    /**
     * Objects with the 0x100 bit are cast to DSField and use getFieldSp, and type 262178 is cast
     * to DSParagraph. Every other type spans 1.
     */
    protected int getObjSpan(int objectType, JRObjectResult result, boolean w)
    {
        int index = 1;
        if((objectType & 0x100) == 256)
            index = getFieldSp((DSField)result, w);
        else
        if(objectType == 262178)
            index = getParagraphSp((DSParagraph)result, w);
        return index;
    }
	protected void layout(DSTemplatible tl) {
		// The column count and cell table for the template are removed, not just read, so a
		// template is laid out at most once per registration and never if tableExpTable holds it.
		if(tableExpTable==null||!tableExpTable.containsKey(tl))
			layoutTable(tl, (Integer)tableCellColCountTable.remove(tl), (Hashtable)tableCellPsTable.remove(tl));
	}
	protected boolean hasSummary(JRObjectResult parentResult)
    {
		return false;
    }
	protected void getSubRSum(JRObjectResult w){
		return;
	}
	protected int[] getChartIndex(JRObjectResult r){
		return null;
	}
	protected boolean treatSubSummary(JRObjectResult r, int w, final int row, final int s) throws JRStopEngineException{
		return false;
	}

	/**
	 * A paragraph spans past 1 only when it has exactly one child with the 256 bit set. Then w
	 * picks row or column, e.g. a child at row index 3 with w true gives 4.
	 */
	int getParagraphSp(DSParagraph p, boolean w) {
		int r=1;
		List chs = p.getChildren();
        if (chs.size() == 1)
        {
            JRObjectResult o = (JRObjectResult)chs.get(0);
            int t = o.getObjectType();
            if ((t & 256) == 256)
            {
                if (w)
                    r = getRowIndex(o) + 1;
                else
                    r = getColumnIndex(o) + 1;
            }
        }
		return r;
	}
}
