package jet.export.html;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextBox;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * The containers of a result (a text box, a table row and its cell) are written with what they
 * hold: the section inside them keeps its texts in the HTML.
 */
public class HtmlContainersTest
{
	@Test
	public void textsInsideContainersAreWritten() throws Exception
	{
		Communicator c = ExportResults.result(new String[][] {{"Inside 1234"}});
		DSPage page = c.getPage(1);
		DSSection section = (DSSection)page.getChildren().elementAt(0);
		page.remove(section);
		DSContainer box = new DSTextBox();
		DSContainer row = new DSTableRow();
		DSContainer cell = new DSTableCell();
		box.setBounds(0, 0, 37440, 1440);
		row.setBounds(0, 0, 37440, 1440);
		cell.setBounds(0, 0, 37440, 1440);
		page.add(box);
		box.add(row);
		row.add(cell);
		cell.add(section);
		File dir = ExportResults.tempDir("htmlbox");
		HtmlParameter p = new HtmlParameter();
		p.setIsExportToMultiFiles(false);
		List files = new HtmlExporter(c, p).exportToFile(new File(dir, "box.html").getPath());
		String html = ExportResults.read(new File((String)files.get(0)));
		ExportResults.delete(dir);
		assertTrue(html, html.indexOf("Inside 1234") > 0);
	}
}
