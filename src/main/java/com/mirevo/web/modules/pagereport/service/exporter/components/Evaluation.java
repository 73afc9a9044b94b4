/*
 * Renders a notice block carrying sales mail, home URL and phone texts from the resource messages.
 * The block is placed from the valid area and an index that the context must already hold. Each
 * index shifts the block 3 inches right and 2 inches down.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Rectangle;

import jet.JResource;
import jet.datastream.JRObjectResult;

public class Evaluation extends ComponentBase {
    public Evaluation(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }

    @Override
    public String getObjcType() {
        return null;
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Evaluation.class.getName()));

            Rectangle validArea = (Rectangle) ctx.get("validArea");
            // A missing "index" or "validArea" entry raises an exception, and the catch below
            // turns it into a WRException.
            int index = ((Integer) ctx.get("index")).intValue();
            // For index 1, x is the valid area's left edge plus 3.5 inches in pixels, and y is 2
            // inches.
            int x = unit2pixel(validArea.x) + Unit.convertInchToPixel(0.5 + 3 * index);
            int y = Unit.convertInchToPixel(2 * index);

            String mail = JResource.getMessage("Sale");
            String url = JResource.getMessage("homeURL");
            String phone = JResource.getMessage("SalePhone");

            setProperty("mail", mail);
            setProperty("url", url);
            setProperty("phone", phone);
            // The block is a fixed 256 pixels wide and a third of an inch high.
            setProperty("rect", ExportHelper.wrapRectangle(x, y, 256, Unit.convertInchToPixel(0.33)));
            setProperty("fontFamily", ExportHelper.getFontName("Arial Narrow", false, false));

            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589837, e);
        } finally {
            super.afterRender();
        }
    }
}
