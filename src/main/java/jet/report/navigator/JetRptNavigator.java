/*
 * Holds a navigator's current index and total count, and turns first, previous, next, last and
 * clicked-item requests into updates of its first JetRptIndexArea child. Indexes are 1-based, and
 * each action returns the resulting index. The index area keeps its own copy of the selection and
 * total, which resetIndexArea sets.
 */
package jet.report.navigator;

import java.util.Vector;

import jet.report.JetRptTemplateContainer;

/**
 * <p>Navigator container, keeping the current index and the total count and driving its index area.</p>
 *
 */
public class JetRptNavigator extends JetRptTemplateContainer
{
    /**
     * These are an unbounded total and no selection until setTotals, setCurrentIndex or
     * resetIndexArea runs.
     */
    private int totalCount = Integer.MAX_VALUE;
    private int currentIndex = -1;
    
    protected int getIndexAreaDisplayCount()
    {
    	JetRptIndexArea indexAreaComp = getIndexAreaComponent();
    	if(indexAreaComp != null)
    	{
    		return (indexAreaComp).getDisplayCount();
    	}
    	
    	// -1 signals that there is no index area child.
    	return -1;
    }
    
    /**
     * index is a 1-based position inside the visible window; returns the absolute index it maps
     * to, or -1 without an index area, and leaves the navigator's own currentIndex unchanged.
     */
    public int clickOnIndexOfItem(int index)
    {
    	JetRptIndexArea indexAreaComp = getIndexAreaComponent();
    	if(indexAreaComp != null)
    	{
    		return ((JetRptIndexArea)indexAreaComp).onCurItemIndexChanged(index);
    	}
    	
    	return -1;
    }
    
    public boolean resetIndexArea(int currentIndexTemp,int totalCountTemp)
    {
    	if (currentIndexTemp < 1)
    	{
    		currentIndexTemp = 1;
    	}
    	
    	// A total below the clamped current index is rejected before any state changes.
    	if (totalCountTemp < currentIndexTemp)
    	{
    		return false;
    	}
    	
        this.currentIndex = currentIndexTemp;
        this.totalCount =  totalCountTemp;

        int displayCount = getIndexAreaDisplayCount();
        if (displayCount == -1)
        {
        	// Without an index area the new values are still stored and the call succeeds.
        	return true;
        }
        
        // reset displayCount
        if (totalCountTemp < displayCount)
        {
        	// The window never shows more numbers than exist: a total of 3 with width 5 gives
        	// width 3.
        	displayCount = totalCountTemp;
        }
        
        getIndexAreaComponent().reInit(currentIndexTemp, totalCountTemp, displayCount);

        return true;
    }
    
    public boolean resetIndexArea(int currentIndexTemp)
    {
    	if (currentIndexTemp < 1)
    	{
    		currentIndexTemp = 1;
    	}
    	
    	this.currentIndex = currentIndexTemp;
    	
    	JetRptIndexArea indexAreaComp = getIndexAreaComponent();
    	if(indexAreaComp != null)
    	{
    		((JetRptIndexArea)indexAreaComp).resetIndex(currentIndexTemp);
    	}
    	
    	this.currentIndex = currentIndexTemp;
    	return true;
    }    
    
    public int onPreviousAction()
    {
        // Previous and next are relative to the navigator's stored currentIndex.
        int temp = getCurrentIndex();

        return onCurrentIndexChanged(temp-1);    
    }
    
    public int onNextAction()
    {
    	int temp = getCurrentIndex();

        return onCurrentIndexChanged(temp+1);    
    }      
    
    public int onFirstAction()
    {
    	return onCurrentIndexChanged(1);
    }
    
    public int onLastAction()
    {
    	return onCurrentIndexChanged(getTotals());	
    }

    protected int onCurrentIndexChanged(int index)
    {
	    // An unchanged index returns at once. Out-of-range requests change nothing and return a
	    // neighbour: previous from 1 asks for 0 and gets 1, next past the total gets the total
	    // back. This method does not update the navigator's currentIndex.
	    if(index == getCurrentIndex())
	    {
	    	return index;
	    }
	    
    	if (index < 1)
    	{
    		return index+1;
    	}
    	
    	if (index > getTotals())
    	{
    		return index-1;
    	}
    	
    	JetRptIndexArea indexAreaComp = getIndexAreaComponent();
    	if(indexAreaComp != null)
    	{
    		return indexAreaComp.currrentIndexChanged(index);
    	}
    	
    	return index;
    }      

    public void setCurrentIndex(int current)
    {
        currentIndex = current;
    }
    
    protected int getCurrentIndex()
    {
        return currentIndex;
    }
    
    public void setTotals(int total)
    {
        totalCount = total;
    }
    
    protected int getTotals()
    {
        return totalCount;
    } 
    
	protected JetRptIndexArea getIndexAreaComponent()
	{
        // Returns the first child that is a JetRptIndexArea, or null; every index area action
        // above depends on this lookup.
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) instanceof JetRptIndexArea )
            {
            	return (JetRptIndexArea)children.get(i);
            }
        }
        
        return null;
	}
}
