/*
 * Describes one aggregate request: the field, the group it runs over, the aggregate code, whether
 * it runs on a formula, and an optional special function. A group name that parses as an integer
 * marks the request as a dynamic summary. In the stream form the special function is packed into
 * the group string after delim, and readFromStream splits it back out. The index fields start at
 * -1 and are only copied here by clone.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AggDesc {

	public String fieldname;
	public String groupname;
	public int aggCode;
	public boolean onFml;
	public String specFunc;
	public int pass = -1;
	public int grpidx = -1;
	public int aggidx = -1;
	public int calIndex = -1;
	private int sumSqlType = 0;
    /**
     * Separates the group name from the special function in the stream form. readFromStream splits
     * at its first occurrence, so a group name that contains four spaces would be cut there.
     */
    public static String delim = "    ";
    
    private boolean append = false;
    
    public boolean isDynamicSummary()
    {
    	return this.append;
    }
    
    public void setDynamicSummary(boolean append)
    {
    	this.append = append;
    }

	public AggDesc() {
		sumSqlType = 0;
	}

	public AggDesc(String fieldname, String groupname, int aggCode) {
		this.fieldname = fieldname;
		this.groupname = groupname;
		this.aggCode = aggCode;
		onFml = false;
		try
		{
			// Only the parse result matters. For example, "3" sets the dynamic flag and "Group1"
			// clears it. A null group also clears it, because parseInt throws and the catch
			// handles it.
			Integer.parseInt(this.groupname);
			this.append = true;
		}
		catch (Exception e)
		{
			this.append = false;
		}
		sumSqlType = 0;
	}

	public AggDesc(String fieldname, String groupname, int aggCode, boolean onFml) {
		this(fieldname, groupname, aggCode);
		this.onFml = onFml;
		sumSqlType = 0;
	}
	
	public AggDesc(String fieldname, String groupname, int aggCode, boolean onFml, String specFunc)
	{
		this(fieldname, groupname, aggCode, onFml);
		this.specFunc = specFunc;
	}

	public AggDesc(String fieldname, String groupname, int aggCode, String specFunc)
	{
		this(fieldname, groupname, aggCode);
		this.specFunc = specFunc;
	}


	/**
	 * Only field, group, code and special function are compared. onFml, the indexes, the SQL type
	 * and the dynamic flag do not affect equality.
	 */
	public boolean equals(Object obj) {
		AggDesc ad = (AggDesc) obj;
		return ad.fieldname.equals(this.fieldname) && ad.groupname.equals(this.groupname) && ad.aggCode == this.aggCode && (ad.specFunc == null ? this.specFunc == null : ad.specFunc.equals(this.specFunc));
	}

	/**
	 * Writes field, group, code and onFml in that order; readFromStream must read them in the same
	 * order. With group "G" and specFunc "f" the second string is "G    f".
	 */
	public void writeToStream(DataOutputStream output) throws IOException {
		output.writeUTF(fieldname);
		if (specFunc != null)
		{
			String str = groupname + delim + specFunc;
			output.writeUTF(str);
		}
		else
			output.writeUTF(groupname);
		output.writeInt(aggCode);
		output.writeBoolean(onFml);
	}

	public void readFromStream(DataInputStream input) throws IOException {
		fieldname = input.readUTF();
		groupname = input.readUTF();
		aggCode = input.readInt();
		onFml = input.readBoolean();
		// Undoes the packing done by writeToStream, for example "G    f" becomes group "G" and
		// specFunc "f". The dynamic flag is then worked out from the bare group name.
		int idx = this.groupname.indexOf(delim);
		if (idx != -1)
		{
			this.specFunc = this.groupname.substring(idx + delim.length());
			this.groupname = this.groupname.substring(0, idx);
		}
		try
		{
			Integer.parseInt(this.groupname);
			this.append = true;
		}
		catch (Exception e)
		{
			this.append = false;
		}
	}
	
	/**
	 * Only codes CNT through VRNCE have names. Any other code, including the record codes 12 to
	 * 15, throws an Error, and so does toString.
	 */
	public static final String mapCodeToString(int aggcode)
	{
		String out;
		switch(aggcode)
		{
		case Aggregation.CNT:
			out = "Count";
			break;
		case Aggregation.SUM:
			out = "Summary";
			break;
		case Aggregation.MIN:
			out = "Minimum";
			break;
		case Aggregation.MAX:
			out = "Maximum";
			break;
		case Aggregation.DCNT:
			out = "Distinctcount";
			break;
		case Aggregation.AVG:
			out = "Average";
			break;
		case Aggregation.SQRSUM:
			out = "SQRSUM";
			break;
		case Aggregation.POPSTDDEV:
			out = "PopulationStdDev";
			break;
		case Aggregation.POPVRNCE:
			out = "PopulationVariance";
			break;
		case Aggregation.STDDV:
			out = "StdDev";
			break;
		case Aggregation.VRNCE:
			out = "Variance";
			break;
		default:
			throw new Error("error agg type : " + aggcode);
		}
		return out;
	}
	
	public String toString()
	{
		if (specFunc != null)
			return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "," + specFunc + "}" ;
		return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "}" ;
	}
	
	/**
	 * Builds a fresh descriptor through the no-arg constructor and copies every field, including
	 * the private SQL type and the dynamic flag.
	 */
	public Object clone()
	{
		AggDesc clone = new AggDesc();
		clone.fieldname = this.fieldname;
		clone.groupname = this.groupname;
		clone.aggCode = this.aggCode;
		clone.onFml = this.onFml;
		clone.pass = this.pass;
		clone.grpidx = this.grpidx;
		clone.aggidx = this.aggidx;
		clone.calIndex = this.calIndex;
		clone.sumSqlType = this.sumSqlType;
		clone.specFunc = this.specFunc;
		clone.setDynamicSummary(append);
		return clone;
	}

	public void setSumSqlType(int sumSqlType)
	{
		this.sumSqlType = sumSqlType;
	}

	public int getSumSqlType()
	{
		return sumSqlType;
	}
	
	/**
	 * Uses the same group-plus-delim form as writeToStream, but a special function that is empty
	 * or only whitespace is left out.
	 */
	public String getFullGroupName()
	{
		if (this.specFunc != null && this.specFunc.trim().length() != 0)
			return this.groupname + delim + this.specFunc;
		return this.groupname;
	}
}
