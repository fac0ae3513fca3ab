/*
 * Builds formula containers by hand and runs checkDAG1 over them. Each formula declares the
 * formulas and database fields it refers to, checkDAG1 returns the names in dependency order and
 * fills the container's formula queue, and a ring raises UserException.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

import org.junit.Test;
import static org.junit.Assert.*;

/**
 * The formula queue of a data container: formulas ordered by dependency, a ring refused, and
 * each formula queued by when it runs.
 */
public class RptFormulaContainerTest {

	/**
	 * The expression is empty, so the formula's dependencies are only the names added to its
	 * formula info; putFormula registers it in the container that checkDAG1 reads.
	 */
	private static JetRptFormula formula(RptFormulaContainer c, String name, String[] refs, String[] dbFields) {
		JetRptFormula f = new JetRptFormula(name, "", c);
		for (int i = 0; i < refs.length; i++)
			f.formulainfo.refFormula.addElement(refs[i]);
		for (int i = 0; i < dbFields.length; i++)
			f.formulainfo.refDBfield.addElement(dbFields[i]);
		c.putFormula(f);
		return f;
	}

	@Test
	public void ordersFormulasAfterThoseTheyReferTo() throws Exception {
		RptFormulaContainer c = new RptFormulaContainer(null, "Q");
		// A chain: A refers to B, B to C, and C reads the AMOUNT field.
		formula(c, "A", new String[] {"B"}, new String[0]);
		formula(c, "B", new String[] {"C"}, new String[0]);
		formula(c, "C", new String[0], new String[] {"AMOUNT"});
		Vector groups = new Vector();
		groups.addElement("REPORT");
		// REPORT is the one group passed; the expected order puts each formula after those it
		// refers to, giving C, B, A.
		HashVector sorted = c.checkDAG1(null, new Hashtable(), groups, new Hashtable());
		assertEquals("C", sorted.elementAt(0));
		assertEquals("B", sorted.elementAt(1));
		assertEquals("A", sorted.elementAt(2));
		FormulaQueue queue = c.getFormulaQueue();
		// All three are expected in the by-record queue at index 0, with C first.
		assertEquals(3, queue.getByRecordQueue(0).size());
		assertEquals("C", queue.getByRecordQueue(0).elementAt(0).toString());
	}

	@Test
	public void constantFormulaRunsOnceAndRingIsRefused() throws Exception {
		RptFormulaContainer c = new RptFormulaContainer(null, "Q");
		// K refers to nothing, R to K and AMOUNT; K alone is expected in the constant queue and R
		// alone in the by-record queue.
		formula(c, "K", new String[0], new String[0]);
		formula(c, "R", new String[] {"K"}, new String[] {"AMOUNT"});
		c.checkDAG1(null, new Hashtable(), new Vector(), new Hashtable());
		assertEquals(1, c.getFormulaQueue().getConstFmlQueue().size());
		assertEquals(1, c.getFormulaQueue().getByRecordQueue(0).size());

		RptFormulaContainer ring = new RptFormulaContainer(null, "Q");
		// X and Y refer to each other, so no order exists and checkDAG1 must throw UserException
		// before fail is reached.
		formula(ring, "X", new String[] {"Y"}, new String[0]);
		formula(ring, "Y", new String[] {"X"}, new String[0]);
		try {
			ring.checkDAG1(null, new Hashtable(), new Vector(), new Hashtable());
			fail("a ring of formulas must be refused");
		} catch (UserException e) {
			// expected
		}
	}
}
