/*
 * Shows HTML pages in a scrolling panel: load parses a URL or a supplied stream with HTMLParser
 * into a base font, and compose hands that to HTMLCompositor to lay out a GUIBody that setBody
 * installs. startCompose and endCompose mark the StdWindow busy and, when layout ends, set the
 * scroll ranges and jump to the URL's anchor or to a saved offset. Navigation uses two stacks of
 * HistoryInfo: the top of history is the page shown, and setLocation and hyperlink push onto it
 * while backward and forward move entries between the stacks, each entry keeping its scroll
 * position. Text search and mouse selection walk textObjects by index, with selStart, selEnd and
 * two offset/length pairs marking the highlighted range. Screen painting goes through an offscreen
 * image, and printing draws the children directly.
 */
package html;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.Find;
import guitools.toolkit.ScrollPanel;
import guitools.toolkit.StdWindow;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JDesgResource;
import jet.JResource;
import jet.util.JavaEnv;

public class HTMLBrowser extends ScrollPanel implements Hyperlinkable, Find{
	/**
	 * Link strings recorded by hypervlink, each at most once; getLink colours these with
	 * visitedLinkColor.
	 */
	private Vector visitedLinks = new Vector();
	/**
	 * The top entry is the page on screen, so backward needs at least two entries.
	 */
	private Stack history = new Stack();
	/**
	 * Entries popped by backward; every new navigation clears it.
	 */
	private Stack forward = new Stack();
	Vector textObjects = new Vector();
	/**
	 * Selection ends: selEndOffset/selLength give the range inside selStart,
	 * selEndOffset2/selLength2 the range inside selEnd. When both are the same object, the two
	 * pairs are equal.
	 */
	private TextInfo selStart;
	private TextInfo selEnd;
	private int selEndOffset;
	private int selLength;
	private int selEndOffset2;
	private int selLength2;

	static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	private GUIBody page;
	HTMLCompositor compositor = new HTMLCompositor(this);
	HTMLParser parser = new HTMLParser(this);
	/**
	 * Copied from load's ref argument; endCompose then scrolls to the URL's anchor instead of
	 * restoring xOffset/yOffset.
	 */
	boolean forcibly;
	/**
	 * Offset that endCompose restores after layout; horizontalScroll and verticalScroll keep it
	 * equal to the current scroll.
	 */
	int xOffset;
	int yOffset;
	/**
	 * Layout width, the panel width less one scroll bar, recorded by compose and recompose.
	 */
	int currentWidth;

	private URL home;
	URL current;
	/**
	 * load resets it to null; getBase then falls back to current.
	 */
	URL base;
	InputStream currentStream;

	private HTMLBaseFont baseFont;

	/**
	 * Defaults to this browser, and setHyperlinkables(null) restores that default.
	 */
	Hyperlinkable listener = this;
	Color linkColor = HTMLColor.Blue;
	Color activeLinkColor = HTMLColor.Red;
	Color visitedLinkColor = new Color(64, 16, 128);

	/**
	 * Offscreen buffer for screen painting, recreated by updateImage whenever the panel size
	 * changes.
	 */
	Image image;
	boolean nowarn;
	ScrollListener scrollListener;
	private StdWindow stdWin;

	public HTMLBrowser(){
		init();
	}

	public HTMLBrowser(LayoutManager l){
		super(l);
		init();
	}

	public HTMLBrowser(int constraint){
		super(constraint);
		init();
	}

	public HTMLBrowser(LayoutManager l, int constraint){
		super(l, constraint);
		init();
	}

	public void setLocation(URL url) throws IOException{
		setLocation(url, null);
	}

	public void setLocation(URL url, InputStream stream) throws IOException{
		// Saves the scroll position of the page being left so backward can return to it.
		if(!history.empty()){ ((HistoryInfo)history.peek()).setLocation(getValue(0), getValue(1)); }
		// load runs before history changes, so an IOException leaves the stacks as they were.
		load(url, stream, true, 0, 0);
		forward.removeAllElements();
		HistoryInfo info = new HistoryInfo(0, 0, url, stream);
		// An equal entry and everything above it are dropped, so revisiting an earlier page cuts
		// history back to it: [A,B,C] plus B gives [A,B].
		int index = history.indexOf(info);
		if(index != -1){
			for(int i = history.size() - 1; i >= index; i--){
				history.removeElementAt(i);
			}
		}
		history.push(info);
		updateTrigger();
	}

