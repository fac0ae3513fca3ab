/*
 * Keeps column metadata in memory, grouped by data type. A Hashtable maps each data type code,
 * boxed as an Integer, to a Vector of NamingT entries, one entry per column name. Names are
 * matched without regard to case through CompareTool. add creates an entry or overwrites one, get
 * returns an entry's five numbers as an int array, and remove deletes one entry or the whole type
 * key. get and remove throw DSException with separate codes for an unknown type and for an unknown
 * name.
 */
package jet.dataengine.util.dbresource.types;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;

/*
 *	DBResource Mapping
 */
class Mapping {
	// value: all information about a column(eg.length,scale..)
	private Hashtable mappings ;
	/**
	 * Goes up by one each time add creates a new entry. Overwriting an existing name leaves it
	 * unchanged, and remove never lowers it.
	 */
	private int count = 0;

	Mapping() {
		mappings = new Hashtable();
	}

	// add
	void add(int dataType, String columnName, int length, int total_width,
			int precision, int scale, int IsNullable) {
		Integer type = new Integer(dataType);
		Vector value = new Vector();
		
		if (!mappings.containsKey(type)) {
			value.add(new NamingT(columnName, total_width, length, precision,
					scale, IsNullable));
			this.mappings.put(type, value);
			count++;
		} else {
			value = (Vector) mappings.get(type);
			int len = value.size();
			for (int i = 0; i < len; i++) {
				NamingT nameValue = (NamingT) value.get(i);
				if (CompareTool.sameTextIgnoreCase(columnName, nameValue.getName())) {
					// The update crosses the arguments the same way the constructor does: width
					// takes length, and the stored length takes total_width. So add(t, "ID", 10,
					// 12, 0, 0, 1) leaves width 10 and length 12, whether the entry is new or
					// overwritten.
					nameValue.setWidth(length);
					nameValue.setLength(total_width);
					nameValue.setPrecision(precision);
					nameValue.setScale(scale);
					nameValue.setNullable(IsNullable);
					return;
				}
			}
			value.add(new NamingT(columnName, total_width, length, precision,
					scale, IsNullable));
			count++;
		}
	}
	
	// getCount():get the total count of mappings info which include the repeat ones
	int getCount() {
		return this.count;
	}
	
	// getTable():get the all mappings info
	Hashtable getTable() {
		return this.mappings;
	}
	
	// toString(): walks the mapping types but always yields an empty string
	public String toString() {
		if(this.mappings.isEmpty()) return "";
		String nToS = "";
		Set set = this.mappings.keySet();
		java.util.Iterator i = set.iterator();
		while (i.hasNext()) {
			Integer type = (Integer) i.next();
		}
		return nToS;
	}
	
	// remove: type columnName
	void remove(String columnName, int type) throws DSException{
		Integer key =new Integer(type);
		if(this.mappings.containsKey(key)) {
			Vector v = (Vector)this.mappings.get(key);
			int len = v.size();
			// When the only entry in a type has the matching name, the whole type key is removed.
			// After that, get throws the unknown-type error rather than the unknown-name one.
			if(len ==1 && CompareTool.sameTextIgnoreCase(columnName,((NamingT)v.get(0)).getName())) {
				this.mappings.remove(key);		
				return;
			}
			for(int i = 0;i<len;i++) {
				NamingT nname = (NamingT)v.get(i);
				if(CompareTool.sameTextIgnoreCase(columnName,nname.getName())) {
					v.remove(nname);
					return;
				}
			}
			// Reached when the type exists but no entry has the name, including a type with a
			// single entry whose name differs.
			throw new DSException(2628,
					new String[]{columnName+"is not exist!"});
		} 
		throw new DSException(2629,
				new String[]{type+"is not exist!"});
	}
	
	// get the values according the type and columnName
	int[] get(String columnName,int type) throws DSException {
		Integer key = new Integer(type);
		if(this.mappings.containsKey(key)) {
    		Vector v = (Vector)this.mappings.get(key);
    		int len = v.size();
        	for(int i=0;i<len;i++) {
    			NamingT nname = (NamingT)v.get(i);
    			if(CompareTool.sameTextIgnoreCase(columnName, nname.getName())) {
    			   // The array order is width, length, precision, scale, nullable, so the add
    			   // example above gives {10, 12, 0, 0, 1}.
    			   return nname.getValues();
    			}
    		} 
            throw new DSException(2630,
            		new String[]{columnName+" is not exist!"});
    	} else {
    		throw new DSException(2631,
    				new String[]{type+" is not exist!"});
    	}
	}
	
	/*
	 * NamingT class
	 */
	class NamingT {
		String name;
		int width;
		int precision;
		int scale;
		int nullable;
		int length;
		/**
		 * The parameters are stored crosswise: w goes into length and l goes into width.
		 */
		public NamingT(String n, int w,int l, int p, int s, int nu) {
			this.name = n;
			this.width = l;
			this.precision = p;
			this.scale = s;
			this.nullable = nu;
			this.length = w;
		}
		int[] getValues() {
			int[] values = new int[5];
			values[0] = this.width;
			values[1] = this.length;
			values[2] = this.precision;
			values[3] = this.scale;
			values[4] = this.nullable;
			return values;
		}
		void setLength(int l) {
			this.length = l;
		}
		int getLength() {
			return this.length;
		}
		String getName() {
			return this.name;
		}
		void setWidth(int l) {
			this.width = l;
		}
		int getWidth() {
			return this.width;
		}
		void setPrecision(int l) {
			this.precision = l;
		}
		int getPrecision() {
			return this.precision;
		}
		void setScale(int l) {
			this.scale = l;
		}
		int getScale() {
			return this.scale;
		}
		void setNullable(int l) {
			this.nullable = l;
		}
		int getNullable() {
			return this.nullable;
		}
		// DBResourceCache.add puts the JDBC type in the width slot
		int getJdbcType() {
			return this.width;
		}
	}
}
