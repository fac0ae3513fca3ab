/*
 * Walks a hierarchical dataset depth-first, cell by cell, and flattens each path from the root
 * cell to a leaf cell into one row of a shared record. columnCounts and columnOffsets give each
 * cell's slice of columnMap, and columnMap sends each dataset column to a slot in totalRecord.
 * cellStack holds the cells still to resume, and readGroup counts the grouping levels entered
 * during one next call. With more than one leaf the cursor is parallel, and each row is also
 * copied into the record of the leaf's branch. The constructor must run before next, because it
 * sets the maps, the records and bParallel.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.datasource.JRHierarchicalDataset;

public class HDSCursor
{

 protected DbColDesc[] colDescs;

 private Hashtable cellIndexes=new Hashtable ();
 private int fetchedCount=0;
 public jet.dataengine.api.dbbuffer.JRecord currentRecord;
 public jet.dataengine.api.dbbuffer.JRecord totalRecord;
 private int [] columnMap;
 public	void setColumnMap(int [] aMap)
 {
 	columnMap=aMap;
 }
 public DbColDesc getColDesc(int i){return colDescs[i];}

 public DbColDesc[] getColDescs(){return colDescs;}

 /**
  * A name missing from the table makes the unboxing throw. The exception is then rethrown with the
  * column name in its message.
  */
 public int indexOfCell(String name)
 {      try{
		return ((Integer)cellIndexes.get(name)).intValue();
	}catch (java.lang.NullPointerException e)
	{
		throw new java.lang.NullPointerException("Error Column Name: "+name);
	}
 }

 /**
  * The old name is looked up in upper case, but the new name is stored exactly as given. The
  * method returns false and adds nothing when the old name is unknown.
  */
 public boolean addAlias(String oldName,String newName)
 {
  boolean retval=false;
  Integer index=(Integer)cellIndexes.get(oldName.toUpperCase());
  if(index!=null)
  {
   cellIndexes.put(newName,index);
   retval=true;
  }
  return retval;
 }

 private JRecord newRecord()
 {
  return new RecordImpl(colDescs);
 }

 public boolean hasName(String s)
 {
   return cellIndexes.get(s)!=null;
 }

 /**
  * Matches only when the column's own index is inside colDescs and the name at that position is
  * equal, ignoring case.
  */
 public boolean hasName(DbColDesc col)
 {
  int index=col.getColIndex();
  if (colDescs.length > index &&
	colDescs[index].colName.equalsIgnoreCase(col.colName))
  {
     return true;
  }
  return false;
 }

 public void clear()
 {
  colDescs=null;
 }

 public void close()
 {
   if(dataset != null)
   {
      dataset.close();
   }
 }

 private int fetchTime;
 public void setFetchTime(int aFetchTime){fetchTime=aFetchTime;}
 public int getFetchTime(){return fetchTime;}

   public static final String PATH_DELIMITER=".";
      protected Hashtable groupables;
   Hashtable columnCounts=new Hashtable();
   Hashtable columnOffsets=new Hashtable();
   Vector leafNames;
   Hashtable childLinks;
   String rootCell;
   Hashtable groupDetailFlags;
   protected Hashtable branches;
   private Hashtable branchColumns;
   protected boolean bParallel = false;
   private Hashtable branchRecords;
   public boolean isParallel() {return bParallel;}

   public Vector getDetails(){return leafNames;}

   /**
    * With no branch table this counts as one branch.
    */
   public int getBranchNum() {return branches==null?1:branches.size();}


   private JRHierarchicalDataset dataset;

/**
 * Branch name i is paired with dbs[i], so dbs needs at least as many entries as there are branch
 * names.
 */