	public boolean isNowarn(){
		return nowarn;
	}

	public void setNowarn(boolean nowarn){
		this.nowarn = nowarn;
	}

	public void warnning(IOException ex){
		if(!nowarn){
			ShowMessageDialog.showMessageDialog(
				this,
				JResource.getMessage("HTML_0", ex.getMessage()),
				JDesgResource.getMessage("MESSAGE"));
		}
		// Runs even with nowarn set, so a failed load never leaves the window busy with progress
		// running.
		if(stdWin != null){
			stdWin.stopProgress("progress");
			stdWin.setBusy(false);
		}
	}

	public void setStdWindow(StdWindow stdWin){
		this.stdWin = stdWin;
	}

	public void setHyperlinkables(Hyperlinkable listener){
		this.listener = listener != null ? listener : this;
	}

	public void setHome(URL home){
		this.home = home;
	}

	public URL getHome(){
		return home;
	}

	public void hypervlink(String str){
		if(!visitedLinks.contains(str)){ visitedLinks.addElement(str); }
	}

	public Vector getHypervlink(){
		return (Vector)visitedLinks.clone();
	}

	public void hyperlink(URL url){
		boolean result = false;
		if(!history.empty()){ ((HistoryInfo)history.peek()).setLocation(getValue(0), getValue(1)); }
		// Within the same file only the anchor is followed and nothing is reparsed; with no ref,
		// result stays false and history is untouched.
		if(sameFile(current, url)){
			String ref = url.getRef();
			if(ref != null){
				result = hyperlink(url, ref);
			}
		}
		else{
			try{
				load(url, null, true, 0, 0);
				result = true;
			}
			catch(IOException ex){
				// load has already reported the error through warnning.
				result = false;
			}
		}
		if(result){
			forward.removeAllElements();
			// load has just set currentStream to null, so this entry holds no stream.
			HistoryInfo info = new HistoryInfo(0, 0, url, currentStream);
			int index = history.indexOf(info);
			if(index != -1){
				for(int i = history.size() - 1; i >= index; i--){
					history.removeElementAt(i);
				}
			}
			history.push(info);
		}
		updateTrigger();
	}

	public void hyperlink(URL url, InputStream stream){
		boolean result = false;
		if(!history.empty()){ ((HistoryInfo)history.peek()).setLocation(getValue(0), getValue(1)); }
		if(sameFile(current, url)){
			String ref = url.getRef();
			if(ref != null){
				result = hyperlink(url, ref);
			}
		}
		else{
			try{
				load(url, stream, true, 0, 0);
				result = true;
			}
			catch(IOException ex){
				result = false;
			}
		}
		if(result){
			forward.removeAllElements();
			HistoryInfo info = new HistoryInfo(0, 0, url, stream);
			int index = history.indexOf(info);
			if(index != -1){
				for(int i = history.size() - 1; i >= index; i--){
					history.removeElementAt(i);
				}
			}
			history.push(info);
		}
		updateTrigger();
	}

	public URL getBase(){
		// getBase returns base when set; otherwise it falls back to current.
		return base == null ? current : base;
	}

	public Color getLink(String url){
		return url != null && visitedLinks.contains(url) ? visitedLinkColor : linkColor;
	}

	public Color getALink(){
		return activeLinkColor;
	}

	protected void load(URL url, InputStream stream, boolean ref, int x, int y) throws IOException{
		try{
			// State is set before parsing so that compose and endCompose see the new URL, the
			// anchor flag and the offsets.
			current = url;
			base = null;
			currentStream = stream;
			forcibly = ref;
			xOffset = x;
			yOffset = y;
			// Without a supplied stream the URL is opened here.
			baseFont = parser.parse(url, stream != null ? stream : url.openStream());
			compose();
		}
		catch(IOException ex){
			warnning(ex);
			throw ex;
		}
	}

