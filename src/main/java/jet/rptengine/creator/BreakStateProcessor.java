/*
 * Applies a creator's state code, after a doLayout pass, to the parent layout manager. The
 * produced result is added to the manager's current result, space may be rolled back, and the
 * creator is registered with or removed from the manager's child creators. The returned flag is
 * true after a BREAKED state, when width layout finds no container position, and when a
 * finished-breaked creator leaves other child creators in the manager. Codes other than 0, 2, 3
 * and 4 change nothing and return false.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class BreakStateProcessor
{

    public BreakStateProcessor()
    {
    }

    /**
     * In this variant, flag decides the finished case: false rolls back the result's space and
     * true keeps it. flag1 is passed to doLayout when the creator breaks in width.
     */
    public static boolean dealWithStateCode(boolean flag, JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager, boolean flag1) throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        boolean flag2 = false;
        if(abstractcreator.getStateCode() == 0)
            dealWithFinishedCode(flag, jrvisiableresult, abstractcreator, layoutmanager);
        else
        if(abstractcreator.getStateCode() == 3)
        {
            dealWithBreakedCode(jrvisiableresult, abstractcreator, layoutmanager);
            flag2 = true;
        } else
        if(abstractcreator.getStateCode() == 2)
            flag2 = dealWithBreakFinishedCode(jrvisiableresult, abstractcreator, layoutmanager);
        else
        if(abstractcreator.getStateCode() == 4)
            flag2 = dealWithBreakInWidthCode(jrvisiableresult, abstractcreator, layoutmanager, flag1);
        return flag2;
    }

    /**
     * Same dispatch as the variant above, except that a finished creator always has its space
     * rolled back and its result added, even when that result is null.
     */
    public static boolean dealWithStateCode(JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager, boolean flag) throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        boolean flag1 = false;
        if(abstractcreator.getStateCode() == 0)
            dealWithFinishedCode(jrvisiableresult, abstractcreator, layoutmanager);
        else
        if(abstractcreator.getStateCode() == 3)
        {
            dealWithBreakedCode(jrvisiableresult, abstractcreator, layoutmanager);
            flag1 = true;
        } else
        if(abstractcreator.getStateCode() == 2)
            flag1 = dealWithBreakFinishedCode(jrvisiableresult, abstractcreator, layoutmanager);
        else
        if(abstractcreator.getStateCode() == 4)
            flag1 = dealWithBreakInWidthCode(jrvisiableresult, abstractcreator, layoutmanager, flag);
        return flag1;
    }

    public static void dealWithBreakedCode(JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager)
        throws UserException
    {
        // A creator is registered at most once, so one that breaks again on a later pass is not
        // added twice.
        if(!layoutmanager.isCreatorHasBeenContained(abstractcreator))
            layoutmanager.addChildLM(abstractcreator);
        if(jrvisiableresult != null)
        {
            layoutmanager.currentResult.add(jrvisiableresult);
        }
    }

    public static void dealWithFinishedCode(boolean flag, JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager)
        throws UserException
    {
        if(jrvisiableresult != null)
            layoutmanager.currentResult.add(jrvisiableresult);
        // rollback runs even when the result is null.
        if(!flag)
            layoutmanager.rollback(jrvisiableresult);
        abstractcreator.clear();
        if(layoutmanager.isCreatorHasBeenContained(abstractcreator))
            layoutmanager.removeChildCreator(abstractcreator);
    }

    public static void dealWithFinishedCode(JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager)
        throws UserException
    {
        layoutmanager.currentResult.add(jrvisiableresult);
        layoutmanager.rollback(jrvisiableresult);
        abstractcreator.clear();
        if(layoutmanager.isCreatorHasBeenContained(abstractcreator))
            layoutmanager.removeChildCreator(abstractcreator);
    }

    /**
     * layoutmanager must be a BasicFlowLayoutManager, since it is cast for getContainerPosition.
     */
    public static boolean dealWithBreakInWidthCode(JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager, boolean flag)
        throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        boolean flag1 = false;
        Object obj = null;
        JRVisiableResult jrvisiableresult1 = jrvisiableresult;
        do
        {
            if(jrvisiableresult1 != null)
                layoutmanager.currentResult.add(jrvisiableresult1);
            // A cross tab is rolled back with its own block gap before the next position is asked
            // for.
            if(jrvisiableresult1 instanceof DSCrossTab)
                layoutmanager.rollback(jrvisiableresult1, ((DSCrossTab)jrvisiableresult1).getBlockGap());
            int ai[] = ((BasicFlowLayoutManager)layoutmanager).getContainerPosition(abstractcreator.getTemplate());
            // With no position left, the method returns true at once and the creator is neither
            // registered nor removed.
            if(ai == null)
                return true;
            // The four values are passed as they are to setAvailableSpace. The creator then lays
            // out again in that space, and the loop repeats while it keeps breaking in width.
            abstractcreator.layoutManager.setAvailableSpace(ai[0], ai[1], ai[2], ai[3]);
            jrvisiableresult1 = abstractcreator.doLayout(flag);
        } while(abstractcreator.getStateCode() == 4);
        // The final state is handled as in dealWithStateCode without the rollback flag, so a
        // finished creator always gets rollback; UNFINISHED_UNBREAKED returns false.
        if(abstractcreator.getStateCode() == 0)
            dealWithFinishedCode(jrvisiableresult1, abstractcreator, layoutmanager);
        else
        if(abstractcreator.getStateCode() == 3)
        {
            dealWithBreakedCode(jrvisiableresult1, abstractcreator, layoutmanager);
            flag1 = true;
        } else
        if(abstractcreator.getStateCode() == 2)
            flag1 = dealWithBreakFinishedCode(jrvisiableresult1, abstractcreator, layoutmanager);
        return flag1;
    }

    public static boolean dealWithBreakFinishedCode(JRVisiableResult jrvisiableresult, AbstractCreator abstractcreator, LayoutManager layoutmanager)
        throws UserException
    {
        boolean flag = false;
        if(jrvisiableresult != null)
        {
            layoutmanager.currentResult.add(jrvisiableresult);
        }
        abstractcreator.clear();
        // The creator is removed without a containment check, unlike in the finished case.
        layoutmanager.removeChildCreator(abstractcreator);
        // Once no child creator remains, all space is rolled back and false is returned; otherwise
        // the result is true.
        if(layoutmanager.getChildCreatorCount() == 0)
        {
            layoutmanager.rollbackAllSpace();
        } else
        {
            flag = true;
        }
        return flag;
    }
}
