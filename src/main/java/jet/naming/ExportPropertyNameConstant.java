/*
 * Maps an export setting's number to the name it is stored under, by position in one fixed array.
 */
package jet.naming;

/**
 * The names of the export settings a report keeps, by number.
 */
public class ExportPropertyNameConstant {
	/**
	 * The position is the number: 0 is DHTMLResolution, 14 is PDFEncrypt, 58 is AppletType;
	 * inserting or reordering a name renumbers every later setting.
	 */
	private static final String[] NAMES = {
		"DHTMLResolution", "HTMLNoMargin", "HTMLFiles", "HTMLEmbeddedCSS", "HTMLNoHyperlink",
		"HTMLNoPageNumber", "HTMLDrillDown", "HTMLSection508", "HTMLTable", "HTMLFontSize",
		"HTMLChart", "HTMLChartImageFormat", "HTMLWebBrowser", "HTMLTextOverflow", "PDFEncrypt",
		"PDFCompatibility", "PDFEncryptionLevel", "PDFHasOpenPassword", "PDFOpenPassword",
		"PDFHasPermissionsPassword", "PDFPermissionsPassword", "PDFAllowPrinting", "PDFAllowChanges",
		"PDFAllowCopying", "PDFAllowAccessibility", "PDFTableOfContents", "PDFSign", "PDFSignMethod",
		"PDFDigitalIDFile", "PDFUserPassword", "PDFSignReason", "PDFSignLocation", "PDFSignContact",
		"PDFCompress", "PDFImageCompression", "PDFChartsBarcodes", "ExcelWordWrap", "ExcelFormat",
		"ExcelAdvanced", "ExcelShapes", "ExcelHeader", "ExcelFooter", "ExcelGridLines", "TextNormal",
		"TextDelimiterType", "TextDelimiter", "TextQuoteMark", "TextRepeatHeader", "TextFieldLength",
		"TextCharWidth", "TextCharHeight", "TextCompress", "TextHeaderFooter", "TextWindowsLineEnd",
		"XMLOnlyData", "RTFBestEditing", "AppletFrame", "AppletZipResult", "AppletType"};

	/**
	 * The name of the export setting with this number, or null.
	 */
	public static String getPropertyName(int index) {
		// Numbers outside 0 to 58 give null instead of an exception, so -1 and 59 both return
		// null.
		if (index < 0 || index >= NAMES.length)
			return null;
		return NAMES[index];
	}
}
