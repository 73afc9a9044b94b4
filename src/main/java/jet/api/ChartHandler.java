package jet.api;

import chart.data.ChartTypeInfo;
import chart.util.ChartRenderTools;

import guitools.toolkit.Unit;

import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartLegend;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDataSource;

/**
 * Builds report chart platforms and attaches their legend, coordinate paper and text labels as
 * children. Every create overload ends in the eleven-argument form.
 */
public class ChartHandler {

	private final int RESERVED = 3;

	/**
	 * Create Chart from Chart Definition.
	 *
	 * @param dataSource     		Data source
	 * @param name			 		Coordinate instance name
	 * @param primaryType			Primary Chart Type
	 * @param dateGroup				Date Group
	 * @param cateGroup				Category Group
	 * @param valueFld				Value expression
	 * @param legendInfo			Legend information
	 * @param labelInfo				Label information
	 * @param catgroup				Category is group ?
	 * @return						Report Chart Object;
	 */
	JetRptChartPlatform create( JetRptDataSource dataSource, String name,
			int primaryType, String dateGroup, String cateGroup, String valueFld,
			ChartLegendInfo legendInfo, ChartLabelInfo labelInfo, boolean catgroup)
	{
		// Wraps the single value expression in a one-element array so the array overload does the
		// work, and group1 then holds exactly one entry.
		String[] valuesFld=new String[1];
		valuesFld[0]=valueFld;
		return create(dataSource,name,primaryType,dateGroup,cateGroup,valuesFld,legendInfo,labelInfo, catgroup);
	}


	JetRptChartPlatform create( JetRptDataSource dataSource,
			int primaryType, String dateGroup, String cateGroup, String valueFld)
	{
		String[] valuesFld=new String[1];
		valuesFld[0]=valueFld;
		return create(dataSource,primaryType,dateGroup,cateGroup,valuesFld);
	}

	/**
	 * Create chart by chart type and field name
	 *
	 * @param datasource		Data source object
	 * @param type				Chart type
	 * @param name				Date group field name
	 * @param grp				Category group field name
	 * @param col				Value field name
	 * @return					Chart platform
	 */
	JetRptChartPlatform create( JetRptDataSource datasource, int type,
			String name, String grp, String[] col)
	{
		// Defaults: no instance name, no legend or label information, and the category is treated
		// as a group.
		return create(datasource, null, type, name, grp, col, null, null, true);
	}


	JetRptChartPlatform create( JetRptDataSource datasource, int type,
			String name, String grp, String[] col, boolean catgroup)
	{
		return create(datasource, null, type, name, grp, col, null, null, catgroup);
	}

	/**
	 * Create chart by chart type and field name
	 *
	 * @param datasource		Data source object
	 * @param name				Chart name
	 * @param type				Chart type
	 * @param name1				Date group field name
	 * @param grp				Category group field name
	 * @param col				Value field name
	 * @param legendInfo		Legend information
	 * @param labelInfo			Label information
	 * @param catgroup			Category is group ?
	 * @return					Chart platform
	 */
	JetRptChartPlatform create( JetRptDataSource datasource, String name, int type,
			String name1, String grp, String[] col,
			ChartLegendInfo legendInfo, ChartLabelInfo labelInfo, boolean catgroup)
	{
		// Always builds a non-combo chart. The -1 second type has no effect because secondType is
		// only written when isCombo is true.
		return create(datasource, name, false, type, -1, name1, grp, col,
				legendInfo, labelInfo, catgroup);
	}

