/*
 * Keeps a sliding window of item numbers for a navigator, with the selected number held near the
 * window's centre. indexStart is the first number shown, displayItemCount is the window width and
 * curSelectItemIndex is the selected number's 1-based position inside the window. currentIndex and
 * totalCount hold the absolute selection and its upper bound. reInit, resetIndex and
 * currrentIndexChanged turn an absolute number into a window position and pass it to
 * onCurItemIndexChanged, which shifts the window, while displayItemCountChanged resizes it.
 * afterInit reads the starting values from the parent.
 */
package jet.report.navigator;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptRectangle;

/**
 * <p>The index area of a navigator, showing a window of item numbers around the current one.</p>
 *
 */

public class JetRptIndexArea extends JetRptRectangle
{
	private JetNumber indexStart;
    public JetNumber displayItemCount;
	private JetNumber curSelectItemIndex;

    public JetBoolean autoFit;
	public JetColor fontColor;
	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetBoolean bold;
	public JetBoolean italic;
	public JetColor selectColor;
	public JetNumber itemGap;
	
	/**
	 * Until afterInit or reInit runs, the total is unbounded and currentIndex is -1.
	 */
	private int totalCount =  Integer.MAX_VALUE;
	private int currentIndex = -1;
	
    /**
     * Half the window width rounded up (5 gives 3, 4 gives 2); this is the position the selection
     * is moved to.
     */
    private int halfDisplayCount = 0;	
    
