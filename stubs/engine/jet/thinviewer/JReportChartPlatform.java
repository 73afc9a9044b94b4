package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;

/**
 * Stand-in for the report engine's chart painter (not the engine): it paints the chart's frame
 * and name only, and has no clickable parts.
 */
public class JReportChartPlatform
{
	private Rectangle bounds = new Rectangle();
	private String name = "";

	public void setBounds(Rectangle bounds)
	{
		this.bounds = new Rectangle(bounds);
	}

	public void setProperty(DSChartPlatform chart)
	{
		name = chart.getTemplate().getInstName();
	}

	public void createChildren(DSChartPlatform chart)
	{
	}

	public void relocate()
	{
	}

	public void paint(Graphics g)
	{
		g.setColor(Color.black);
		g.drawRect(0, 0, bounds.width - 1, bounds.height - 1);
		if (name != null)
			g.drawString(name, 4, 14);
	}

	public List getCompInfoForDHTML()
	{
		return new Vector();
	}
}