	/**
	 * Create chart by chart type and field name
	 *
	 * @param dataSource		Data souce object
	 * @param coordName			Coordinate instance name
	 * @param isCombo			Is combo chart?
	 * @param primaryType		Primary chart type
	 * @param secondType		Custom chart type
	 * @param dateGroup			Date category name
	 * @param cateGroup			Data category grouping
	 * @param valuesFld			Value expression array
	 * @param legendInfo		Legend information
	 * @param labelInfo			Label information
	 * @param catgroup			Category is group ?
	 * @return					Chart platform object
	 */
	JetRptChartPlatform create( JetRptDataSource dataSource, String coordName, boolean isCombo,
			int primaryType, int secondType, String dateGroup, String cateGroup, String[] valuesFld,
			ChartLegendInfo legendInfo, ChartLabelInfo labelInfo, boolean catgroup)
	{
		// Create chart platform object
		JetRptChartPlatform chartPlatform = new JetRptChartPlatform();
		// Make it editable
		chartPlatform.setEditable();
		// Set data source object
		chartPlatform.dataSource.setObject(dataSource);
		// Is combo chart ?
		if( isCombo == true ) {
			// Set isCombo property true
			chartPlatform.isCombo.set(true);
			// Set Primary type
			chartPlatform.primaryType.set( new Integer(primaryType) );
			// Set Custom Chart type
			chartPlatform.secondType.set( new Integer(secondType) );
		}
		else {
			// Set isCombo property false
			chartPlatform.isCombo.set(false);
			// Set chart type
			chartPlatform.primaryType.set( new Integer(primaryType) );
		}

		// Set catGroup property
		if (catgroup) {
			// catGroup stores the flag as the string "1" or "0", not as a boolean.
			chartPlatform.catGroup.add("1");
		} else {
			chartPlatform.catGroup.add("0");
		}

		// Set data series grouping
		for (int i = 0; i < valuesFld.length; i++) {
			// One copy of dateGroup per value expression keeps group1 the same length as value. An
			// empty valuesFld leaves both empty, and a null one throws NullPointerException here.
			chartPlatform.group1.add(dateGroup);
		}

		// Set data category grouping
		if( cateGroup != null && cateGroup.length() > 0 ) {
			// A null or empty cateGroup leaves group2 untouched.
			chartPlatform.group2.set(cateGroup);
		}

		// Set value expressions
		Vector vecValue = new Vector();
		for(int i=0;i<valuesFld.length;i++) {
			vecValue.add(valuesFld[i]);
		}
		// Value expressions keep the order of valuesFld.
		chartPlatform.value.set(vecValue);

		// Is legend information supplied ?
		if( legendInfo != null )
		{
			// Create chart legend object
			JetRptChartLegend chartLegend = new JetRptChartLegend();
			// Make it editable
			chartLegend.setEditable();
			// Add it into chartPlatform object
			chartPlatform.add( chartLegend );
			// Is legend information supplied ?
			if( legendInfo != null )
			{
				// Set legend visible property
				chartLegend.showlegend.set( legendInfo.visible );
				// Set legend layout
				chartLegend.layout.set( layoutName(legendInfo.layout) );
				// Reset calculate property
				chartLegend.iNX = -1;
				chartLegend.iNY = -1;
				chartLegend.iNHeight = -1;
				chartLegend.iNWidth = -1;
				// Set legend instance name
				if( legendInfo.name != null && legendInfo.name.length() != 0 )
					chartLegend.setInstName(legendInfo.name);
			}
			// Initial 3D and 2D coordinate object
			JetRptChartCoordinatepaper chartPaper=null;
			JetRptChart2DCoordinatepaper chartPaper2D=null;

			// Coordinate paper is only created inside this legend branch, so a chart built without
			// legend information gets none. Any effect other than 4096 gets the 2D paper, which
			// has no zscale or perspective.
			int effect=ChartTypeInfo.getEffect(primaryType);
			// 4096 is the 3D effect
			if (effect==4096)
			{
				// Create chart coordinate object
				chartPaper = new JetRptChartCoordinatepaper();
				// Make it editable
				chartPaper.setEditable();
				// Add it into chart platform
				chartPlatform.add(chartPaper);
				// Is coordinate instance name supplied?
				if( coordName != null && coordName.length() != 0 ) {
					chartPaper.setInstName(coordName);

					// Geometry is only set when a coordinate name is given. The paper is inset by
					// an eighth on each side and takes three quarters of the platform. For 800 by
					// 600 that is x 100, y 75, width 600, height 450, with integer division
					// truncating.
					chartPaper.x.set(chartPlatform.width.get()/8);
					chartPaper.y.set(chartPlatform.height.get()/8);
					chartPaper.width.set(3*chartPlatform.width.get()/4);
					chartPaper.height.set(3*chartPlatform.height.get()/4);

					chartPaper.xscale.set( 100 );
					chartPaper.yscale.set( 100 );
					chartPaper.zscale.set( 100 );

					chartPaper.perspective.set(10000);
				}
			}
			else
			{
				// Create chart coordinate object
				chartPaper2D = new JetRptChart2DCoordinatepaper();
				// Make it editable
				chartPaper2D.setEditable();
				// Add it into chart platform
				chartPlatform.add(chartPaper2D);
				// Is coordinate instance name supplied?
				if( coordName != null && coordName.length() != 0 ) {
					chartPaper2D.setInstName(coordName);

					// Same inset and three-quarter size as the 3D branch.
					chartPaper2D.x.set(chartPlatform.width.get()/8);
					chartPaper2D.y.set(chartPlatform.height.get()/8);
					chartPaper2D.width.set(3*chartPlatform.width.get()/4);
					chartPaper2D.height.set(3*chartPlatform.height.get()/4);

					chartPaper2D.xscale.set( 100 );
					chartPaper2D.yscale.set( 100 );
				}
			}
		}

		// Is label information supplied?
		if( labelInfo != null )
		{
			// Create chart label
			JetRptChartLabel chartLabel = new JetRptChartLabel();
			// Make it editable
			chartLabel.setEditable();
			// Set location to head note
			chartLabel.location.set( "HeadNote" );
			// Add chart label into chart platform
			chartPlatform.add( chartLabel );
			// Is label information supplied?
			if( labelInfo != null )
			{
				// Is head note supplied?
				if( labelInfo.headNote != null )
				{
					// Set content
					chartLabel.text.set( labelInfo.headNote );
					// Reset layout information
					chartLabel.iNX = 0;
					// All three notes are added whenever labelInfo is not null, but a note whose
					// text is null keeps its default layout. Laid out, they tile the platform: a
					// 1600 by 1600 platform gets the head note at y 0 with height 100, the left
					// note at y 100 with height 1400, and the foot note at y 1500 with height 100.
					chartLabel.iNY = 0;
					chartLabel.iNWidth = chartPlatform.iNWidth;
					chartLabel.iNHeight = chartPlatform.iNHeight/16;
				}
				// Is instance name supplied?
				if( labelInfo.headNoteName != null && labelInfo.headNoteName.length() != 0 )
					chartLabel.setInstName(labelInfo.headNoteName);
			}

			// Create chart label
			chartLabel = new JetRptChartLabel();
			// Make it editable
			chartLabel.setEditable();
			// Set location to left note
			chartLabel.location.set( "LeftNote" );
			// Add chart label into chart platform
			chartPlatform.add( chartLabel );
			// Is label information supplied?
			if( labelInfo != null )
			{
				// Is left note supplied?
				if( labelInfo.leftNote != null )
				{
					// Set content
					chartLabel.text.set( labelInfo.leftNote );
					// Reset layout information
					chartLabel.iNX = 0;
					// Multiplying before dividing keeps precision, so 1600*7/8 gives 1400. The
					// product must stay within int range.
					chartLabel.iNY = chartPlatform.iNHeight/16;
					chartLabel.iNWidth = chartPlatform.iNWidth/16;
					chartLabel.iNHeight = chartPlatform.iNHeight*7/8;
				}
				// Is instance name supplied?
				if( labelInfo.leftNoteName != null && labelInfo.leftNoteName.length() != 0 )
					chartLabel.setInstName(labelInfo.leftNoteName);
			}

			// Create chart label
			chartLabel = new JetRptChartLabel();
			// Make it editable
			chartLabel.setEditable();
			// Set location to foot note
			chartLabel.location.set( "FootNote" );
			// Add chart label into chart platform
			chartPlatform.add( chartLabel );
			// Is label information supplied?
			if( labelInfo != null )
			{
				// Is foot note supplied?
				if( labelInfo.footNote != null )
				{
					// Set content
					chartLabel.text.set( labelInfo.footNote );
					// Reset layout information
					chartLabel.iNX = 0;
					// 15/16 places the foot note directly under the left note, which ends at 1/16
					// + 7/8 = 15/16.
					chartLabel.iNY = chartPlatform.iNHeight*15/16;
					chartLabel.iNWidth = chartPlatform.iNWidth;
					chartLabel.iNHeight = chartPlatform.iNHeight/16;
				}
				// Is instance name supplied?
				if( labelInfo.footNoteName != null && labelInfo.footNoteName.length() != 0 )
					chartLabel.setInstName(labelInfo.footNoteName);
			}
		}


		return chartPlatform;
	}

