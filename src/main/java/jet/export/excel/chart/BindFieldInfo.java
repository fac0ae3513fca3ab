/*
 * Declares read access for bound chart fields: a detail flag, a category list, two value arrays,
 * category and series indexes, and a missing-data position string.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * 绑定类的chartInfo
 */
public interface BindFieldInfo{

	public abstract boolean isDetail();

	public abstract List getCat();

	public abstract Object[] getY1();

	public abstract Object[] getY2();

	public abstract short getCatIndex();

	public abstract short getSerIndex();
	
	public abstract String getMissDataPostion();

}
