/*
 * Tests how the hyperlink creator sizes an auto-fit link when it builds the result in an engine
 * run. A short link keeps the width it was given. A long link grows to fit its text, but only up
 * to the room its section leaves to the right of the link. The `link` helper builds each template,
 * and each test puts templates in a 400-pixel section before calling the creator with a bare
 * engine and communicator.
 */
package jet.udos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;
import jet.datastream.JRObjectResult;
import jet.report.JetRptSection;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;

import org.junit.Test;

/**
 * R8, the built-in hyperlink UDO: its creator makes the result of a hyperlink template in an
 * engine run, growing an auto-fit link to its text but not past the room its container leaves.
 */
public class JHyperLinkCrtrTest {

	/**
	 * Builds a single-line, auto-fit link template. Widths are given in pixels and stored in units
	 * through `Unit`, so the assertions convert back with `convertUnitToPixel`.
	 */
	private static JHyperLinkTmpl link(String text, int widthPx) {
		JHyperLinkTmpl t = new JHyperLinkTmpl();
		t.setEditable();
		t.displayValue.set(text);
		t.autoFit.set(true);
		t.fontFace.set("Dialog");
		t.fontSize.setUnitValue(Unit.convertPixelToUnit(12));
		t.wordWrap.set(false);
		t.iNWidth = Unit.convertPixelToUnit(widthPx);
		t.iNHeight = Unit.convertPixelToUnit(12);
		return t;
	}

	@Test
	public void autoFitGrowsTheLinkWithinItsContainer() {
		JetRptSection section = new JetRptSection();
		section.setEditable();
		section.width.setUnitValue(Unit.convertPixelToUnit(400));
		// The width property reaches `iNWidth` only through `toPrimitive`, as the next assertion
		// checks. The width cap in the test depends on that 400-pixel room.
		section.toPrimitive(section.width.getName());
		assertEquals(Unit.convertPixelToUnit(400), section.iNWidth);
		JHyperLinkTmpl shortLink = link("x", 80);
		JHyperLinkTmpl longLink = link("a rather long text for a hyperlink that does not fit in its box at all", 20);
		section.add(shortLink);
		section.add(longLink);

		JReportEngine engine = new JReportEngine();
		engine.communicator = new JCommunicator();
		JHyperLinkCrtr creator = new JHyperLinkCrtr();

		JRObjectResult r = creator.createJRObjectResult(shortLink, null, engine);
		assertTrue(r instanceof JHyperLinkRslt);
		// One character fits easily in 80 pixels, and the result keeps exactly 80, so auto-fit
		// does not shrink a link.
		assertEquals(80, Unit.convertUnitToPixel(((JHyperLinkRslt) r).getWidth()));

		r = new JHyperLinkCrtr().createJRObjectResult(longLink, null, engine);
		int width = Unit.convertUnitToPixel(((JHyperLinkRslt) r).getWidth());
		// The link starts at 20 pixels, so a wider result shows it grew. It must still stay within
		// the section's 400 pixels.
		assertTrue("grew: " + width, width > 20);
		assertTrue("capped: " + width, width <= 400);
	}

	@Test
	public void autoFitLeavesTheRoomLeftOfTheLink() {
		JetRptSection section = new JetRptSection();
		section.setEditable();
		section.width.setUnitValue(Unit.convertPixelToUnit(400));
		section.toPrimitive(section.width.getName());
		JHyperLinkTmpl longLink = link("a rather long text for a hyperlink that does not fit in its box at all", 20);
		longLink.iNX = Unit.convertPixelToUnit(100);
		section.add(longLink);

		JReportEngine engine = new JReportEngine();
		engine.communicator = new JCommunicator();
		JRObjectResult r = new JHyperLinkCrtr().createJRObjectResult(longLink, null, engine);
		// An x of 100 in a 400-pixel section leaves 300 pixels. The text needs more than that, so
		// the width stops at exactly 300.
		assertEquals(300, Unit.convertUnitToPixel(((JHyperLinkRslt) r).getWidth()));
	}
}
