/*
 * Builds a server-side description of one report sheet and turns its stored export settings into
 * forms a caller can use. The constructor that takes a ReportInfo copies the sheet's names,
 * precision flag, a reordered set of export style groups, the raw export format code and the
 * export option table. It also wraps each bursting schema found there in a JRBurstingSchemaInfo.
 * getExportFormat translates the raw format code into a different numbering, and
 * getExportOptionProperties picks a branch by the raw code and rewrites the stored options into a
 * new Hashtable of "jrs."-prefixed string values. The bursting accessors delegate to the first
 * wrapped schema, so they answer only when at least one schema was found at construction.
 */
package jet.server.jrserver;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.formula.ParamDesc;
import jet.naming.EnumerationConstant;
import jet.naming.ExportPropertyNameConstant;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.util.HeadlessHelper;

/**
 * No setters exist, so every field is fixed once a constructor returns, except where a getter
 * hands out an internal array that a caller could write into.
 */
public class JRReportSheetInfo implements ReportSheetInfo{
    /**
     * The three-string constructor sets only these three names, so every other field keeps the
     * default given on its declaration.
     */
    private String name = null;
    private String displayName = null;
    private String description = null;
    /**
     * Starts as true and is overwritten only by the ReportInfo constructor, so an instance built
     * from plain strings always reports true.
     */
    private boolean precisionSensitive = true;
    /**
     * Twelve slots that the ReportInfo constructor fills in a reordered sequence; with the
     * three-string constructor every slot stays null.
     */
    private String[] formatStyles = new String[12];
    


    /**
     * Stays null when the report had no bursting schemas, and isBurstingReport relies on that.
     * When set, it holds at least one element, because the constructor creates it only for a
     * non-empty schema array. Being transient, it is skipped by standard Java serialization and
     * comes back null on a deserialized copy.
     */
    private transient BurstingSchemaInfo[] burstingSchemaInfos = null;
    
    
	/**
	 * Raw format code taken from ReportInfo. getExportFormat translates it, while
	 * getExportOptionProperties branches on the untranslated value; the -1 default matches none of
	 * the branches in either method.
	 */
	private int exportFormat = -1;
    /**
     * When this is null, getExportOptionProperties returns null instead of an empty table,
     * whatever the export format is.
     */
    private Hashtable exportOptionProperties = null;

    
    /**
     * Builds a sheet with no bursting schemas, export format -1, no option table and twelve null
     * style slots, so isBurstingReport is false and getExportOptionProperties returns null.
     */
    public JRReportSheetInfo(String name, String displayName, String description)
    {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
    }
    
   
    /**
     * Passes a null map, so every bursting schema is wrapped with null parameter descriptions.
     */
    public JRReportSheetInfo(ReportInfo info)
    {
        this(info,null);
    }    
    /**
     * The optional map is keyed by bursting schema name and must hold ParamDesc arrays as values.
     * A schema with no entry gets null, and a value of any other type makes the cast below throw
     * ClassCastException.
     */
    public JRReportSheetInfo(ReportInfo info,HashMap bursingSchemaParams)
    {
        name = info.getRptName();
        displayName = info.getRptDisplayName();
        description = info.getRptDescription();
        precisionSensitive = info.isPrecisionSensitive();
        exportFormat = info.getExportFormat();
        // The option table is only stored here and is not read until getExportOptionProperties is
        // called, so that method sees the table's contents at call time.
        exportOptionProperties = info.getExportOptionProperties();        // all formatOptions are set in exportOptionProperties Hashtable. 

        // get format style group information.        
        formatStyles[0] = info.getExportStyle(0);
        // Slots are filled out of order from ReportInfo's style indexes. Slot 0 gets style 0, slot
        // 1 style 1, slot 2 style 3, slot 3 style 5, slot 4 style 7, slot 5 style 6, slot 6 style
        // 8, slot 7 style 9, slot 8 style 2 and slot 11 style 4. A change to either numbering must
        // keep this table in step.
        formatStyles[1] = info.getExportStyle(1);
        formatStyles[2] = info.getExportStyle(3);
        formatStyles[3] = info.getExportStyle(5);
        formatStyles[4] = info.getExportStyle(7);
        formatStyles[5] = info.getExportStyle(6);
        formatStyles[6] = info.getExportStyle(8);
        formatStyles[7] = info.getExportStyle(9);
        formatStyles[8] = info.getExportStyle(2);
        // Slots 9 and 10 are always null on this path, so code reading getFormatStyleGroups must
        // cope with null entries.
        formatStyles[9] = null;
        formatStyles[10] = null;
        formatStyles[11] = info.getExportStyle(4);
        
        
        // A null or empty schema array leaves burstingSchemaInfos null, so the sheet is treated as
        // a non-bursting report.
        BurstingSchema[] schemas = info.getBurstingSchemas();
        if (schemas != null && schemas.length > 0){
        	this.burstingSchemaInfos = new BurstingSchemaInfo[schemas.length];
        	for(int i=0; i < schemas.length; i++){
        		// Each schema is paired with the parameter descriptions stored under its own name,
        		// so two schemas with the same name receive the same array; a null map gives null
        		// to every schema.
        		burstingSchemaInfos[i] = new JRBurstingSchemaInfo(schemas[i], bursingSchemaParams==null?null:(ParamDesc[])bursingSchemaParams.get(schemas[i].getName()));
        	}
        }
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }
    
