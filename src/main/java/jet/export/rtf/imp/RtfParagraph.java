/*
 * Builds one RTF paragraph as text: a fixed opening, then control words and content appended in
 * call order, and a closing "\par}" that getContents adds once. The cleared flag tracks whether
 * anything has been written since the buffer was made. canBeReuse starts a fresh buffer only for
 * an unused or cleared paragraph, which lets a caller such as RtfBlankParagraph reuse one
 * instance.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphTextWriter;
import jet.export.rtf.api.writer.ParagraphWriter;


public class RtfParagraph implements ParagraphWriter
{

	private StringBuffer buffer;

	private boolean needsEnd;
	
	private boolean cleared;

	private GlobalDoc doc;

	public RtfParagraph(GlobalDoc doc)
	{
		this.doc = doc;
		initBuffer();
	}
	
	private void initBuffer(){
		buffer = new StringBuffer(64);
		buffer.append("{\\pard\\plain \\fs24");
		needsEnd = true;
		// A fresh buffer counts as cleared; setAlignment, addText and the indentation, hyperlink and
		// image methods mark it as in use when they write content.
		cleared = true;
	}

	public void setAlignment(byte alignment)
	{
		cleared = false;
		// 1 gives right, 2 centred, 3 justified and 4 distributed alignment; any other value gives
		// left.
		switch (alignment)
		{
		case 1:
			this.buffer.append("\\qr");
			break;
		case 2:
			this.buffer.append("\\qc");
			break;
		case 3:
			this.buffer.append("\\qj");
			break;
		case 4:
			this.buffer.append("\\qd");
			break;
		default:
			this.buffer.append("\\ql");
			break;
		}
	}

	public void addText(ParagraphText paragraphText)
	{
		cleared = false;
		this.buffer.append(
				((ParagraphTextWriter) paragraphText).getContents());
		// The text's RTF has already been copied into the buffer, so clearing the text does not
		// change this paragraph.
		paragraphText.clear();
	}

	public String getContents()
	{
		if (needsEnd)
		{
			this.buffer.append("\\par}");
			needsEnd = false;
		}
		return this.buffer.toString();
	}

	/**
	 * Leaves the group open so more can be appended. A later getContents still closes it.
	 */
	public String getNoEndContents()
	{
		return this.buffer.toString();
	}

	public void setFirstLineIndentation(int firstLineIndent)
	{
		// Zero and negative values write nothing and leave the paragraph marked as unused.
		if (firstLineIndent > 0)
		{
			cleared = false;
			this.buffer.append("\\fi").append(firstLineIndent);
		}
	}

	public void setLeftIndentation(int left)
	{
		cleared = false;
		this.buffer.append("\\li").append(left);
	}

	public void setRightIndentation(int right)
	{
		cleared = false;
		this.buffer.append("\\ri").append(right);
	}

	public void setBeforeSpace(int before)
	{
	}

	public void setAfterSpace(int after)
	{
	}

	public void addHyperLink(HyperLinkInfo hyperLink)
	{
		StringBuffer strlink = new StringBuffer(56);
		// Only type 0 writes a field. Any other type appends an empty string and leaves cleared
		// unchanged.
		if (hyperLink.getType() == 0)
		{
			cleared = false;
			strlink.append("{\\field{\\*\\fldinst {\\hich\\af0\\dbch\\af13\\loch\\f0  ").append(
					"\\hich\\af0\\dbch\\af13\\loch\\f0 HYPERLINK ").append(
					hyperLink.getUrl()).append(
					"\\hich\\af0\\dbch\\af13\\loch\\f0 }}");
			strlink.append("{\\fldrslt {\\cs15\\ul\\cf2\\hich\\af0\\dbch\\af13\\loch\\f0 ").append(
					hyperLink.getDisplay()).append("}}}");
		}
		this.buffer.append(strlink.toString());
		strlink = null;
	}

	public synchronized boolean canBeReuse()
	{
		// When the paragraph is unused or cleared, it gets a fresh buffer and true is returned. A
		// paragraph with content is left as it is, and false is returned.
		boolean isCleared = cleared;
		if(cleared)
			initBuffer();
		return isCleared;
	}

	public void setIsInTable(boolean isInTable)
	{
		// false appends nothing, and an earlier table marker is not removed.
		if (isInTable)
			this.buffer.append("\\intbl");
	}

	public void addImage(ImageInfo info) throws IOException
	{
		RtfImageObj rio = new RtfImageObj(false, info, doc);
		this.buffer.append(rio.getContents());
		cleared = false;
	}

	public synchronized void clear()
	{
		// Until canBeReuse is called, every method that touches the buffer throws
		// NullPointerException.
		this.buffer = null;
		this.cleared = true;
	}
}