	public JetRptIndexArea()
	{
		indexStart = new JetNumber(this, "IndexStart",1);
		displayItemCount = new JetNumber(this, "DisplayItemCount", 1);
		curSelectItemIndex = new JetNumber(this, "CurSelectItemIndex", 1);
		
        autoFit = new JetBoolean(this, "AutoFit", true);
		fontColor = new JetColor(this, "Foreground", Color.black);
		fontName = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this,"FontSize");
		bold = new JetBoolean(this,"Bold",false);
		italic = new JetBoolean(this,"Italic", false);
		selectColor = new JetColor(this,"SelectedItemColor",new Color(255,0,255));		
		itemGap = new JetNumber(this,"ItemGap",5);
	}
	
	public void afterInit()
	{
        super.afterInit();
		// These casts throw ClassCastException unless the parent is a JetRptNavigator.
		currentIndex = ((JetRptNavigator)this.getParent()).getCurrentIndex();
		totalCount = ((JetRptNavigator)this.getParent()).getTotals();
        int displayCount = displayItemCount.intValue();
		halfDisplayCount = (displayCount/2.0) > (displayCount / 2) ? (displayCount / 2) + 1 : (displayCount / 2);
	}
	
    /**
     * This class is a select group of numbers.
     * @param totalNumber total Count.
     * @param currentIndex current select.
     * @param count number of number which display in panel at one time.
     */
	public JetRptIndexArea(int totalNumber, int currentIndex,int count)
	{
        this();
		reInit(currentIndex,totalNumber,count);
	}
	
	protected void reInit(int currentIndex,int totalNumber,int count)
	{
		totalCount = totalNumber;
		this.currentIndex = currentIndex;
		displayItemCount.set(count);
		halfDisplayCount = (count/2.0) > (count / 2) ? (count / 2) + 1 : (count / 2);

		// Converts the absolute index to its window position: with indexStart 1 and currentIndex 7
		// the position is 7.
		this.onCurItemIndexChanged(currentIndex - indexStart.get()+1);
	}	
	
	protected int getCurrentBlockOrPageIndex()
	{
		return currentIndex;
	}

	public void displayItemCountChanged(int count)
	{
		int oldCount = displayItemCount.intValue();
		if (count > totalCount )
		{
			return ;
		}
		
		int cha = count - oldCount;
		if (cha < 0)
		{
			cha = Math.abs(cha);
			// When shrinking, the window moves only if the selection would fall past its new end;
			// otherwise indexStart and curSelectItemIndex stay. Example: start 1, current 8, new
			// width 4 gives 4 < 8, so start becomes 6 and the position becomes 3, showing 6 to 9.
			if ((indexStart.intValue() + count-1) < currentIndex)
			{
				indexStart.set(currentIndex - count / 2);
				curSelectItemIndex.set(count / 2 + 1);
				int lastIndex = indexStart.intValue() + count-1;
				
				// If centring pushes the end past totalCount, the window is shifted back by the
				// overflow and the selected position moves forward by the same amount.
				if(lastIndex>totalCount)
				{
					indexStart.set(indexStart.intValue()-(lastIndex-totalCount));
					curSelectItemIndex.set(curSelectItemIndex.intValue()+(lastIndex-totalCount));
				}
			}
			displayItemCount.set(count);
		}	
		else
		{
			// Growing: the window is centred on currentIndex and its start clamped to 1, in which
			// case the selected position equals currentIndex itself.
			int indexStartBack = currentIndex - count / 2;
			if (indexStartBack < 1)
			{
				indexStartBack = 1;
				curSelectItemIndex.set(currentIndex);
			}
			else
			{
				curSelectItemIndex.set(count / 2 + 1);
			}

			// If the window would still run past totalCount, it shows every number from 1 to
			// totalCount instead.
			if( indexStartBack + count-1 >totalCount)
			{
				count = (int)totalCount;
				indexStartBack = 1;
				curSelectItemIndex.set(currentIndex);
			}
			
			indexStart.set(indexStartBack);
			displayItemCount.set(count);
		}
		// Recomputed from the possibly clamped count, so later moves centre on the new width.
		halfDisplayCount = (count/2.0) > (count / 2) ? (count / 2) + 1 : (count / 2);
	}	
	
    protected int onCurItemIndexChanged(int currentItemIndex)
	{
		int startIndex = indexStart.intValue();
		// currentItemIndex is a 1-based window position and may lie outside the window, for
		// example one past its end after a next step.
		currentIndex = currentItemIndex + startIndex-1;
		
		int gap = currentItemIndex - halfDisplayCount;

		// Selection left of centre: the window shifts left by the gap, or to start 1 if that would
		// go below 1. Width 5, start 3, position 1: gap -2, start 1, selected position 3.
		if (gap < 0)
		{
			int gapAbs = Math.abs(gap);
			if(startIndex >gapAbs )
			{
				indexStart.set(startIndex - gapAbs);
				curSelectItemIndex.set(currentItemIndex + gapAbs);
			}
			else
			{
				curSelectItemIndex.set(currentItemIndex + startIndex-1);
				indexStart.set(1);
			}
		}
		else 
		{
			// At or right of centre, tempCount is the last number shown; the window shifts right
			// by the gap unless that passes totalCount, and then its end is pinned at totalCount.
			// Width 5, total 20, start 14, position 5: last 18, 2 > 2 fails, start 16, position 3.
			int tempCount = startIndex + displayItemCount.intValue() -1;
			if ((totalCount - tempCount) > gap)
			{
				indexStart.set(startIndex+gap);
				curSelectItemIndex.set(currentItemIndex -gap);
			}
			else
			{
				indexStart.set(startIndex+totalCount - tempCount);
				curSelectItemIndex.set(currentItemIndex - totalCount+tempCount);
			}
		}
		
		// The absolute index is fixed before the shift, so moving the window never changes it.
		return currentIndex;
	}
	
	protected int currrentIndexChanged(int index)
	{
		int itemSelectIndex = index - indexStart.intValue()+1;
		return onCurItemIndexChanged(itemSelectIndex);
	}
	
	protected int getDisplayCount()
	{
		return displayItemCount.intValue();
	}      

    /**
     * Sets the absolute selection directly and re-centres the window around it.
     */
    public void resetIndex(int aIndex)
    {
        currentIndex = aIndex;
        onCurItemIndexChanged(currentIndex - indexStart.get() + 1);        
    }
}
