/*
 * Supplies the formula parser with name resolution for on-the-fly formulas within a Scope.
 * getFormula looks first in the formula list given to the constructor, then among the scope's fly
 * formulas by mapping name, then in the scope's catalog database for its data source. Column types
 * and parameter types come from that same database. Each container owns its own VarsTable, and
 * every call to getParserOption returns a new option with global support switched off.
 */
package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

public class OnTheFlyFormulaContainer implements FormulaContainer
{
	private final Scope scope;
	private final VarsTable varsTable;
	private final Vector formulas;

	public OnTheFlyFormulaContainer( Scope scope, Vector formulas )
	{
		this.scope = scope;
		this.varsTable = new VarsTable();
		this.varsTable.clear();
		this.formulas = formulas;
	}

	public OnTheFlyFormulaContainer( Scope scope )
	{
		this( scope, new Vector( 0 ) );
	}

	/**
	 * Returns the column description only when the resource found is a JetUDBField; formulas,
	 * parameters and unknown names give null.
	 */
	public DbColDesc getDbSQLType( String nRes )
	{
		DbColDesc desc = null;
		JetUResourceEntity res = scope.getCatalog().getDatabase( scope.getDataSourceName() ).getResourceByName( nRes );

		if ( res != null )
		{
			if ( res instanceof JetUDBField )
				desc = res.getColDesc();
		}
		return desc;
	}

	/**
	 * The search order matters: a list entry shadows a fly formula or catalog formula of the same
	 * name, and list entries are matched ignoring case.
	 */
	public JetRptFormula getFormula( String name)
	{
		for ( int index = 0; index < formulas.size(); index++ )
		{
			JetRptFormula ruf = (JetRptFormula)formulas.get( index );
			if ( ruf.name.get().equalsIgnoreCase( name ) )
				return ruf;
		}

		JetRptFlyFormula flyFormula = scope.getOnTheFlyFormulaByMappingName( name );
		// The instanceof test also acts as the null check, so an unknown mapping name falls
		// through to the catalog lookup.
		if ( flyFormula instanceof JetRptFlyFormula )
			return ( (JetRptFlyFormula)flyFormula ).getJetUFormula().getRptFormula();
		JetUResourceEntity resource = scope.getCatalog().getDatabase( scope.getDataSourceName() ).getResourceByName( name );
		if( resource instanceof JetUFormula ) 
			return ((JetUFormula)resource).getRptFormula();
		
		return null;
	}

	public VarsTable getGVarTable()
	{
		return this.varsTable;
	}

	public SymbolInfo getParameterType( String uResourceName )
	{
		// a field or a formula of the name is no parameter (null)
		JetUResourceEntity res = this.scope.getCatalog().getDatabase( scope.getDataSourceName() ).getResourceByName( uResourceName );
		return res instanceof JetUParameter ? ( (JetUParameter)res ).getInfo() : null;
	}

	public void parseFormulas( boolean recursive ) throws FormulaRingException, ParseFormulaFailedException
	{
	}

	/**
	 * A new ParserOption is created on each call, so a caller that changes it does not affect
	 * later parses.
	 */
	public ParserOption getParserOption()
	{
		ParserOption parserOption = new ParserOption();
		parserOption.setSupportGlobal( false );
		return parserOption;
	}
}
