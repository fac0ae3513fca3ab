/*
 * Base for report creators, each of which lays out one template and reports through a state code
 * how far it got; BreakStateProcessor reads that code after each doLayout. Subclasses implement
 * init, doLayout and getTemplate, and the other methods are hooks or plain accessors.
 * setLinkReport attaches report or URL link data to a produced result through the engine's
 * communicator. A stop flag and a parent container are kept for subclasses.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.SubReportLinks;
import jet.rptengine.JCommunicator;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public abstract class AbstractCreator
{
    /**
     * BreakStateProcessor compares state codes against the literals 0, 3, 2 and 4, so these
     * numbers must stay as they are; code 1 gets no handling there.
     */
    public static final int FINISHED = 0;
    public static final int BREAKED = 3;
    public static final int FINISHED_BREAKED = 2;
    public static final int UNFINISHED_UNBREAKED = 1;
    public static final int BREAKED_IN_WIDTH = 4;

    public JRObjectResult createAChild()
    {
        return null;
    }

    public abstract JRVisiableResult doLayout(boolean flag) throws UserException, JRScheduleException, DSException, JRStopEngineException;

    public void finish() throws JRStopEngineException
    {
    }

    public int getStateCode()
    {
        return stateCode;
    }

    public boolean isStopped()
    {
        return bStopping;
    }

    /**
     * Only sets the flag that isStopped reports; children are not told, and informeChildrenStop is
     * an empty hook.
     */
    public void stop()
    {
        bStopping = true;
    }

    protected void informeChildrenStop()
    {
    }

    public boolean isPublic()
    {
        return true;
    }

    public String getAUL()
    {
        return null;
    }

    public void setParentCreator(ContainerCreator containercreator)
    {
        parent = containercreator;
    }

    public abstract void init(LayoutManager layoutmanager) throws JRScheduleException, JRStopEngineException;
    public abstract JRObjectTemplate getTemplate();

    /**
     * Returns without a link for a null result, a template that is not linkable, a pipe engine, or
     * a report link that has no report name or runs under DHTML.
     */
    public void setLinkReport(JRVisiableResult jrvisiableresult, ExecuteEnv executeenv, JRecord jrecord)
    {
        if(jrvisiableresult == null)
            return;
        JRObjectTemplate jrobjecttemplate = (JRObjectTemplate)jrvisiableresult.getTemplate();
        if(!jrobjecttemplate.isLinkable())
            return;
        if(executeenv.engine.isPipe())
            return;
        String s = null;
        try
        {
            JetLink jetlink = (JetLink)jrobjecttemplate.getLinkProperty();
            if(jetlink != null)
            {
                SubReportLinks subreportlinks = (SubReportLinks)jetlink.getValue();
                if(jetlink.linkReport())
                {
                    if(subreportlinks.rptName == null || subreportlinks.rptName.length() == 0 || executeenv.engine.isDHTML)
                        return;
                    s = JetRptField.parseRptName(jetlink.getReportName())[0];
                    // One-element array used as an out parameter; getLinkedReport writes into it
                    // the value that becomes the third setLink argument.
                    int ai[] = new int[1];
                    int i = ((JCommunicator)executeenv.engine.getCommunicator()).getLinkedReport(jrobjecttemplate, jrecord, executeenv.engine, ai);
                    jrvisiableresult.setLink(i, -1, ai[0]);
                } else
                {
                    // URL links get -1 for the first two link values and the id returned by
                    // setLinkedInfo as the third.
                    String s1 = subreportlinks.urlValue;
                    if(s1 != null && s1.length() > 0)
                    {
                        int j = ((JCommunicator)executeenv.engine.getCommunicator()).setLinkedInfo(jetlink, jrecord, executeenv.engine);
                        jrvisiableresult.setLink(-1, -1, j);
                    }
                }
            }
        }
        catch(Exception exception)
        {
            // s is set only for report links, so a failing URL link is just logged. A failing
            // report name is added to the error list once, and only its first failure is passed on
            // to the listener.
            if(JRLog.isError(2))
                JRLog.error(2, exception);
            if(s != null && !((JCommunicator)executeenv.engine.getCommunicator()).getErrSubReport().contains(s))
            {
                ((JCommunicator)executeenv.engine.getCommunicator()).getErrSubReport().add(s);
                if(executeenv.getRptListener() != null)
                    env.getRptListener().noteError(Thread.currentThread(), exception, 0, exception.getMessage());

            }
        }
    }

    public ArrayList getFNames()
    {
        return fNames;
    }

    public void setFNames(ArrayList arraylist)
    {
        fNames = arraylist;
    }

    public void setStateCode(int code)
    {
        stateCode = code;

    }

    public void clear()
    {
    }

    /**
     * A new creator starts as BREAKED (3), with no field names and an empty list of unprocessed
     * children.
     */
    public AbstractCreator()
    {
        stateCode = BREAKED;
        bStopping = false;
        fNames = null;
        unProcessedChildren = new ArrayList();
    }

    public LayoutManager layoutManager;
    protected ArrayList unProcessedChildren;
    /**
     * Typed as AbstractCreator, but set through setParentCreator from a ContainerCreator.
     */
    protected AbstractCreator parent;
    protected int stateCode;
    public ExecuteEnv env;
    protected boolean bStopping;
    protected ArrayList fNames;
}
