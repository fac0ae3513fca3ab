package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A cell of a Statusbar showing a text, or a progress bar while a progress runs. The Statusbar's
 * layout never makes the stretching cell narrower than minWidth.
 */
public class MsgCell extends Component {
	public int minWidth;
	protected String text = "";
	protected int percent = -1;
	private Thread progressThread;

	public MsgCell() {
		this("", 0);
	}

	public MsgCell(String text, int minWidth) {
		// Null becomes empty, so paint and getPreferredSize never see null.
		this.text = text == null ? "" : text;
		this.minWidth = minWidth;
	}

	public synchronized void setText(String text) {
		this.text = text == null ? "" : text;
		repaint();
	}

	public String getText() {
		return text;
	}

	/** Shows the progress bar at percent (0..100); a negative value hides it. */
	public void progress(int percent) {
		// Clamped only from above: 150 shows as 100, and a negative value stays negative and hides
		// the bar.
		this.percent = Math.min(percent, 100);
		repaint();
	}

	/**
	 * Runs the progress bar by itself: it fills up over size milliseconds and then stays full
	 * until stopProgress.
	 */
	public synchronized void startProgress(final long size) {
		// Any running bar is stopped first, so only one progress thread runs at a time.
		stopProgress();
		progress(0);
		progressThread = new Thread("MsgCell progress") {
			public void run() {
				long start = System.currentTimeMillis();
				try {
					// The loop ends once stopProgress or a new start replaces the field, even if
					// the interrupt arrives while not sleeping.
					while (progressThread == this) {
						long t = System.currentTimeMillis() - start;
						// A size of zero or less shows full at once. Example: size 2000 and t 500
						// give 25.
						progress(size <= 0 ? 100 : (int) Math.min(100, t * 100 / size));
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		// A daemon thread, so a running bar never keeps the JVM alive.
		progressThread.setDaemon(true);
		progressThread.start();
	}

	public synchronized void stopProgress() {
		Thread t = progressThread;
		progressThread = null;
		if (t != null)
			t.interrupt();
		// Hides the bar, so the text shows again.
		progress(-1);
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// Without font metrics the cell falls back to minWidth and 18 pixels; the + 6 leaves 3
		// pixels on each side of the text.
		int w = fm == null ? minWidth : Math.max(minWidth, fm.stringWidth(text) + 6);
		return new Dimension(w, fm == null ? 18 : fm.getHeight() + 4);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.gray);
		g.drawLine(0, 0, d.width - 1, 0);
		g.drawLine(0, 0, 0, d.height - 1);
		g.setColor(Color.white);
		g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		if (percent >= 0) {
			g.setColor(Color.blue.darker());
			// The bar fills inside the 2-pixel border: width 104 at 50 percent gives 50 pixels.
			g.fillRect(2, 2, (d.width - 4) * percent / 100, d.height - 4);
		} else {
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			// Centres the line vertically: half the spare height, plus the ascent to reach the
			// baseline.
			g.drawString(text, 3, (d.height - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
