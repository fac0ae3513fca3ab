/*
 * Records what a formula uses and produces: its result type, flag bits, the formula, field,
 * parameter, function, system-variable and global-variable names it refers to, its aggregations
 * and an SqlwNode tree. toByteArray writes all of this as a versioned binary record, and
 * setByteArray reads it back, skipping sections that older versions lack. toString and set wrap
 * the same bytes as uppercase hexadecimal text. The addRef methods fill paired lists whose
 * positions line up, and getRealDbFieldName relies on that. A single state byte holds every flag
 * bit; the flags are set one at a time or combined by mergeState.
 */
package jet.formula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

public class FormulaInfo extends JetProperty implements BytedProperty
{
    /**
     * Bit masks within the state byte. Each uses a different bit, so they combine freely; for
     * example USE_SYSVAR with USE_PAGEVAR gives 0x05.
     */
    public static byte USE_SYSVAR = 0x01;
    public static byte NEXT_PREV = 0x02;
    public static byte USE_PAGEVAR = 0x04;
    public static byte NO_RECORD_CALLED = 0x08;

    /**
     * When false, toByteArray writes only the header and this flag, and setByteArray reads nothing
     * after it.
     */
    public boolean parseOK = false;

    /**
     * Must be non-null whenever parseOK is true, since toByteArray reads its name, attributes,
     * data type, sum flag, precision and scale.
     */
    public SymbolInfo formulatype;

    /**
     * Holds the flag bits above. Only 1.x records store it, so 0.x data leaves it 0.
     */
    private byte state = 0;
    
    public boolean isGlobal = false;    // for variable
    public boolean isGroupby = false;   // for variable
    public Vector GroupbyNames = new Vector();//save Group by records relate with this variable.

    /**
     * refFormula, refDBfield and refParameter pair index by index with refEnFormula, refEnDbField
     * and refEnParameter when they are filled through the addRef methods.
     */
    public Vector refFormula = new Vector();
    /**
     * Holds Aggregation objects in stream order; compound aggregations refer to others by their
     * position in this list.
     */
    public Vector refAggregation = new Vector();
    public Vector refDBfield = new Vector();
    public Vector refParameter = new Vector();
    /**
     * A null value is written as aggregation code -1 and read back as null.
     */
    public AggDesc aggdesc = null;
    public SqlwNode root;
    public int callee;
    /**
     * Changes only the NO_RECORD_CALLED bit, and the other flags keep their values.
     */
    public void setIsNoRecordCalled(boolean flag) {
        if(flag)
            state |= NO_RECORD_CALLED;
        else
            state &= ~NO_RECORD_CALLED;
    }
    public boolean isNoRecordCalled(){
        return (state & NO_RECORD_CALLED) == NO_RECORD_CALLED;
    }
    
    /**
     * Skips a name already in the list, unlike addRefUDFClass, which adds duplicates.
     */
    public void addRefBuildInFunctions(String value) {
        if(!this.refBuildInFunctions.contains(value))
            this.refBuildInFunctions.add(value);
    }
    
    public Vector getRefBuildInFunctions() {
        return this.refBuildInFunctions;
    }
    
    public void addRefUDFClass(String value) {
        this.refUDFClass.add(value);
    }
    
    public Vector refEnFormula = new Vector();
    public Vector refEnDbField = new Vector();
    public Vector refEnParameter = new Vector();
    
    public Vector refUDFClass = new Vector();
    public Vector refBuildInFunctions = new Vector();
    
    /**
     * Adds to both lists together so that enName and name share one index; addRefDbField and
     * addRefParameter do the same.
     */
    public void addRefFormula(String enName, String name) {
        this.refEnFormula.addElement(enName);
        this.refFormula.addElement(name);
    }
    
    public void addRefDbField(String enName, String name) {
        this.refEnDbField.addElement(enName);
        this.refDBfield.addElement(name);
    }
    
    public void addRefParameter(String enName, String name) {
        this.refEnParameter.addElement(enName);
        this.refParameter.addElement(name);
    }
    
