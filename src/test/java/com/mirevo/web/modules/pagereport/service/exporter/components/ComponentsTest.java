/*
 * Renders a Chart, a Container and an Evaluation into a RenderBuffer and checks the HTML. Each
 * component reads its settings (resolution, image folder and URL, offsets, valid area, index) from
 * the RuntimeInfo it is given, and each test builds a new one. Settings that are missing make
 * render throw a WRException instead of writing output.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Rectangle;
import java.io.File;

import jet.controls.JetString;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.report.JRObjectTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page exporter's components render report result objects as HTML (report units are 1/4800
 * inch, pages 96 pixels an inch).
 */
public class ComponentsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A null background means the template has none, and Container then draws nothing for it.
	 */
	private static JRObjectTemplate template(String name, String background) {
		JRObjectTemplate template = new JRObjectTemplate(name);
		template.background = new JetString(background);
		return template;
	}

	@Test
	public void chartIsDrawnAsAnImageInItsBox() throws Exception {
		RuntimeInfo ctx = new RuntimeInfo();
		File images = tmp.newFolder("images");
		ctx.put("imageDir", images);
		ctx.put("imageURL", "img/");
		ctx.put("resolution", Integer.valueOf(192));
		// The expected numbers fit this: left 4800 units, 1 inch, gives 192px at resolution 192,
		// while width 9600 units, 2 inches, gives 192px at the screen's 96.
		DSChartPlatform chart = new DSChartPlatform(template("Sales", null), 1, 4800, 2400, 9600, 4800);

		RenderBuffer buf = new RenderBuffer();
		new Chart(chart, ctx).render(buf);
		String html = buf.toString();

		// The source is the imageURL prefix followed by the file name that the chart's image gets
		// in imageDir.
		String src = "img/img2.png";
		assertTrue(html, html.startsWith("<div id=\"jr_cs1\" class=\"cs1\" style=\"z-index:1;left:192px;top:96px;width:192px;height:96px;"));
		assertTrue(html, html.indexOf("instName=\"Sales\"") > 0);
		assertTrue(html, html.indexOf("<img src=\"" + src + "\" width=\"192\" height=\"96\" usemap=\"#" + src + "\"") > 0);
		// The output must keep no HTML comments and no unfilled ${...} placeholders.
		assertTrue(html, html.indexOf("<!--") < 0 && html.indexOf("${") < 0);
		assertTrue(new File(images, "img2.png").length() > 0);
		// the image is drawn at screen resolution, and then the export's resolution is back
		assertEquals(192, ctx.getResolution());
	}

	@Test
	public void containerDrawsItsBackgroundOnlyWhenItHasOne() throws Exception {
		RuntimeInfo ctx = new RuntimeInfo();
		ctx.put("resolution", Integer.valueOf(192));
		// offsetY of 4800 units adds 1 inch, 192px at this resolution, to every top: y 0 becomes
		// top:192px.
		ctx.put("offsetY", Integer.valueOf(4800));
		RenderBuffer buf = new RenderBuffer();
		new Container(new DSContainer(template("box", "#00ff00"), 1, 2400, 0, 4800, 2400), ctx).render(buf);
		assertEquals("<div style=\"position:absolute;left:96px;top:192px;width:192px;height:96px;"
				+ "background-color:#00ff00;\"></div>", buf.toString());

		buf = new RenderBuffer();
		new Container(new DSContainer(template("box", null), 1, 0, 0, 4800, 2400), ctx).render(buf);
		// Without a background nothing is written, not even an empty div.
		assertEquals("", buf.toString());

		// a table container is a box even without a background
		buf = new RenderBuffer();
		new Container(new DSContainer(template("table", null), 16385, 0, 0, 4800, 2400), ctx).render(buf);
		assertEquals("<div style=\"position:absolute;left:0px;top:192px;width:192px;height:96px;\"></div>", buf.toString());
	}

	@Test
	public void evaluationBoxMovesWithItsIndex() throws Exception {
		RuntimeInfo ctx = new RuntimeInfo();
		ctx.put("validArea", new Rectangle(4800, 0, 0, 0));
		ctx.put("index", Integer.valueOf(1));
		RenderBuffer buf = new RenderBuffer();
		// No data object is passed, so the box is laid out from the context alone.
		new Evaluation(null, ctx).render(buf);
		String html = buf.toString();
		// 1 inch of valid area + 3.5 inches, 2 inches down, 256 pixels wide, a third of an inch high
		assertTrue(html, html.indexOf("left:432px;top:192px;width:256px;height:32px;") > 0);
		assertTrue(html, html.indexOf("font-family:'Arial Narrow';") > 0);
		assertTrue(html, html.indexOf("href=\"http://localhost/\"") > 0);
	}

	@Test
	public void failuresBecomeExporterErrors() {
		// This context has neither imageDir nor validArea, so both renders below fail, each with
		// its own error code.
		RuntimeInfo ctx = new RuntimeInfo();
		try {
			// no image folder for the chart's image
			new Chart(new DSChartPlatform(template("c", null), 1, 0, 0, 4800, 4800), ctx).render(new RenderBuffer());
			fail();
		} catch (WRException e) {
			assertEquals(589829, e.getErrorCode());
		}
		try {
			// no valid area
			new Evaluation(null, ctx).render(new RenderBuffer());
			fail();
		} catch (WRException e) {
			assertEquals(589837, e.getErrorCode());
		}
	}
}
