/*
 * Exports a report chart as HTML. The chart is redrawn into an in-memory image, and the image's
 * location, size and style are set as template properties. Each chart label area is listed for an
 * "options" view. The chart's links are rendered as hot areas, then the filled template is
 * appended to the buffer. Any failure is wrapped in a WRException, and afterRender runs either
 * way.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ChartLabelAreaBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

public class Chart extends ComponentBase {

    public Chart(JRObjectResult obj, RuntimeInfo runTimeInfo) {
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
            // The template must be loaded before any setProperty call, since the properties are
            // written into it.
            initialize(ExportHelper.getTemplatePath(Chart.class.getName()));

            DSChartPlatform chart = (DSChartPlatform) dsObj;

            // Switches the context into export resolution for this chart; it is switched back just
            // before the HTML is appended.
            ctx.setupResolution();
            String chartDHTMLName = null;

            // One CSS name serves as the CSS class and, once prefixed, as the element id.
            String temp = ctx.getCssName(chart);
            Rectangle rectangle = chart.getBounds();

            RenderBuffer style = new RenderBuffer(32);
            // The element sits at the component's geometry origin with the chart's own width and
            // height, with no border and a normal cursor.
            style.appendC("z-index", getZIndex()).appendR(geom.getX(), geom.getY(), rectangle.width, rectangle.height).appendC("border-width", "0px").appendC("cursor", "auto");
            String instname = chart.getTemplate().getInstName();

            setProperty("id", ExportHelper.prefixNaming(temp));
            setProperty("objType", "chart");
            setProperty("compType", String.valueOf(chart.getObjectType()));
            setProperty("instName", instname);
            setProperty("dsId", ctx.getDSId(chart));
            setProperty("cssClass", temp);
            setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style.toString(), "="));
            setProperty("blcolumns", ctx.getDCBLNames(chart, instname));

            // Only ad hoc reports that are not RSD get conversion info; a null result is stored as
            // "" so the property is still set.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String convertInfo = ctx.buildConvertInfo(chart, chart.getTemplate().getInstName());
                if (convertInfo != null) {
                    setProperty("convert", convertInfo);
                } else {
                    setProperty("convert", "");
                }

                // The move flag is set only when the template's position value equals 2.
                if (((JRObjectTemplate) chart.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }

            // A "StyleFile" property takes precedence over "StyleName"; if neither exists the
            // style name is empty, and brackets are stripped before storing.
            String styleName = "";
            Propertiable propertiable = chart.getPropertyByName("StyleFile");
            if (propertiable != null) {
                styleName = (String) propertiable.getObject();
            } else {
                propertiable = chart.getPropertyByName("StyleName");
                styleName = propertiable == null ? "" : (String) propertiable.getObject();
            }

            setProperty("styleName", ExportHelper.deleteStyleBracket(styleName));
            setProperty("pos", ExportHelper.wrapRectangle(0, 0, rectangle.width, rectangle.height));


            // With a zero or negative width or height, no image is drawn and no image, label or
            // hot-area properties are set.
            if (rectangle.width > 0 && rectangle.height > 0) {
                JReportChartPlatform platform = new JReportChartPlatform();
                platform.setBounds(rectangle);
                chart.resetBounds();
                platform.setProperty(chart);
                platform.createChildren(chart);
                // An RGB image has no alpha channel and starts all black, so it is painted white
                // first to give the chart a white background.
                BufferedImage image = new BufferedImage(rectangle.width, rectangle.height, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, rectangle.width, rectangle.height);
                platform.relocate();
                platform.paint(g);
                // One generated source string is used as image source, map reference and map name.
                String src = ctx.buildDynamicSrc(image);
                setProperty("imgWidth", String.valueOf(rectangle.width));
                setProperty("imgHeight", String.valueOf(rectangle.height));
                setProperty("imgSrc", src);
                setProperty("imgMap", src);
                setProperty("mapName", src);

                ctx.put("jplatform", platform);

                List listCompInfoForDHTML = platform.getCompInfoForDHTML();
                Object objType = null;
                String coords = null;
                Object instName = null;

                List optionList = new ArrayList();
                // A null component list is treated as empty; only entries whose objectType is
                // "label" produce a label area.
                for (int i = 0; listCompInfoForDHTML != null && i < listCompInfoForDHTML.size(); i++) {
                    java.util.Map mc = (java.util.Map) listCompInfoForDHTML.get(i);
                    objType = mc.get("objectType");
                    if (objType != null && platform != null && objType.equals("label")) {
                        ChartLabelAreaBean labelAreaBean = new ChartLabelAreaBean();
                        coords = (String) mc.get("coords");
                        instName = mc.get("instanceName");
                        // The coords hold "x1,y1,x2,y2", so "10, 20, 110, 50" yields a label at
                        // (10,20) that is 100 wide and 30 high.
                        String[] pos = coords.split(",");
                        int labelW = Integer.valueOf(pos[2].trim()).intValue() - Integer.valueOf(pos[0].trim()).intValue();
                        int labelH = Integer.valueOf(pos[3].trim()).intValue() - Integer.valueOf(pos[1].trim()).intValue();
                        labelAreaBean.setObjtype("objtype=" + "chartlabel");
                        labelAreaBean.setLabelImg(ctx.getDhtmlImgPath() + "blank.gif");
                        labelAreaBean.setChartlabelIName("inst_name=" + instName);
                        labelAreaBean.setLabelpos(ExportHelper.wrapRectangle(Integer.valueOf(pos[0].trim()), Integer.valueOf(pos[1].trim()), labelW, labelH));
                        labelAreaBean.setLabelH(String.valueOf(labelH));
                        labelAreaBean.setLabelW(String.valueOf(labelW));
                        labelAreaBean.setDsid(ctx.getDSId(chart));
                        optionList.add(labelAreaBean);
                    }
                }
                // The "options" view repeats once per label area, and it is hidden when there are
                // none.
                if (optionList.size() > 0) {
                    viewLogic.getViewLogic("options").setIterations(optionList.size());
                    viewLogic.putContextValue("optionList", optionList);
                } else {
                    viewLogic.getViewLogic("options").setVisible(false);
                }


                // Chart links render into their own buffer, and the resulting markup is stored as
                // the "hotAreas" property.
                RenderBuffer linkBuf = new RenderBuffer();
                ChartLink links = new ChartLink(chart, ctx);
                links.render(linkBuf);
                setProperty("hotAreas", linkBuf.toString());
            }

            ctx.restoreResolution();
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589829, e);
        } finally {
            super.afterRender();
        }
    }
}