    /**
     * Searches the formula pairs, then the field pairs, then the parameter pairs, and returns the
     * partner at the matching index. The first hit wins, and a name found nowhere comes back
     * unchanged. The en lists are not read from 1.0 or 0.x data, so after such a record every
     * lookup returns its input.
     */
    public String getRealDbFieldName(String enname) {
        int index = this.refEnFormula.indexOf(enname);
        if (index >= 0) {
            return (String)this.refFormula.elementAt(index);
        }
        index = this.refEnDbField.indexOf(enname);
        if (index >= 0) {
            return (String)this.refDBfield.elementAt(index);
        }
        index = this.refEnParameter.indexOf(enname);
        if (index >= 0) {
            return (String)this.refParameter.elementAt(index);
        }
        return enname;
    }

    public FormulaInfo() {
    }

    public FormulaInfo(JetObject oData, String propName) {
        super(oData,propName);
    }

    /**
     * Writes the count as an int, then each element with writeUTF. Every element must be a String,
     * and a string over 65535 encoded bytes makes writeUTF throw.
     */
    void writeStringVector(Vector v,DataOutputStream wr) throws IOException {
        int count = v.size();
        wr.writeInt(count);
        for(int i=0;i<count;i++)
            wr.writeUTF((String)v.elementAt(i));
    }

    /**
     * Appends to v rather than replacing what it already holds.
     */
    void readStringVector(Vector v,DataInputStream in) throws IOException {
        int count = in.readInt();
        for(int i=0;i<count;i++)
            v.addElement(in.readUTF());
    }
    
    /**
     * Writes the table size first. Then, for each callee whose name list is non-empty, it writes
     * the key, the list length and each name.
     */
    private void writeVarTable(Hashtable table,DataOutputStream wr)throws IOException{
        Enumeration e = table.keys();
        wr.writeInt(table.size());
        while(e.hasMoreElements()){
            Integer callee = (Integer)e.nextElement();
            Vector vars = (Vector) table.get(callee);
            if(vars != null){
            	int count = vars.size();
            	if(count > 0){
	                wr.writeInt(callee.intValue());
	                wr.writeInt(count);
	                for(int i=0;i<count;i++)
	                    wr.writeUTF((String)vars.elementAt(i));
            	}
            }
        }
    }
    
    /**
     * A callee key that is read replaces any list the table already holds under that key.
     */
    private void readVarTable(Hashtable table,DataInputStream in) throws IOException{
        int size = in.readInt();
        for(int i = 0; i < size ; i ++){
            int callee = in.readInt();
            int vcount = in.readInt();
            Vector vars = new Vector();
            for(int k=0;k<vcount;k++)
                vars.addElement(in.readUTF());
            table.put(new Integer(callee),vars);
        }
    }

    /**
     * The write order below must match setByteArray read for read, because the reader tells old
     * data from new only by the version checks. Any failure is logged and returns null; a null
     * formulatype with parseOK set is one example.
     */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream(100);
            DataOutputStream wr = new DataOutputStream(bs);
            wr.writeInt(0xFFAACCEE);
            wr.writeShort(1);// major version
            wr.writeShort(5);// minor version
            wr.writeBoolean(parseOK);
            if (parseOK) {
                wr.writeUTF(formulatype.getSymName());
                wr.writeInt(formulatype.getAttr());
                wr.writeInt(formulatype.getDataType());
                wr.writeBoolean(formulatype.IsSum());
                wr.writeInt(formulatype.getPrecise());
                wr.writeInt(formulatype.getScale());
                wr.writeByte(this.state);
                
                wr.writeBoolean(this.isGlobal);
                wr.writeBoolean(this.isGroupby);
                wr.writeInt(this.callee);
                writeStringVector(GroupbyNames,wr);
                writeStringVector(refFormula, wr);
                writeStringVector(refDBfield, wr);
                writeStringVector(refParameter, wr);
                
                writeStringVector(refEnFormula, wr);
                writeStringVector(refEnDbField, wr);
                writeStringVector(refEnParameter, wr);
                
                writeStringVector(this.refUDFClass, wr);
                writeStringVector(this.refSysVars, wr);
                writeVarTable(this.globalVars,wr);
                writeStringVector(this.refBuildInFunctions, wr);
                // Written as a count, followed by each aggregation's own description.
                int c = this.refAggregation.size();
                wr.writeInt(c);
                for (int i = 0; i < c; i++) {
                    ((Aggregation)this.refAggregation.elementAt(i)).writeDescToStream(wr);
                }
                if (this.aggdesc == null)wr.writeInt(-1);
                else{
                	wr.writeInt(this.aggdesc.aggCode);
                	wr.writeUTF(this.aggdesc.fieldname);
                	wr.writeUTF(this.aggdesc.groupname);
                }
                // write parsed syntax tree
                wr.writeInt(0x54188CA0);
                // The tree section carries its own signature and two shorts, 0 and 1, which
                // setByteArray checks. A short flag follows: 0 means no root, and 1 means the
                // root's bytes come next.
                wr.writeShort(0);
                wr.writeShort(1);
                if(this.root == null)
                	wr.writeShort(0);
                else{
                	wr.writeShort(1);
                	this.root.toByteArray(wr);
                }
            }

