package guitools.toolkit;

/**
 * Stand-in for the report engine's measures (not the engine): a unit is 1/4800 inch, a pixel
 * 1/96 inch.
 */
public class Unit
{
	public static final int UNITS_PER_INCH = 4800;
	public static final int PIXELS_PER_INCH = 96;

	public static double convertUnitToInch(int units)
	{
		return (double)units / UNITS_PER_INCH;
	}

	public static int convertInchToUnit(float inches)
	{
		return Math.round(inches * UNITS_PER_INCH);
	}

	public static int convertInchToPixel(double inches)
	{
		return (int)Math.round(inches * PIXELS_PER_INCH);
	}

	public static double convertPixelToInch(int pixels)
	{
		return (double)pixels / PIXELS_PER_INCH;
	}

	public static int convertPixelToUnit(int pixels)
	{
		return pixels * UNITS_PER_INCH / PIXELS_PER_INCH;
	}
}
