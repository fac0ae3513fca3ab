package chart;

import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * The legend of a chart platform: one ChartLabel a series (built by ChartLegendTableModel from
 * the platform's data sets), laid out inside the bounds from the top-left corner, in rows of
 * labels as wide as the legend allows, labelHSpacing/labelVSpacing apart.
 */
public class ChartLegend extends ChartComponent
{
	private ChartPlatform platform;
	private ChartLegendProperties properties;
	private Vector children = new Vector();
	private ChartLegendTableModel tableModel;

	/**
	 * The legend's parent is the platform it belongs to; children are added separately through
	 * add.
	 */
	public ChartLegend(ChartPlatform platform, ChartLegendProperties properties)
	{
		this.platform = platform;
		this.properties = properties;
		this.parent = platform;
		this.tableModel = new ChartLegendTableModel(this);
	}

	public ChartPlatform getChartPlatform()
	{
		return platform;
	}

	public ChartLegendProperties getProperties()
	{
		return properties;
	}

	public ChartLegendTableModel getTableModel()
	{
		return tableModel;
	}

	/** The icon styles of the legend's labels, one a series; null when none are set. */
	public int[] getIconStyleList()
	{
		return properties.getIconStyleList();
	}

	/** The series labels as built from the data sets (without the total label). */
	public ChartLabel[] getOriLabels()
	{
		ChartLabel[] labels = tableModel.getLabels();
		return labels == null ? new ChartLabel[0] : labels;
	}

	/** The areas of the series labels, relative to the legend's location. */
	public Shape[] getLabelsShapes()
	{
		// Lays out first when stale, so the shapes match what paint would draw.
		if (needRelocate)
			locate();
		ChartLabel[] labels = getOriLabels();
		Shape[] shapes = new Shape[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			Rectangle r = labels[i].getBounds();
			// Label bounds are placed in the platform's coordinates by locate; shifting by the
			// legend's origin makes them relative to the legend.
			r.translate(-bounds.x, -bounds.y);
			shapes[i] = r;
		}
		return shapes;
	}

	public int getComponentCount()
	{
		return children.size();
	}

	public ChartComponent getComponent(int i)
	{
		return (ChartComponent)children.elementAt(i);
	}

	public void add(ChartComponent c)
	{
		c.setParent(this);
		children.addElement(c);
		// Only marks the layout stale; the labels are placed on the next locate, paint or
		// getLabelsShapes.
		relocate();
	}

	public void remove(int i)
	{
		children.removeElementAt(i);
		relocate();
	}

	/** Builds the labels from the data sets. */
	public void init()
	{
		tableModel.createChildrenLabels();
		ChartLabelProperties style = properties.getLabelStyle();
		// Only ChartLabelBase children take the style; with no label style set, every label keeps
		// its own settings.
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof ChartLabelBase)
			{
				ChartLabelBase label = (ChartLabelBase)children.elementAt(i);
				if (style != null)
				{
					label.setChartTextStyle(style.getTextStyle());
					label.setTextAlignment(style.getTextAlignment());
					label.setIconAlignment(style.getIconAlignment());
					label.setIconTextGap(style.getIconTextGap());
				}
			}
		}
		relocate();
	}

	/** Places the labels in rows inside the margins; reversed when reverseLabels is set. */
	public void locate()
	{
		int left = bounds.x + properties.getLeftMargin();
		int right = bounds.x + bounds.width - properties.getRightMargin();
		int x = left;
		int y = bounds.y + properties.getTopMargin();
		int rowHeight = 0;
		int n = children.size();
		for (int k = 0; k < n; k++)
		{
			// Reversal changes only where labels are placed, not the order of the children, so
			// paint order stays the same.
			int i = properties.isReverseLabels() ? n - 1 - k : k;
			ChartComponent c = (ChartComponent)children.elementAt(i);
			// Each label is located first so its bounds hold its size before it is placed.
			c.locate();
			Rectangle r = c.bounds;
			// The first label of a row never wraps, so a label wider than the legend gets a row of
			// its own. Example: left 10, right 110, widths 60 and HSpacing 5: the second label
			// would start at 75 and end at 135, so it starts a new row.
			if (x > left && x + r.width > right)
			{
				x = left;
				// The next row starts below the tallest label of the finished row.
				y += rowHeight + properties.getLabelVSpacing();
				rowHeight = 0;
			}
			c.setLocation(x, y);
			x += r.width + properties.getLabelHSpacing();
			rowHeight = Math.max(rowHeight, r.height);
		}
		needRelocate = false;
	}

	public void paint(Graphics2D g)
	{
		if (needRelocate)
			locate();
		if (properties.getBackground() != null)
			properties.getBackground().paint(g, bounds);
		for (int i = 0; i < children.size(); i++)
			((ChartComponent)children.elementAt(i)).paint(g);
	}
}