public HDSCursor (JRHierarchicalDataset huds, ParallelRecordModel model,
                  DbBufferDataImpl [] dbs) throws DSException
{
    this.dataset = huds;
    this.colDescs = model.getColDescs();
    this.groupables = model.getGroupables();
    this.totalRecord = newRecord();
    this.currentRecord = this.totalRecord;

    this.groupDetailFlags = model.getLeafDetailSame();
    this.branchRecords = new Hashtable();

    Vector bns = model.getBranchNames() ;
    for(int i=0; i<bns.size() ; i++)
    {   jet.dataengine.api.dbbuffer.JRecord rec = ((jet.dataengine8.dbbuffer.DbBufferDataImpl)dbs[i]).createCursor().createRecord();
        this.branchRecords.put( bns.get(i), rec ) ;
    }
    setColumnMap(model.getMap(),
                 model.getTableLength(),
                 model.getTablePos(),
                 model.getDetail(),
                 model.getTableChildren(),
                 model.getRoot(),
                 model.getChildren(),
                 model.getChildrenColMap());
    // Setting the column map decides bParallel. When the cursor is not parallel, values are
    // written straight into the first branch's record rather than a separate total record.
    if(!bParallel)
    {
    	totalRecord = (jet.dataengine.api.dbbuffer.JRecord)branchRecords.get(bns.get(0)) ;
    	currentRecord = totalRecord ;
    }
}
 /**
  * Slots offset+1 to offset+count of map belong to one cell, and a slot holding -1 means that
  * column is not kept. More than one detail leaf makes the cursor parallel.
  */
 public void setColumnMap(int[] map,  Hashtable colCounts, Hashtable colOffs, Vector detail,
		        Hashtable children, String root,
                Hashtable branches,
                Hashtable branchColumns)
 {
    columnMap=map;
    columnCounts=colCounts;
    columnOffsets=colOffs;
    leafNames=detail;
    childLinks=children;
    rootCell=root;

    bParallel=detail.size()>1;
    this.branches=branches;
    this.branchColumns=branchColumns;
 }
 public void setGroupDetail(Hashtable groupDetailFlags) {this.groupDetailFlags = groupDetailFlags ;};

 String currentCell=null;
 Stack cellStack=new Stack();
 boolean breakInMid=false;
 private boolean satisfied=true;
 private boolean hasLocal=false;
 private int readGroup=0;
 private String currentBranch=null;
 public String getCurrentBranch(){
 	return currentBranch==null?currentCell:currentBranch;
  }
 public int getReadGroup(){return readGroup;}
 public boolean isBreakInMid() {
	return breakInMid;
 }
public void setSatisfy(boolean flag) {
	satisfied =  flag;
}
public void setHasLocal(boolean flag) {
	this.hasLocal = flag;
}

/**
 * Returns true with one flattened row in totalRecord, or false at the end. If setSatisfy(false)
 * was called since the last row, this call resumes and keeps readGroup, stepping it back once if
 * the last call broke mid-path. Otherwise readGroup restarts at 0.
 */
