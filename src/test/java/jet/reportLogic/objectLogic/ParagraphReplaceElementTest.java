package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import jet.naming.EnumerationConstant;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

import org.junit.Test;

/**
 * Paragraph editing through ParagraphLogic: text, a replace element (whose flow properties take
 * the values of their choice lists), styles over a range, a split undone by ParagraphAction.
 */
public class ParagraphReplaceElementTest {

	@Test
	public void editsAParagraph() {
		ParagraphLogic logic = ObjectLogicFactory.getParagraphLogic();
		JetRptParagraph para = logic.createParagraphObject();
		logic.insertText(para, 0, "Hello world");
		// "Hello world" is 11 characters, one place each.
		assertEquals(11, logic.getParagraphSize(para));

		// a field put in the text takes one place and flows inline
		JetRptTextField field = new JetRptTextField();
		// The field goes in at 5, between "Hello" and " world". The size becomes 12 and the space
		// moves to place 6.
		logic.insertReplaceElement(para, 5, field);
		assertEquals(12, logic.getParagraphSize(para));
		JetRptParaReplaceElement re = (JetRptParaReplaceElement) logic.getContentByPosition(para, 5);
		assertSame(field, re.getObject());
		assertEquals(5, logic.getReplaceElementPositionIn(para, re));
		// The defaults are the first flow position and the second flow display.
		assertEquals(EnumerationConstant.FLOW_POSITION[0], re.position.toString());
		assertEquals(EnumerationConstant.FLOW_DISPLAY[1], re.display.toString());
		assertEquals(" ", logic.getContentByPosition(para, 6));

		// bold over "world": the text keeps its order, the style covers only the range
		logic.applyTextStyle(para, 7, 12, StyleTypeDef.TYPE_NAME[1], "true");
		Hashtable inWorld = logic.getStylesByPosition(para, 8);
		assertEquals("true", inWorld.get(StyleTypeDef.TYPE_NAME[1]));
		assertEquals("false", logic.getStylesByPosition(para, 2).get(StyleTypeDef.TYPE_NAME[1]));
		// Searching for "WORLD" still finds place 7, so with these flags the case is not matched.
		assertEquals(7, logic.getCaretOfStringInParagraph(para, 0, "WORLD", false, true));
		// The field at 5 lies inside 0 to 12 and counts once.
		assertEquals(1, logic.getReplaceElementCountInSelection(para, 0, 12));

		// text put after the styled range does not take its style
		logic.insertText(para, 12, "!");
		assertEquals("false", logic.getStylesByPosition(para, 12).get(StyleTypeDef.TYPE_NAME[1]));

		// Places 0 to 13 are the whole paragraph once the "!" is in.
		logic.clearTextStyle(para, 0, 13);
		// Only "not true" is checked, since after clearing the style may be absent rather than
		// "false".
		assertTrue(!"true".equals(logic.getStylesByPosition(para, 8).get(StyleTypeDef.TYPE_NAME[1])));

		// a split taken back by its action
		ParagraphAction split = new ParagraphAction();
		// Splitting 13 places at 3 gives parts of 3 and 10.
		split.prepareToSplite(para, 3);
		Action action = new Action();
		action.addAtomicAction(split);
		JetRptParagraph[] parts = (JetRptParagraph[]) action.doAction().elementAt(0);
		assertEquals(3, logic.getParagraphSize(parts[0]));
		assertEquals(10, logic.getParagraphSize(parts[1]));
		// Undo puts the 13 places back into the original paragraph object.
		action.undo();
		assertEquals(13, logic.getParagraphSize(para));

		// Deleting places 0 to 6 removes "Hello" and the field: 13 - 6 = 7, and "Hello" is no
		// longer found (-1).
		logic.deleteParagraphElements(para, 0, 6);
		assertEquals(7, logic.getParagraphSize(para));
		assertEquals(-1, logic.getCaretOfStringInParagraph(para, 0, "Hello", true, true));
	}

	@Test
	public void nearestStyleWinsForATextSegment() {
		JetRptParagraph para = ObjectLogicFactory.getParagraphLogic().createParagraphObject();
		JetRptParaStyleElement outer = new JetRptParaStyleElement(1, "false", 1);
		JetRptParaStyleElement inner = new JetRptParaStyleElement(1, "true", 1);
		JetRptParaTextSegment seg = new JetRptParaTextSegment("Hi");
		// Nesting is paragraph > outer (false) > inner (true) > segment, and the innermost style
		// wins.
		ParagraphLogicImpl.insertChild(para, outer, -1);
		ParagraphLogicImpl.insertChild(outer, inner, -1);
		ParagraphLogicImpl.insertChild(inner, seg, -1);
		assertEquals("true", seg.nameToProperty(StyleTypeDef.TYPE_NAME[1]).toString());

		// out of both styles, the segment takes the paragraph's default again
		ParagraphLogicImpl.insertChild(para, seg, -1);
		assertEquals("false", seg.nameToProperty(StyleTypeDef.TYPE_NAME[1]).toString());
	}
}
