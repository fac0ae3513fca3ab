/*
 * Holds one access entry: a name string, a set of page numbers and, per group panel, a Vector of
 * distinct group values. Pages live in an int array that starts at four slots and doubles when
 * full, with pageCount marking the valid prefix. addPage appends an absent page at the end, while
 * insertPage places it in ascending position, so order depends on which one fills the array. The
 * dependency constructor and mergeFrom pull another entry's pages and groups into this one.
 */
package jet.rptengine.creator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;

class SecurityInfo
{
    String names;

    /**
     * Number of valid entries at the front of pages; slots past it are unused capacity.
     */
    int pageCount;

    int pages[];

    /**
     * Null until the first addGroupPanel or a copy from a dependency.
     */
    Hashtable groupPanels;

    SecurityInfo(String names)
    {
        this.names = names;
    }

    /**
     * Pages are copied into a new array of exactly pageCount slots. The group map is a shallow
     * Hashtable clone, so its Vectors are shared with deps.
     */
    SecurityInfo(String names, SecurityInfo deps)
    {
        this(names);

        if (deps.pageCount > 0)
        {
            this.pageCount = deps.pageCount;
            this.pages = new int[pageCount];
            System.arraycopy(deps.pages, 0, pages, 0, pageCount);
        }

        if (deps.groupPanels != null)
        {
            this.groupPanels = (Hashtable) deps.groupPanels.clone();
        }
    }

    /**
     * Scans from the end for the first smaller page and inserts after it, returning if an equal
     * page is met first. Example: [2,5,9] and 6 stops at 5 (index 1), shifts 9 right and gives
     * [2,5,6,9]. A page smaller than all ends at index -1 and goes to the front. The order only
     * holds if the array was already ascending.
     */
    void insertPage(int pageNum)
    {
        if (pages == null)
        {
            pages = new int[4];
        }
        else if (pageCount == pages.length)
        {
            int temp[] = new int[pageCount + pageCount];
            System.arraycopy(pages, 0, temp, 0, pageCount);
            pages = temp;
        }

        if (pageCount != 0)
        {
            int i = pageCount;
            while (--i >= 0)
            {
                if (pages[i] == pageNum)
                {
                    return;
                }
                else if (pages[i] < pageNum)
                {
                    break;
                }
            }

            // The last element was already smaller, so the page is the largest and is simply
            // appended.
            if (i == pageCount - 1)
            {
                pages[pageCount++] = pageNum;
            }
            else
            {
                System.arraycopy(pages, i + 1, pages, i + 2, pageCount - (i + 1));
                pages[i + 1] = pageNum;
                pageCount++;
            }
        }
        else
        {
            pages[pageCount++] = pageNum;
        }
    }

    /**
     * Rejects duplicates with a linear search and appends at the end without sorting.
     */
    void addPage(int pageNum)
    {
        if (indexOfPage(pageNum) == -1)
        {
            if (pages == null)
            {
                pages = new int[4];
            }
            else if (pageCount == pages.length)
            {
                int temp[] = new int[pageCount + pageCount];
                System.arraycopy(pages, 0, temp, 0, pageCount);
                pages = temp;
            }
            pages[pageCount++] = pageNum;
        }
    }

    /**
     * Creates the map and the panel's Vector on demand, and skips a group value already in the
     * Vector.
     */
    void addGroupPanel(JetRptGroupPanel gp, Object group)
    {
        if (groupPanels == null)
        {
            groupPanels = new Hashtable();
        }
        Vector v = (Vector) groupPanels.get(gp);
        if (v == null)
        {
            v = new Vector();
            groupPanels.put(gp, v);
        }
        if (!v.contains(group))
        {
            v.addElement(group);
        }
    }

    /**
     * Removes the occurrence nearest the end by shifting later pages down one slot; an absent page
     * leaves everything unchanged.
     */
    void removePage(int pageNum)
    {
        int i = pageCount;
        while (--i >= 0)
        {
            if (pages[i] == pageNum)
            {
                if (i < pageCount - 1)
                {
                    System.arraycopy(pages, i + 1, pages, i, pageCount - i - 1);
                }
                pageCount--;
                return;
            }
        }
    }

    /**
     * Returns a copy trimmed to pageCount, or an empty array when there are no pages.
     */
    int[] getPages()
    {
        int out[] = new int[pageCount];

        if (pageCount != 0)
        {
            System.arraycopy(pages, 0, out, 0, pageCount);
        }

        return out;
    }

    Hashtable getGroupPanels()
    {
        return groupPanels;
    }

    int indexOfPage(int pageNum)
    {
        int i = pageCount;
        while (--i >= 0)
        {
            if (pages[i] == pageNum)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses insertPage and addGroupPanel, so pages already present and group values already listed
     * are not duplicated.
     */
    void mergeFrom(SecurityInfo depSecurity)
    {
        for (int i = 0; i < depSecurity.pageCount; i++)
        {
            insertPage(depSecurity.pages[i]);
        }
        if (depSecurity.groupPanels != null)
        {
            Enumeration e = depSecurity.groupPanels.keys();
            while (e.hasMoreElements())
            {
                JetRptGroupPanel gp = (JetRptGroupPanel) e.nextElement();
                Vector v = (Vector) depSecurity.groupPanels.get(gp);
                for (int i = 0; i < v.size(); i++)
                {
                    addGroupPanel(gp, v.elementAt(i));
                }
            }
        }
    }

}
