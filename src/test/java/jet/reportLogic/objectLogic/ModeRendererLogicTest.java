package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import jet.report.JetRptSystemField;
import jet.report.mode.common.RptAtomicAction;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.service.ActionManager;
import jet.reportset.JetRptReport;

import org.junit.Test;

/**
 * Modes and renderers of report fields through the mode renderer logic: fields placed in a report
 * share a mode only when their modes are equal, and the event actions of a renderer are removed
 * all at once.
 */
public class ModeRendererLogicTest {

	@Test
	public void modesAndEventActions() {
		// The report gives the fields a body to be placed in, and placing them there is what lets
		// fields share a mode.
		JetRptReport report = (JetRptReport) new ActionManager(10).doCreatingAction(
				new CreateReportActionBuilder("Orders", "Orders report").build());
		SimpleComponentLogic fields = ObjectLogicFactory.getSimpleComponentLogic();
		ModeRendererLogic modes = ObjectLogicFactory.getModeRendererLogic();
		// text then barcode, and barcode then text: the same renderers and the same current one,
		// but another default renderer
		JetRptSystemField a = fields.createSystemField(1, 0);
		// Field a starts on renderer 0 and is switched to 2, so its default renderer is 0 and its
		// current one is 2.
		modes.changeRenderer(a, 2);
		// Field b starts on renderer 2 and goes to 0 and back to 2, so it ends with a's renderers
		// and current renderer but keeps 2 as its default.
		JetRptSystemField b = fields.createSystemField(1, 2);
		modes.changeRenderer(b, 0);
		modes.changeRenderer(b, 2);
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), a);
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), b);
		// Only the default renderer differs, and that alone must keep the two fields on separate
		// mode objects after both are placed.
		assertNotSame(a.getJetRptMode(), b.getJetRptMode());

		// four event actions on the text renderer, removed all at once
		modes.changeRenderer(a, 0);
		EventActionLogic events = ObjectLogicFactory.getEventActionLogic();
		// Four different types, each with an action of its own (f0 to f3), so all four are kept
		// and the count below is 4.
		int[] types = { 13, 17, 18, 25 };
		for (int i = 0; i < types.length; i++)
			assertTrue(modes.addEventActionToCurrentRenderer(a, types[i], new int[0],
					events.createAction(new RptAtomicAction[] { events.createAtomicAction("f" + i, 1, "") })));
		assertEquals(4, modes.getComponentCurrentRenderer(a).getSupportEvents().size());
		// The result holds one entry per removed event action, and the renderer is left with none.
		assertEquals(4, modes.removeAllEventActionInCurrentRenderer(a).size());
		assertEquals(0, modes.getComponentCurrentRenderer(a).getSupportEvents().size());
	}
}
