/*
 * Lays out a whole report page by page and then builds a per-user page access list from what each
 * page held. doLayout first creates and initializes a body creator from the report's first
 * JetRptReportBody child. It then loops one page at a time, waiting in multi-threaded on-demand
 * mode until the demanded page is reached. Each pass lays out a page through the body creator,
 * hands the result to the communicator and breaks the page, until the body creator's state code is
 * zero. During layout, updateSecurity records each global page as public, restricted to a
 * creator's name string, or pending; makePageACL later merges these into a PageACL keyed by user
 * name.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.StreamEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.DHTMLPageACL;
import jet.security.PageACL;
import jet.table.TableCreator;
import jet.util.CPUToken;
import jet.util.Propertiable;

public class ReportCreator extends AbstractCreator
{

    /**
     * Report whose first JetRptReportBody child becomes the body creator in init.
     */
    JetRptReport report;

    /**
     * Maps each restricted creator to a Hashtable from its name string to the SecurityInfo holding
     * that creator's pages.
     */
    private Hashtable creatorSecurity = new Hashtable();

    /**
     * Pages visible to everyone. Restricted entries start as a copy of it and are merged with it
     * again in makePageACL; it is stored under the anonymous key.
     */
    private SecurityInfo publicSecurity = new SecurityInfo("public");

    /**
     * Pages recorded with no creator whose number was past the communicator's page count. A
     * restricted creator on the same page removes it, and makePageACL moves what is left into
     * publicSecurity.
     */
    private SecurityInfo tempSecurity = new SecurityInfo("temp");

    /**
     * Cleared at the start of every page; add rejects a restricted creator while this is non-null.
     */
    private AbstractCreator currentCreator = null;

    /**
     * Accumulated through addDataIOTime and subtracted from a page's elapsed time before it is
     * charged to the CPU token.
     */
    private long dataIOTime = 0;

    private StreamEngine streamEngine = null;
	
    private ReportBodyCreator bodyCreator = null;

    private CPUToken token = null;

    /**
     * Set only when a token is present, so endPageTiming never reads it without a matching start.
     */
    private long pageStartTime;
	
    public ReportCreator()
    {
    }

    public ReportCreator(JetRptReport report)
    {
        this.report = report;
    }

    /**
     * Results reach the caller through the communicator rather than the return value: both exits
     * return null, and a stop during an on-demand wait surfaces as JRStopEngineException instead.
     */
    public JRVisiableResult doLayout(boolean onRunning)throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        JRLog.indent("report creator");
        // Lazy initialization, so a caller may skip init; the body creator is built only on the
        // first call.
        if (bodyCreator == null)
        {
            init();
        }

        // Makes the waiting trace message appear once per stretch of waiting rather than every 300
        // ms.
        boolean notifyFlag = true;
        while (true)
        {
            // Throttling applies only when on-demand paging runs on a separate thread;
            // single-threaded runs lay out straight through.
            if (env.isOnDemand() && !env.engine.singleThread)
            {
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "layout in onDemandPage mode, in method of doLayout() in ReportCreator, "
                            + "StreamEngine will layout current page number is:" + env.engine.communicator.getCurPageNum() + " ; this.env.getDemandPageNumber() is: "
                            + env.getDemandPageNumber()
                            + "; SteamEngine is:" + streamEngine
                            + "; env is:" + env);
                }
                // wait needs this object's monitor. The loop re-checks every 300 ms, so a stop
                // request or a raised demanded page number is seen without a notify. Example:
                // demanded page 3 and current page 5 means it keeps waiting; demanded page -1 or
                // current page 3 lets layout go on.
                synchronized (this)
                {
                    while (!env.beSotpping() &&
                            !(env.getDemandPageNumber() == -1 || env.engine.communicator.getCurPage().getPageNum() <= env.getDemandPageNumber()))//-1代表需要把整个报表算完!
                    {
                        if (JRLog.isTrace(6))
                        {
                            if (notifyFlag)
                            {
                                JRLog.trace(6,
                                        "in method of doLayout() in ReportCreator, waiting for onDemandPage, this.env.getDemandPageNumber() is: "
                                                + env.getDemandPageNumber() + "; SteamEngine is:" + streamEngine
                                                + "; env is:" + env);
                                notifyFlag = false;
                            }
                        }
                        // Marks the engine as paused for as long as the layout is held back.
                        streamEngine.setPaused(true);
                        try
                        {
                            wait(300);
                        }
                        catch (InterruptedException ie)
                        {
                            // An interrupt is only logged; the loop then re-evaluates the
                            // condition and may wait again.
                            if (JRLog.isError(2))
                            {
                                JRLog.error(2, ie);
                            }
                        }
                    }

                    // The engine is unpaused before throwing so it is not left flagged as paused
                    // after the stop.
                    if (env.beSotpping())
                    {
                        streamEngine.setPaused(false);
                        throw new JRStopEngineException();
                    }

                }
                // A cleared flag means a wait happened, so the resume is logged once and the flag
                // is rearmed for the next page.
                if (!notifyFlag)
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "in method of doLayout() in ReportCreator, finished waiting for onDemandPage, "
                                + "continue layout, this.env.getDemandPageNumber() is: " + env.getDemandPageNumber()
                                + "; SteamEngine is:" + streamEngine
                                + "; env is:" + env);
                    }
                    notifyFlag = true;
                }
            }

            // Unpauses on every pass, including single-threaded ones that never waited.
            streamEngine.setPaused(false);
            // Also clears currentCreator, so the restricted-creator check in add works per page.
            beginPageTiming();
            // Stop requests outside the on-demand wait end here without an exception: the
            // environment is stopped and the communicator faulted first.
            if (env.beSotpping())
            {
                env.stop();
                env.engine.communicator.fault();
                return null;
            }

            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, 6300003, bodyCreator);
            }


            // Lays out the next page; the returned result is null when the page produced nothing
            // to append.
            JRVisiableResult tempResult = bodyCreator.doLayout(false);

            // Copies every column of the current record into a map keyed by column name, with a
            // null name stored as "null". When two columns share a name, the later column
            // overwrites the earlier.
            if (tempResult != null)
            {
                JRecord temp = bodyCreator.layoutManager.getCurrentRecord();
                int columnCount = temp.columnCount();
                Hashtable drillHash = new Hashtable();
                for (int j = 0; j < columnCount; j++)
                {
                    DbValue dv = temp.getCell(j);
                    String name = dv.getColDesc().getColName();
                    if (name == null)
                    {
                        name = "null";
                    }
                    drillHash.put(name, dv.clone());
                }
                tempResult.setAllCompLevelValues(drillHash);
                ((JCommunicator) env.engine.getCommunicator()).append(tempResult);
            }

            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, 6300004, tempResult);
            }

            JCommunicator comu = ((JCommunicator) env.engine.getCommunicator());


            // The page is broken whether or not a result was appended.
            comu.breakPage();

            endPageTiming();
            // A fresh page context is started only when the current one holds entries.
            if (env.getPageContextSize() > 0)
            {
                env.startANewPageContext();
            }

            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, 5300001, new Integer(bodyCreator.getStateCode()));
            }


            // A non-zero state code from the body creator means more pages remain; zero ends the
            // loop.
            if (bodyCreator.getStateCode() != 0)
            {
                continue;
            }

            break;
        }

        if (JRLog.isAd())
        {
            JRLog.print("layout engine get Grouptree times :" + countGroupTrees());

        }

        // When no restricted creator was recorded, makePageACL returns null and that null is set
        // on both engine and communicator.
        if (!env.isLogicPage())
        {
            PageACL acl = makePageACL();
            env.engine.setPageACL(acl);
            env.engine.communicator.setPageACL(acl);
        }

        if (JRLog.isTrace(4))
        {
            JRLog.trace(4, 4300001);
        }

        JRLog.deIndent("report creator");



        // Clears the last page's result from the layout manager after the run ends.
        bodyCreator.layoutManager.currentResult = null;
        return null;
    }


    /**
     * Charges zero time with the start flag at page start, then records the start time used by
     * endPageTiming.
     */
    private void beginPageTiming()
    {
        currentCreator = null;
        if (token != null)
        {
            token.checkToken(getStreamEngine(), 0, true);
            pageStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Example: a page taking 500 ms with dataIOTime at 120 charges 380 ms to the token.
     */
    private void endPageTiming()
    {
        if (token != null)
        {
            long time = ((System.currentTimeMillis() - pageStartTime) - dataIOTime);
            token.checkToken(getStreamEngine(), time, false);
        }
    }



    public ExecuteEnv getEnv()
    {
        return env;
    }

    public void setEnv(ExecuteEnv env)
    {
        this.env = env;
    }

    /**
     * Reads the NLS flag, then builds only the first JetRptReportBody child. It becomes the root
     * creator and is initialized, and the loop stops there.
     */
    public void init()throws UserException, JRStopEngineException, JRScheduleException
    {
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4, 4300002, report.getChildren());
        }


        Propertiable p = report.getPropertyByName("nationalLanguageSupport");
        if (p != null)
        {
            // The property is cast straight to JetBoolean, so it must be stored as that type.
            env.setNeedNLS(((JetBoolean) p).get());
        }

        for (int i = 0; i < report.getChildren().size(); i++)
        {
            if (report.getChildren().get(i) instanceof JetRptReportBody)
            {
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, 5300002);
                }

                this.bodyCreator = (ReportBodyCreator) CreatorFactory.getCreator((JetRptReportBody) report.getChildren().get(i), env);

                env.setRootCreator(bodyCreator);

                bodyCreator.init();
                break;
            }

        }
    }

    public JRObjectTemplate getTemplate()
    {
        return null;
    }

    /**
     * Returns null unless at least one restricted creator was recorded.
     */
    public PageACL makePageACL()
    {
        if (!creatorSecurity.isEmpty())
        {
            Enumeration creatorKeys = creatorSecurity.elements();
            Hashtable groupPanels = null;
            int aul[] = null;
            PageACL pageACL;
            boolean dhtml = env.engine.isDHTML();
            if (dhtml)
            {
                pageACL = new DHTMLPageACL();
            }
            else
            {
                pageACL = new PageACL();
            }

            int i;
            // Pending pages become public here, and temp is emptied so a second call does not add
            // them again.
            for (i = tempSecurity.pageCount - 1; i >= 0; i--)
            {
                publicSecurity.addPage(tempSecurity.pages[i]);
            }
            tempSecurity.pageCount = 0;
            while (creatorKeys.hasMoreElements())
            {
                Hashtable ht = (Hashtable) creatorKeys.nextElement();
                Enumeration secKeys = ht.elements();

                while (secKeys.hasMoreElements())
                {
                    SecurityInfo sec = (SecurityInfo) secKeys.nextElement();

                    // Every restricted entry also grants all public pages, inserted in ascending
                    // position.
                    sec.mergeFrom(publicSecurity);  //depend on global security


                    aul = sec.getPages();
                    // The name string may list several users separated by "|". Each trimmed name
                    // gets the entry's pages and, in DHTML mode, its group panels.
                    StringTokenizer st = new StringTokenizer(sec.names, "|");

                    if (dhtml)
                    {
                        groupPanels = sec.getGroupPanels();
                    }
                    while (st.hasMoreTokens())
                    {
                        int userPages[] = aul;
                        Hashtable userGroups = groupPanels;
                        String userName = st.nextToken().trim();
                        int oldPages[];
                        // A user listed by more than one entry gets the union of their pages
                        // through mergePages.
                        if ((oldPages = pageACL.get(userName)) != null)
                        {
                            userPages = mergePages(userPages, oldPages);
                        }

                        if (dhtml)
                        {
                            Hashtable gp;

                            // mergeGroups modifies its first argument, so the entry's own map is
                            // copied first. This keeps one user's merge from leaking into another
                            // user sharing the same SecurityInfo.
                            if ((gp = ((DHTMLPageACL) pageACL).getGroups(userName)) != null)
                            {
                                userGroups = mergeGroups(copyGroups(userGroups), gp);
                            }
                        }
                        pageACL.put(userName, userPages);
                        if (dhtml)
                        {
                            ((DHTMLPageACL) pageACL).addGroups(userName, userGroups);
                        }
                    }
                }
            }
            // The anonymous entry is added after all users so it reflects the final public set.
            putPublicPages(pageACL);
            return pageACL;
        }
        return null;
    }

    /**
     * Stores the public pages under the "$$Anonymouse$$" key.
     */
    private void putPublicPages(PageACL pageACL)
    {
        // When nothing is public, the current page is made public and a page break follows, so
        // anonymous viewers get at least that page.
        if (publicSecurity.pageCount == 0)
        {
            // without any public page, the current page is made public
            publicSecurity.addPage(((JCommunicator) env.engine.getCommunicator()).getCurPage().getPageNum());
            ((JCommunicator) env.engine.getCommunicator()).breakPage();
        }
        pageACL.put("$$Anonymouse$$", publicSecurity.getPages());
    }

    /**
     * Records which creator occupies the current global page. A null creator marks the page as
     * public or pending.
     */
    public void updateSecurity(AbstractCreator ac)throws UserException
    {
        add(ac, null);
    }
   /**
    * Global page numbers already registered through a non-null creator; a public creator on one of
    * these pages is ignored.
    */
   private ArrayList processedPages = new ArrayList();

    private void add(AbstractCreator ac, String name)throws UserException
    {
        // All branches below key on the global page number at the time of the call.
        int currentPage = env.getGolbalPageNum();
        JRLog.trace(6, 6300002, new Object[]{new Integer(currentPage), new Boolean(ac != null && ac.isPublic())});
        if (ac != null)
        {
            if (!ac.isPublic())
            {
                if (currentCreator != null)
                {
                    // A restricted creator is refused while currentCreator is set.
                    throw new UserException(300006, new Object[]{currentCreator, ac}, null);
                }

                Hashtable ht = (Hashtable) creatorSecurity.get(ac);
                if (ht == null)
                {
                    ht = new Hashtable();
                    creatorSecurity.put(ac, ht);
                }
                // A restricted page must not become public later, so it is dropped from the
                // pending set.
                tempSecurity.removePage(currentPage);

                if (ht != null)
                {
                    // updateSecurity always passes null, so the creator's own AUL names the entry.
                    String aul = name == null ? ac.getAUL() : name;

                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, 5300003, new Object[]{ac, new String(aul)});
                    }

                    SecurityInfo sec = (SecurityInfo) ht.get(aul);
                    if (sec == null)
                    {
                        // A new entry starts with the public pages and group panels known at this
                        // moment.
                        sec = new SecurityInfo(aul, publicSecurity);    //depend on global security
                        ht.put(aul, sec);
                    }
                    sec.addPage(currentPage);
                }
            }
            else
            {
                // Example: if page 4 was first registered by a restricted creator, a later public
                // creator on page 4 returns here and the page stays restricted.
                if (processedPages.contains(new Integer(currentPage)))
	    	{
				return;
		}
		else
		{
                	publicSecurity.addPage(currentPage);
		}
            }
	    processedPages.add(new Integer(currentPage));

        }
        else
        {
            // Pages within the communicator's page count are public at once. Later ones wait in
            // tempSecurity so a restricted creator can still claim them.
            if (currentPage <= env.engine.communicator.getPageNum())
            {
                publicSecurity.addPage(currentPage);
            }
            else
            {
                tempSecurity.addPage(currentPage);
            }
        }
    }

    /**
     * Merges two ascending arrays into an ascending union, keeping one copy of a page found in
     * both. Example: [1,3,5] and [2,3,6] give 1, 2, 3 (both advance on the match), 5, and then the
     * tail 6, so the result is [1,2,3,5,6].
     */
    private int[] mergePages(int pages1[], int pages2[])
    {


        int pages[] = new int[pages1.length + pages2.length];

        int i1 = 0;
        int i2 = 0;
        int i3 = 0;

        while (i1 < pages1.length && i2 < pages2.length)
        {

            if (pages1[i1] == pages2[i2])
            {
                pages[i3++] = pages1[i1++];
                i2++;
            }
            else
            {

                pages[i3++] = pages1[i1] < pages2[i2] ? pages1[i1++] : pages2[i2++];
            }
        }

        int[] results = null;

        // Only one array can have entries left; if both are exhausted the else branch copies
        // nothing.
        if (i1 < pages1.length)
        {
            System.arraycopy(pages1, i1, pages, i3, pages1.length - i1);
            results = new int[i3 + pages1.length - i1];
        }
        else
        {
            System.arraycopy(pages2, i2, pages, i3, pages2.length - i2);
            results = new int[i3 + pages2.length - i2];
        }

        // Trims the oversized buffer to the number of pages actually written.
        System.arraycopy(pages, 0, results, 0, results.length);

        return results;
    }

    /**
     * Adds groups2's panels into groups1 and returns groups1, which is modified in place. Values
     * missing from a panel's vector are appended, and a panel groups1 lacks takes groups2's vector
     * itself. With one side null, the other is returned.
     */
    private Hashtable mergeGroups(Hashtable groups1, Hashtable groups2)
    {
        if (groups2 != null && groups1 != null)
        {
            Enumeration e = groups2.keys();
            while (e.hasMoreElements())
            {
                JetRptGroupPanel gp = (JetRptGroupPanel) e.nextElement();
                Vector v2 = (Vector) groups2.get(gp), v1 = (Vector) groups1.get(gp);
                if (v1 == null)
                {
                    groups1.put(gp, v2);
                }
                else
                {
                    for (int i = 0; i < v2.size(); i++)
                    {
                        Object gr = v2.elementAt(i);
                        if (!v1.contains(gr))
                        {
                            v1.addElement(gr);
                        }
                    }
                }
            }
            return groups1;
        }
        else if (groups1 != null)
        {
            return groups1;
        }
        else
        {
            return groups2;
        }
    }

    /**
     * Gives a new Hashtable and a new Vector for each panel, so mergeGroups can append without
     * touching the source. The group objects themselves are shared.
     */
    private static Hashtable copyGroups(Hashtable groups)
    {
        if (groups == null)
        {
            return null;
        }
        Hashtable copy = new Hashtable();
        Enumeration e = groups.keys();
        while (e.hasMoreElements())
        {
            Object key = e.nextElement();
            copy.put(key, new Vector((Vector) groups.get(key)));
        }
        return copy;
    }

    public void init(LayoutManager layoutManager)throws JRScheduleException
    {
    }

    public long getTotalDataIOTime()
    {
        return dataIOTime;
    }

    public void setTotalDataIOTime(int totalDataIOTime)
    {
        this.dataIOTime = totalDataIOTime;
    }

    /**
     * Called to add data access time, which endPageTiming then excludes from the CPU time charged
     * per page.
     */
    public void addDataIOTime(long addtion)
    {
        this.dataIOTime += addtion;
    }

    public StreamEngine getStreamEngine()
    {
        return streamEngine;
    }

    public void setStreamEngine(StreamEngine se)
    {
        this.streamEngine = se;
    }

    public void setToken(CPUToken token)
    {
        this.token = token;
    }


    public CPUToken getToken()
    {
        return token;
    }

    /**
     * Sums three static group-tree counters; it is used only in the diagnostic log line after
     * layout.
     */
    private int countGroupTrees()
    {
        int result = 0;
        result += ExecuteEnv.getGTNum();
        result += TableCreator.getGTNum();
        result += JDSSectionObjectCreator.getGTNum();
        return result;
    }

    public JetRptReport getReport()
    {
        return report;
    }

    public void setReport(JetRptReport report)
    {
        this.report = report;
    }

    /**
     * Returns a trimmed copy from getPages, so changing the array does not affect publicSecurity.
     */
    public int[] getPublicPages()
    {
        return publicSecurity.getPages();
    }

}
