package jet.util;

import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;
import jet.universe.psql.JetSCGroup;

/**
 * Tools for record level security policies: a policy is a tree of policies and groups of
 * security conditions; each condition is a String[] as JetSCGroup.getGroup gives it.
 */
public class RLSTools
{
    /**
     * The condition groups of the policy and of the policies in it, in order, each the Vector of
     * its conditions; groups without conditions are left out.
     */
    public static Vector mergeSCGroups(JetPolicy policy)
    {
        Vector groups = new Vector();
        collectGroups(policy, groups);
        return groups;
    }

    private static void collectGroups(JetPolicy policy, Vector groups)
    {
        // Nested policies are walked depth first in child order, so groups keep their order in the
        // tree; a null child list adds nothing.
        Vector children = policy.getChildren();
        for (int i = 0; children != null && i < children.size(); i++)
        {
            Object o = children.elementAt(i);
            if (o instanceof JetPolicy)
                collectGroups((JetPolicy) o, groups);
            else if (o instanceof JetSCGroup)
            {
                Vector group = ((JetSCGroup) o).getGroup();
                // Only a group that getGroup gives as null is left out.
                if (group != null)
                    groups.addElement(group);
            }
        }
    }

    /**
     * The names of the parameters (written "@name") that the conditions of the policy use, each
     * once. The database and query the policy is applied to do not narrow them: every condition
     * of the policy is applied to the query.
     */
    public static Vector getParamsInPolicy(JetUDatabase db, String queryName, JetPolicy policy)
    {
        Vector names = new Vector();
        Vector groups = mergeSCGroups(policy);
        for (int g = 0; g < groups.size(); g++)
        {
            Vector group = (Vector) groups.elementAt(g);
            for (int c = 0; c < group.size(); c++)
            {
                String[] condition = (String[]) group.elementAt(c);
                for (int k = 0; k < condition.length; k++)
                {
                    // Null parts are skipped; every other part of a condition is searched,
                    // whatever its role.
                    if (condition[k] == null)
                        continue;
                    Vector positions = SQLTraveler.find(condition[k]);
                    for (int p = 0; p < positions.size(); p++)
                    {
                        SQLTraveler.Position pos = (SQLTraveler.Position) positions.elementAt(p);
                        // The leader is not part of the name, so "x = @dept or y = @\"dept\""
                        // gives the single name dept.
                        String name = condition[k].substring(pos.start, pos.end);
                        // contains compares with equals, so names that differ only in case are
                        // kept apart; the order is that of first use.
                        if (!names.contains(name))
                            names.addElement(name);
                    }
                }
            }
        }
        return names;
    }
}
