/*
 * Extends a table model with optional filtering by the table's handler class, named by
 * directPath.getHandler(). supportTableFilter checks once whether that class or a superclass
 * directly implements TableFilter and, if so, caches TableFilter's parameter types by method name
 * in a static table. invokeFilter then creates the handler on first use and calls a named method
 * on it by reflection. Because the parameter types are filled only in supportTableFilter, it must
 * have returned true before invokeFilter is called.
 */
package com.mirevo.jdbc;

import com.mirevo.interfaces.query.TableFilter;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.IndirectAccessingPath;
import com.mirevo.jdbc.model.Table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class TableDefination extends Table {

	private byte filterState = -1; //0: not implements; 1: implements; -1: unknown
	/**
	 * Static, so it is filled once and shared by every instance; keys are method names, values
	 * their parameter type arrays.
	 */
	private static Hashtable parameterTypes = new Hashtable(3);
	private TableFilter filter = null;

	public TableDefination(String tableName) {
		this.tableName = tableName;
	}

	public TableDefination(String tableName,String className, DirectAccessingPath direct, Vector indirects) {
		this.tableName = tableName;
		this.className = className;
		this.directPath = direct;
		this.indirects = indirects;
	}

	private boolean implementsTableFilter(Class clazz) {
		// getInterfaces lists only the interfaces declared directly on this class, so an interface
		// that merely extends TableFilter does not match.
		Class[] classes = clazz.getInterfaces();
		boolean found = false;

		for (int i=0;i<classes.length && !found; i++)
			if (classes[i].getName().equals("com.mirevo.interfaces.query.TableFilter"))
					found = true;

		return found;
	}

	public boolean supportTableFilter() throws ClassNotFoundException {
		Class clazz = null;

		if (filterState == -1) {
			clazz = Class.forName(directPath.getHandler());

			if (implementsTableFilter(clazz))
				filterState = 1;
			else  {
				// For a handler C extending B, where B declares TableFilter, C fails the first
				// check, then B matches and the loop stops with filterState 1.
				clazz = clazz.getSuperclass();//skip self
				while ((clazz != Class.forName("java.lang.Object")) && (filterState == -1)) {
					if (implementsTableFilter(clazz))
						filterState = 1;
					clazz  = clazz.getSuperclass();
				}
			}

			if (filterState != -1) { //support table filter
				Method[] filterMethods = Class.forName("com.mirevo.interfaces.query.TableFilter").getMethods();
				for (int i=0; i<filterMethods.length; i++)
					parameterTypes.put(filterMethods[i].getName(), filterMethods[i].getParameterTypes());
			} else filterState = 0;//not implements com.mirevo.interfaces.query.TableFilter
		}

		return (filterState == 1);
	}

	private TableFilter getFilter()
	throws NoSuchMethodException, ClassNotFoundException,
				 NoSuchMethodException, IllegalAccessException,
				 InvocationTargetException, InstantiationException {

		if (filter == null) {
			// The handler needs a public no-argument constructor; the path is switched to use this
			// instance instead of a static handler.
			filter =  (TableFilter)Class.forName(directPath.getHandler()).newInstance();

			directPath.setStaticHandler(false);
			directPath.setHandleInstance(filter);
			int size  = columns.size();
			String[] cols = new String[size];
			for (int i=0;i<size;i++)
			cols[i] = ((Column)columns.elementAt(i)).getColName();

			// filter is already assigned at this point, so the nested getFilter call inside
			// invokeFilter returns it instead of recursing.
			invokeFilter("setAllColumns", (Object)cols);
		}

		return filter;
	}

	public boolean invokeFilter(String method, Object agrs)
	throws NoSuchMethodException, ClassNotFoundException,
				 NoSuchMethodException, IllegalAccessException,
				 InvocationTargetException, InstantiationException {

		Class clazz = getFilter().getClass();
		Method m = clazz.getMethod(method, (Class[])parameterTypes.get(method));
		Object[] arguments = new Object[1];
    arguments[0] = agrs;

		// The target method must return a non-null Boolean, or the cast or unboxing throws.
		return ((Boolean)m.invoke(filter, arguments)).booleanValue();
	}

	protected Column newColumnForRead() {
		return new ColumnDesc("mirevo", "object", getTableName(), false, false, false, true, false, true, false);
	}

	public boolean equals(Object table) {
		if ((table != null) && (table instanceof TableDefination))
			return getTableName().equals(((TableDefination)table).getTableName());
		else return false;
	}


	/**
	 * The copy gets fresh direct and indirect paths and copied columns, but starts with
	 * filterState -1 and no filter, so it detects and creates its own. Null or empty indirects are
	 * passed on as the same reference.
	 */
	public TableDefination deepDup() {
		DirectAccessingPath newDirectPath = new DirectAccessingPath();
		newDirectPath.setVersion(directPath.getVersion());
		directPath.deepDup(newDirectPath);
		TableDefination copy;
		Vector indirects = null;

		int size;

		size =	(this.indirects != null)? this.indirects.size() : 0 ;
		indirects = this.indirects;
		if (size != 0) {
			indirects = new Vector(size);
			for (int i=0; i<size; i++) {
				IndirectAccessingPath newIndiPath = new IndirectAccessingPath();
				IndirectAccessingPath oldIndiPath = ((IndirectAccessingPath)this.indirects.elementAt(i));
				oldIndiPath.deepDup(newIndiPath);
				indirects.addElement(newIndiPath);
			}
		}

		copy = new TableDefination(this.tableName,this.className, newDirectPath, indirects);

		for (int i=0;i<this.columns.size();i++)
			copy.addColumn(((ColumnDesc)columns.elementAt(i)).deepDup());

		return copy;
	}

	public String toString() {
		return tableName + " " + parameterTypes;
	}
}