public boolean next() throws DSException
{
	currentBranch=null;
  DbValue[] values=totalRecord.getValueArray();
  boolean breakup=false;
  if(!satisfied) {
  		if(breakInMid)
  			readGroup--;
  		satisfied =  true;
  		breakup = true;
  }
  else
  	readGroup=0;

  breakInMid=false;
  // The first call starts at the root cell.
  if(currentCell==null)
  {
   currentCell=rootCell;
  }

	boolean br;
	while(true)
	{
		br = dataset.next(currentCell);
		if(!br)
		{
			// An exhausted cell after groups were read, with no local filter, still yields a row.
			// The path down the first children to a leaf is nulled out, and that leaf becomes
			// currentBranch, so the group row gets an empty detail row.
			if(readGroup>0 && !hasLocal)
			{
				// walk down to the first leaf, clearing the values of every cell passed
				String sNextCell=currentCell;
				do
				{
				int iCellCount=((Integer)columnCounts.get(sNextCell)).intValue();
				int iCellOffset=((Integer)columnOffsets.get(sNextCell)).intValue();
					for(int i=1;i<=iCellCount;i++)
					{
						if(columnMap[i+iCellOffset]!=-1)
						{
						  values[columnMap[i+iCellOffset]].setNull();
						}
					}

					if(leafNames.contains(sNextCell))
					{
						if(((Boolean)groupDetailFlags.get(sNextCell)).booleanValue())
							{
								readGroup++;
							}

						if(bParallel)
							currentRecord = setValuetoBranch(sNextCell);

						currentCell = (String)cellStack.peek();
						currentBranch = sNextCell;
						br = true;
						break;
					}
					else
					{
						if(((Integer)columnCounts.get(sNextCell)).intValue()>0)
						{
							readGroup++;
						}
						Vector sv=(Vector)childLinks.get(sNextCell);
						sNextCell=(String)sv.elementAt(0);
					}

				}while(true);
				break;
			}
			else
			if(cellStack.size()!=0)
			{
				if(((String)cellStack.peek()).equals(currentCell))
				{
					cellStack.pop();
				}
				if(cellStack.size()!=0)
				{
					currentCell=(String)cellStack.peek();
					if(breakup) {
						if(readGroup>0)
							readGroup--;
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				// With no row fetched at all, currentRecord is set to a fresh empty record before
				// returning false.
				if(fetchedCount==0)
				{
					currentRecord=newRecord();
				}
				return false;
			}
		}
		else
		{
		 // The cell is pushed only once, so that when it runs out the walk can pop back to it.
		 if(cellStack.size()==0||!currentCell.equals(cellStack.peek()))
		 {
			cellStack.push(currentCell);
		 }
		 int valuesCount = ((Integer)columnCounts.get(currentCell)).intValue();
		 int valuesOffset = ((Integer)columnOffsets.get(currentCell)).intValue();


		 // Dataset column i (1-based) goes to values[columnMap[offset+i]]. For example, a cell
		 // with offset 3 and count 2 uses columnMap[4] and columnMap[5].
		 for(int i=1;i<=valuesCount;i++)
		 {
			if(columnMap[i+valuesOffset]!=-1)
			{
			try{
				values[((int)columnMap[i+valuesOffset])].set(dataset,i);
				}catch (SQLException e)
				{
					throw new DSException(6011,e);
				}
			}
		 }
		 // A non-leaf cell adds a group level when it has columns. A break cell stops the walk
		 // here and sets breakInMid instead of descending.
		 if(!leafNames.contains(currentCell))
		 {
			if(((Integer)columnCounts.get(currentCell)).intValue()>0)
			{
				readGroup++;
			}
			if(breakBranch!=null&&breakBranch.contains(currentCell))
			{
				breakInMid=true;
				break;
			}

			// The walk goes into the first child. The other children are pushed last to first, so
			// the second child is on top when the first child runs out.
			Vector children = (Vector)childLinks.get(currentCell);
			currentCell=((String)children.elementAt(0));
			for(int i=children.size()-1;i>0;i--)
			{
				cellStack.push(children.elementAt(i));
			}

		 }
		 else
		 {
			// A leaf ends the walk with a row. When the cursor is parallel, that row is also
			// copied into the leaf's branch record.
			if (((Boolean)groupDetailFlags.get(currentCell)).booleanValue())
			{
				readGroup++;
			}
			if(bParallel)
	        	currentRecord = setValuetoBranch(currentCell);

			break;
		 }
		}

	}
	boolean retval=br;
 	// A break in the middle of a path is not counted as a fetched row.
 	if(!breakInMid)
 	{
 		fetchedCount++;
 	}

 return retval;
}

  /**
   * map[j] names the totalRecord cell for branch column j. For example, map {4,7} copies total
   * cells 4 and 7 into branch slots 0 and 1, refreshing the branch record that is returned.
   */
  public JRecord setValuetoBranch(String branchName)
  {
	  jet.dataengine.api.dbbuffer.JRecord recToSet =
	  	(jet.dataengine.api.dbbuffer.JRecord)this.branchRecords.get(branchName) ;

	  int [] map = (int []) this.branchColumns.get(branchName) ;
	  int n = map.length;
	  DbValue[] vs = recToSet.getValueArray() ;
	  for(int j=0 ;j< n; ++j)
	  {
		vs[j].set(totalRecord.getCell(map[j]));
	  }

	  return recToSet;
  }

 public Hashtable getAllRM(){return branches;}

 private Vector breakBranch=null;
 private Hashtable breakToFormulas;
 /**
  * A null or empty vector keeps the previous break branches. The formula table is replaced in
  * every case.
  */
 public void setBreakBranch(Vector vBranch,Hashtable BreakToF)
 {
    if(vBranch!=null&&vBranch.size()>0)
    {
		breakBranch=vBranch;
    }
    breakToFormulas=BreakToF;
}
public Vector getBreakBranch()
{
   return breakBranch;
}
/**
 * The formulas are keyed by the cell where the walk stopped.
 */
public Vector getBreakFormulaW()
{
   return (Vector)breakToFormulas.get(currentCell);
}

public Hashtable getBreakToFormulas()
{
 	return breakToFormulas;
}

}
