/*
 * Resolves a resource name from a query expression into the node that defines it, and turns that
 * node into SQL text, formula push-down text or a relational field attribute. containsIgnoreCase
 * must run first: it searches the caller's formula list, then the universe's resources, then its
 * queriables, and stores the match in resourceNode together with found and one category flag. The
 * getters and the wasX checks all read that stored state, so each instance holds the result of one
 * lookup at a time. getStringValue and getFormulaPushDownString also change the category flags, so
 * a wasX result depends on which of these ran last.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;
import jet.formula.FormulaInfo;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUPrejoins;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUWherePortion;
import jet.universe.JetUWorkingSet;

public final class ResourceContainer {
    /**
     * Used only by the constructor, to log the universe's hash code when debug logging is on.
     */
    DSLog logger = DSLog.getDSLog(getClass().getName());
    /**
     * Node matched by the last containsIgnoreCase call, or null after a miss; every other instance
     * method reads it, so it acts as the current-lookup cursor.
     */
    private JetUDBTreeNode resourceNode = null;
    /**
     * Category flags. containsIgnoreCase and getStringValue clear all five and then set at most
     * one of them. getFormulaPushDownString sets formulaFlag without clearing the others.
     */
    private boolean parameterFlag;
    private boolean formulaFlag;
    private boolean fieldFlag;
    private boolean queryFlag;
    private boolean wherePortionFlag;
    /**
     * Set only by containsIgnoreCase; while it is false, every wasX method returns false whatever
     * the flags hold.
     */
    private boolean found;
    /**
     * Run-time parameter values. When non-null, getStringValue takes a parameter's text from here
     * and ignores the values stored on the parameter node.
     */
    private ParameterValueList parameterValues;
    /**
     * Passed as the first argument to both universe lookups, so it scopes which resources a name
     * can resolve to.
     */
    private String sourceName;
    private JetUUniverse universe;
    /**
     * Extra formulas that are searched before the universe; the constructor replaces null with an
     * empty array, so this is never null.
     */
    private JetUFormula[] formulas;

    /**
     * Builds a container with no extra formulas, so lookups go straight to the universe.
     */
    public ResourceContainer(JetUUniverse jetUUniverse, String sourceName, ParameterValueList parameterValues) throws DSException {
        this(jetUUniverse, sourceName, parameterValues, null);
    }

    /**
     * A null universe is rejected with a RuntimeException, not a DSException, because every lookup
     * depends on it.
     */
    public ResourceContainer(JetUUniverse jetUUniverse, String sourceName, ParameterValueList parameterValues, JetUFormula[] formulas) throws DSException {
        this.parameterValues = null;
        if (jetUUniverse == null) {
            throw new RuntimeException("universe is null!");
        }
        this.sourceName = sourceName;
        this.universe = jetUUniverse;
        if (formulas == null) {
            this.formulas = new JetUFormula[0];
        } else {
            this.formulas = formulas;
        }
        // The message text is built only inside the debug check, so it costs nothing when debug
        // logging is off.
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(new StringBuffer().append("Universe's hashCode :").append(String.valueOf(jetUUniverse.hashCode())).toString());
        }
        this.parameterValues = parameterValues;
    }

    /**
     * Returns whether the name resolved, and records the node and its category for the later
     * getters. Search order: the extra formulas (first case-insensitive match wins), then universe
     * resources, then universe queriables.
     */
    public boolean containsIgnoreCase(String resourceName) {
        // Clearing every flag first means a miss leaves all five false, so no category carries
        // over from an earlier lookup.
        this.fieldFlag = false;
        this.formulaFlag = false;
        this.parameterFlag = false;
        this.queryFlag = false;
        this.wherePortionFlag = false;
        // Example: with extra formulas named "Total" and "total", looking up "TOTAL" matches index
        // 0. The method marks it a formula and returns at once, without the type tests further
        // down.
        for (int i = 0; i < this.formulas.length; i++) {
            if (this.formulas[i].getResourceName().equalsIgnoreCase(resourceName)) {
                this.resourceNode = this.formulas[i];
                this.found = true;
                this.formulaFlag = true;
                return true;
            }
        }
        // The extra formulas have no match, so the universe's resources are tried next; the null
        // second argument is passed through as it stands.
        this.resourceNode = this.universe.getResourceByName(this.sourceName, null, resourceName);
        if (this.resourceNode != null) {
            this.found = true;
        } else {
            // The queriable lookup is tried only when no resource matched; its result is cast to a
            // tree node so both lookups share resourceNode.
            this.resourceNode = (JetUDBTreeNode) this.universe.getQueriableByResourceName(this.sourceName, resourceName);
            if (this.resourceNode != null) {
                this.found = true;
            } else {
                this.found = false;
                this.resourceNode = null;
            }
        }
        // The category comes from the first instanceof test that passes, in the order parameter,
        // formula, field types, queriable, where portion. A node that matches none of them leaves
        // found true but every flag false.
        if (this.resourceNode instanceof JetUParameter) {
            this.parameterFlag = true;
        } else if (this.resourceNode instanceof JetUFormula) {
            this.formulaFlag = true;
        } else if ((this.resourceNode instanceof JetUProcField) || (this.resourceNode instanceof JetUFldQueryField) || (this.resourceNode instanceof JetUQueryField) || (this.resourceNode instanceof JetUFileQueryField) || (this.resourceNode instanceof JetUUDSField) || (this.resourceNode instanceof JetUCompColQueryField) || (this.resourceNode instanceof JetUField)) {
            this.fieldFlag = true;
        } else if (this.resourceNode instanceof JetUQueriable) {
            this.queryFlag = true;
        } else if (this.resourceNode instanceof JetUWherePortion) {
            this.wherePortionFlag = true;
        }
        return this.found;
    }

    /**
     * Returns the matched node's resource name, reading the category chosen by the last
     * flag-setting call. A miss, a query or where-portion category, or a node type not listed here
     * gives "".
     */
    public String getCurrentMappingName() {
        String ret = null;
        if (this.found && this.resourceNode != null) {
            if (this.fieldFlag) {
                if (this.resourceNode instanceof JetUProcField) {
                    ret = ((JetUProcField) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUFldQueryField) {
                    ret = ((JetUFldQueryField) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUQueryField) {
                    ret = ((JetUQueryField) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUResourceField) {
                    ret = ((JetUResourceField) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUFileQueryField) {
                    ret = ((JetUFileQueryField) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUUDSField) {
                    ret = ((JetUUDSField) this.resourceNode).getResourceName();
                }
            } else if (this.formulaFlag) {
                if (this.resourceNode instanceof JetUFormula) {
                    ret = ((JetUFormula) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUWhereFormula) {
                    ret = ((JetUWhereFormula) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUSummary) {
                    ret = ((JetUSummary) this.resourceNode).getResourceName();
                }
            } else if (this.parameterFlag) {
                if (this.resourceNode instanceof JetUParameter) {
                    ret = ((JetUParameter) this.resourceNode).getResourceName();
                } else if (this.resourceNode instanceof JetUProcParameter) {
                    ret = ((JetUProcParameter) this.resourceNode).getResourceName();
                }
            }
        }
        // A miss or an unlisted type yields "" rather than null, so callers can concatenate the
        // result directly.
        if (ret == null) {
            return "";
        }
        return ret;
    }

    /**
     * Turns the current node into text: query SQL, where-portion text, the expressions of computed
     * columns, formulas and summaries, field resource names, or parameter values. Connection,
     * path, prejoin, procedure, user data source, working-set and hierarchical-source nodes give
     * "". Other node types throw a RuntimeException.
     */
    public String getStringValue() {
        String resourceName = "";
        // Returning here, before the reset, leaves the flags from containsIgnoreCase unchanged
        // when nothing was found.
        if (this.resourceNode == null) {
            return resourceName;
        }
        String resourceName2 = resourceName;
        // Flags are rebuilt from the branch taken, so every path that returns "" early leaves all
        // five false. found is not touched.
        this.fieldFlag = false;
        this.formulaFlag = false;
        this.parameterFlag = false;
        this.queryFlag = false;
        this.wherePortionFlag = false;
        // Prejoins are tested before the container branch, so they return "" even when they are
        // also resource containers.
        if (this.resourceNode instanceof JetUPrejoin) {
            return resourceName2;
        }
        if (this.resourceNode instanceof JetUResourceContainer) {
            if (this.resourceNode instanceof JetUConnection) {
                return resourceName2;
            }
            if (this.resourceNode instanceof JetUFileQuery) {
                resourceName2 = ((JetUFileQuery) this.resourceNode).getSQLString();
                this.queryFlag = true;
            } else if (this.resourceNode instanceof JetUHDSTable) {
                // A hierarchical-source table passes only if it is also a JetUHierDataSource. It
                // then falls through to return "" with no flag set.
                if (!(this.resourceNode instanceof JetUHierDataSource)) {
                    throw new RuntimeException();
                }
            } else if (this.resourceNode instanceof JetUPath) {
                return resourceName2;
            } else {
                if ((this.resourceNode instanceof JetUPrejoins) || (this.resourceNode instanceof JetUProcedure)) {
                    return resourceName2;
                }
                if (this.resourceNode instanceof JetUQuery) {
                    // resourceName2 is still "" here, so the result is exactly the query's SQL
                    // string.
                    resourceName2 = new StringBuffer().append(resourceName2).append(((JetUQuery) this.resourceNode).getSQLString()).toString();
                    this.queryFlag = true;
                } else if (this.resourceNode instanceof JetUUserDataSource) {
                    return resourceName2;
                } else {
                    if (this.resourceNode instanceof JetUWherePortion) {
                        resourceName2 = new StringBuffer().append(resourceName2).append(((JetUWherePortion) this.resourceNode).getWherePortion()).toString();
                        this.wherePortionFlag = true;
                    } else {
                        throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
                    }
                }
            }
        } else if (this.resourceNode instanceof JetUResourceEntity) {
            // Inside the entity branch, procedure parameters and formula query fields are rejected
            // before the general resource-field tests run. Computed-column fields give their
            // expression, and plain query fields give their resource name.
            if (this.resourceNode instanceof JetUProcParameter) {
                throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
            } else if (this.resourceNode instanceof JetUQueryField) {
                if (this.resourceNode instanceof JetUCompColQueryField) {
                    JetUCompColQueryField jetUCompColQueryField = (JetUCompColQueryField) this.resourceNode;
                    resourceName2 = new StringBuffer().append(resourceName2).append(jetUCompColQueryField.getExpression()).toString();
                    this.fieldFlag = true;
                } else if (this.resourceNode instanceof JetUFldQueryField) {
                    JetUFldQueryField jetUFldQueryField = (JetUFldQueryField) this.resourceNode;
                    resourceName2 = new StringBuffer().append(resourceName2).append(jetUFldQueryField.getResourceName()).toString();
                    this.fieldFlag = true;
                } else if (this.resourceNode instanceof JetUFmlQueryField) {
                    throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
                } else {
                    throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
                }
            } else if (!(this.resourceNode instanceof JetUResourceField)) {
                throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
            } else if (this.resourceNode instanceof JetUField) {
                resourceName2 = new StringBuffer().append(resourceName2).append(((JetUField) this.resourceNode).getResourceName()).toString();
                this.fieldFlag = true;
            } else if (this.resourceNode instanceof JetUFileQueryField) {
                resourceName2 = new StringBuffer().append(resourceName2).append(((JetUFileQueryField) this.resourceNode).getResourceName()).toString();
                this.fieldFlag = true;
            } else if (this.resourceNode instanceof JetUFormula) {
                // Summaries and where formulas are tested before the plain formula case so that
                // each uses its own getExpression. Hierarchical-source where formulas are
                // rejected.
                if (this.resourceNode instanceof JetUSummary) {
                    resourceName2 = new StringBuffer().append(resourceName2).append(((JetUSummary) this.resourceNode).getExpression()).toString();
                    this.formulaFlag = true;
                } else if (this.resourceNode instanceof JetUWhereFormula) {
                    if (this.resourceNode instanceof JetUHDSWhereFormula) {
                        throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
                    } else {
                        resourceName2 = new StringBuffer().append(resourceName2).append(((JetUWhereFormula) this.resourceNode).getExpression()).toString();
                        this.formulaFlag = true;
                    }
                } else {
                    resourceName2 = new StringBuffer().append(resourceName2).append(((JetUFormula) this.resourceNode).getExpression()).toString();
                    this.formulaFlag = true;
                }
            } else if (this.resourceNode instanceof JetUHDSField) {
                throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
            } else if (this.resourceNode instanceof JetUParameter) {
                JetUParameter jetUParameter = (JetUParameter) this.resourceNode;
                // Order of value sources: the supplied value list if present, with no fallback to
                // the node; then the node's single value; then its value list. If none applies,
                // the text stays "", but the parameter flag is still set.
                if (this.parameterValues != null) {
                    resourceName2 = this.parameterValues.getParameterDescription(jetUParameter.getResourceName()).getValue().toString();
                } else if (jetUParameter.getValue() != null) {
                    resourceName2 = new StringBuffer().append(resourceName2).append(jetUParameter.getValue().toString()).toString();
                } else if (jetUParameter.getValues() != null && jetUParameter.getValues().size() > 0) {
                    List parameterValues = jetUParameter.getValues();
                    String stringValue = null;
                    int size = parameterValues.size();
                    for (int i = 0; i < size; i++) {
                        stringValue = ((DbValue) parameterValues.get(i)).toString();
                        // A comma goes only before the second and later values. For example,
                        // values 10, 20 and 30 give "10,20,30", with no spaces.
                        resourceName2 = new StringBuffer().append(resourceName2).append(i > 0 ? "," : "").append(stringValue).toString();
                    }
                }
                this.parameterFlag = true;
            } else if (this.resourceNode instanceof JetUProcField) {
                resourceName2 = new StringBuffer().append(resourceName2).append(((JetUProcField) this.resourceNode).getResourceName()).toString();
                this.fieldFlag = true;
            } else if (this.resourceNode instanceof JetUUDSField) {
                resourceName2 = new StringBuffer().append(resourceName2).append(((JetUUDSField) this.resourceNode).getResourceName()).toString();
                this.fieldFlag = true;
            } else {
                throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
            }
        } else if (this.resourceNode instanceof JetUWorkingSet) {
            // Working sets are neither containers nor entities and give "" with no flag set.
            return resourceName2;
        } else {
            throw new RuntimeException(new StringBuffer().append("Unknow the resourceNode type: ").append(this.resourceNode.getClass().getName()).toString());
        }
        return resourceName2;
    }

    /**
     * Returns the root value of the formula's parsed info, for pushing the formula down into the
     * query. Missing parsed info or a missing root gives "", and a node that is not a formula
     * throws.
     */
    public String getFormulaPushDownString() {
        String stringValue = "";
        if (this.resourceNode == null) {
            return stringValue;
        }
        if (this.resourceNode instanceof JetUFormula) {
            JetUFormula jetUFormula = (JetUFormula) this.resourceNode;
            // The flag is set before the null checks and without clearing the other flags, so
            // wasFormula can report true even when "" is returned.
            this.formulaFlag = true;
            if (jetUFormula.formulainfo == null) {
                return "";
            }
            if (jetUFormula.formulainfo.root == null) {
                return "";
            }
            return jetUFormula.formulainfo.root.getValue();
        }
        throw new RuntimeException(new StringBuffer().append("resourceNode type is not a JetUFormula : ").append(this.resourceNode.getClass().getName()).toString());
    }

    /**
     * Like the other wasX checks, this reports the category recorded by the last flag-setting
     * call, and only after a lookup that found something.
     */
    public boolean wasParameter() {
        return !this.found ? false : this.parameterFlag;
    }

    public boolean wasFormula() {
        return !this.found ? false : this.formulaFlag;
    }

    public boolean wasField() {
        return !this.found ? false : this.fieldFlag;
    }

    public boolean wasQuery() {
        return !this.found ? false : this.queryFlag;
    }

    public boolean wasWherePortion() {
        return !this.found ? false : this.wherePortionFlag;
    }

    /**
     * Lists the distinct parameter names of the procedure that the name resolves to within the
     * given scope, in order of first appearance. For example, parameters A, B, A give [A, B]. A
     * name that resolves to nothing, or to something other than a procedure, returns the
     * ZERO_STRING_ARRAY constant.
     */
    public static String[] getProcedureParameterNames(JetUUniverse universe, String qid, String name) {
        JetUQueriable queriable = universe.getQueriableByResourceName(qid, name);
        List list = new ArrayList();
        String[] result = SFT.ZERO_STRING_ARRAY;
        if (queriable instanceof JetUProcedure) {
            List parameters = ((JetUProcedure) queriable).getParameters();
            JetUProcParameter procParam = null;
            int size = parameters.size();
            for (int i = 0; i < size; i++) {
                procParam = (JetUProcParameter) parameters.get(i);
                String str = procParam.getResourceName();
                // The duplicate check scans the whole list each time, so repeated names are
                // dropped and only the first occurrence is kept.
                if (!list.contains(str)) {
                    list.add(str);
                }
            }
            return (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
        }
        return result;
    }

    /**
     * Maps the current node to an attribute. Field-like nodes become an RdbDataField, formulas
     * become a FormulaMapping, and parameters go to parameterAttribute. Any other node, including
     * procedure parameters, falls through to DSException 2070, which carries the node's class
     * name. The method needs a prior successful lookup, because that throw reads resourceNode's
     * class.
     */
    public JAttribute getJAttribute() throws DSException {
        if ((this.resourceNode instanceof JetUResourceEntity) && !(this.resourceNode instanceof JetUProcParameter)) {
            if (this.resourceNode instanceof JetUQueryField) {
                // Computed-column fields are tested before plain query-field subtypes, so they get
                // the expression-based handling in fieldAttribute.
                if (this.resourceNode instanceof JetUCompColQueryField) {
                    return fieldAttribute((JetUCompColQueryField) this.resourceNode);
                }
                if (this.resourceNode instanceof JetUFldQueryField) {
                    return fieldAttribute((JetUQueryField) this.resourceNode);
                }
                if (this.resourceNode instanceof JetUFmlQueryField) {
                }
            } else if (this.resourceNode instanceof JetUResourceField) {
                // The field branch is tested before formulas and parameters, so a node that is
                // both a field type and a formula is treated as a field.
                if ((this.resourceNode instanceof JetUField) || (this.resourceNode instanceof JetUFileQueryField) || (this.resourceNode instanceof JetUProcField) || (this.resourceNode instanceof JetUUDSField)) {
                    return fieldAttribute((JetUResourceField) this.resourceNode);
                }
                if (this.resourceNode instanceof JetUFormula) {
                    return formulaAttribute((JetUResourceField) this.resourceNode);
                }
                if (this.resourceNode instanceof JetUParameter) {
                    return parameterAttribute((JetUResourceField) this.resourceNode);
                }
                if (this.resourceNode instanceof JetUHDSField) {
                }
            }
        }
        throw new DSException(2070, new Object[]{this.resourceNode.getClass().getName()});
    }

    /**
     * Parameters map to no attribute: this returns null, and getJAttribute passes that null on to
     * its caller.
     */
    private JAttribute parameterAttribute(JetUResourceField resourceNode) {
        return null;
    }

    /**
     * Wraps the formula in a Formula named after its resource name, and returns a mapping keyed by
     * that formula's name. The type check reads the field resourceNode, which is the same node
     * when the call comes from getJAttribute.
     */
    private JAttribute formulaAttribute(JetUResourceField resourceNode) throws DSException {
        if (this.resourceNode instanceof JetUFormula) {
            JetUFormula jetUFormula = (JetUFormula) resourceNode;
            String formulaName = jetUFormula.getResourceName();
            Formula formula = new Formula(formulaName, jetUFormula);
            return new FormulaMapping(formula.getName(), formula);
        }
        assert false : "resourceNode not JetUFormula";
        return null;
    }

    /**
     * Gathers column metadata into locals according to the node's type, then builds an
     * RdbDataField attached to an RdbRelationModel. Formulas and parameters return null. In every
     * branch, length is taken from precision.
     */
    private JAttribute fieldAttribute(JetUResourceEntity resourceNode) throws DSException {
        boolean isComputed = false;
        String tableName = null;
        String fieldName = null;
        String aliasName = null;
        String schema = null;
        String catalog = null;
        String tableAlias = null;
        boolean isAlias = false;
        // A value that no branch sets stays -1 or null in the built field. For example, a computed
        // column never sets fieldIndex, so its field index is -1.
        int fieldIndex = -1;
        int dataType = -1;
        int isNullable = -1;
        int precision = -1;
        int scale = -1;
        int length = -1;
        int fromEncoding = -1;
        int toEncoding = -1;
        String expression = null;
        int role = -1;
        // For query fields, the alias name is the owning query's resource name, not the field's
        // own. isAlias is true whenever the field has a table alias. Schema and catalog stay null.
        if (resourceNode instanceof JetUFldQueryField) {
            JetUFldQueryField jFldQueryField = (JetUFldQueryField) resourceNode;
            tableName = jFldQueryField.getTable().getTableName();
            fieldName = jFldQueryField.getFldName();
            dataType = Types.sqlTypeToType(jFldQueryField.getSqlType());
            fieldIndex = jFldQueryField.getColDesc().getColIndex();
            isNullable = jFldQueryField.getNullable();
            precision = jFldQueryField.getPrecision();
            length = jFldQueryField.getPrecision();
            scale = jFldQueryField.getScale();
            aliasName = jFldQueryField.getQuery().getResourceName();
            tableAlias = jFldQueryField.getTableAlias();
            isAlias = tableAlias != null;
            fromEncoding = jFldQueryField.getColDesc().getFromEncoding();
            toEncoding = jFldQueryField.getColDesc().getToEncoding();
        } else if ((resourceNode instanceof JetUFormula) || (resourceNode instanceof JetUParameter)) {
            return null;
        } else {
            // Plain table fields are the only kind that sets schema (from the table owner) and
            // catalog (from the table qualifier). The table's resource name and its alias flag
            // describe the relation.
            if (resourceNode instanceof JetUField) {
                JetUField jetUField = (JetUField) resourceNode;
                tableName = jetUField.getTable().getTableName();
                fieldName = jetUField.getFldName();
                dataType = Types.sqlTypeToType(jetUField.getSqlType());
                fieldIndex = jetUField.getColDesc().getColIndex();
                isNullable = jetUField.getNullable();
                precision = jetUField.getPrecision();
                length = jetUField.getPrecision();
                scale = jetUField.getScale();
                tableAlias = jetUField.getTable().getResourceName();
                isAlias = jetUField.getTable().isAlias();
                aliasName = jetUField.getResourceName();
                fromEncoding = jetUField.getColDesc().getFromEncoding();
                toEncoding = jetUField.getColDesc().getToEncoding();
                schema = jetUField.getTable().getOwner();
                catalog = jetUField.getTable().getQualifier();
            } else if (resourceNode instanceof JetUFileQueryField) {
                JetUFileQueryField jetUFileQueryField = (JetUFileQueryField) resourceNode;
                tableName = jetUFileQueryField.getTableName();
                fieldName = jetUFileQueryField.getFldName();
                dataType = Types.sqlTypeToType(jetUFileQueryField.getSqlType());
                fieldIndex = jetUFileQueryField.getColIndex();
                isNullable = jetUFileQueryField.getNullable();
                precision = jetUFileQueryField.getPrecision();
                length = jetUFileQueryField.getPrecision();
                scale = jetUFileQueryField.getScale();
                aliasName = jetUFileQueryField.getResourceName();
                tableAlias = jetUFileQueryField.getTable().getResourceName();
                isAlias = jetUFileQueryField.getTable().isAlias();
                fromEncoding = jetUFileQueryField.getColDesc().getFromEncoding();
                toEncoding = jetUFileQueryField.getColDesc().getToEncoding();
            } else if (resourceNode instanceof JetUProcField) {
                JetUProcField jetUProcField = (JetUProcField) resourceNode;
                tableName = jetUProcField.getTableName();
                fieldName = jetUProcField.getFldName();
                dataType = Types.sqlTypeToType(jetUProcField.getSqlType());
                fieldIndex = jetUProcField.getColIndex();
                isNullable = jetUProcField.getNullable();
                precision = jetUProcField.getPrecision();
                length = jetUProcField.getPrecision();
                scale = jetUProcField.getScale();
                aliasName = jetUProcField.getResourceName();
                tableAlias = jetUProcField.getTable().getResourceName();
                isAlias = jetUProcField.getTable().isAlias();
                fromEncoding = jetUProcField.getColDesc().getFromEncoding();
                toEncoding = jetUProcField.getColDesc().getToEncoding();
            } else if (resourceNode instanceof JetUUDSField) {
                JetUUDSField jetUUDSField = (JetUUDSField) resourceNode;
                tableName = jetUUDSField.getTableName();
                fieldName = jetUUDSField.getFldName();
                dataType = Types.sqlTypeToType(jetUUDSField.getSqlType());
                fieldIndex = jetUUDSField.getColIndex();
                isNullable = jetUUDSField.getNullable();
                precision = jetUUDSField.getPrecision();
                length = jetUUDSField.getPrecision();
                scale = jetUUDSField.getScale();
                aliasName = jetUUDSField.getResourceName();
                tableAlias = jetUUDSField.getTable().getResourceName();
                isAlias = jetUUDSField.getTable().isAlias();
                fromEncoding = jetUUDSField.getColDesc().getFromEncoding();
                toEncoding = jetUUDSField.getColDesc().getToEncoding();
            } else {
                // A computed column has no table, so tableName stays null. Array columns get the
                // fixed type code 2003 in place of the converted SQL type, and a blank expression
                // is rejected with a RuntimeException.
                if (resourceNode instanceof JetUCompColQueryField) {
                    JetUCompColQueryField jetUCompColQueryField = (JetUCompColQueryField) resourceNode;
                    fieldName = jetUCompColQueryField.getFldName();
                    if (jetUCompColQueryField.getColDesc().isArray()) {
                        dataType = 2003;
                        int sqlFieldType = Types.sqlTypeToType(jetUCompColQueryField.getSqlType());
                    } else {
                        dataType = Types.sqlTypeToType(jetUCompColQueryField.getSqlType());
                    }
                    isNullable = jetUCompColQueryField.getNullable();
                    precision = jetUCompColQueryField.getPrecision();
                    length = jetUCompColQueryField.getPrecision();
                    scale = jetUCompColQueryField.getScale();
                    aliasName = jetUCompColQueryField.getResourceName();
                    fromEncoding = jetUCompColQueryField.getColDesc().getFromEncoding();
                    toEncoding = jetUCompColQueryField.getColDesc().getToEncoding();
                    expression = jetUCompColQueryField.getExpression();
                    if (StringTools.isEmptyStringWithTrim(expression)) {
                        throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
                    }
                    isComputed = true;
                }
            }
        }
        // The relation model is always attached, even for computed columns, whose table name is
        // null.
        RdbDataField field = new RdbDataField(fieldName);
        field.setFieldIndex(fieldIndex);
        field.setDataType(dataType);
        field.setIsNullable(isNullable);
        field.setLength(length);
        field.setPrecision(precision);
        field.setScale(scale);
        field.setAliasName(aliasName);
        field.setFromEncoding(fromEncoding);
        field.setToEncoding(toEncoding);
        RdbRelationModel relModel = new RdbRelationModel(tableName);
        relModel.setAliasName(tableAlias);
        relModel.setAlias(isAlias);
        relModel.setSchemaName(schema);
        relModel.setCatalogName(catalog);
        field.setRelationModel(relModel);
        // Only computed columns switch the field to its expression; all others keep the
        // column-based settings.
        if (isComputed) {
            field.setUseExpression(true);
            field.setExpression(expression);
        }
        return field;
    }

    /**
     * Returns the list given to the constructor, which may be null.
     */
    public ParameterValueList getParameterValueList() {
        return this.parameterValues;
    }

    /**
     * Returns the resource name of the matched field node, or "" when the last flag-setting call
     * did not leave the field category. Unlike getCurrentMappingName, this lists computed-column
     * fields by name.
     */
    public String getAliasName() {
        if (this.found && this.fieldFlag) {
            if (this.resourceNode instanceof JetUField) {
                return ((JetUField) this.resourceNode).getResourceName();
            }
            if (this.resourceNode instanceof JetUFileQueryField) {
                return ((JetUFileQueryField) this.resourceNode).getResourceName();
            }
            if (this.resourceNode instanceof JetUProcField) {
                return ((JetUProcField) this.resourceNode).getResourceName();
            }
            if (this.resourceNode instanceof JetUUDSField) {
                return ((JetUUDSField) this.resourceNode).getResourceName();
            }
            if (this.resourceNode instanceof JetUFldQueryField) {
                return ((JetUFldQueryField) this.resourceNode).getResourceName();
            }
            if (this.resourceNode instanceof JetUCompColQueryField) {
                return ((JetUCompColQueryField) this.resourceNode).getResourceName();
            }
            assert false : "Unknow dataField!";
        }
        return "";
    }

    /**
     * True only for a formula whose report formula is constant and which refers to no other
     * formula or parameter. It reads resourceNode directly, not found, and a miss leaves the node
     * null, so a miss gives false.
     */
    public boolean wasConstantFornula() {
        if (this.resourceNode == null) {
            return false;
        }
        if (this.resourceNode instanceof JetUFormula) {
            JetUFormula jetUFormula = (JetUFormula) this.resourceNode;
            return jetUFormula.getRptFormula().isConstant() && hasNoReferences(jetUFormula);
        }
        return false;
    }

    /**
     * Both reference lists must be empty; a single referenced formula or parameter makes the
     * formula non-constant for this purpose.
     */
    private boolean hasNoReferences(JetUFormula jetUFormula) {
        FormulaInfo formulaInfo = jetUFormula.getFormulaInfo();
        return formulaInfo.refFormula.size() <= 0 && formulaInfo.refParameter.size() <= 0;
    }
}
