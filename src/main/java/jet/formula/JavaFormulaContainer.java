/*
 * Holds a list of ExecutableJavaFormula members and stands in front of them as a single
 * JavaFormula. Each environment setter loops over the list and forwards its value to every member.
 * These setters cover the record, parameters, aggregation object, security context, bursting
 * state, scope and the __sys__ predefined variables, and several also keep the value on the
 * container. Evaluation runs through currentExecutingFormula: setCurrentExecutingFormula asks the
 * members to bind it, and schedule delegates to the executable formula that the bound formula
 * carries, so a formula must be set before schedule is called. copyTo and clone duplicate the list
 * by cloning each member.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 Java expression container
 */
public class JavaFormulaContainer extends JavaFormula {

	/**
	 * Lets callers such as copyTo tell a container from a plain JavaFormula without instanceof;
	 * this class always answers true.
	 */
	public boolean isJavaFormulaContainer()
	{
		return true;
	}

	/**
	 * Members in insertion order; addJavaFormula keeps out null and entries equal to one already
	 * held, so every forwarding loop visits each distinct formula once.
	 */
	protected Vector executableJavaFormulas=new Vector();

	/**
	 * add java expression to this container
	 */
	public void addJavaFormula(ExecutableJavaFormula aJavaFormula)
	{
		// A null argument leaves the list unchanged.
		if(aJavaFormula==null)
		{
			return;
		}

		// Vector.contains compares with equals by a linear scan, so adding an equal formula twice
		// keeps only the first entry.
		if(!executableJavaFormulas.contains(aJavaFormula))
		{
			executableJavaFormulas.add(aJavaFormula);
		}
	}

	/**
	 * copy clones of the contained expressions to the given container
	 */
	public JavaFormula copyTo(JavaFormula jf)
	{
		{
			// A target that is not a container is returned as it is, with nothing copied into it.
			if(!jf.isJavaFormulaContainer())
			{
				return jf;
			}

			JavaFormulaContainer jf_container=(JavaFormulaContainer)jf;
			for(int i=0;i<executableJavaFormulas.size();i++)
			{
				// Each member is cloned before it is added, so the target gets its own copies; a
				// clone equal to a member the target already holds is not added again.
				jf_container.addJavaFormula((ExecutableJavaFormula)((ExecutableJavaFormula)executableJavaFormulas.elementAt(i)).clone());
			}
		}
		return jf;
	}

