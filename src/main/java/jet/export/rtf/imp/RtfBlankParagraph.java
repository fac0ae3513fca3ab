/*
 * Stands for an empty paragraph whose RTF is worked out once, in the constructor, in a plain form
 * and an in-table form, each with and without its closing part. Formatting and content calls are
 * ignored. Only the in-table flag chooses which cached string is returned, and clear sets it back
 * to plain.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphWriter;

public class RtfBlankParagraph implements ParagraphWriter {
	private String plainContents;
	private String plainNoEndContents;
	private String tableContents;
	private String tableNoEndContents;
	private boolean inTable = false;

	public RtfBlankParagraph(GlobalDoc globalDoc) {
		ParagraphWriter paw = new RtfParagraph(globalDoc);
		RtfParagraphText ptw = new RtfParagraphText(globalDoc);
		ptw.setValue("");
		paw.addText(ptw);
		// The unclosed form must be read before getContents, because getContents appends the
		// paragraph end to the same buffer.
		plainNoEndContents = paw.getNoEndContents();
		plainContents = paw.getContents();
		paw.clear();
		
		ptw.canBeReuse();
		// After clear, canBeReuse finds the paragraph marked cleared and gives it a fresh buffer,
		// so the table form does not carry over the plain one.
		paw.canBeReuse();
		
		ptw.setValue("");
		paw.addText(ptw);
		// The table marker is appended after the empty text, so in the cached strings it follows
		// the text.
		paw.setIsInTable(true);
		tableNoEndContents = paw.getNoEndContents();
		tableContents = paw.getContents();
		paw.clear();
		
		paw = null;
		ptw = null;
	}

	public String getContents() {
		if (inTable)
			return tableContents;
		else
			return plainContents;
	}

	public String getNoEndContents() {
		if (inTable)
			return tableNoEndContents;
		else
			return plainNoEndContents;
	}

	public void setIsInTable(boolean inTable) {
		this.inTable = inTable;
	}

	public void setAlignment(byte alignment) {
	}

	public void addText(ParagraphText text) {
	}

	public void addImage(ImageInfo ii) throws IOException {
	}

	public void setFirstLineIndentation(int indentation) {
	}

	public void setLeftIndentation(int indentation) {
	}

	public void setRightIndentation(int indentation) {
	}

	public void setBeforeSpace(int space) {
	}

	public void setAfterSpace(int space) {
	}

	public void addHyperLink(HyperLinkInfo hyperLink) {
	}

	public boolean canBeReuse() {
		return true;
	}

	public void clear() {
		inTable = false;
	}
}
