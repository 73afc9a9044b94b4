package jet.web.dhtml;

import com.mirevo.web.modules.pagereport.service.exporter.BidiHashMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.ResultExporter;

/**
 * Writes the page of a sheet as the HTML the viewer shows (the body of the page, ResultExporter's
 * HTML of that one page), and keeps what the sheet looks its page objects up by: "objMap" maps the
 * key of each object of the page ("o" and its number in the page, depth first) to the object,
 * "tmpMap" the instance name of each template to the template.
 */
public class DHTMLExporter
{
	private Hashtable runtimeInfo = new Hashtable();
	private String path = null;

	/**
	 * The object as the exporter shows it: a page object stands for itself.
	 */
	public static JRObjectResult getRealObject(JRObjectResult obj)
	{
		return obj;
	}

	/**
	 * The HTML of the page (the sheet's current page number) of the result.
	 */
	public byte[] exportReport(Communicator comm, DSPage page, DHTMLRptSheet sheet, Map map) throws JDException
	{
		// Kept for getGridImage, which can only write once a page has been exported.
		path = sheet.getPath();
		BidiHashMap objMap = new BidiHashMap();
		BidiHashMap tmpMap = new BidiHashMap();
		// Without a page the sheet's current page is written and no objects are mapped.
		int pageNum = page == null ? sheet.getCurPageNum() : page.getPageNum();
		if (page != null)
		{
			// A one-element array shares the count across the recursion: a container with two
			// children gives "o0", "o1" and "o2".
			int[] count = new int[1];
			for (int i = 0; i < page.size(); i++)
				collect(page.getObject(i), objMap, tmpMap, count);
		}
		// Both maps are replaced on each export, so the keys refer to the last page written.
		runtimeInfo.put("objMap", objMap);
		runtimeInfo.put("tmpMap", tmpMap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			// A page outside 1 to the page count writes nothing, and empty bytes are answered.
			if (pageNum >= 1 && pageNum <= comm.getPageNum())
				ResultExporter.writeHtml(comm, out, pageNum, pageNum, null, false);
		}
		catch (IOException e)
		{
			throw new JDException(e);
		}
		return out.toByteArray();
	}

	private static void collect(JRObjectResult obj, BidiHashMap objMap, BidiHashMap tmpMap, int[] count)
	{
		objMap.put("o" + (count[0]++), obj);
		Object template = obj.getTemplate();
		if (template instanceof JetObject && ((JetObject) template).getInstName() != null)
			tmpMap.put(((JetObject) template).getInstName(), template);
		if (obj instanceof DSContainer)
		{
			List children = ((DSContainer) obj).getChildren();
			for (int i = 0; children != null && i < children.size(); i++)
				collect((JRObjectResult) children.get(i), objMap, tmpMap, count);
		}
	}

	public Map getRuntimeInfo()
	{
		return runtimeInfo;
	}

	/**
	 * Writes the style sheet of the sheet's page: the sheet's style file when it has one.
	 */
	public void publishCss(DHTMLRptSheet sheet, Writer data) throws JDException, IOException
	{
		String style = sheet.getStyle();
		// A missing or unreadable style file writes nothing and leaves the writer unflushed.
		if (style == null || style.length() == 0 || !new File(style).isFile())
			return;
		Reader in = new InputStreamReader(new FileInputStream(style), "UTF-8");
		try
		{
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				data.write(buf, 0, n);
		}
		finally
		{
			in.close();
		}
		data.flush();
	}

	/**
	 * Draws the grid the page shows in edit mode (one cell of gridSize hundredths of an inch at 96
	 * dpi, lines in the color) into "grid.png" in the sheet's folder, and answers the file.
	 */
	public String getGridImage(int gridSize, Color color) throws JDException
	{
		if (path == null)
			throw new JDException(910034);
		// gridSize 7 gives 7 * 96 / 100 = 6 pixels; sizes under 3 would give 0 or 1, so 2 is the
		// floor.
		int size = Math.max(2, gridSize * 96 / 100);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		// Only the bottom and right edges are drawn, so tiled cells form a grid of single lines.
		g.drawLine(0, size - 1, size - 1, size - 1);
		g.drawLine(size - 1, 0, size - 1, size - 1);
		g.dispose();
		File file = new File(path, "grid.png");
		try
		{
			ImageIO.write(image, "png", file);
		}
		catch (IOException e)
		{
			throw new JDException(e);
		}
		return file.getPath();
	}

	public void destroy()
	{
		runtimeInfo.clear();
	}
}
