package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.ViewLogic;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.IOException;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * A component of a page export: it renders one object of the report result as HTML, mostly
 * through the template of its class, whose values it sets with setProperty.
 */
public abstract class ComponentBase {
	protected JRObjectResult dsObj;
	protected RuntimeInfo ctx;
	/** The object's place on the page in pixels (set by beforeRender). */
	protected Rectangle geom;
	/** The template's logic (set by initialize). */
	protected ViewLogic viewLogic;
	private int zIndex;

	public ComponentBase(JRObjectResult obj, RuntimeInfo runtimeInfo) {
		this.dsObj = obj;
		this.ctx = runtimeInfo;
	}

	public abstract String getObjcType();

	public abstract void render(RenderBuffer buf) throws WRException;

	/**
	 * Places the object and gives it the next z-index of the page.
	 */
	protected void beforeRender() {
		if (dsObj instanceof JRVisiableResult) {
			JRVisiableResult obj = (JRVisiableResult) dsObj;
			geom = new Rectangle(unit2pixel(ExportHelper.getX(obj, ctx)), unit2pixel(ExportHelper.getY(obj, ctx)),
					unit2pixel(obj.getWidth()), unit2pixel(obj.getHeight()));
		} else {
			// An object that is not visible gets an empty rectangle: at 0, 0 and 0 by 0 pixels.
			geom = new Rectangle();
		}
		// The counter lives in the runtime info so it runs across all components of the export.
		// The first beforeRender gets 1 and each later one gets the last value plus 1, so the
		// third gets 3.
		Integer last = (Integer) ctx.get("zIndex");
		zIndex = last == null ? 1 : last.intValue() + 1;
		ctx.put("zIndex", Integer.valueOf(zIndex));
	}

	protected void afterRender() {
		// After this, setProperty and toHTMLString need a new initialize; without one they fail on
		// the null logic.
		viewLogic = null;
	}

	protected void initialize(String templatePath) throws IOException {
		viewLogic = ViewLogic.parse(ExportHelper.loadTemplate(templatePath));
	}

	protected void setProperty(String name, String value) {
		viewLogic.putContextValue(name, value);
	}

	protected String toHTMLString() {
		return viewLogic.render();
	}

	protected int getZIndex() {
		return zIndex;
	}

	/**
	 * Report units to pixels at the export's resolution.
	 */
	protected int unit2pixel(int units) {
		// Rounds to the nearest pixel: 1.5 inches at resolution 96 gives 144.
		return (int) Math.round(Unit.convertUnitToInch(units) * ctx.getResolution());
	}
}
