package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Rectangle;

import jet.JDException;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * A table container of the page (object type 16385): its box, with the background of its
 * template; the exporter renders the objects it holds.
 */
public class VOTable extends ComponentBase {

	public VOTable(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		super(obj, runtimeInfo);
	}

	@Override
	public String getObjcType() {
		return "votable";
	}

	@Override
	public void render(RenderBuffer buf) throws WRException {
		super.beforeRender();
		try {
			JRVisiableResult con = (JRVisiableResult) dsObj;
			// A table gets no border, only the background of its template, if it has one.
			buf.append(drawRectangle(geom, null, con.getTemplate().getBackground(con)));
		} catch (JDException e) {
			// The engine's failure is passed on as a WRException with code 589826.
			throw new WRException(589826, e);
		} finally {
			// This runs on failure too, so the template logic never outlives the call.
			super.afterRender();
		}
	}

	/**
	 * A box in pixels with a 1px border (none for a null border color) and a background (none
	 * for null).
	 */
	public String drawRectangle(Rectangle rect, Color border, Color background) throws JDException {
		RenderBuffer style = new RenderBuffer(128);
		style.appendC("position", "absolute").appendR(rect.x, rect.y, rect.width, rect.height);
		if (border != null)
			style.appendC("border", "1px solid " + toCss(border));
		if (background != null)
			style.appendC("background-color", toCss(background));
		return "<div " + ExportHelper.wrapKeyValuePair("style", style.toString(), "=") + "></div>";
	}

	private static String toCss(Color color) {
		// The mask drops alpha, and toHexString leaves out leading zeros. Blue (0x0000ff) gives
		// "ff", which the loop pads to "#0000ff".
		String hex = Integer.toHexString(color.getRGB() & 0xffffff);
		while (hex.length() < 6)
			hex = "0" + hex;
		return "#" + hex;
	}
}
