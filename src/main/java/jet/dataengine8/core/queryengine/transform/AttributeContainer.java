package jet.dataengine8.core.queryengine.transform;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.api.expression.IExpression;

/**
 * The attributes a raw data query works with, in the order they were added: the data fields of
 * the data source, the formulas, the parameters and the alias field mappings, each found by its
 * alias name. It also keeps the relation models (tables) the query reads: those named by the
 * parsed fields, the alias models, those of the query's FROM list and those its joins use.
 */
public class AttributeContainer
{
	/**
	 * Holds every attribute in the order it was added; the per-kind lists share the same objects.
	 */
	private Vector elements = new Vector();
	private Vector dbFields = new Vector();
	private Vector functions = new Vector();
	private Vector parameters = new Vector();
	private Vector aliasMappings = new Vector();

	private Vector parseModelNames = new Vector();
	private Hashtable parseModels = new Hashtable();
	private Vector aliasModelNames = new Vector();
	private Hashtable aliasModels = new Hashtable();
	private Vector queryModelNames = new Vector();
	private Hashtable queryModels = new Hashtable();
	private Vector usedModelNames = new Vector();
	private Hashtable usedModels = new Hashtable();

	private String[] displayMappingNames;
	private TimeZone timeZone;
	private boolean isOOJDBC = false;
	private boolean userDefineSQLStatement = false;
	private int qlfOpt = 0;
	private FormulaMapping whereFormula;
	private IExpression whereFormulaExpression;

	public AttributeContainer()
	{
	}

	/**
	 * Adds an attribute, filed by its kind; an attribute whose alias name is already held is not
	 * added again.
	 */
	public void add(JAttribute attribute)
	{
		// The duplicate check compares alias names with case. An attribute whose alias name is
		// null is never found by this lookup, so every such attribute is added.
		if (attribute == null || getElementByAliasName(attribute.getAliasName()) != null)
			return;
		elements.addElement(attribute);
		// The kinds are tried in this order and the first match picks the one list. An attribute
		// of none of these kinds is held only in elements.
		if (attribute instanceof AliasFieldMapping)
			aliasMappings.addElement(attribute);
		else if (attribute instanceof ParameterMapping)
			parameters.addElement(attribute);
		else if (attribute instanceof FormulaMapping)
			functions.addElement(attribute);
		else if (attribute instanceof JDSDataField)
			dbFields.addElement(attribute);
	}

	public int size()
	{
		return elements.size();
	}

	public JAttribute[] getAllElements()
	{
		JAttribute[] result = new JAttribute[elements.size()];
		elements.copyInto(result);
		return result;
	}

	public JAttribute[] getAllElementsExceptParameters()
	{
		Vector v = new Vector();
		for (int i = 0; i < elements.size(); i++)
			if (!(elements.elementAt(i) instanceof ParameterMapping))
				v.addElement(elements.elementAt(i));
		JAttribute[] result = new JAttribute[v.size()];
		v.copyInto(result);
		return result;
	}

	public JDSDataField[] getAllDBFields()
	{
		JDSDataField[] result = new JDSDataField[dbFields.size()];
		dbFields.copyInto(result);
		return result;
	}

	public FormulaMapping[] getAllFunctions()
	{
		FormulaMapping[] result = new FormulaMapping[functions.size()];
		functions.copyInto(result);
		return result;
	}

	public FormulaMapping[] getAllFunctionsExceptWhereFormula()
	{
		Vector v = new Vector();
		for (int i = 0; i < functions.size(); i++)
			if (functions.elementAt(i) != whereFormula)
				v.addElement(functions.elementAt(i));
		FormulaMapping[] result = new FormulaMapping[v.size()];
		v.copyInto(result);
		return result;
	}

	public ParameterMapping[] getAllParameters()
	{
		ParameterMapping[] result = new ParameterMapping[parameters.size()];
		parameters.copyInto(result);
		return result;
	}

	/**
	 * The formulas whose value does not depend on the records.
	 */
	public FormulaMapping[] getConstantFormula()
	{
		Vector v = new Vector();
		for (int i = 0; i < functions.size(); i++)
			if (((FormulaMapping) functions.elementAt(i)).isConstant())
				v.addElement(functions.elementAt(i));
		FormulaMapping[] result = new FormulaMapping[v.size()];
		v.copyInto(result);
		return result;
	}