	protected void updateTrigger(){
		if(stdWin != null){
			stdWin.setEnabled("backward", history.size() > 1);
			stdWin.setEnabled("forward", !forward.empty());
			stdWin.setEnabled("reload", !history.empty());
			stdWin.setEnabled("home", home != null);
			// Search stays available while either stack holds an entry.
			stdWin.setEnabled("search", !history.empty() || !forward.empty());
		}
	}

	public boolean hyperlink(URL url, String str){
		// A found anchor scrolls there, updates current and returns true. A null anchor restores
		// the saved offsets and returns false. A missing anchor or no page returns false without
		// scrolling.
		if(str != null && page != null){
			Point p = page.searchAnchor(str);
			if(p != null){
				setValue(0, p.x);
				setValue(1, p.y);
				current = url;
				return true;
			}
		}
		else{
			setValue(0, xOffset);
			setValue(1, yOffset);
		}
		return false;
	}

	public void backward(){
		if(history.size() > 1){
			// The entry leaving the top keeps its scroll position so forward can restore it.
			HistoryInfo info = (HistoryInfo)history.pop();
			info.setLocation(getValue(0), getValue(1));
			forward.push(info);
			reload((HistoryInfo)history.peek());
		}
	}

	public void forward(){
		if(!forward.empty()){
			((HistoryInfo)history.peek()).setLocation(getValue(0), getValue(1));
			HistoryInfo info = (HistoryInfo)forward.pop();
			history.push(info);
			reload(info);
		}
	}

	public void reload(){
		if(current != null){
			try{
				// ref is false, so endCompose restores the saved offsets instead of jumping to the
				// anchor; errors were already shown by warnning.
				load(current, currentStream, false, xOffset, yOffset);
			}
			catch(IOException ex){}
		}
	}

	public void home(){
		if(home != null){
			try{
				// Goes through setLocation, so home is pushed onto history like any other visit.
				setLocation(home);
			}
			catch(IOException ex){}
		}
	}

	protected void reload(HistoryInfo info){
		// Same file: only scroll, to the anchor if the entry has one, else to its saved position.
		if(sameFile(current, info.url)){
			String ref = info.url.getRef();
			if(ref != null){
				hyperlink(info.url, ref);
			}
			else{
				setValue(0, info.x);
				setValue(1, info.y);
			}
		}
		else{
			try{
				// The test is on the ref of the page being left; when it had one, the loaded page
				// starts at 0,0 instead of the entry's saved position.
				if(current.getRef() == null){
					load(info.url, info.stream, false, info.x, info.y);
				}
				else{
					load(info.url, info.stream, false, 0, 0);
				}
			}
			catch(IOException ex){}
		}
		updateTrigger();
	}