	public Object clone()
	{
		// Only the member list is carried into the new container; inherited state of this instance
		// such as rec, params or currentExecutingFormula is not copied.
		JavaFormulaContainer aJavaFormulaContainer=new JavaFormulaContainer();
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			aJavaFormulaContainer.addJavaFormula((ExecutableJavaFormula)((ExecutableJavaFormula)executableJavaFormulas.elementAt(i)).clone());
		}
		return aJavaFormulaContainer;
	}

	/**
	 * bind java expression to report formula
	 *
	 */
	protected boolean bindJetRptFormula(JetRptFormula formula)
	{
		// Members are tried in list order and the search stops at the first one that accepts the
		// formula; an empty list, or one where no member accepts, returns false.
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			ExecutableJavaFormula aExecutableJavaFormula=(ExecutableJavaFormula)executableJavaFormulas.elementAt(i);
			if(aExecutableJavaFormula.bindJetRptFormula(formula))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * execute schedule formula
	 */
	public DbValue schedule(int scheduleCode)
	{
		// Requires a formula set through setCurrentExecutingFormula whose executableJavaFormula
		// field is filled; with no formula set, currentExecutingFormula is null here.
		return currentExecutingFormula.executableJavaFormula.schedule(scheduleCode);
	}

	/**
	 * set current processing record to current container
	 */
	public synchronized void setEnvironment(Record rec)
	{
		// The container keeps the record for itself, then passes the same record to each member;
		// the whole update holds the container's monitor.
		this.rec=rec;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.setEnvironment(rec);
		}
	}

	/**
	 * set report name to current formula object
	 */
	public void REPORT_NAME(String rptName)
	{
		// The report name only reaches the members; nothing is stored on the container here.
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.REPORT_NAME(rptName);
		}
	}

	/**
	 * set local language to current formula object
	 */
	public void LOCAL_LANGUAGE(String local_language)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.LOCAL_LANGUAGE(local_language);
		}
	}

	/**
	 * set current login user name to current formula object
	 */
	public void __sys__USERNAME(DbChar username)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__USERNAME(username);
		}
	}

	/**
	 * get current login user name to current formula object
	 */
	public DbChar __sys__USERNAME()
	{
		// Getter pattern used by the __sys__ getters: the container's own inherited value is first
		// pushed to every member through the setter, then returned, so reading a value also
		// resynchronizes the members with the container.
		__sys__USERNAME(__sys__USERNAME);
		return __sys__USERNAME;
	}

	/**
	 * set predefined variable PRINTDATE
	 */
	public void __sys__PRINTDATE(DbDate sysdate)
	{
		// Only the members receive the value; the container's inherited __sys__PRINTDATE field is
		// not assigned here, so the matching getter returns and re-broadcasts whatever that field
		// already held.
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__PRINTDATE(sysdate);
		}
	}

	/**
	 * get predefined variable PRINTDATE
	 */
	public DbDate __sys__PRINTDATE()
	{
		__sys__PRINTDATE(__sys__PRINTDATE);
		return __sys__PRINTDATE;
	}

	/**
	 * set predefined variable PRINTTIME
	 */
	public void __sys__PRINTTIME(DbTime systime)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__PRINTTIME(systime);
		}
	}

	/**
	 * get predefined variable PRINTTIME
	 */
	public DbTime __sys__PRINTTIME()
	{
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__PRINTTIME;
	}

	/**
	 * set predefined variable FETCHDATE
	 */
	public void __sys__FETCHDATE(DbDate anSysFetchDate)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__FETCHDATE(anSysFetchDate);
		}
	}

	/**
	 * get predefined variable FETCHDATE
	 */
	public DbDate __sys__FETCHDATE()
	{
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__FETCHDATE;
	}

	/**
	 * set predefined variable FETCHTIME
	 */
	public void __sys__FETCHTIME(DbTime anSysFetchTime)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__FETCHTIME(anSysFetchTime);
		}
	}

	/**
	 * get predefined variable FETCHTIME
	 */
	public DbTime __sys__FETCHTIME()
	{
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__FETCHTIME;
	}
	
	/**
	 * Forwards the modified date to every member without storing it on the container, like the
	 * other __sys__ setters.
	 */
	public void __sys__MODIFIEDDATE(DbDate anSysModifiedDate)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__MODIFIEDDATE(anSysModifiedDate);
		}
	}

	/**
	 * get predefined variable MODIFIEDDATE
	 */
	public DbDate __sys__MODIFIEDDATE()
	{
		__sys__MODIFIEDDATE(__sys__MODIFIEDDATE);
		return __sys__MODIFIEDDATE;
	}
	
	public void __sys__MODIFIEDTIME(DbTime anSysModifiedTime)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__MODIFIEDTIME(anSysModifiedTime);
		}
	}

	/**
	 * get predefined variable MODIFIEDTIME
	 */
	public DbTime __sys__MODIFIEDTIME()
	{
		__sys__MODIFIEDTIME(__sys__MODIFIEDTIME);
		return __sys__MODIFIEDTIME;
	}

	/**
	 * set predefined variable RECORDNUMBER
	 */
	public void __sys__RECORDNUMBER(DbBigInt sysrownum)
	{
		// The same DbBigInt instance is handed to every member, so members share that one object.
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__RECORDNUMBER(sysrownum);
		}
	}

	/**
	 * get predefined variable RECORDNUMBER
	 */
	public DbBigInt __sys__RECORDNUMBER()
	{
		__sys__RECORDNUMBER(__sys__RECORDNUMBER);
		return __sys__RECORDNUMBER;
	}

	/**
	 * set predefined variable GROUPNAME
	 */
	public void __sys__GROUPNAME(DbChar sysgroupname)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__GROUPNAME(sysgroupname);
		}
	}

	/**
	 * get predefined variable GROUPNAME
	 */
	public DbChar __sys__GROUPNAME()
	{
		__sys__GROUPNAME(__sys__GROUPNAME);
		return __sys__GROUPNAME;
	}

	/**
	 * set predefined variable GROUPNUMBER
	 */
	public void __sys__GROUPNUMBER(DbBigInt sysgroupnum)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__GROUPNUMBER(sysgroupnum);
		}
	}

	/**
	 * get predefined variable GROUPNUMBER
	 */
	public DbBigInt __sys__GROUPNUMBER()
	{
		__sys__GROUPNUMBER(__sys__GROUPNUMBER);
		return __sys__GROUPNUMBER;
	}

	/**
	 * set predefined variable TOTALGROUPNUMBER
	 */
	public void __sys__TOTALGROUPNUMBER(DbBigInt totalgroupnum)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__TOTALGROUPNUMBER(totalgroupnum);
		}
	}

	/**
	 * get predefined variable TOTALGROUPNUMBER
	 */
	public DbBigInt __sys__TOTALGROUPNUMBER()
	{
		__sys__TOTALGROUPNUMBER(__sys__TOTALGROUPNUMBER);
		return __sys__TOTALGROUPNUMBER;
	}

	/**
	 * set predefined variable PAGENUMBER
	 */
	public void __sys__PAGENUMBER(DbBigInt syspagenum)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__PAGENUMBER(syspagenum);
		}
	}

	/**
	 * get predefined variable PAGENUMBER
	 */
	public DbBigInt __sys__PAGENUMBER()
	{
		__sys__PAGENUMBER(__sys__PAGENUMBER);
		return __sys__PAGENUMBER;
	}

	/**
	 * set predefined variable TOTALPAGENUMBER
	 */
	public void __sys__TOTALPAGENUMBER(DbBigInt totalpagenum)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__TOTALPAGENUMBER(totalpagenum);
		}
	}

	/**
	 * get predefined variable TOTALPAGENUMBER
	 */
	public DbBigInt __sys__TOTALPAGENUMBER()
	{
		__sys__TOTALPAGENUMBER(__sys__TOTALPAGENUMBER);
		return __sys__TOTALPAGENUMBER;
	}

	/**
	 * set predefined variable SQLSTATEMENT
	 */
	public void __sys__SQLSTATEMENT(DbChar sql_statement)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.__sys__SQLSTATEMENT(sql_statement);
        }
	}

	/**
	 * get predefined variable SQLSTATEMENT
	 */
	public DbChar __sys__SQLSTATEMENT()
	{
		__sys__SQLSTATEMENT(__sys__SQLSTATEMENT);
		return __sys__SQLSTATEMENT;
	}

	/**
	 * set predefined variable GLOBALPAGENUMBER
	 */
	public void __sys__GLOBALPAGENUMBER(DbBigInt globalpagenum)
	{
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
			aJavaFormula.__sys__GLOBALPAGENUMBER(globalpagenum);
		}
	}

	/**
	 * get predefined variable GLOBALPAGENUMBER
	 */
	public DbBigInt __sys__GLOBALPAGENUMBER()
	{
		__sys__GLOBALPAGENUMBER(__sys__GLOBALPAGENUMBER);
		return __sys__GLOBALPAGENUMBER;
	}

	/**
	 * set predefined variable TOTALRECORDS
	 */
	public void __sys__TOTALRECORDS(DbBigInt totalrecords)
	{
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.__sys__TOTALRECORDS(totalrecords);
        }
	}

	/**
	 * get predefined variable TOTALRECORDS
	 */
	public DbBigInt __sys__TOTALRECORDS()
	{
		__sys__TOTALRECORDS(__sys__TOTALRECORDS);
		return __sys__TOTALRECORDS;
	}

	/**
	 * set predefined variable TOTALFETCHEDRECORDS
	 */
	
	public void __sys__TOTALFETCHEDRECORDS(DbBigInt totalFetchedRecords)
    {
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.__sys__TOTALFETCHEDRECORDS(totalFetchedRecords);
        }
    }

	/**
	 * get predefined variable TOTALFETCHEDRECORDS
	 */

	public DbBigInt __sys__TOTALFETCHEDRECORDS()
    {
        __sys__TOTALFETCHEDRECORDS(__sys__TOTALFETCHEDRECORDS);
        return __sys__TOTALFETCHEDRECORDS;
    }

	/**
	 * Members receive the context first, then the inherited implementation applies it to the
	 * container itself.
	 */
	public void setSecurityContext(DbSecurityContext __security_context)
	{
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setSecurityContext(__security_context);
        }
		super.setSecurityContext(__security_context);
	}
	
	/**
	 * The bursting flag is pushed to the members before the inherited setter records it on the
	 * container.
	 */
	public void setIsRunningBursting(boolean runningBursting)
	{
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setIsRunningBursting(runningBursting);
        }
		super.setIsRunningBursting(runningBursting);
	}
	
	public void setCurrentBurstingSchema(String burstingSchema)
	{
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setCurrentBurstingSchema(burstingSchema);
        }
		super.setCurrentBurstingSchema(burstingSchema);
	}

	/**
	 * Unlike setEnvironment, this is not synchronized, and rec is assigned only after all members
	 * have been updated.
	 */
	public void setRecord(Record __rec)
    {
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setRecord(__rec);
        }
        rec=__rec;
    }
	/**
	 * The aggregation object is shared by reference between the container and all members.
	 */
	public void setAggObject(AggObject newAgg)
    {
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setAggObject(newAgg);
        }
        agg=newAgg;
    }
	/**
	 * The same Hashtable instance goes to every member and to the container, so a later change to
	 * the table is seen by all of them.
	 */
	public void setParameters(Hashtable aHashtable)
    {
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setParameters(aHashtable);
        }
        params=aHashtable;
    }
	/**
	 * Forwards the no-record flag and then keeps it on the container in bNoRecord.
	 */
	public void setNoRecord(boolean __bNoRecord)
    {
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setNoRecord(__bNoRecord);
        }
        bNoRecord=__bNoRecord;
    }
	public JetRptFormula getCurrentExecutingFormula() {
		return currentExecutingFormula;
	}
	public void setCurrentExecutingFormula(
			JetRptFormula currentExecutingFormula) {
		// The field is assigned before binding is tried, so getCurrentExecutingFormula returns the
		// new formula even when no member accepts it.
		this.currentExecutingFormula = currentExecutingFormula;
		
		// Only after a member has accepted the formula is it passed to the formula's
		// executableJavaFormula, the same object that schedule later calls.
		if (bindJetRptFormula(currentExecutingFormula)) {
			currentExecutingFormula.executableJavaFormula.setCurrentExecutingFormula(
					currentExecutingFormula);
		}
	}
	/**
	 * Members receive the scope before the inherited implementation stores it under scopeIndex on
	 * the container.
	 */
	public void setScope(int scopeIndex, IGlobalVariableScope ird_oscope) {
        for(int i=0;i<executableJavaFormulas.size();i++)
        {
            JavaFormula aJavaFormula=(JavaFormula)executableJavaFormulas.elementAt(i);
            aJavaFormula.setScope(scopeIndex, ird_oscope);
        }
        super.setScope(scopeIndex, ird_oscope);
	}
}
