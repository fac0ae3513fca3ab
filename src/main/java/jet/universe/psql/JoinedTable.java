/*
 * Pairs one PsqlJoin with the two tables it links; the fields are package-visible and read
 * directly.
 */
package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

/**
 * data struct to store join info
 */
class JoinedTable {
	PsqlJoin join = null;

	TableIntf from = null, to = null;

	public JoinedTable(PsqlJoin join, TableIntf from, TableIntf to) {
		this.join = join;
		this.from = from;
		this.to = to;
	}

	public String toString() {
		return join + " : from = " + from + " : to = " + to;
	}
}