	protected static final boolean sameFile(URL url1, URL url2){
		if(url1 != null && url2 != null && url1.getPort() == url2.getPort()){
			String protcol1 = url1.getProtocol();
			String protcol2 = url2.getProtocol();
			if((protcol1 == null && protcol2 == null) || (protcol1 != null && protcol2 != null && protcol1.equals(protcol2))){
				String host1 = url1.getHost();
				String host2 = url2.getHost();
				if((host1 == null && host2 == null) || (host1 != null && host2 != null && host1.equals(host2))){
					String file1 = url1.getFile().replace('/', '\\');
					String file2 = url2.getFile().replace('/', '\\');
					if((file1 == null && file2 == null) || (file1 != null && file2 != null && file1.equals(file2))){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same as sameFile but the refs must also match, both null or equal.
	 */
	protected static final boolean sameURL(URL url1, URL url2){
		if(sameFile(url1, url2)){
			String ref1 = url1.getRef();
			String ref2 = url2.getRef();
			if((ref1 == null && ref2 == null) || (ref1 != null && ref2 != null && ref1.equals(ref2))){
				return true;
			}
		}
		return false;
	}

	public boolean findNext(String what, boolean prev, boolean caseSensitive, boolean wrapArround){
		return find(what, prev, caseSensitive, wrapArround);
	}

	public void endFind(){
		// Restores the search trigger with the same rule as updateTrigger.
		stdWin.setEnabled("search", !history.empty() || !forward.empty());
	}

	/**
	 * Drops the list and resets the selection without calling deselect on any text.
	 */
	protected void clearTextObjects(){
		textObjects.removeAllElements();
		selStart = null;
		selEnd = null;
		selEndOffset = 0;
		selLength = 0;
		selEndOffset2 = 0;
		selLength2 = 0;
	}

	protected void clearSelected(){
		if(selStart == null || selEnd == null){ return; }
		selStart.text.deselect();
		selEnd.text.deselect();
		// Objects strictly between the two ends are deselected by index, which relies on selStart
		// coming before selEnd in textObjects.
		int start = textObjects.indexOf(selStart) + 1;
		int end = textObjects.indexOf(selEnd);
		for(int i = start; i < end; i++){
			((TextInfo)textObjects.elementAt(i)).text.deselect();
		}
		selEndOffset = 0;
		selLength = 0;
		selEndOffset2 = 0;
		selLength2 = 0;
	}

	/**
	 * Returns whether a match was found; on success the match becomes the selection and is
	 * scrolled into view. Only the pattern is lowercased here; caseSensitive is also passed to
	 * TextInfo.search.
	 */
	protected boolean find(String what, boolean prev, boolean caseSensitive, boolean wrapArround){
		int offset = -1;
		TextInfo info = null;
		if(!textObjects.isEmpty()){
			if(!caseSensitive){ what = what.toLowerCase(); }
			if(prev){
				TextInfo end = (TextInfo)textObjects.elementAt(0);
				TextInfo start;
				int pos;
				// Backward search resumes one before the selection start, e.g. a match at 5
				// searches selStart from 4. At pos 0 or less it moves to the previous object. With
				// no selection, or one in the first object, it starts from the last object.
				if(selStart != null && selStart != end){
					pos = selEndOffset - 1;
					if(pos <= 0){
						pos = -1;
						start = (TextInfo)textObjects.elementAt(textObjects.indexOf(selStart) - 1);
					}
					else{
						start = selStart;
					}
				}
				else{
					start = (TextInfo)textObjects.elementAt(textObjects.size() - 1);
					pos = -1;
				}
				for(int i = textObjects.indexOf(start); i >= textObjects.indexOf(end); i--){
					info = (TextInfo)textObjects.elementAt(i);
					// Only the object the search starts in gets a starting offset; each other
					// object gets -1.
					offset = info.search(what, false, caseSensitive, prev, start == info ? pos : -1);
					if(offset != -1){ break; }
				}
			}
			else{
				TextInfo start = (TextInfo)textObjects.elementAt(textObjects.size() - 1);
				TextInfo end;
				int pos;
				// With no selection, or one already in the last object, forward search restarts
				// from the first object.
				if(selEnd != null && selEnd != start){
					// Searching forward resumes after the selection, e.g. a match at 4 of length 3
					// gives pos 7. Past the content end it continues in the next text object.
					pos = selEndOffset2 + selLength2;
					if(pos >= selEnd.text.content.length()){
						pos = -1;
						end = (TextInfo)textObjects.elementAt(textObjects.indexOf(selEnd) + 1);
					}
					else{
						end = selEnd;
					}
				}
				else{
					end = (TextInfo)textObjects.elementAt(0);
					pos = -1;
				}
				for(int i = textObjects.indexOf(end); i <= textObjects.indexOf(start); i++){
					info = (TextInfo)textObjects.elementAt(i);
					offset = info.search(what, false, caseSensitive, prev, end == info ? pos : -1);
					if(offset != -1){ break; }
				}
			}
			if(offset != -1){
				clearSelected();
				// A match always becomes a selection inside one object, so both offset/length
				// pairs are equal.
				selStart = selEnd = info;
				selEndOffset = offset;
				selLength = what.length();
				selEndOffset2 = selEndOffset;
				selLength2 = selLength;
				Point p1 = info.selected(offset, what.length());
				showPoint(p1, info.text.textWidth, info.text.getSize().height);

			}
		}
		return offset != -1;
	}

	/**
	 * Converts the page-relative point to panel space, clamps it so a width by height box fits the
	 * client area, then converts back to scroll values. Example: client width 400, box x 380,
	 * width 50 gives x 350.
	 */
	void showPoint(Point p, int width, int height){
		Point p1 = page.getLocation();
		Dimension d1 = getClientSize();
		p.translate(p1.x, p1.y);
		if(p.x + width > d1.width){ p.x = d1.width - width; }
		if(p.y + height > d1.height){ p.y = d1.height - height; }
		if(p.x < 0){ p.x = 0; }
		if(p.y < 0){ p.y = 0; }
		p.translate(-p1.x, -p1.y);
		setValue(0, p.x);
		setValue(1, p.y);
		repaint();
	}

	/**
	 * Scrolls when the drag point leaves the client area or comes within 20 pixels of its right or
	 * bottom edge. It then clamps both points to the page and orders them before mapping them to
	 * text objects.
	 */
	public void select(int x, int y, int x2, int y2){
		if(!textObjects.isEmpty()){
			Point offset = page.getLocation();
			Dimension clientSize = getClientSize();
			int x0 = offset.x + x2;
			if(x0 < 0){ setValue(0, x2); }
			else if(x0 > clientSize.width - 20){ setValue(0, x2 - (clientSize.width - 20)); }
			int y0 = offset.y + y2;
			if(y0 < 0){ setValue(1, y2); }
			else if(y0 > clientSize.height - 20){ setValue(1, y2 - (clientSize.height - 20)); }
			Rectangle bounds = page.getBounds();
			// Turns width and height into inclusive right and bottom edges.
			bounds.width += bounds.x - 1;
			bounds.height += bounds.y - 1;
			if(x < bounds.x){ x = bounds.x; }
			else if(x > bounds.width){ x = bounds.width; }
			if(x2 < bounds.x){ x2 = bounds.x; }
			else if(x2 > bounds.width){ x2 = bounds.width; }
			if(y < bounds.y){ y = bounds.y; }
			else if(y > bounds.height){ y = bounds.height; }
			if(y2 < bounds.y){ y2 = bounds.y; }
			else if(y2 > bounds.height){ y2 = bounds.height; }
			// Each axis is ordered on its own, so x and x2 may come from different points after
			// the swap.
			if(x > x2){
				int work = x;
				x = x2;
				x2 = work;
			}
			if(y > y2){
				int work = y;
				y = y2;
				y2 = work;
			}
			Component comp = getComponentAt(x, y, page);
			TextInfo info1;
			// Off text, the start is the first object below y, or the first object if none.
			if(!(comp instanceof GUIText)){
				info1 = (TextInfo)textObjects.elementAt(0);
				for(int i = 0; i < textObjects.size(); i++){
					TextInfo info = (TextInfo)textObjects.elementAt(i);
					if(info.y > y){
						info1 = info;
						break;
					}
				}
			}
			else{
				// A probe TextInfo finds the list entry for the hit component; this depends on
				// TextInfo.equals matching by the text component.
				info1 = (TextInfo)textObjects.elementAt(textObjects.indexOf(new TextInfo(0, 0, (GUIText)comp)));
			}
			comp = getComponentAt(x2, y2, page);
			TextInfo info2;
			// Off text, the end is the last object above y2, falling back to the start object.
			if(!(comp instanceof GUIText)){
				info2 = info1;
				for(int i = textObjects.size(); --i >= 0;){
					TextInfo info = (TextInfo)textObjects.elementAt(i);
					Dimension size = info.text.getSize();
					if(info.y < y2){
						info2 = info;
						break;
					}
				}
			}
			else{
				info2 = (TextInfo)textObjects.elementAt(textObjects.indexOf(new TextInfo(0, 0, (GUIText)comp)));
			}
			select(info1, info2, x, x2);
			repaint();
		}
	}

	/**
	 * Descends nested containers, shifting the point into each child's coordinates, until it
	 * reaches a non-container or a container that returns itself.
	 */
	public Component getComponentAt(int x, int y, Container p){
		Component comp = p.getComponentAt(x, y);
		while(p != comp && comp instanceof Container){
			p = (Container)comp;
			Point offset = p.getLocation();
			x -= offset.x;
			y -= offset.y;
			comp = p.getComponentAt(x, y);
		}
		return comp;
	}

	protected void select(TextInfo start, TextInfo end, int x1, int x2){
		clearSelected();
		selStart = start;
		selEnd = end;
		// Pixel positions become character indices relative to each object's x.
		selEndOffset = start.text.indexAt(x1 - start.x);
		selEndOffset2 = end.text.indexAt(x2 - end.x);
		if(start.equals(end)){
			selLength = selEndOffset2 - selEndOffset;
			selLength2 = selLength;
			selEndOffset2 = selEndOffset;
		}
		else{
			// Across objects, the start runs to the end of its content and the end from 0: a start
			// of length 10 at index 3 gives selLength 7, and an end index 4 gives offset 0, length
			// 4.
			selLength = start.text.content.length() - selEndOffset;
			selLength2 = selEndOffset2;
			selEndOffset2 = 0;
		}
		selStart.selected(selEndOffset, selLength);
		selEnd.selected(selEndOffset2, selLength2);
		// Objects between the two ends are selected whole.
		for(int i = textObjects.indexOf(selStart) + 1; i < textObjects.indexOf(selEnd); i++){
			((TextInfo)textObjects.elementAt(i)).text.selected();
		}
	}

	// messages

	public void showPrompt(String str){
		if(stdWin != null && !stdWin.isBusy()){
			// Null shows the current URL and an empty string the localized ready label; nothing is
			// shown while busy.
			stdWin.setText("prompt", str == null ? current.toExternalForm() : str.length() == 0 ? JDesgResource.getLabel("ready") : str);
		}
	}

	public void showTip(int x, int y, String tip){
		if(stdWin != null && !stdWin.isBusy() && !stdWin.isVisibleTipWin()){
			stdWin.showTipWin(x, y, tip);
		}
	}

	public void hideTip(){
		if(stdWin != null){
			stdWin.hideTipWin();
		}
	}

	public void setTitle(String title){
		if(stdWin != null){
			stdWin.setTitle(title);
		}
	}

	public GUIBody getPage(){
		return page;
	}

	// repaint

	public void repaint(long tm, int x, int y, int width, int height){
		// Paints the clipped area at once instead of scheduling it, ignoring tm. The area is
		// clamped to the component, and an empty area is skipped.
		Rectangle bounds = getBounds();
		int x1 = x < 0 ? 0 : x;
		int y1 = y < 0 ? 0 : y;
		int x2 = width + x1;
		int y2 = height + y1;
		x2 = x2 > bounds.width ? bounds.width : x2;
		y2 = y2 > bounds.height ? bounds.height : y2;
		width = x2 - x1;
		height = y2 - y1;
		if(width > 0 && height > 0){
			Graphics g;
			try{
				g = getGraphics();
			}
			catch(Exception ex){
				g = null;
			}
			if(g != null){
				try{
					g.clipRect(x1, y1, width, height);
					paint(g);
				}
				finally{
					g.dispose();
				}
			}
		}
	}

	public void paint(Graphics g){
		// Printing draws the children straight to the printer graphics, bypassing the offscreen
		// image.
		if(g instanceof PrintGraphics || JavaEnv.isPrinter(g)){
			super.paint(g);
		}
		else{
			Rectangle clip = g.getClipRect();
			if(clip != null){
				// Only the clipped part of the buffer is refreshed before the whole image is
				// drawn.
				updateImage(clip.x, clip.y, clip.width, clip.height);
				if(image != null){
					g.drawImage(image, 0, 0, this);
				}
			}
			else{
				Dimension size = getSize();
				g.setColor(getBackground());
				g.fillRect(0, 0, size.width, size.height);
				super.paint(g);
			}
		}
	}

	protected void updateImage(int x, int y, int width, int height){
		Dimension size = getSize();
		// A new buffer is blank, so the whole area is repainted instead of only the requested
		// part; at zero size no buffer is made.
		if((image == null || image.getWidth(this) != size.width || image.getHeight(this) != size.height) && size.width > 0 && size.height > 0){
			image = createImage(size.width, size.height);
			x = y = 0;
			width = size.width;
			height = size.height;
		}
		if(image != null){
			Graphics g = image.getGraphics();
			try{
				g.clipRect(x, y, width, height);
				g.setColor(getBackground());
				g.fillRect(x, y, width, height);
				super.paint(g);
			}
			finally{
				g.dispose();
			}
		}
	}

	// event

	protected void processComponentEvent(ComponentEvent e){
		if(e.getID() == ComponentEvent.COMPONENT_RESIZED){
			// A resize lays the page out again for the new width.
			compose();
		}
		String vendor = System.getProperty("java.vendor");
		if(vendor == null || !vendor.equals("Microsoft Corp.")){
			super.processComponentEvent(e);
		}
	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			int modifiers = e.getModifiers();
			switch(e.getKeyCode()){
				case KeyEvent.VK_C:
					// Copies only on Ctrl with no other modifier, and only when the selection
					// spans more than one text object.
					if(modifiers == KeyEvent.CTRL_MASK && selStart != null && !selStart.equals(selEnd)){
						clipboard.setContents(new StringSelection(getSelectedText()), null);
					}
					break;
				case KeyEvent.VK_F3:
					// F3 with no modifiers opens the window's find.
					if(stdWin != null && modifiers == 0){
						stdWin.find();
					}
					break;
			}
		}
		super.processKeyEvent(e);
	}

	protected String getSelectedText(){
		return "";
	}

	public void setScrollListener(ScrollListener l){
		scrollListener = l;
	}

	public void horizontalScroll(int offset){
		if(page != null){
			hideTip();
			Point pt = page.getLocation();
			// The page moves the opposite way to the offset. The listener hears only real changes,
			// and the new offset is kept so reload returns to it.
			pt.x = -offset;
			page.setLocation(pt);
			if(scrollListener != null && xOffset != offset){
				scrollListener.scrolled();
			}
			xOffset = offset;
		}
	}

	public void verticalScroll(int offset){
		if(page != null){
			hideTip();
			Point pt = page.getLocation();
			pt.y = -offset;
			page.setLocation(pt);
			if(scrollListener != null && yOffset != offset){
				scrollListener.scrolled();
			}
			yOffset = offset;
		}
	}

	protected boolean updateScroll(int height){
		Dimension size = getSize();
		// True when the content is taller than the panel and the layout width still equals the
		// panel width.
		return height > size.height && currentWidth == size.width;
	}

	protected void updateScroll(){
		if(page != null){
			Dimension size = page.getSize();
			// Scroll ranges follow the laid-out page size.
			setMaximum(0, size.width);
			setMaximum(1, size.height);
			doLayout();
		}
	}

	protected void setBody(GUIBody page){
		if(this.page != null){
			// The new body takes the old body's location, so the scroll position survives the
			// swap.
			page.setLocation(this.page.getLocation());
			remove(this.page);
		}
		add(page);
		this.page = page;
		repaint();
	}

	public void compose(){
		if(baseFont != null){
			currentWidth = getSize().width - Unit.barWidth();
			compositor.compose(baseFont);
		}
	}

	protected void recompose(){
		if(baseFont != null){
			currentWidth = getSize().width - Unit.barWidth();
			// Unlike compose, lays out with a fresh HTMLCompositor.
			compositor = new HTMLCompositor(this);
			compositor.compose(baseFont);
		}
	}

	protected void startCompose(){
		if(stdWin != null){
			stdWin.setBusy(true);
			stdWin.startProgress("progress", 1000L);
			stdWin.setText("prompt", new StringBuffer().append(JDesgResource.getLabel("Load")).append(current.toExternalForm()).toString());
		}
	}

	protected void endCompose(){
		// Scroll ranges are set from the new page before it is positioned.
		updateScroll();
		if(forcibly){
			// A null ref makes hyperlink restore xOffset/yOffset instead.
			hyperlink(current, current.getRef());
		}
		else{
			setValue(0, xOffset);
			setValue(1, yOffset);
		}
		if(stdWin != null){
			stdWin.stopProgress("progress");
			stdWin.setBusy(false);
			((Component)stdWin).setEnabled(false);
			((Component)stdWin).setEnabled(true);
		}
	}

	private void init(){
		// Component events are needed so that resizes reach processComponentEvent and trigger
		// compose.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		setUnitIncrement(0, 16);
		setUnitIncrement(1, 16);
		updateTrigger();
	}
}
