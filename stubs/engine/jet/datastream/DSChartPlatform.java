package jet.datastream;

import java.awt.Rectangle;

import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's chart result (not the engine): its bounds in pixels and its
 * design properties; the stand-in reports make none.
 */
public class DSChartPlatform extends DSContainer
{
	private Rectangle bounds;

	public DSChartPlatform(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, objectType, x, y, width, height);
		resetBounds();
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	/** Bounds from the place on the page, at 96 pixels an inch. */
	public void resetBounds()
	{
		bounds = new Rectangle(x * 96 / 4800, y * 96 / 4800, width * 96 / 4800, height * 96 / 4800);
	}

	public JetProperty getPropertyByName(String name)
	{
		return template.getPropertyByName(name);
	}
}
