/*
 * Specializes SumChartInfo for charts in the detail area, where isDetail is always true. Every
 * field whose template equals catRef is kept as a FieldInfo with its sheet and top position, and
 * that list serves as the category.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;

/**
 * 明细区的图表
 */
public final class DetailChartInfo extends SumChartInfo{

	private List categoryFields = new ArrayList();

	public boolean isDetail( ){
		return true;
	}

	protected void addToCat( DSDBField field ,String seetName ,int topRow ,int topColumn ){
		// catRef, inherited from SumChartInfo, is the receiver of equals, so it must be set before
		// any field is added.
		if( catRef.equals(field.getTemplate()) ){
			FieldInfo fi = new FieldInfo(field ,seetName ,topRow ,topColumn);
			categoryFields.add(fi);
		}
	}

	public List getCat( ){
		return categoryFields;
	}

	protected void setParameter( ChartFieldInfo chartFI ){
		super.setParameter(chartFI);
		DetailChartInfo dChartFI = (DetailChartInfo) chartFI;
		for( int i = 0 ;i < categoryFields.size() ;i++ ){
			Object fi = categoryFields.get(i);
			// The same FieldInfo objects are added, not cloned, so the original and the copy share
			// entries.
			dChartFI.categoryFields.add(fi);
		}
	}

	public ChartFieldInfo copy( ){
		DetailChartInfo dChartFI = new DetailChartInfo();
		this.setParameter(dChartFI);
		return dChartFI;
	}

}
