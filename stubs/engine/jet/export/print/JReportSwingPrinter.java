package jet.export.print;

import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;

/**
 * Stand-in for the report engine's printer support (not the engine): the printers, trays and
 * paper sizes the Java print service reports on this machine. Printing itself is a device.
 */
public class JReportSwingPrinter
{
	public static Vector getPrinters()
	{
		Vector v = new Vector();
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < ps.length; i++)
			v.addElement(ps[i].getName());
		return v;
	}

	public static Vector getMediaTrays(String printer) throws NoSuchPrintAttributeException
	{
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < ps.length; i++)
		{
			if (!ps[i].getName().equals(printer))
				continue;
			Vector v = new Vector();
			Object media = ps[i].getSupportedAttributeValues(Media.class, null, null);
			if (media instanceof Media[])
			{
				Media[] m = (Media[])media;
				for (int k = 0; k < m.length; k++)
				{
					if (m[k] instanceof MediaTray)
						v.addElement(m[k].toString());
				}
			}
			return v;
		}
		throw new NoSuchPrintAttributeException("No printer " + printer);
	}

	/** The names of the standard paper sizes. */
	public static String[] getPaperList()
	{
		return new String[]{MediaSizeName.ISO_A3.toString(), MediaSizeName.ISO_A4.toString(), MediaSizeName.ISO_A5.toString(),
			MediaSizeName.NA_LETTER.toString(), MediaSizeName.NA_LEGAL.toString(), MediaSizeName.EXECUTIVE.toString()};
	}
}