            // Closing the DataOutputStream flushes it into bs before the bytes are copied out.
            wr.close();
            byte kk[] = bs.toByteArray();
            bs.close();
            return kk;
        } catch (java.io.UnsupportedEncodingException ee) {
            if (logger.isErrorEnabled()) {
                logger.error("", ee);
            }
            return null;
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
            return null;
        }
    }

    /**
     * Fills this object from bytes made by toByteArray, appending to the existing lists, so it is
     * meant for a freshly built object. Signature, version and tree-marker failures throw Error,
     * which the catch for Exception below does not handle, so they reach the caller. Other
     * failures are only logged and leave the object partly filled.
     */
    public void setByteArray(byte[] kk) {
        try {
            ByteArrayInputStream bs = new ByteArrayInputStream(kk);
            DataInputStream in = new DataInputStream(bs);

            int sig = in.readInt();
            if (0xFFAACCEE != sig) {
                throw new Error("Formula Signature Error");
            }

            // reject versions that cannot be handled
            short majorv = in.readShort();
            short minorv = in.readShort();
            // Accepts 0.x up to 0.9 and 1.x up to 1.5. For example, 1.5 and 0.9 pass, while 1.6
            // and 2.0 throw.
            if (majorv > 1 || (majorv == 0 && minorv > 9) || (majorv == 1 && minorv > 5)) {
                throw new Error("Cannot handle this version : " + majorv + "."+ minorv);
            }

            this.parseOK = in.readBoolean();
            if (this.parseOK) {
                this.formulatype = new SymbolInfo();
                this.formulatype.setSymName(in.readUTF());
                this.formulatype.setAttr(in.readInt());
                this.formulatype.setDataType(in.readInt());
                this.formulatype.setSum(in.readBoolean());
                // Precision and scale are present from 0.8 on and in every 1.x record.
                if (majorv > 0 || minorv > 7) {
                    this.formulatype.setPrecise(in.readInt());
                    this.formulatype.setScale(in.readInt());
                }
                
                if (majorv > 0){
                    this.state = in.readByte();
                }
                
                this.isGlobal = in.readBoolean();
                this.isGroupby = in.readBoolean();
                this.callee = in.readInt();
                readStringVector(this.GroupbyNames,in);
                readStringVector(this.refFormula, in);
                readStringVector(this.refDBfield, in);
                readStringVector(this.refParameter, in);

                // The en lists are present from 1.1 on; 1.0 data leaves them empty.
                if(majorv == 1 && minorv > 0){
                	readStringVector(this.refEnFormula, in);
                    readStringVector(this.refEnDbField, in);
                    readStringVector(this.refEnParameter, in);
                }
                // These lists exist only in 1.x data, so all 0.x data leave them empty.
                if (majorv > 0 && minorv >= 2)
                    readStringVector(this.refUDFClass, in);
                if (majorv > 0 && minorv >= 3)
                    readStringVector(this.refSysVars,in);
                if(majorv > 0 && minorv >= 4)
                    readVarTable(this.globalVars,in);
                if (majorv > 0 && minorv >= 5)
                    readStringVector(this.refBuildInFunctions, in);
                // s keeps the specFunc of the last aggregation read, which later goes into
                // aggdesc; it stays null when the count is 0.
                int count = in.readInt();
                String s = null;
                AggDesc agg = null;
                Aggregation aobj;
                for (int i = 0; i < count; i++) {
                    agg = new AggDesc();
                    agg.readFromStream(in);
                    s = agg.specFunc;
                    aobj = Aggregation.makeAgg(agg);
                    this.refAggregation.addElement(aobj);
                    // A compound aggregation reads further data of its own. Its used-aggregation
                    // slots from 1 onward are then pointed at entries already in refAggregation by
                    // the stored indexes, and each of those entries gets the index written into
                    // desc.aggidx. Slot 0 is not touched here. Each index must be below the
                    // current size of refAggregation.
                    if (aobj instanceof CompondAggregation) {
                    	((CompondAggregation)aobj).readDescFromStream(in);
                    	int[] idx = ((CompondAggregation)aobj).clearIdxs();
                    	Aggregation[] usedAggs = ((CompondAggregation)aobj).getUsedAggs();
                    	for(int j=1;j<usedAggs.length;j++){
                    		usedAggs[j] = (Aggregation) this.refAggregation.elementAt(idx[j]);
                    		usedAggs[j].desc.aggidx = idx[j];
                    	}
                    }
                }
                // aggdesc is present from 0.9 on and in all 1.x data; older data leaves it null.
                if (majorv > 0 || minorv > 8) {
                	int aggCode = in.readInt();
                	// Java evaluates arguments left to right, so the first readUTF takes the field
                	// name and the second the group name, matching the write order.
                	if(aggCode == -1)this.aggdesc = null;
                	else this.aggdesc = new AggDesc(in.readUTF(), in.readUTF(), aggCode,s);
                }
                // read parsed content
                if (majorv > 0 || minorv >= 7) {
                	// From 0.7 on, the tree section follows: its signature, a short that must not
                	// exceed 0, a short not above 1, then a flag where 1 means an SqlwNode is
                	// read.
                	if(0x54188CA0!=in.readInt())
                		throw new Error("Met dirty data (version mismatch), current formula version is : " + majorv + "."+ minorv);
                	if(0<in.readShort())
                		throw new Error("Met dirty data (version mismatch), current formula version is : " + majorv + "."+ minorv);
                	if(in.readShort()>1)throw new Error("Met dirty data (version mismatch), current formula version is : " + majorv + "."+ minorv);
                	if(in.readShort()==1){
                		this.root = new SqlwNode().setByteArray(in);
                	}
                }
            }
            in.close();
            bs.close();
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
        }

    }

    /**
     * Decodes uppercase hexadecimal, as toString writes it, two characters per byte, and passes
     * the bytes to setByteArray. For "1F", '1' gives 1, shifted to 0x10, then 'F' adds 15 for
     * 0x1F. The result goes to index 1>>1 = 0, because k has already moved to the second
     * character. Text of odd length makes kk[++k] run past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    public void set(String v) {
        byte kk[] = v.getBytes();
        byte[] ob = new byte[kk.length / 2];
        byte bvalue;
        for (int k = 0; k < kk.length; k++) {
            bvalue = (byte)(kk[k] > '9' ? kk[k]-'A'+10 : kk[k]-'0');
            bvalue <<= 4;
            bvalue |= (byte)(kk[++k] > '9' ? kk[k]-'A'+10 : kk[k]-'0');
            ob[k >> 1] = bvalue;
        }
        setByteArray(ob);
    }

    /**
     * Encodes the toByteArray bytes as uppercase hexadecimal, high digit first, in the form set
     * reads.
     */
    public String toString() {
        byte[] bkk = toByteArray();
        StringBuffer sb = new StringBuffer();
        for (int bi = 0, bc = bkk.length; bi < bc; bi++) {
            byte b1 = bkk[bi];
            // Masking with 0xFF stops sign extension. Byte 0xEE is -18, and -18 >> 4 would give
            // -2, while 238 >> 4 gives 14, written as 'E'.
            b1 = (byte)((b1 & 0xFF) >> 4);
            sb.append((char) (b1 > 9 ? b1 - 10 + 'A' : b1 + '0'));

            b1 = (byte)(bkk[bi] & 0x0F);
            sb.append((char) (b1 > 9 ? b1 - 10 + 'A' : b1 + '0'));
        }
        return sb.toString();
    }

    /**
     * Only the type, the aggregations and aggdesc are copied; every reference list, globalVars and
     * root are shared with the source, so changing them affects both. A null formulatype stays
     * null.
     */
    public Object clone() {
        // syntaxTree is not carried over, so the copy starts with none.
        FormulaInfo fi = new FormulaInfo();
        fi.parseOK = this.parseOK;
        fi.formulatype = this.formulatype == null ? null : (SymbolInfo) this.formulatype.clone();
        fi.state = this.state;
        fi.isGlobal = this.isGlobal;
        fi.isGroupby = this.isGroupby;
        fi.GroupbyNames = this.GroupbyNames;
        fi.refFormula = this.refFormula;
        for (int i = 0; i < this.refAggregation.size(); i++) {
            fi.refAggregation.addElement(((Aggregation) this.refAggregation.
                                          elementAt(i)).deepClone());
        }
        fi.refDBfield = this.refDBfield;
        fi.refParameter = this.refParameter;
        fi.refEnFormula = this.refEnFormula;
        fi.refEnDbField = this.refEnDbField;
        fi.refEnParameter = this.refEnParameter;
        fi.refUDFClass = this.refUDFClass;
        fi.refSysVars = this.refSysVars;
        fi.refBuildInFunctions = this.refBuildInFunctions;
        fi.globalVars = this.globalVars;
        fi.root = this.root;
        fi.callee = this.callee;
        if (this.aggdesc != null)
            fi.aggdesc = (AggDesc) this.aggdesc.clone();
        return fi;
    }

    public void setUseSysVar(boolean useVar) {
        if (useVar)
            state |= USE_SYSVAR;
        else
            state &= ~USE_SYSVAR;
    }

    public boolean isSysVar() {
        return (state & USE_SYSVAR) == USE_SYSVAR;
    }

    public void setNextPrev(boolean useNextPrev) {
        if (useNextPrev)
            state |= NEXT_PREV;
        else
            state &= ~NEXT_PREV;
    }

    public boolean isNextPrev() {
        return (state & NEXT_PREV) == NEXT_PREV;
    }
    public byte getState(){
    	return this.state;
    }
    public void setState(byte state){
    	this.state = state;
    }
    /**
     * ORs the given bits in, so this can add flags but never clear them; setState replaces the
     * whole byte.
     */
    public void mergeState(byte state){
    	this.state |= state;
    }
    public void setUsePageVar(boolean usePageVar) {
        if (usePageVar)
            state |= USE_PAGEVAR;
        else
            state &= ~USE_PAGEVAR;
    }

    public boolean isUsePageVar() {
        return (state & USE_PAGEVAR) == USE_PAGEVAR;
    }

    private static JRLogger logger = JRLogger.getLogger(FormulaInfo.class.getName());
    
    /**
     * Kept only in memory: neither toByteArray nor setByteArray touches it, unlike root.
     */
    private Symbol syntaxTree = null;

    public void setSyntaxTree(Symbol syntaxTree) {
        this.syntaxTree = syntaxTree;
    }

    public Symbol getSyntaxTree() {
        return syntaxTree;
    }
    
    public Vector refSysVars = new Vector();
    public void addRefSysVar(String name){
    	this.refSysVars.add(name);
    }
    public Vector getRefSysVars(){
    	return this.refSysVars;
    }
    
    /**
     * Compares ignoring case, so "Abc" matches a stored "ABC"; a null name throws
     * NullPointerException.
     */
    public boolean isSysVarReferred(String name){
    	for(int i =0;i<this.refSysVars.size();i++){
    		if(name.equalsIgnoreCase((String) this.refSysVars.elementAt(i))){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Maps each callee number, boxed as an Integer, to a Vector of variable names.
     */
    public Hashtable globalVars = new Hashtable();
    
    /**
     * Creates the callee's list on first use and skips a name already in it, compared with equals.
     */
    public void addRefGlobalVar(int callee,String varname){
    	Integer key = new Integer(callee);
    	Vector vars = (Vector) this.globalVars.get(key);
    	if(vars == null){
    		vars = new Vector();
    		this.globalVars.put(key, vars);
    	}
    	if(!vars.contains(varname))
    		vars.addElement(varname);
    }
    
    /**
     * Returns null when no name has been recorded for that callee.
     */
    public Vector getRefGlobalVar(int callee){
    	Integer key = new Integer(callee);
    	return (Vector) this.globalVars.get(key);
    }

}
