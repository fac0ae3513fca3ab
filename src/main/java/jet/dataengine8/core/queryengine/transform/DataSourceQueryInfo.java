/*
 * Base for query kinds that read through a relational data source connection. It adds the
 * connection, database name, formulas, mapping names, query name, relation models, universe, where
 * portion and resource container to the common AQueryInfo state. All of these are fixed at
 * construction and read through getters, and subclasses still supply queryInfoType and
 * getSqlStatement. Its getConnectionInfo returns the stored JRdbConnection, so asking these kinds
 * for a connection does not reach the throwing base version.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public abstract class DataSourceQueryInfo extends AQueryInfo {

    protected final JRdbConnection connectionInfo;
	protected final String databaseName;
	protected final JFunction[] formulas;
	protected final String[] mappingNames;
	protected final String queryName;
	protected final RelationModel[] relationModels;
	protected final JetUUniverse universe;
	protected final String wherePortion;
    protected final ResourceContainer resourceContainer;

    /**
     * Hands the common arguments to AQueryInfo and stores the rest unchanged; the arrays are kept
     * by reference, so later changes by the caller show through the getters.
     */
    protected DataSourceQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext,
                                  IExpression localConditionExp, IExpression localSortExp, QueryOption options, DbValue[] zeroLengthDBType, boolean batchRun,
                                  JRdbConnection connectionInfo,
                                  String databaseName, JFunction[] formulas, JavaFormula javaFormula,
                                  String[] mappingNames, String queryName, RelationModel[] relationModels, JetUUniverse universe, String wherePortion,
                                  ResourceContainer resourceContainer, TimeZone timeZone, FetchMessage fetchMessage) {
		super(rawDataId, javaFormula, specialFields, container, securityContext,
                localConditionExp, localSortExp,
                options, zeroLengthDBType, batchRun, timeZone, fetchMessage);

        this.connectionInfo = connectionInfo;

		this.databaseName = databaseName;

		this.formulas = formulas;
		this.mappingNames = mappingNames;
		this.queryName = queryName;
		this.relationModels = relationModels;
		this.universe = universe;

		this.wherePortion = wherePortion;
        this.resourceContainer = resourceContainer;
	}

	/**
	 * Widens the stored JRdbConnection to JDSConnection, replacing the base method that throws.
	 */
	public JDSConnection getConnectionInfo() {
		return this.connectionInfo;
	}

	public final String getDatabaseName() {
		return this.databaseName;
	}

	public final JFunction[] getFormulas() {
		return this.formulas;
	}

	public final String[] getMappingNames() {
		return this.mappingNames;
	}

	public final String getQueryName() {
		return this.queryName;
	}

	/**
	 * The cast checks the runtime type of the array itself, not its elements. The constructor must
	 * therefore receive an array created as RdbRelationModel[]. A RelationModel[] holding only
	 * RdbRelationModel elements still throws ClassCastException, and a null array is returned as
	 * null.
	 */
	public RdbRelationModel[] getRdbRelationModels() {
		return (RdbRelationModel[]) this.relationModels;
	}

	public JetUUniverse getUniverse() {
		return this.universe;
    }

    public String getWherePortion() {
        return this.wherePortion;
    }

}