    public String getDesc()
    {
        return description;
    }
    
    public boolean isPrecisionSensitive( )
    {
        return precisionSensitive;
    }
    
    /**
     * Returns the internal twelve-slot array itself, so writing into the result changes what later
     * calls return.
     */
    public String[] getFormatStyleGroups( )
    {
        return formatStyles;
    }	
    
    
	/* (non-Javadoc)
	 * @see jet.server.api.ReportSheetInfo#getBurstingRecipientInfo()
	 */
	public BurstingRecipientInfo getBurstingRecipientInfo() {
    	// Reads only the first schema's recipient information; any other schemas are reachable
    	// only through getBurstingSchemaInfos. Returns null for a non-bursting sheet.
    	if (burstingSchemaInfos != null){
    		return burstingSchemaInfos[0].getRecipientInfo();
    	}
        return null;
	}
	
	
	/* (non-Javadoc)
	 * @see jet.server.api.ReportSheetInfo#getBurstingSchemaInfos()
	 */
	public BurstingSchemaInfo[] getBurstingSchemaInfos() {
		// Returns the internal array itself, or null when the report had no bursting schemas.
		return this.burstingSchemaInfos;
	}
    
	
	/* (non-Javadoc)
	 * @see jet.server.api.ReportSheetInfo#isBurstingReport()
	 */
	public boolean isBurstingReport() {
		// True exactly when the ReportInfo constructor found at least one bursting schema; the
		// three-string constructor always yields false.
		return this.burstingSchemaInfos != null;
	}


	/* (non-Javadoc)
	 * @see jet.server.api.ReportSheetInfo#getParamInfosForRecipient()
	 */
	public Vector getParamInfosForRecipient() {
		// Delegates to the first bursting schema only, and returns null instead of an empty Vector
		// when there are no schemas.
		if (burstingSchemaInfos!=null)
			return burstingSchemaInfos[0].getParamInfosForRecipient();
		return null;
	}
    
	/* (non-Javadoc)
	 * @see jet.server.api.ReportSheetInfo#getParamInfosByValueForRecipient()
	 */
	public Vector getParamInfosByValueForRecipient(String recipientName, String paramName, String paramValue) throws RptServerException {
		// Passes all three arguments unchanged to the first schema, and any RptServerException it
		// throws reaches the caller. Returns null when the sheet has no bursting schemas.
		if (burstingSchemaInfos!=null)
			return burstingSchemaInfos[0].getParamInfosByValueForRecipient(recipientName, paramName, paramValue);
		return null;
	}    


    /**
     * Translates the stored code into the result type numbering by a fixed table. For example,
     * stored 2 becomes 1, stored 5 becomes 3, stored 9 becomes 0, and stored 1 and 10 both become
     * 8. Stored 0, the -1 default and any other value give -1.
     */
    public int getExportFormat ()
    {
    	// -1 is the result for every code the chain below does not list.
    	int f = -1;
        // maps the stored report type to the result type id
    	if (exportFormat == 1 || exportFormat == 10){
    		f = 8;
    	}else if (exportFormat == 2){
    		f = 1;
    	}else if (exportFormat == 3){
    		f = 2;
    	}else if (exportFormat == 4){
    		f = 4;
    	}else if (exportFormat == 5){
    		f = 3;
    	}else if (exportFormat == 6){
    		f = 6;
    	}else if (exportFormat == 7){
    		f = 7;
    	}else if (exportFormat == 8){
    		f = 5;
    	}else if (exportFormat == 9){
    		f = 0;
    	}else if (exportFormat == 0){
    		// Stored 0 is listed explicitly but gives the same -1 as an unmatched code.
    		f = -1;
    	}
    	
    		
        // The translated value is only returned; exportFormat itself is not changed, so
        // getExportOptionProperties still branches on the raw code.
        return f;
    }
    