	public String[] getAllFormulaMappingNames()
	{
		String[] names = new String[functions.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((FormulaMapping) functions.elementAt(i)).getAliasName();
		return names;
	}

	private boolean isDisplayed(JAttribute attribute)
	{
		// With no display names set, everything is displayed; an empty array displays nothing.
		if (displayMappingNames == null)
			return true;
		for (int i = 0; i < displayMappingNames.length; i++)
			if (displayMappingNames[i] != null && displayMappingNames[i].equalsIgnoreCase(attribute.getAliasName()))
				return true;
		return false;
	}

	/**
	 * The data fields among the display mapping names (all of them when none are set).
	 */
	public JDSDataField[] getOutputDBFields()
	{
		Vector v = new Vector();
		for (int i = 0; i < dbFields.size(); i++)
			if (isDisplayed((JAttribute) dbFields.elementAt(i)))
				v.addElement(dbFields.elementAt(i));
		JDSDataField[] result = new JDSDataField[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * The formulas among the display mapping names (all of them when none are set).
	 */
	public FormulaMapping[] getOutputFunctions()
	{
		Vector v = new Vector();
		for (int i = 0; i < functions.size(); i++)
			if (isDisplayed((JAttribute) functions.elementAt(i)))
				v.addElement(functions.elementAt(i));
		FormulaMapping[] result = new FormulaMapping[v.size()];
		v.copyInto(result);
		return result;
	}

	public String[] getOutputFunctionMappingNames()
	{
		FormulaMapping[] outputs = getOutputFunctions();
		String[] names = new String[outputs.length];
		for (int i = 0; i < names.length; i++)
			names[i] = outputs[i].getAliasName();
		return names;
	}

	public JAttribute getElementByAliasName(String aliasName)
	{
		if (aliasName == null)
			return null;
		for (int i = 0; i < elements.size(); i++)
		{
			JAttribute a = (JAttribute) elements.elementAt(i);
			// The first attribute whose alias name matches exactly, with case, is returned.
			if (aliasName.equals(a.getAliasName()))
				return a;
		}
		return null;
	}

	private JAttribute getElementIgnoreCase(Vector from, String aliasName)
	{
		if (aliasName == null)
			return null;
		for (int i = 0; i < from.size(); i++)
		{
			JAttribute a = (JAttribute) from.elementAt(i);
			if (aliasName.equalsIgnoreCase(a.getAliasName()))
				return a;
		}
		return null;
	}

	public boolean isContainsIgnoreCase(String aliasName)
	{
		return getElementIgnoreCase(elements, aliasName) != null;
	}

	public ParameterMapping getParameterMappingByAliasNameIgnoreCase(String aliasName)
	{
		return (ParameterMapping) getElementIgnoreCase(parameters, aliasName);
	}

	/**
	 * The data field with the given name in its data source, ignoring case.
	 */
	public DSDataField getElementByNameInDsName(String nameInDs)
	{
		if (nameInDs == null)
			return null;
		for (int i = 0; i < dbFields.size(); i++)
		{
			Object f = dbFields.elementAt(i);
			if (f instanceof DSDataField && nameInDs.equalsIgnoreCase(((DSDataField) f).getNameInDs()))
				return (DSDataField) f;
		}
		return null;
	}

	/* ---------------------------------------------------------- relation models */

	private static void put(Vector names, Hashtable models, String name, RelationModel model)
	{
		// A name is listed once, on its first put. A later put under the same name replaces the
		// model but keeps the name's position. Hashtable rejects a null name or model.
		if (models.get(name) == null)
			names.addElement(name);
		models.put(name, model);
	}

	private static RelationModel[] toArray(Vector names, Hashtable models, RelationModel[] result)
	{
		// The caller passes an array as long as names, and models come out in the order of names.
		for (int i = 0; i < result.length; i++)
			result[i] = (RelationModel) models.get(names.elementAt(i));
		return result;
	}

	public void addRelationModelFromParse(String name, RelationModel model)
	{
		put(parseModelNames, parseModels, name, model);
	}

	public boolean containsRelationModelInParse(RelationModel model)
	{
		// Hashtable.contains searches the values, the models, using equals.
		return parseModels.contains(model);
	}

	public RelationModel[] getAllRelationModelsFromParse()
	{
		return toArray(parseModelNames, parseModels, new RelationModel[parseModelNames.size()]);
	}

	public void addAliasRelationModelFromParse(String name, RelationModel model)
	{
		put(aliasModelNames, aliasModels, name, model);
	}

	public boolean containsAliasRelationModelInParse(String name)
	{
		return aliasModels.get(name) != null;
	}

	public RelationModel[] getAllAliasRelationModels()
	{
		return toArray(aliasModelNames, aliasModels, new RelationModel[aliasModelNames.size()]);
	}

	public String[] getAllAliasRelationModelNames()
	{
		String[] names = new String[aliasModelNames.size()];
		aliasModelNames.copyInto(names);
		return names;
	}

	/**
	 * The alias field mappings, one group per alias relation model, in the order of
	 * getAllAliasRelationModels.
	 */
	public AliasFieldMapping[][] getAllAliasFieldMappingDispenseRelationModels()
	{
		AliasFieldMapping[][] result = new AliasFieldMapping[aliasModelNames.size()][];
		for (int i = 0; i < result.length; i++)
		{
			String name = (String) aliasModelNames.elementAt(i);
			Vector v = new Vector();
			for (int j = 0; j < aliasMappings.size(); j++)
			{
				AliasFieldMapping m = (AliasFieldMapping) aliasMappings.elementAt(j);
				// Mappings are grouped by exact relation model name. A mapping whose name matches
				// no alias model lands in no group.
				if (name.equals(m.getRelationModelName()))
					v.addElement(m);
			}
			result[i] = new AliasFieldMapping[v.size()];
			v.copyInto(result[i]);
		}
		return result;
	}

	/**
	 * Alias names are written into the SQL when the query reads alias relation models.
	 */
	public boolean useAsName()
	{
		return aliasModelNames.size() > 0;
	}

	public void addRelationModelFromQuery(String name, RdbRelationModel model)
	{
		put(queryModelNames, queryModels, name, model);
	}

	/**
	 * The tables of the query.
	 */
	public RdbRelationModel[] getAllRelationModelsFromQuery()
	{
		// The cast holds because the array passed in is an RdbRelationModel array.
		return (RdbRelationModel[]) toArray(queryModelNames, queryModels, new RdbRelationModel[queryModelNames.size()]);
	}

	public void addUsedRelationModel(String name, RdbRelationModel model)
	{
		put(usedModelNames, usedModels, name, model);
	}

	/**
	 * Adds to the tables of the query each table that the parsed fields or the joins read and the
	 * query does not list.
	 */
	public void checkRelationModels()
	{
		for (int i = 0; i < parseModelNames.size(); i++)
		{
			String name = (String) parseModelNames.elementAt(i);
			Object model = parseModels.get(name);
			// A parse model is added only if it is relational and neither its name nor the model
			// itself is in the query yet.
			if (queryModels.get(name) == null && !queryModels.contains(model) && model instanceof RdbRelationModel)
				put(queryModelNames, queryModels, name, (RdbRelationModel) model);
		}
		for (int i = 0; i < usedModelNames.size(); i++)
		{
			String name = (String) usedModelNames.elementAt(i);
			// Used models are checked by name only, after the parse models, so a used model whose
			// name an added parse model already holds is skipped.
			if (queryModels.get(name) == null)
				put(queryModelNames, queryModels, name, (RdbRelationModel) usedModels.get(name));
		}
	}

	/* ---------------------------------------------------------- settings */

	public String[] getDisplayMappingNames()
	{
		// The array itself is returned and kept, not copied.
		return displayMappingNames;
	}

	public void setDisplayMappingNames(String[] names)
	{
		displayMappingNames = names;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	public boolean isOOJDBC()
	{
		return isOOJDBC;
	}

	public void setIsOOJDBC(boolean b)
	{
		isOOJDBC = b;
	}

	public boolean isUserDefineSQLStatement()
	{
		return userDefineSQLStatement;
	}

	public void setUserDefineSQLStatement(boolean b)
	{
		userDefineSQLStatement = b;
	}

	/**
	 * How table names are qualified in a user defined SQL statement: 0 plain, 1 with the owner,
	 * 2 with the qualifier and owner; -1 for a user data source, whose columns match by name only.
	 */
	public int getQlfOpt()
	{
		return qlfOpt;
	}

	public void setQlfOpt(int qlfOpt)
	{
		this.qlfOpt = qlfOpt;
	}

	public FormulaMapping getWhereFormula()
	{
		return whereFormula;
	}

	public void setWhereFormula(FormulaMapping whereFormula)
	{
		this.whereFormula = whereFormula;
	}

	public IExpression getWhereFormulaExpression()
	{
		return whereFormulaExpression;
	}

	/**
	 * The setter takes only a BinaryConditionExpressionImpl, though the getter returns it as
	 * IExpression.
	 */
	public void setWhereFormulaExpression(BinaryConditionExpressionImpl expression)
	{
		whereFormulaExpression = expression;
	}
}