	/**
	 * Legend and coordinate paper layout align with legend direction.
	 *
	 * @param chartPlatform		Chart platform
	 * @param legendInfo		Legend information
	 * @param coordName			Coordinate instance name
	 * @return					Chart platform
	 */
	JetRptChartPlatform addLegendAndCoordinates(JetRptChartPlatform chartPlatform, ChartLegendInfo legendInfo, String coordName) {
		// Create chart legend object
		JetRptChartLegend chartLegend = new JetRptChartLegend();
		// Make it editable
		chartLegend.setEditable();
		// Add it into chartPlatform object
		chartPlatform.add( chartLegend );
		// Is legend information supplied ?
		if( legendInfo != null )
		{
			// Set legend visible property
			chartLegend.showlegend.set( legendInfo.visible );
			// Set legend layout
			chartLegend.layout.set( layoutName(legendInfo.layout) );
			// Reset calculate property
			chartLegend.iNX = -1;
			chartLegend.iNY = -1;
			chartLegend.iNHeight = -1;
			chartLegend.iNWidth = -1;
			// Set legend instance name
			if( legendInfo.name != null && legendInfo.name.length() != 0 )
				chartLegend.setInstName(legendInfo.name);

			// Initial 3D and 2D coordinate object
			JetRptChartCoordinatepaper chartPaper=null;
			JetRptChart2DCoordinatepaper chartPaper2D=null;

			// The chart type is read back from the platform, so primaryType must be set before
			// this is called.
			int nEffect=ChartTypeInfo.getEffect(chartPlatform.primaryType.intValue());
			// 4096 is the 3D effect
			if (nEffect==4096)
			{
				// Create chart coordinate object
				chartPaper = new JetRptChartCoordinatepaper();
				// Make it editable
				chartPaper.setEditable();
				// Add it into chart platform
				chartPlatform.add(chartPaper);
				// Is coordinate instance name supplied?
				if( coordName != null && coordName.length() != 0 )
					chartPaper.setInstName(coordName);

				// Unlike create, geometry here is set whether or not a coordinate name is given.
				// TOP uses y 3/8 and height 5/8, so for height 800 the paper spans 300 to 800 and
				// leaves the top 300 free. BOTTOM uses y 1/8 and height 5/8, so it ends at 600 of
				// 800 and leaves the bottom quarter free.
				switch (chartLegend.layout.intValue())
				{
					case ChartLegendInfo.TOP:
						chartPaper.x.set(chartPlatform.width.get()/8);
						chartPaper.y.set(3*chartPlatform.height.get()/8);
						chartPaper.width.set(3*chartPlatform.width.get()/4);
						chartPaper.height.set(5*chartPlatform.height.get()/8);
						break;
					case ChartLegendInfo.BOTTOM:
						chartPaper.x.set(chartPlatform.width.get()/8);
						chartPaper.y.set(chartPlatform.height.get()/8);
						chartPaper.width.set(3*chartPlatform.width.get()/4);
						chartPaper.height.set(5*chartPlatform.height.get()/8);
						break;
					// LEFT, RIGHT and the default share one geometry: x 1/8 and width 5/8. For
					// width 800 the paper spans 100 to 600, with height three quarters.
					case ChartLegendInfo.LEFT: case ChartLegendInfo.RIGHT:
						chartPaper.x.set(chartPlatform.width.get()/8);
						chartPaper.y.set(chartPlatform.height.get()/8);
						chartPaper.width.set(5*chartPlatform.width.get()/8);
						chartPaper.height.set(3*chartPlatform.height.get()/4);
						break;
					default:
						chartPaper.x.set(chartPlatform.width.get()/8);
						chartPaper.y.set(chartPlatform.height.get()/8);
						chartPaper.width.set(5*chartPlatform.width.get()/8);
						chartPaper.height.set(3*chartPlatform.height.get()/4);
						break;
				}
				chartPaper.xscale.set( 100 );
				chartPaper.yscale.set( 100 );
				chartPaper.zscale.set( 100 );
				chartPaper.perspective.set(10000);
			}
			else
			{
				// Create chart coordinate object
				chartPaper2D = new JetRptChart2DCoordinatepaper();
				// Make it editable
				chartPaper2D.setEditable();
				// Add it into chart platform
				chartPlatform.add(chartPaper2D);
				// Is coordinate instance name supplied?
				if( coordName != null && coordName.length() != 0 )
					chartPaper2D.setInstName(coordName);

				// Same layout table as the 3D branch, without zscale and perspective.
				switch (chartLegend.layout.intValue())
				{
					case ChartLegendInfo.TOP:
						chartPaper2D.x.set(chartPlatform.width.get()/8);
						chartPaper2D.y.set(3*chartPlatform.height.get()/8);
						chartPaper2D.width.set(3*chartPlatform.width.get()/4);
						chartPaper2D.height.set(5*chartPlatform.height.get()/8);
						break;
					case ChartLegendInfo.BOTTOM:
						chartPaper2D.x.set(chartPlatform.width.get()/8);
						chartPaper2D.y.set(chartPlatform.height.get()/8);
						chartPaper2D.width.set(3*chartPlatform.width.get()/4);
						chartPaper2D.height.set(5*chartPlatform.height.get()/8);
						break;
					case ChartLegendInfo.LEFT: case ChartLegendInfo.RIGHT:
						chartPaper2D.x.set(chartPlatform.width.get()/8);
						chartPaper2D.y.set(chartPlatform.height.get()/8);
						chartPaper2D.width.set(5*chartPlatform.width.get()/8);
						chartPaper2D.height.set(3*chartPlatform.height.get()/4);
						break;
					default:
						chartPaper2D.x.set(chartPlatform.width.get()/8);
						chartPaper2D.y.set(chartPlatform.height.get()/8);
						chartPaper2D.width.set(5*chartPlatform.width.get()/8);
						chartPaper2D.height.set(3*chartPlatform.height.get()/4);
				}

				chartPaper2D.xscale.set( 100 );
				chartPaper2D.yscale.set( 100 );
			}
		}
		else {
			// With no legend information the legend is still attached but hidden, and no
			// coordinate paper is added.
			chartLegend.showlegend.set(false);
		}

		return chartPlatform;
	}

