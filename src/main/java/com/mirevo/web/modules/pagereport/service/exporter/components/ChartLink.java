package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.List;
import java.util.Map;

import jet.datastream.DSChartPlatform;
import jet.thinviewer.JReportChartPlatform;

/**
 * The hot areas of a chart image: one image-map area for each part of the chart the platform
 * drew ("jplatform" in the runtime info) that has a link.
 */
public class ChartLink {
	private DSChartPlatform chart;
	private RuntimeInfo ctx;

	public ChartLink(DSChartPlatform chart, RuntimeInfo ctx) {
		this.chart = chart;
		this.ctx = ctx;
	}

	public void render(RenderBuffer buf) {
		JReportChartPlatform platform = (JReportChartPlatform) ctx.get("jplatform");
		// Without a platform in the runtime info, or without component info from it, the chart
		// gets no areas at all.
		List infos = platform == null ? null : platform.getCompInfoForDHTML();
		if (infos == null)
			return;
		// Every area carries the same dsid, that of the chart, so it is looked up once before the
		// loop.
		String dsId = ctx.getDSId(chart);
		for (int i = 0; i < infos.size(); i++) {
			Map info = (Map) infos.get(i);
			Object link = info.get("link");
			Object coords = info.get("coords");
			// A part with no link or no coordinates is not a hot area, so it is skipped.
			if (link == null || coords == null)
				continue;
			buf.append("<area shape=\"rect\" ");
			buf.append(ExportHelper.wrapKeyValuePair("coords", coords.toString(), "=")).append(" ");
			buf.append(ExportHelper.wrapKeyValuePair("href", link.toString(), "=")).append(" ");
			buf.append(ExportHelper.wrapKeyValuePair("dsid", dsId, "=")).append("/>");
		}
	}
}
