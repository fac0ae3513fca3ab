/*
 * Declares the operations a window type offers on top of Standrad: a busy flag, a title, an
 * activation state, an icon state and a client component. Status bars and toolbars are each held
 * as an indexed sequence with add, remove, lookup, count and position queries, plus visibility,
 * floating and attaching for toolbars. Named triggers, progress runs and prompts are registered
 * and driven by string keys, and a tip window can be shown, moved and hidden.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.PopupMenu;
import java.lang.reflect.Method;

public interface StdWindow extends Standrad{
	public boolean isBusy();
	public void setBusy(boolean busy);
	public String getTitle();
	public void setTitle(String title);
	public boolean isActivated();
	public boolean isIconStatus();
	public void setIconStatus(boolean iconStatus);	
	public Component getClient();
	

	/**
	 * Statusbar and Toolbar each get their own overloads of addBar, removeBar, contains, indexOf
	 * and setVisible, so the argument's static type picks the sequence.
	 */
	public void addBar(Statusbar bar);
	public void removeBar(Statusbar bar);
	/**
	 * Valid indexes for getStatusbar and getToolbar are presumably 0 up to the matching count
	 * minus one.
	 */
	public Statusbar getStatusbar(int i);
	public int getStatusbarCount();
	public boolean contains(Statusbar bar);
	public int indexOf(Statusbar bar);
	public PopupMenu getSbPopupmenu();
	
	public void addBar(Toolbar bar);
	public void removeBar(Toolbar bar);
	public Toolbar getToolbar(int i);
	public int getToolbarCount();
	public boolean contains(Toolbar bar);
	public int indexOf(Toolbar bar);
	public PopupMenu getTbPopupmenu();
	
	public void setVisible(Statusbar bar, boolean b);
	public void setVisible(Toolbar bar, boolean b);
	
	public void setAttach(Toolbar tb, String noTitle);
	public void setFloat(Toolbar bar, boolean b);
	public void floatMoved(Toolbar bar, int x, int y);

	/**
	 * Both puts and both getMethod overloads take a string key; progress, startProgress and
	 * stopProgress address the same kind of key.
	 */
	public void putTrigger(String name, Trigger tigger);
	public void progress(String name, int addStep);
	public void startProgress(String name, long delay);
	public void stopProgress(String name);
	public void putPrompt(String name, MsgCell tigger);

	public Method getMethod(String name, Statusbar bar);
	public Method getMethod(String name, Toolbar bar);
		
	public void showTipWin(int x, int y, String tip);
	public void moveTipWin(int x, int y);
	public void showTipWin(Toolbar tb, int x, int y, String tipPath, String enbTipName);

	public boolean isVisibleTipWin();
	public void moveTipWin(Toolbar bar, int i, int j) ;
	public void hideTipWin();

	public void find();
}
