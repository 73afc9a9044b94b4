/*
 * Exports a report container as HTML. Containers of type 16385 are rendered in full by VOTable.
 * Any other container is drawn only as a background rectangle, and only when its template gives it
 * a background colour. WRExceptions pass through unchanged, while other exceptions are wrapped,
 * and afterRender runs in all cases.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Rectangle;

import jet.JDException;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class Container extends ComponentBase {

    public Container(JRObjectResult obj, RuntimeInfo runTimeInfo) {
        super(obj, runTimeInfo);
    }

    @Override
    public String getObjcType() {
        return null;
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            DSContainer con = (DSContainer) dsObj;
            // The container's object type decides which renderer it gets.
            switch (con.getObjectType()) {
                // VOTable container
                case 16385:
                    new VOTable((JRObjectResult) dsObj, ctx).render(buf);
                    break;
                default:
                    buf.append(drawBackground(con));
                    break;

            }
        } catch (WRException e) {
            throw e;
        } catch (Exception e) {
            throw new WRException(16711681, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Returns an empty string when the template has no background colour; otherwise it converts
     * position and size from units to pixels and has VOTable draw a filled rectangle.
     */
    private String drawBackground(JRVisiableResult con) throws WRException {
        Color bgColor = con.getTemplate().getBackground(con);
        StringBuffer buf = new StringBuffer(256);
        if (bgColor != null) {
            int x = unit2pixel(ExportHelper.getX(con, ctx));
            int y = unit2pixel(ExportHelper.getY(con, ctx));
            int edgeWidth = con.getWidth();
            int edgeHeight = con.getHeight();

            if (con.getTemplate().getShadow(con)) {
                edgeWidth -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                edgeHeight -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }


            int width = unit2pixel(con.getWidth());
            int height = unit2pixel(con.getHeight());

            Rectangle rect = new Rectangle(x, y, width, height);
            try {
                // A JDException from drawing is wrapped here, since this method may throw only
                // WRException.
                buf.append(new VOTable((JRObjectResult) dsObj, ctx).drawRectangle(rect, null, bgColor));
            } catch (JDException e) {
                throw new WRException(589826, e);
            }
        }

        return buf.toString();
    }
}