    /**
     * Builds a new table on every call from the stored options, choosing the branch by the raw
     * exportFormat code. Each branch writes a fixed set of "jrs." keys whose values are all
     * strings: flags become "true" or "false", choices become small numeric strings, and free text
     * is copied as stored or replaced by a default. A code outside 1 to 10, such as the -1
     * default, returns an empty table, and null is returned only when no option table was stored.
     */
    public Hashtable getExportOptionProperties ()
    {
        // A fresh table each time means a caller can change the result without affecting this
        // object or later calls.
        Hashtable table = new Hashtable();
        Object value = null;
        
        // Checked before the screen resolution is looked up, so a sheet without options never
        // queries the display.
        if (exportOptionProperties == null)
        {
            return null;
        }
        
        // The screen resolution, as a string, is the fallback for both resolution keys written
        // below when the options carry no resolution of their own.
        String resolution  = String.valueOf(HeadlessHelper.getScreenResolution());

        // Codes 1 and 10 share this branch, just as getExportFormat maps both to the same result.
        if ((exportFormat == 1) || (exportFormat == 10))
        {
            // Every option value is cast to String, so a stored value of another type throws
            // ClassCastException. A resolution that is present is copied as stored, without
            // checking that it is a number.
            String DHTMLResolution = (String) exportOptionProperties.get(ExportPropertyNameConstant.getPropertyName(0));
        	if(DHTMLResolution!= null){
        		table.put("jrs.dhtml_resolution", DHTMLResolution);
        	}else{
        		table.put("jrs.dhtml_resolution", resolution);
        	}        	
        }
        else if(exportFormat == 2)
        {
            // No_margin of HTML
            boolean isNoMargin = CSUtil.getBoolean((String) exportOptionProperties.
                                                   get(ExportPropertyNameConstant.
                    getPropertyName(1)), false);
            // Every flag in this branch is read with false as the fallback, so a missing option
            // writes the "off" form of its key, and every key in the branch is always written.
            if (isNoMargin) {
                table.put("jrs.no_margin_html", "true");
            }
            else {
                table.put("jrs.no_margin_html", "false");
            }
            // multiple files
            String filesStr = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                                  getPropertyName(2));
            // Multi-file output is "true" only when the stored text exactly matches the first
            // entry of HTML_FILES_STR_NAMES; any other text, or no value, gives "false".
            if (filesStr != null && filesStr.equals(EnumerationConstant.
                    HTML_FILES_STR_NAMES[0])) {
                table.put("jrs.is_multi_files", "true");
            }
            else {
                table.put("jrs.is_multi_files", "false");
            }
            // embedded css
            boolean isEmbeddedCss = CSUtil.getBoolean((String) exportOptionProperties.
                                                      get(ExportPropertyNameConstant.
                    getPropertyName(3)), false);
            if (isEmbeddedCss) {
                table.put("jrs.embedded_css", "true");
            }
            else {
                table.put("jrs.embedded_css", "false");
            }
            // the option turns hyperlinks off
            boolean isNoHyperlink = CSUtil.getBoolean((String) exportOptionProperties.
                                                      get(ExportPropertyNameConstant.
                    getPropertyName(4)), false);
            // The stored option says "no hyperlink", so its meaning is inverted here: stored true
            // writes "false" and a missing value writes "true".
            if (isNoHyperlink) {
                table.put("jrs.has_hyperlink", "false");
            }
            else {
                table.put("jrs.has_hyperlink", "true");
            }
            // the option turns page numbers off
            boolean isNoPageNumber = CSUtil.getBoolean((String) exportOptionProperties.
                                                       get(ExportPropertyNameConstant.
                    getPropertyName(5)), false);
            // Inverted in the same way: stored true removes page numbers, so the key gets "false".
            if (isNoPageNumber) {
                table.put("jrs.has_page_number", "false");
            }
            else {
                table.put("jrs.has_page_number", "true");
            }
            // Drill Down
            boolean isDrillDown = CSUtil.getBoolean((String) exportOptionProperties.
                                                    get(ExportPropertyNameConstant.
                    getPropertyName(6)), false);
            if (isDrillDown) {
                table.put("jrs.drilldown", "true");
            }
            else {
                table.put("jrs.drilldown", "false");
            }
            // section 508 output
            boolean isSection508 = CSUtil.getBoolean((String) exportOptionProperties.
                                                     get(ExportPropertyNameConstant.
                    getPropertyName(7)), false);
            if (isSection508) {
                table.put("jrs.use_section508_output", "true");
            }
            else {
                table.put("jrs.use_section508_output", "false");
            }
            // html table
            boolean isHtmlTable = CSUtil.getBoolean((String) exportOptionProperties.
                                                    get(ExportPropertyNameConstant.
                    getPropertyName(8)), false);
            if (isHtmlTable) {
                table.put("jrs.use_html_table", "true");
            }
            else {
                table.put("jrs.use_html_table", "false");
            }
            // font size
            String fontSizeStr = (String) exportOptionProperties.
                                 get(ExportPropertyNameConstant.
                                     getPropertyName(9));
            // Relative font size is chosen only by an exact match with the second entry of
            // HTML_FONT_SIZE_STR_NAMES; all else writes "false".
            if (fontSizeStr != null && fontSizeStr.equals(EnumerationConstant.
                    HTML_FONT_SIZE_STR_NAMES[1])) {
                table.put("jrs.relative_font_size", "true");
            }
            else {
                table.put("jrs.relative_font_size", "false");
            }
            // chart
            String chartStr = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                                  getPropertyName(10));
            // Inverted: a match with the second entry of USE_CHART_STR_NAMES writes "false", so a
            // missing value leaves the chart key at "true".
            if (chartStr != null && chartStr.equals(EnumerationConstant.
                    USE_CHART_STR_NAMES[1])) {
                table.put("jrs.is_applet_chart", "false");
            }
            else {
                table.put("jrs.is_applet_chart", "true");
            }
            // chart image format
            String chartFormatStr = (String) exportOptionProperties.
                                    get(ExportPropertyNameConstant.
                                        getPropertyName(11));
            // The stored text's position in IMAGE_FORMAT_STR_NAMES becomes the written value for
            // positions 1 to 3. For example, a match with entry 2 writes "2", while entry 0,
            // unknown text or a missing value all write "0".
            if (chartFormatStr != null) {
                if (chartFormatStr.equals(EnumerationConstant.IMAGE_FORMAT_STR_NAMES[1])) {
                    table.put("jrs.format_chart", "1");
                }
                else if (chartFormatStr.equals(EnumerationConstant.IMAGE_FORMAT_STR_NAMES[2])) {
                    table.put("jrs.format_chart", "2");
                }
                else if (chartFormatStr.equals(EnumerationConstant.IMAGE_FORMAT_STR_NAMES[3])) {
                    table.put("jrs.format_chart", "3");
                }
                else {
                    table.put("jrs.format_chart", "0");
                }
            }
            else {
                table.put("jrs.format_chart", "0");
            }
            // resolution
            String htmlResolution = (String) exportOptionProperties.
                                    get(ExportPropertyNameConstant.
                                        getPropertyName(0));
            // The same option read for the shared 1 and 10 branch, but written under a different
            // key, with the same screen-resolution fallback.
            if (htmlResolution != null) {
                table.put("jrs.html_resolution", htmlResolution);
            }
            else {
                table.put("jrs.html_resolution", resolution);
            }
            // web browser
            String browserStr = (String) exportOptionProperties.
                                get(ExportPropertyNameConstant.
                                    getPropertyName(12));
            // Only an exact match with the second entry of WEB_BROWSER_STR_NAMES gives "1"; every
            // other case gives "0".
            if (browserStr != null) {
                if (browserStr.equals(EnumerationConstant.WEB_BROWSER_STR_NAMES[1])) {
                    table.put("jrs.web_browser", "1");
                }
                else {
                    table.put("jrs.web_browser", "0");
                }
            }
            else {
                table.put("jrs.web_browser", "0");
            }
            // text overflow
            String textOverflowStr = (String) exportOptionProperties.
                                     get(ExportPropertyNameConstant.
                                         getPropertyName(13));
            // Inverted: a match with the second entry of TEXT_OVERFLOW_STR_NAMES writes "0", and
            // anything else, including a missing value, writes "1".
            if (textOverflowStr != null && textOverflowStr.equals(EnumerationConstant.
                    TEXT_OVERFLOW_STR_NAMES[1])) {
                table.put("jrs.text_overflow", "0");
            }
            else {
                table.put("jrs.text_overflow", "1");
            }
        }
        else if(exportFormat == 3)
        {
            // No_margin of PDF
            boolean isNoMargin = CSUtil.getBoolean((String) exportOptionProperties.
                                                   get(ExportPropertyNameConstant.
                    getPropertyName(1)), false);
            // As in the branch above, every key in this branch is written on every call, so a
            // consumer can read them without checking for absent keys.
            if (isNoMargin) {
                table.put("jrs.no_margin_pdf", "true");
            }
            else {
                table.put("jrs.no_margin_pdf", "false");
            }
            // Compress PDF
            boolean isCompress = CSUtil.getBoolean((String) exportOptionProperties.
                                                   get(ExportPropertyNameConstant.
                    getPropertyName(33)), false);
            if (isCompress) {
                table.put("jrs.compress_chk_pdf", "true");
            }
            else {
                table.put("jrs.compress_chk_pdf", "false");
            }

            // The image compression value is read regardless, but it is used only when compression
            // is on. When compression is off or the value is missing, "-1" is written; otherwise
            // the stored text is copied as is.
            String isCompressImageStr = (String) exportOptionProperties.
                                        get(ExportPropertyNameConstant.
                    getPropertyName(34));
            if (isCompress) {
                if (isCompressImageStr != null) {
                    table.put("jrs.compress_image_pdf",
                              isCompressImageStr);
                }
                else {
                    table.put("jrs.compress_image_pdf", "-1");
                }
            }
            else {
                table.put("jrs.compress_image_pdf", "-1");
            }
            // Print Mode
            String printModeStr = (String) exportOptionProperties.
                                  get(ExportPropertyNameConstant.
                                      getPropertyName(35));
            // Print mode is "true" only on an exact match with the second entry of
            // PDF_GENERATE_CHARTS_BARCODES_STR_NAMES.
            if (printModeStr != null) {
                if (printModeStr.equals(EnumerationConstant.
                                        PDF_GENERATE_CHARTS_BARCODES_STR_NAMES[1])) {
                    table.put("jrs.print_mode_pdf", "true");
                }
                else {
                    table.put("jrs.print_mode_pdf", "false");
                }
            }
            else {
                table.put("jrs.print_mode_pdf", "false");
            }
            // Table of Contents
            boolean isToc = CSUtil.getBoolean((String) exportOptionProperties.
                                              get(ExportPropertyNameConstant.
                    getPropertyName(25)), false);
            if (isToc) {
                table.put("jrs.toc_pdf", "true");
            }
            else {
                table.put("jrs.toc_pdf", "false");
            }
            // Drill Down
            boolean isDrillDown = CSUtil.getBoolean((String) exportOptionProperties.
                                                    get(ExportPropertyNameConstant.
                    getPropertyName(6)), false);
            if (isDrillDown) {
                table.put("jrs.drilldown_pdf", "true");
            }
            else {
                table.put("jrs.drilldown_pdf", "false");
            }
            // Encrypt Document
            boolean isEncrypt = CSUtil.getBoolean((String) exportOptionProperties.
                                                  get(ExportPropertyNameConstant.
                    getPropertyName(14)),
                                                  false);
            if (isEncrypt) {
                table.put("jrs.pdf_encrypt", "true");
            }
            else {
                table.put("jrs.pdf_encrypt", "false");
            }
            // Compatibility
            int isCompatibilyInt = 1;
            String isCompatibilyStr = (String) exportOptionProperties.
                                      get(ExportPropertyNameConstant.
                                          getPropertyName(15));
            if (isCompatibilyStr != null) {
                if (isCompatibilyStr.equals(EnumerationConstant.
                                            PDF_COMPATIBILITY_STR_NAMES[0])) {
                    table.put("jrs.pdf_compatibitly", "0");
                    isCompatibilyInt = 0;
                }
                else {
                    table.put("jrs.pdf_compatibitly", "1");
                    isCompatibilyInt = 1;
                }
            }
            else {
                table.put("jrs.pdf_compatibitly", "1");
                isCompatibilyInt = 1;
            }
            // whether password is enabled
            boolean openDocumentStrChk = false;
            // The open-document password is written only when its enabling flag is true and a
            // password is stored. In every other case the key holds an empty string, so the key is
            // never absent.
            openDocumentStrChk = CSUtil.getBoolean((String) exportOptionProperties.
                    get(ExportPropertyNameConstant.getPropertyName(17)), false);
            String openDocumentStr = null;
            openDocumentStr = (String) exportOptionProperties.
                                      get(ExportPropertyNameConstant.
                    getPropertyName(18));
            if (openDocumentStrChk && openDocumentStr != null) {
                table.put("jrs.password_pdf", openDocumentStr);
            }
            else {
                table.put("jrs.password_pdf", "");
            }
            // Have Permissions Password
            boolean hasPermPwd = CSUtil.getBoolean((String) exportOptionProperties.
                                                   get(ExportPropertyNameConstant.
                    getPropertyName(19)), false);
            if (hasPermPwd) {
                table.put("jrs.has_pdf_permis_pasw", "true");
            }
            else {
                table.put("jrs.has_pdf_permis_pasw", "false");
            }
            // change permissions password
            String changePermitPwd = (String) exportOptionProperties.
                                     get(ExportPropertyNameConstant.
                                         getPropertyName(20));
            // This password is written whenever it is stored, whatever the has-permissions flag
            // above says.
            if (changePermitPwd != null) {
                table.put("jrs.pdf_permis_pasw", changePermitPwd);
            }
            else {
                table.put("jrs.pdf_permis_pasw", "");
            }
            // Permission Print
            String permissionprint;

            // compatibility print allow
            if (isCompatibilyInt == 1) {
                // With compatibility 1, the print permission passes "1" and "2" through unchanged,
                // and any other text or a missing value becomes "0".
                permissionprint = (String) exportOptionProperties.
                                  get(ExportPropertyNameConstant.
                                      getPropertyName(21));
                if (permissionprint != null) {
                    if (permissionprint.equals("1")) {
                        table.put("jrs.pdf_printallow", "1");
                    }
                    else if (permissionprint.equals("2")) {
                        table.put("jrs.pdf_printallow", "2");
                    }
                    else {
                        table.put("jrs.pdf_printallow", "0");
                    }
                }
                else {
                    table.put("jrs.pdf_printallow", "0");
                }

                // compatibility print change
                String changeAllow = (String) exportOptionProperties.
                                     get(ExportPropertyNameConstant.
                                         getPropertyName(22));
                // With compatibility 1, change permission values "1" to "4" pass through
                // unchanged, and everything else becomes "0".
                if (changeAllow != null) {
                    if (changeAllow.equals("1")) {
                        table.put("jrs.pdf_changallow", "1");
                    }
                    else if (changeAllow.equals("2")) {
                        table.put("jrs.pdf_changallow", "2");
                    }
                    else if (changeAllow.equals("3")) {
                        table.put("jrs.pdf_changallow", "3");
                    }
                    else if (changeAllow.equals("4")) {
                        table.put("jrs.pdf_changallow", "4");
                    }
                    else {
                        table.put("jrs.pdf_changallow", "0");
                    }
                }
                else {
                    table.put("jrs.pdf_changallow", "0");
                }
            }
            else if (isCompatibilyInt == 0) {
                // Permisssion print
                permissionprint = (String) exportOptionProperties.
                                  get(ExportPropertyNameConstant.
                                      getPropertyName(21));
                // With compatibility 0, only "1" passes through for printing, so a stored "2" that
                // compatibility 1 would keep becomes "0" here.
                if (permissionprint != null) {
                    if (permissionprint.equals("1")) {
                        table.put("jrs.pdf_printallow", "1");
                    }
                    else {
                        table.put("jrs.pdf_printallow", "0");
                    }
                }
                else {
                    table.put("jrs.pdf_printallow", "0");
                }

                // Compatibility print change
                String changeAllow = (String) exportOptionProperties.
                                     get(ExportPropertyNameConstant.
                                         getPropertyName(22));
                // With compatibility 0, the stored change value is shifted up by one. For example,
                // stored "2" writes "3" here but "2" under compatibility 1, and stored "4" writes
                // "0" here but "4" there. Because the flag is always 0 or 1, exactly one mapping
                // runs and both permission keys are always written.
                if (changeAllow != null) {
                    if (changeAllow.equals("1")) {
                        table.put("jrs.pdf_changallow", "2");
                    }
                    else if (changeAllow.equals("2")) {
                        table.put("jrs.pdf_changallow", "3");
                    }
                    else if (changeAllow.equals("3")) {
                        table.put("jrs.pdf_changallow", "4");
                    }
                    else {
                        table.put("jrs.pdf_changallow", "0");
                    }
                }
                else {
                    table.put("jrs.pdf_changallow", "0");
                }
            }
            // Allow: Enable Copying of Text, Images, etc.
            boolean isEnablecopy = CSUtil.getBoolean((String) exportOptionProperties.
                                                     get(ExportPropertyNameConstant.
                    getPropertyName(23)), false);
            // Copying defaults to off when the option is missing, unlike the accessibility flag
            // below, which falls back to on.
            if (isEnablecopy) {
                table.put("jrs.pdf_check_enablecopy", "true");
            }
            else {
                table.put("jrs.pdf_check_enablecopy", "false");
            }
            // Allow: Enable Text Access For Accessibility, on by default
            boolean isEnableaccess = CSUtil.getBoolean((String) exportOptionProperties.
                    get(ExportPropertyNameConstant.getPropertyName(24)), true);
            if (isEnableaccess) {
                table.put("jrs.pdf_check_enableaccess", "true");
            }
            else {
                table.put("jrs.pdf_check_enableaccess", "false");
            }
            // Digital ID Sign
            boolean isSign = CSUtil.getBoolean((String) exportOptionProperties.
                                               get(ExportPropertyNameConstant.
                    getPropertyName(26)), false);
            // The signing flag and the method, file path and texts that follow are written
            // independently, so every signing key is present even when signing is off.
            if (isSign) {
                table.put("jrs.pdf_sign", "true");
            }
            else {
                table.put("jrs.pdf_sign", "false");
            }
            // Digital ID Sign Method
            String signMethod = (String) exportOptionProperties.
                                get(ExportPropertyNameConstant.
                                    getPropertyName(27));
            // The method's position in PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES gives "1" or "2", and
            // every other value, including a missing one, gives "0".
            if (signMethod != null) {
                if (signMethod.equals(EnumerationConstant.
                                      PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES[1])) {
                    table.put("jrs.pdf_sign_method", "1");
                }
                else if (signMethod.equals(EnumerationConstant.
                                           PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES[2])) {
                    table.put("jrs.pdf_sign_method", "2");
                }
                else {
                    table.put("jrs.pdf_sign_method", "0");
                }
            }
            else {
                table.put("jrs.pdf_sign_method", "0");
            }
            // Digital ID File path
            String fileName = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                                  getPropertyName(28));
            if (fileName != null) {
                table.put("jrs.pdf_digital_path", fileName);
            }
            else {
                table.put("jrs.pdf_digital_path", "");
            }
            // user password
            String userPassword = (String) exportOptionProperties.
                                  get(ExportPropertyNameConstant.
                                      getPropertyName(29));
            if (userPassword != null) {
                table.put("jrs.pdf_user_pasw", userPassword);
            }
            else {
                table.put("jrs.pdf_user_pasw", "");
            }
            // document reason
            String reason = (String) exportOptionProperties.
                            get(ExportPropertyNameConstant.
                                getPropertyName(30));
            // A missing reason becomes the text "None", while every other free-text key in this
            // branch falls back to an empty string.
            if (reason != null) {
                table.put("jrs.pdf_document_reson", reason);
            }
            else {
                table.put("jrs.pdf_document_reson", "None");
            }
            // location
            String location = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                                  getPropertyName(31));
            if (location != null) {
                table.put("jrs.pdf_location", location);
            }
            else {
                table.put("jrs.pdf_location", "");
            }
            // contact info
            String contactInfo = (String) exportOptionProperties.
                                 get(ExportPropertyNameConstant.
                                     getPropertyName(32));
            if (contactInfo != null) {
                table.put("jrs.pdf_contact_inf", contactInfo);
            }
            else {
                table.put("jrs.pdf_contact_inf", "");
            }
        }
        else if (exportFormat == 4)
        {
            // word wrap
            String wordWrapStr = (String) exportOptionProperties.
                                 get(ExportPropertyNameConstant.
                                     getPropertyName(36));
            // The word-wrap choice's position in EXCEL_WORDWRAP_STR_NAMES gives "1" or "2"; entry
            // 0, unknown text or a missing value gives "0".
            if (wordWrapStr != null) {
                if (wordWrapStr.equals(EnumerationConstant.
                                       EXCEL_WORDWRAP_STR_NAMES[1])) {
                    table.put("jrs.is_wordwrap", "1");
                }
                else if (wordWrapStr.equals(EnumerationConstant.
                                            EXCEL_WORDWRAP_STR_NAMES[2])) {
                    table.put("jrs.is_wordwrap", "2");
                }
                else {
                    table.put("jrs.is_wordwrap", "0");
                }
            }
            else {
                table.put("jrs.is_wordwrap", "0");
            }
            // excel format
            String excelFormatStr = (String) exportOptionProperties.
                                    get(ExportPropertyNameConstant.
                    getPropertyName(37));
            // Two keys are set together from one choice. Entry 1 of EXCEL_FORMAT_STR_NAMES sets
            // both to "false", entry 2 sets only the excel2000 key to "true", and anything else,
            // including a missing value, sets only the layout key to "true".
            if (excelFormatStr != null) {
                if (excelFormatStr.equals(EnumerationConstant.
                                          EXCEL_FORMAT_STR_NAMES[1])) {
                    table.put("jrs.excel2000", "false");
                    table.put("jrs.excel_layout", "false");
                }
                else if (excelFormatStr.equals(EnumerationConstant.
                                               EXCEL_FORMAT_STR_NAMES[2])) {
                    table.put("jrs.excel2000", "true");
                    table.put("jrs.excel_layout", "false");
                }
                else {
                    table.put("jrs.excel2000", "false");
                    table.put("jrs.excel_layout", "true");
                }
            }
            else {
                table.put("jrs.excel2000", "false");
                table.put("jrs.excel_layout", "true");
            }
            // advanced option
            boolean advancedOption = CSUtil.getBoolean((String) exportOptionProperties.
                    get(ExportPropertyNameConstant.getPropertyName(38)), false);
            if (advancedOption) {
                table.put("jrs.excel_advanced", "true");
            }
            else {
                table.put("jrs.excel_advanced", "false");
            }
            // has shapes
            boolean hasShapes = CSUtil.getBoolean((String) exportOptionProperties.
                                                  get(ExportPropertyNameConstant.
                    getPropertyName(39)), false);
            if (hasShapes) {
                table.put("jrs.has_shapes", "true");
            }
            else {
                table.put("jrs.has_shapes", "false");
            }
            // header
            String header = (String) exportOptionProperties.
                            get(ExportPropertyNameConstant.
                                getPropertyName(40));
            // Header and footer text is copied as stored, or replaced by an empty string when
            // missing.
            if (header != null) {
                table.put("jrs.print_header", header);
            }
            else {
                table.put("jrs.print_header", "");
            }
            // footer
            String footer = (String) exportOptionProperties.
                            get(ExportPropertyNameConstant.
                                getPropertyName(41));
            if (footer != null) {
                table.put("jrs.print_footer", footer);
            }
            else {
                table.put("jrs.print_footer", "");
            }
            // has shapes
            hasShapes = CSUtil.getBoolean((String) exportOptionProperties.
                                          get(ExportPropertyNameConstant.
                    getPropertyName(39)), false);
            if (hasShapes) {
                table.put("jrs.has_shapes", "true");
            }
            else {
                table.put("jrs.has_shapes", "false");
            }
            // print grid lines
            boolean isPrintGridlines = CSUtil.getBoolean((String) exportOptionProperties.
                    get(ExportPropertyNameConstant.getPropertyName(42)), false);
            if (isPrintGridlines) {
                table.put("jrs.print_gridlines", "true");
            }
            else {
                table.put("jrs.print_gridlines", "false");
            }
        }
        else if (exportFormat == 5)
        {
            // using normal txt
            boolean isNorTxt = CSUtil.getBoolean((String) exportOptionProperties.
                                                 get(ExportPropertyNameConstant.
                    getPropertyName(43)), false);
            // Inverted: a stored true writes "false" for this key, so a missing value gives
            // "true".
            if (isNorTxt) {
                table.put("jrs.is_norm_txt", "false");
            }
            else {
                table.put("jrs.is_norm_txt", "true");
            }
            // has quotemark
            boolean isQuoteMark = CSUtil.getBoolean((String) exportOptionProperties.
                                                    get(ExportPropertyNameConstant.
                    getPropertyName(46)), true);
            if (isQuoteMark) {
                table.put("jrs.is_quotemark", "true");
            }
            else {
                table.put("jrs.is_quotemark", "false");
            }
            // repeat header
            boolean isRepeat = CSUtil.getBoolean((String) exportOptionProperties.
                                                 get(ExportPropertyNameConstant.
                    getPropertyName(47)), false);
            if (isRepeat) {
                table.put("jrs.is_repeat", "true");
            }
            else {
                table.put("jrs.is_repeat", "false");
            }
            // text delimiter
            boolean hasDelimiter = true;
            String delimiterOption = (String) exportOptionProperties.
                                     get(ExportPropertyNameConstant.
                                         getPropertyName(44));
            if (delimiterOption != null) {
                if (delimiterOption.equals(EnumerationConstant.
                                           TEXT_DELIMITER_STR_NAMES[0])) {
                    table.put("jrs.is_text_delimiter",
                              "jrs.is_tab");
                    hasDelimiter = false;
                }
                else if (delimiterOption.equals(EnumerationConstant.
                                                TEXT_DELIMITER_STR_NAMES[2])) {
                    table.put("jrs.is_text_delimiter",
                              "jrs.delimiter");
                }
                else {
                    table.put("jrs.is_text_delimiter",
                              "jrs.is_csv");
                    hasDelimiter = false;
                }
            }
            else {
                table.put("jrs.is_text_delimiter",
                          "jrs.is_csv");
                hasDelimiter = false;
            }
            // delimiter, only for a user defined one
            if (hasDelimiter) {
                String delimiterStr = (String) exportOptionProperties.
                                      get(ExportPropertyNameConstant.
                                          getPropertyName(45));
                if (delimiterStr != null) {
                    table.put("jrs.delimiter", delimiterStr);
                }
                else {
                    table.put("jrs.delimiter", "");
                }
            }
            // zip the output file
            boolean isZip = CSUtil.getBoolean((String) exportOptionProperties.
                                              get(ExportPropertyNameConstant.
                    getPropertyName(51)),
                                              false);
            if (isZip) {
                table.put("jrs.txt_compress", "true");
            }
            else {
                table.put("jrs.txt_compress", "false");
            }
            // the width unicode char used
            String ucharWidth = (String) exportOptionProperties.
                                get(ExportPropertyNameConstant.
                                    getPropertyName(49));
            // Width and height are copied as stored text, without any numeric check, and an empty
            // string stands in when they are missing.
            if (ucharWidth != null) {
                table.put("jrs.udchar_width", ucharWidth);
            }
            else {
                table.put("jrs.udchar_width", "");
            }
            // the height unicode char used
            String ucharHeight = (String) exportOptionProperties.
                                 get(ExportPropertyNameConstant.
                                     getPropertyName(50));
            if (ucharHeight != null) {
                table.put("jrs.udchar_height", ucharHeight);
            }
            else {
                table.put("jrs.udchar_height", "");
            }
            // with header footer
            boolean isHeadFoot = CSUtil.getBoolean((String) exportOptionProperties.
                                                   get(ExportPropertyNameConstant.
                    getPropertyName(52)), true);
            // Header and footer output falls back to on when the option is missing.
            if (isHeadFoot) {
                table.put("jrs.hasHeadFoot", "true");
            }
            else {
                table.put("jrs.hasHeadFoot", "false");
            }
            // using windows carriage
            String textEOL = (String) exportOptionProperties.
                             get(ExportPropertyNameConstant.
                                 getPropertyName(53));
            // Inverted: only a match with the second entry of TEXT_END_OF_LINE_STR_NAMES writes
            // "false", so the default is "true".
            if (textEOL != null && textEOL.equals(EnumerationConstant.
                    TEXT_END_OF_LINE_STR_NAMES[1])) {
                table.put("jrs.txt_windows", "false");
            }
            else {
                table.put("jrs.txt_windows", "true");
            }
        }
        else if (exportFormat == 6)
        {
            String bestEditing = (String) exportOptionProperties.
                                 get(ExportPropertyNameConstant.
                    getPropertyName(55));
            // When the flag is on, the stored text itself is written, not a literal "true". When
            // it is missing, the false fallback takes the else branch, so a null value never
            // reaches put.
            if (CSUtil.getBoolean(bestEditing, false)) {
                table.put("jrs.best_editing_rtp",
                          bestEditing);
            }
            else {
                table.put("jrs.best_editing_rtp", "false");
            }
            String noMargin = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                    getPropertyName(1));
            if (CSUtil.getBoolean(noMargin, false)) {
                table.put("jrs.no_margin_rtf", noMargin);
            }
            else {
                table.put("jrs.no_margin_rtf", "false");
            }
        }
        else if (exportFormat == 7)
        {
            String onlyData = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                    getPropertyName(54));
            // Same pattern as above: the original stored text is written when the flag is on, and
            // "false" is written otherwise.
            if (CSUtil.getBoolean(onlyData, false)) {
                table.put("jrs.is_only_data", onlyData);
            }
            else {
                table.put("jrs.is_only_data", "false");
            }
        }
        else if (exportFormat == 8)
        {
            String noMargin = (String) exportOptionProperties.
                              get(ExportPropertyNameConstant.
                    getPropertyName(1));
            // Same pattern, written under the key for this format.
            if (CSUtil.getBoolean(noMargin, false)) {
                table.put("jrs.no_margin_ps",
                          noMargin);
            }
            else {
                table.put("jrs.no_margin_ps", "false");
            }
        }
        else if (exportFormat == 9)
        {
            String frameApplet = (String) exportOptionProperties.
                                 get(ExportPropertyNameConstant.
                    getPropertyName(56));
            // Defaults to true, so a missing value passes this test and "true" is written.
            if (CSUtil.getBoolean(frameApplet, true)) {
                // Because the fallback is true, a missing value reaches this branch. The null
                // check writes "true" instead, since Hashtable.put throws NullPointerException on
                // a null value.
                table.put("jrs.frameapplet", frameApplet == null ? "true" : frameApplet);
            }
            else {
                table.put("jrs.frameapplet", "false");
            }
            String zip = (String) exportOptionProperties.
                         get(ExportPropertyNameConstant.
                    getPropertyName(57));
            // Falls back to false, unlike the frame flag above, so a missing value takes the else
            // branch and writes "false".
            if (CSUtil.getBoolean(zip, false)) {
                table.put("jrs.zip_applet_result", zip);
            }
            else {
                table.put("jrs.zip_applet_result", "false");
            }
            String appletType = (String) exportOptionProperties.
                                get(ExportPropertyNameConstant.
                                    getPropertyName(58));
            // An exact match with the first entry of TEXT_END_OF_LINE_STR_NAMES writes "2"; any
            // other text, or no value, writes "3".
            if (appletType != null && appletType.equals(EnumerationConstant.
                    TEXT_END_OF_LINE_STR_NAMES[0])) {
                table.put("jrs.applet_type",
                          String.valueOf(2));
            }
            else{
                table.put("jrs.applet_type",
                          String.valueOf(3));
            }
        }
        // For a code that no branch matched, the table returned is empty, not null.
        return table;
    }

}