	/**
	 * Add title labels to the chart platform.
	 *
	 * @param chartPlatform		Chart platform
	 * @param labelInfo			Label information
	 * @return					Created labels indexed by title type, or null
	 */
	JetRptChartLabel[] addTitleLabels(JetRptChartPlatform chartPlatform, ChartLabelInfo labelInfo) {
		// Only CryChartLabelInfo is handled. Any other label info, including null, returns null
		// and adds nothing to the platform.
		if (labelInfo instanceof CryChartLabelInfo) {
			int nTypeSize = ( (CryChartLabelInfo) labelInfo).getHtTable().size();
			// One slot per layout case 0 to 6. An index outside that range throws
			// ArrayIndexOutOfBoundsException, and slots whose title has no text stay null.
			JetRptChartLabel[] labels = new JetRptChartLabel[7];
			boolean horizontal = ( (CryChartLabelInfo) labelInfo).isHorizontal();
			// Is label information supplied?
			if (labelInfo != null) {
				// Get label
				Enumeration enT = ( (CryChartLabelInfo) labelInfo).getTitles();
				// Every title adds a label to the platform, even with null text. Only titles with
				// text get layout, font and instance name.
				while (enT.hasMoreElements()) {
					TitleInfo titleInfo = (TitleInfo) enT.nextElement();
					// Is title supplied ?
					String value = titleInfo.text;
					// Create text object
					JetRptChartLabel chartLabel = new JetRptChartLabel();
					// Make it editable
					chartLabel.setEditable();
					// Add it into chart platform
					chartPlatform.add(chartLabel);
					// Is value supplied ?
					if (value != null) {
						// Calculate layout of text
						Rectangle2D rect2 = ChartRenderTools.getStringBounds(value, titleInfo.font);
						// Calculate width and height
						int nWidth = (int) rect2.getWidth() + 6;
						// The cast truncates the bounds, then 6 pixels of padding are added and
						// the result is doubled before conversion. Bounds of 100 by 20 become 106
						// by 26, so 212 by 52 pixels go to convertPixelToUnit.
						int nHeight = (int) rect2.getHeight() + 6;

						// Convert them to Unit
						int nWidthU = Unit.convertPixelToUnit(nWidth * 2);
						int nHeightU = Unit.convertPixelToUnit(nHeight * 2);

						// Set content
						chartLabel.text.set(titleInfo.text);
						// Add object into array
						labels[titleInfo.type] = chartLabel;

						// Set layout
						switch (titleInfo.type) {
							case 0:
								// Centered horizontally. A label wider than the platform gets a
								// negative x.
								chartLabel.iNX = (chartPlatform.iNWidth - nWidthU) / 2;
								chartLabel.iNY = 0;
								chartLabel.iNWidth = nWidthU;
								chartLabel.iNHeight = nHeightU;
								break;
							case 1:
								chartLabel.iNX = (chartPlatform.iNWidth - nWidthU) / 2;
								// Sits an eighth of the platform height down, below the case 0
								// title.
								chartLabel.iNY = chartPlatform.iNHeight / 8;
								chartLabel.iNWidth = nWidthU;
								chartLabel.iNHeight = nHeightU;
								break;
							case 2:
								// horizontal swaps cases 2 and 4 between a centered bottom title
								// and a rotated left-edge title.
								if (!horizontal) {
									chartLabel.iNX = (chartPlatform.iNWidth - nWidthU) / 2;
									chartLabel.iNY = chartPlatform.iNHeight - nHeightU;
									chartLabel.iNWidth = nWidthU;
									chartLabel.iNHeight = nHeightU;
								}
								else {
									chartLabel.iNX = 3;
									// Rotated by 270, so width and height are swapped and the text
									// length (nWidthU) is what gets centered vertically.
									chartLabel.iNY = (chartPlatform.iNHeight - nWidthU) / 2;
									chartLabel.iNWidth = nHeightU;
									chartLabel.iNHeight = nWidthU;
									chartLabel.fontRotation.set(270);
								}
								break;
							case 3:
								// Anchored to the bottom-right corner.
								chartLabel.iNX = chartPlatform.iNWidth - nWidthU;
								chartLabel.iNY = chartPlatform.iNHeight - nHeightU;
								chartLabel.iNWidth = nWidthU;
								chartLabel.iNHeight = nHeightU;
								break;
							case 4:
								if (!horizontal) {
									chartLabel.iNX = 3;
									chartLabel.iNY = (chartPlatform.iNHeight - nWidthU) / 2;
									chartLabel.iNWidth = nHeightU;
									chartLabel.iNHeight = nWidthU;
									chartLabel.fontRotation.set(270);
								}
								else {
									chartLabel.iNX = (chartPlatform.iNWidth - nWidthU) / 2;
									chartLabel.iNY = chartPlatform.iNHeight - nHeightU;
									chartLabel.iNWidth = nWidthU;
									chartLabel.iNHeight = nHeightU;
								}
								break;
							case 5:
								// Rotated like the left-edge titles, but inset by a sixteenth of
								// the platform width.
								chartLabel.iNX = chartPlatform.iNWidth / 16;
								chartLabel.iNY = (chartPlatform.iNHeight - nWidthU) / 2;
								chartLabel.iNWidth = nHeightU;
								chartLabel.iNHeight = nWidthU;
								chartLabel.fontRotation.set(270);
								break;
							case 6:
								// A quarter of the free width puts this title left of center on
								// the bottom edge.
								chartLabel.iNX = (chartPlatform.iNWidth - nWidthU) / 4;
								chartLabel.iNY = chartPlatform.iNHeight - nHeightU;
								chartLabel.iNWidth = nWidthU;
								chartLabel.iNHeight = nHeightU;
								break;
						}

						chartLabel.set("FontFace", titleInfo.font.getName());
						chartLabel.set("FontSize", titleInfo.font.getSize());
						// The instance name is derived from the type index, so each index always
						// yields the same name.
						chartLabel.setInstName(TitleInfo.getType(titleInfo.type));
					}
				} //end of While

				return labels;
			}
		}
		return null;
	}




	/**
	 * Map Chart Legend Layout.
	 *
	 * @param layout 		Legend layout value
	 * @return				Layout name
	 */
	private static String layoutName(int layout)
	{
		String name = null;
		// 0 maps to "Auto", and any value outside 0 to 4 returns null.
		switch (layout)
		{
			case 0:
				name = "Auto";
				break;
			case ChartLegendInfo.TOP:
				name = "Top";
				break;
			case ChartLegendInfo.RIGHT:
				name = "Right";
				break;
			case ChartLegendInfo.BOTTOM:
				name = "Bottom";
				break;
			case ChartLegendInfo.LEFT:
				name = "Left";
				break;
		}
		return name;
	}
}
