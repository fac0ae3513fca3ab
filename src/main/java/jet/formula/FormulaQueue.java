package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The formulas of one data container, sorted by the time they run: by record (pass 1 and 2),
 * once (constant formulas), by section of the page, for the container, and by group level (sum
 * formulas and summary functions of two sets, global formulas run at the head or foot of a group).
 */
public class FormulaQueue
{
    private Vector[] byRecordQueue = { new Vector(), new Vector() };
    private Vector constFmlQueue = new Vector();
    private Hashtable sectionQueue = new Hashtable();
    private Vector containerQueue = new Vector();
    private Hashtable cfFormulas = new Hashtable();
    private Hashtable flyFormulas = new Hashtable();
    private int groupSize;
    private Vector[][] sumFmlQueue;
    private Vector[][] sumFuncQueue;
    private Vector[] globalHSumQueue;
    private Vector[] globalFSumQueue;
    private Hashtable fmlToGroupIdx = new Hashtable();

    /**
     * @param groupSize the number of group levels, level 0 being the whole container.
     */
    public FormulaQueue(int groupSize)
    {
        this.groupSize = groupSize;
        // Two sets of queues, index 0 or 1, each with one Vector per group level; a set or group
        // outside those ranges throws.
        sumFmlQueue = new Vector[2][groupSize];
        sumFuncQueue = new Vector[2][groupSize];
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < groupSize; j++)
            {
                sumFmlQueue[i][j] = new Vector();
                sumFuncQueue[i][j] = new Vector();
            }
        // a level without global formulas has no queue
        globalHSumQueue = new Vector[groupSize];
        globalFSumQueue = new Vector[groupSize];
    }

    public int getGroupSize()
    {
        return groupSize;
    }

    /**
     * @param pass 0 for the first pass over the records, 1 for the second.
     */
    public Vector getByRecordQueue(int pass)
    {
        // pass must be 0 or 1; any other value throws.
        return byRecordQueue[pass];
    }

    public void addByRecordFormula(int pass, JetRptFormula formula)
    {
        byRecordQueue[pass].addElement(formula);
    }

    public Vector getConstFmlQueue()
    {
        return constFmlQueue;
    }

    public void addConstFormula(JetRptFormula formula)
    {
        constFmlQueue.addElement(formula);
    }

    /**
     * The formulas of each section, a Vector for each section key.
     */
    public Hashtable getSectionQueue()
    {
        return sectionQueue;
    }

    public void addSectionFormula(Object section, JetRptFormula formula)
    {
        Vector v = (Vector) sectionQueue.get(section);
        if (v == null)
        {
            v = new Vector();
            sectionQueue.put(section, v);
        }
        v.addElement(formula);
    }

    public Vector getContainerQueue()
    {
        return containerQueue;
    }

    public void addContainerFormula(JetRptFormula formula)
    {
        containerQueue.addElement(formula);
    }

    public Hashtable getCFFormulas()
    {
        return cfFormulas;
    }

    public void putCFFormula(String name, JetRptFormula formula)
    {
        cfFormulas.put(name, formula);
    }

    public Hashtable getFlyFormulas()
    {
        return flyFormulas;
    }

    public void putFlyFormula(String name, JetRptFormula formula)
    {
        flyFormulas.put(name, formula);
    }

    /**
     * The sum formulas of a group level.
     * @param set 0 or 1.
     */
    public Vector getSumFmlQueue(int set, int group)
    {
        return sumFmlQueue[set][group];
    }

    /**
     * Adds a sum formula to a group level, and records the level it is computed at.
     */
    public void addSumFormula(int set, int group, JetRptFormula formula)
    {
        sumFmlQueue[set][group].addElement(formula);
        // The level is kept by formula, so a formula added at a second level is then reported at
        // that one.
        fmlToGroupIdx.put(formula, new Integer(group));
    }

    /**
     * The summary functions (Aggregation) of a group level.
     */
    public Vector getSumFuncQueue(int set, int group)
    {
        return sumFuncQueue[set][group];
    }

    public void addSumFunc(int set, int group, Aggregation agg)
    {
        sumFuncQueue[set][group].addElement(agg);
    }

    /**
     * The global formulas run at the head of a group, or null when it has none.
     */
    public Vector getGlobalHSumQueue(int group)
    {
        return globalHSumQueue[group];
    }

    /**
     * The global formulas run at the foot of a group, or null when it has none.
     */
    public Vector getGlobalFSumQueue(int group)
    {
        return globalFSumQueue[group];
    }

    public void addGlobalFormula(int group, JetRptFormula formula, boolean atHead)
    {
        Vector[] queues = atHead ? globalHSumQueue : globalFSumQueue;
        // The queue is made on the first formula of that level and head or foot.
        if (queues[group] == null)
            queues[group] = new Vector();
        queues[group].addElement(formula);
        fmlToGroupIdx.put(formula, new Integer(group));
    }

    /**
     * The group level a formula is computed at, or -1.
     */
    public int getFmlToGroupIdx(JetRptFormula formula)
    {
        Integer idx = (Integer) fmlToGroupIdx.get(formula);
        return idx == null ? -1 : idx.intValue();
    }

    /**
     * The names of the formulas computed on the page: those of the sections and those of the
     * container.
     */
    public Vector getPageLevelFormulaNames()
    {
        Vector names = new Vector();
        // Sections come in the Hashtable's order, which need not be the order they were added in.
        for (Enumeration e = sectionQueue.elements(); e.hasMoreElements();)
            addNames(names, (Vector) e.nextElement());
        addNames(names, containerQueue);
        return names;
    }

    private static void addNames(Vector names, Vector formulas)
    {
        for (int i = 0; i < formulas.size(); i++)
        {
            String name = ((JetRptFormula) formulas.elementAt(i)).getName();
            // A name found in more than one section or in the container is listed once.
            if (!names.contains(name))
                names.addElement(name);
        }
    }

    /**
     * Does a formula run by record, on the page or once refer to a summary?
     */
    public boolean hasSummaryReferncedFml()
    {
        // Only by-record, constant, container and section formulas are searched; sum, global, CF
        // and fly formulas are left out.
        Vector all = new Vector();
        all.addAll(byRecordQueue[0]);
        all.addAll(byRecordQueue[1]);
        all.addAll(constFmlQueue);
        all.addAll(containerQueue);
        for (Enumeration e = sectionQueue.elements(); e.hasMoreElements();)
            all.addAll((Vector) e.nextElement());
        for (int i = 0; i < all.size(); i++)
        {
            JetRptFormula f = (JetRptFormula) all.elementAt(i);
            // A formula counts when it is itself a sum formula or refers to at least one summary
            // function.
            if (f.isSumFormula() || f.formulainfo.refAggregation.size() > 0)
                return true;
        }
        return false;
    }
}
