package jet.universe.psql;

import toolkit.db.sql.CritNode;
import toolkit.db.sql.WCParser;

public class WhereClauseParser extends WCParser {
	private RptPsqlQuery query = null;

  public WhereClauseParser(int i){
      super(i);
  }

	/**
	 * Parses a where clause, resolving names against the given query.
	 */
	public CritNode parse(RptPsqlQuery query, String whereClause) {
		return parse(new RptPsqlNameFinder(query), whereClause);
	}
}
