package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's visible result object (not the engine): its place on the page
 * in units of 1/4800 inch.
 */
public class JRVisiableResult extends JRObjectResult
{
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	public JRVisiableResult(JRObjectTemplate template, int x, int y, int width, int height)
	{
		super(template);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
