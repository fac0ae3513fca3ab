package jet.bean;

import java.awt.Container;
import java.sql.Connection;
import java.util.Hashtable;

/**
 *
 * <p> Title: SheetContainer </p>
 * <p> Description: The class SheetContainer corresponds to 
 * the definition of the SheetContainer interface.
 * 
 * </p>
 */

public interface SheetContainer {
	/**
	 *now normal container was not provide any component type to add into
	 *, so will add them by this method.
	 */
	public void addSheet(Container sheet);

	/**
	 *get Parameters from report component
	 */
	public Hashtable getParameters(String[] rptNames);

	/**
	 *return a prompt clause sql ,such as
	 *  where  London in (...)
	 *@param rptName
	 */
	public String getNamedWherePortion(String rptName);
	/**
	 * Takes the same report name as getNamedWherePortion and returns a where clause string for it.
	 */
	public String getWherePortion(String rptName);

	/**
	 *return the Connection instance of the specify name
	 *@param connName
	 */
	public Connection getConnection(String connName);

}
