/*
 * Holds the find settings for one DHTML report sheet and turns them into a script array for the
 * browser. The constructor loads the searchable columns and picks the first one. For the chosen
 * column, getValueGroups gathers the values of every component instance, merges them into one list
 * in descending order without duplicates, and cuts it into groups of 50. Each group is labelled
 * "first - last". buildSearchInfo matches the stored column, range label and value string against
 * these fresh lists, falling back to index 0, and refreshArray writes the result out. The
 * selection is kept as strings, so every rebuild matches it again by text.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.util.DbValueFormat;

public class Search {

  /**
   * Maps a field id to a Vector. Element 0 is a mapping name, which may be null, and each element
   * from 1 on is a per-instance Vector holding a sub-object key, an instance name and, at index 2,
   * a DisplayName.
   */
  private Hashtable columnInfos = null;
  /**
   * Largest number of values in one range group; the constructor sets 50.
   */
  private int groupSize; // group size
  /**
   * Range labels and values longer than this are cut and given "..." by getSearchInfo; the
   * constructor sets 180.
   */
  private int maxShowValueLength;
  private DesignService designService = null;
  private String sessionId = null,//current session id
  rptSetId = null, //current report set id
  rptId = null; //report id

  public String encoding = null;   //page encoding used for value format transfer

  /**
   * Copied from the session; when displayNameSort is true, getColumnList sorts the column pairs
   * using sortType.
   */
  boolean displayNameSort;
  int sortType;

  /**
   * Looks the sheet up by the three ids on each call. When true, getValueGroups returns no groups
   * and buildSearchInfo forces content search.
   */
  private boolean isRsd() {
    DHTMLService dHTMLService = DHTMLService.getInstance();
    DHTMLRptSheet dHTMLRptSheet = dHTMLService.getDHTMLRptSheet(sessionId, rptSetId, rptId);
    return dHTMLRptSheet.isRsd();
  }

  /**
   * Drops the selection, the column map and the design service. Anything that reads columnInfos
   * afterwards, such as buildSearchInfo, needs refreshColumns to run first, because the map is
   * null until then.
   */
  public void clear() {
    searchContent = null;
    column = null;
    selectedRange = null;
    selectedValue = null;
    columnInfos = null;
    designService = null;
  }

  private int getGroupSize() {
    return groupSize;
  }

  private void setGroupSize(int groupSize) {
    this.groupSize = groupSize;
  }

  /**
   * Copies the ids, encoding and session sort settings, then sets the defaults: value search, no
   * match case, no whole word, downward, all values, whole range.
   */
  public Search(DesignService service,
                DHTMLSession dhtmlSession, DHTMLRptSet rptSet,
                DHTMLRptSheet sheet) throws
      JRScheduleException {

    // set encoding
    this.encoding = sheet.encoding;

    this.designService = service;
    this.sessionId = dhtmlSession.getSessionId();
    this.rptSetId = rptSet.getRptSetId();
    this.rptId = sheet.getRptId();

    this.displayNameSort = dhtmlSession.isDisplayNameSort();
    this.sortType = dhtmlSession.getSearchDisplayNameSortType();
    this.setGroupSize(50);
    this.setMaxShowValueStringLength(180);

    // Any Throwable while loading columns is logged at level 2 and not rethrown, so the object is
    // still built with its default flags. column then stays null, and buildSearchInfo picks a
    // column later.
    try {
      columnInfos = DisplayNames.getCanSearchColumnsInfo(sessionId, rptSetId, rptId);
      String[][] columnsList = getColumnList();
      // select the first column
      if (columnsList.length != 0) {
        column = columnsList[0][0];
      }
    }
    catch (Throwable ex) {
      if (JDLog.isError(2)) {
        JDLog.error(2, ex);
      }
    }
    setIsContent(false);
    setIsMatchCase(false);
    setIsWholeWord(false);
    setIsUp(false);
    setIsAll(true);
    setRangeAll(true);
  }

  /**
   * Reloads the column map but keeps the column, range and value selections, which the next
   * buildSearchInfo matches again. On failure the previous map stays.
   */
  public void refreshColumns() {
    try {
      columnInfos = DisplayNames.getCanSearchColumnsInfo(sessionId, rptSetId, rptId);
    }
    catch (Throwable ex) {
      if (JDLog.isError(2)) {
        JDLog.error(2, ex);
      }
    }
  }

  /**
   * Builds [fieldId, label] pairs. The label is the mapping name, or else the first instance's
   * display name, or else its bl display name, or else the field id. Hashtable enumeration order
   * is unspecified, so the order is fixed only after buildDisplayNameListArray and the optional
   * sort.
   */
  private String[][] getColumnList() {
    Enumeration enu = this.columnInfos.keys();
    String[][] array = new String[columnInfos.size()][2];
    int i = 0;
    while (enu.hasMoreElements()) {
      String fieldId = (String) enu.nextElement();
      Vector vector = (Vector) columnInfos.get(fieldId);
      String fieldMappingName = (String) vector.get(0);
      if (fieldMappingName == null) {
        Vector subVector = (Vector) vector.get(1);
        DisplayName displayName = (DisplayName) subVector.get(2);
        fieldMappingName = displayName.getDisplayName();
        if (fieldMappingName == null) {
          fieldMappingName = displayName.getBlDisplayName();
        }
        if (fieldMappingName == null) {
          fieldMappingName = fieldId;
        }
      }
      array[i][0] = fieldId;
      array[i++][1] = fieldMappingName;
    }
    array = DHTMLUtil.buildDisplayNameListArray(array);
    if (displayNameSort) {
      return DHTMLUtil.sortArray(array, sortType);
    }
    return array;
  }

  /**
   * Both sides go through the same DataTools.getString conversion before comparing. Returns -1
   * when there is no match; callers then use index 0.
   */
  private int indexOfColumn(String[][] columnList, String column) {
    column = DataTools.getString(column, "8859_1");
    for (int i = 0; i < columnList.length; i++) {
      if (DataTools.getString(columnList[i][0], "8859_1")
          .equals(column)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Compares the same way indexOfColumn does; -1 makes buildSearchInfo fall back to the first
   * range.
   */
  private int indexOfRange(String[] rangeLabels, String range) {
    range = DataTools.getString(range, "8859_1");
    for (int i = 0; i < rangeLabels.length; i++) {
      if (DataTools.getString(rangeLabels[i], "8859_1").equals(range)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Compares against the unformatted string form of each DbValue, which is the form in which
   * selectedValue is stored.
   */
  private int indexOfValue(List values, String value) {
    value = DataTools.getString(value, "8859_1");
    for (int i = 0; i < values.size(); i++) {
      if (DataTools.getString(formatValue(column, (DbValue) values.get(i), false),
                              "8859_1").equals(value)) {
        return i;
      }
    }
    return -1;
  }

  // inserts into a list kept in descending order, skipping duplicates; returns the position reached
  int insertSorted(Vector all, DbValue toInsert, int beginIndex) {
    int all_len = all.size();
    int numberOrInvalidOrDate = -1;

    boolean isInserted = false;
    int i = beginIndex;

    // Scans from beginIndex. A result of 0 means the value is already present, so nothing is
    // added. A negative result means the existing value is smaller, so toInsert goes in front of
    // it and the order stays descending. If the scan runs off the end, the value is appended.
    // Example: [9,5,2] and 5 from 0 gives [9,5,2] and returns 1; then 3 from 2 gives [9,5,3,2] and
    // returns 2.
    for (; i < all_len; i++) {
      Object val = all.get(i);
      int res = ((DbValue) val).compareTo(toInsert);
      if (res == 0) {
        isInserted = true;
        break;
      }
      if (res < 0) {
        isInserted = true;
        all.add(i, toInsert);
        break;
      }
    }
    if (!isInserted) {
      all.add(i, toInsert);
    }

    return i;
  }

  /**
   * Each insert resumes one slot past the previous position. The merged list stays descending only
   * when newValues itself arrives in descending order. For example, [2,5] into an empty list gives
   * [2,5]. index starts at 0 on each call, so each instance's values are merged from the top.
   */
  void addAllSorted(Vector all, Vector newValues) {
    int index = 0;

    for (int i = 0, n = newValues.size(); i < n; i++) {
      DbValue val = (DbValue) newValues.get(i);
      index = insertSorted(all, val, index) + 1;
    }
  }

  /**
   * Merges the values of every instance entry (index 1 onwards) into allValues, then slices them.
   * Example: 120 values with a group size of 50 gives 2 full groups plus a remainder of 20, so
   * groups of 50, 50 and 20. No group is ever empty. Any exception, including an unknown column,
   * yields an empty Vector.
   */
  private Vector getValueGroups(String column) {
    Vector valueGroups = new Vector();
    if (isRsd()) {
      return valueGroups;
    }
    try {
      Vector allValues = new Vector();
      int maxGroupSize = getGroupSize();
      Vector columnInfo = (Vector) this.columnInfos.get(column);
      if (columnInfo == null) {
        throw new Exception("null");
      }
      int index = 1;
      for (int i = index, n = columnInfo.size(); i < n; i++) {
        Vector info = (Vector) columnInfo.get(i);

        Vector values = new Vector();
        String subObjectKey = (String) info.get(0);
        String instName = (String) info.get(1);
        RptToolkit.getComponentValuesList(this.designService, sessionId, rptSetId, rptId,
                                          instName, subObjectKey, column, 0,
                                          Integer.MAX_VALUE,
                                          values, true);
        addAllSorted(allValues, values);
      }
      int numValues = allValues.size();
      int numGroups = numValues / maxGroupSize;
      int lastGroupIncompleteCount = numValues % maxGroupSize;

      for (int groupNum = 0; groupNum < numGroups; groupNum++) {
        Vector valueGroup = new Vector();

        int startIndex = groupNum * maxGroupSize;

        for (int i = startIndex, n = startIndex + maxGroupSize; i < n; i++) {
          valueGroup.add((jet.connect.DbValue) allValues.get(i));
        }
        valueGroups.add(valueGroup);
      }

      if (lastGroupIncompleteCount > 0) {
        Vector lastValueGroup = new Vector();

        int startIndex = numGroups * maxGroupSize;

        for (int i = startIndex, n = startIndex + lastGroupIncompleteCount; i < n; i++) {
          lastValueGroup.add((jet.connect.DbValue) allValues.get(i));
        }
        valueGroups.add(lastValueGroup);
      }
    }
    catch (Exception ex) {
      valueGroups = new Vector();
    }
    return valueGroups;
  }

  /**
   * Uses the DisplayName of the first instance entry. A lookup failure, a null format or an empty
   * format all give null, meaning no format. Otherwise the format is built from the base SQL type,
   * the format string and the browser locale.
   */
  private DbValueFormat getValueFormat(String column) {
    Vector info = (Vector) this.columnInfos.get(column);
    info = (Vector) info.get(1);
    DisplayName displayName = (DisplayName) info.get(2);
    DbValueFormat valueFormat;
    String format = null;
    DHTMLService dService = DHTMLService.getInstance();
    DHTMLSession dHTMLSession = dService.getDHTMLSession(this.sessionId);
    Locale l = dHTMLSession.getBrowserLocale();
    try {
      format = ((DHTMLDataInfoImpl) dService.getDHTMLDataInfo())
          .getFistDBFieldFormatByMappingName(rptSetId, rptId, column);

    }
    catch (Exception e) {}
    if (format == null) {
      valueFormat = null;
    }
    else if (format.equals("")) {
      valueFormat = null;
    }
    else {
      valueFormat = DataTools.makeDbValueFormat(displayName.getBaseSqlType(), format, l);
    }
    return valueFormat;
  }

  /**
   * With useDefaultFormat true and a format present, the text is the displayed form used in labels
   * and value lists. Otherwise it is the plain string form used for selectedValue. The format is
   * looked up again on every call.
   */
  private String formatValue(String column, DbValue value, boolean useDefaultFormat) {
    DbValueFormat format = getValueFormat(column);
    if (format != null && useDefaultFormat) {
      return DataTools.format(format, value, encoding);
    }
    return DataTools.parseValueToString(value, encoding);
  }

  private Vector getFormattedGroups(String column) {
    return formatGroups(getValueGroups(column), column);
  }

  /**
   * Returns a Vector of string groups that matches valueGroups position for position. Any
   * exception gives an empty Vector.
   */
  private Vector formatGroups(Vector valueGroups, String column) {
    try {
      Vector formatedValueGroups = new Vector();
      for (int i = 0, n = valueGroups.size(); i < n; i++) {
        Vector formatedGroup = new Vector();
        Vector originalGroup = (Vector) valueGroups.get(i);
        for (int k = 0, m = originalGroup.size(); k < m; k++) {
          String formatedValue = formatValue(column, (DbValue) originalGroup.get(k), true);
          formatedGroup.add(formatedValue);
        }
        formatedValueGroups.add(formatedGroup);
      }
      return formatedValueGroups;
    }
    catch (Exception ex) {
      return new Vector();
    }
  }

  /**
   * Each label is the first and last formatted value of a group; a descending group from 900 down
   * to 120 gives "900 - 120".
   */
  private String[] rangeLabels(Vector formatedValueGroups) {
    int numRanges = formatedValueGroups.size();
    String[] rangeLabels = new String[numRanges];
    for (int i = 0; i < numRanges; i++) {
      List range = (List) formatedValueGroups.get(i);
      rangeLabels[i] = "" + range.get(0) + " - " + range.get(range.size() - 1);
    }
    return rangeLabels;
  }

  /**
   * Cuts first and then escapes, so the escaped text can be longer than the limit. selectedRange
   * keeps the full label, because buildSearchInfo stored it before cutting.
   */
  public SearchInfo getSearchInfo() {
    SearchInfo searchInfo = this.buildSearchInfo();
    // avoid long string show on page, take substring
    // because of column merge and client side store issues, can't avoid long values
    for (int i = 0; i < searchInfo.Ranges.length; i++) {
      if (searchInfo.Ranges[i].length() > getMaxShowValueStringLength()) {
        searchInfo.Ranges[i] =
            searchInfo.Ranges[i].substring(0, getMaxShowValueStringLength()) +
            "...";
      }
      searchInfo.Ranges[i] = DHTMLUtil.escape(searchInfo.Ranges[i]);
    }
    for (int i = 0; i < searchInfo.valueList.length; i++) {
      if (searchInfo.valueList[i].length() > getMaxShowValueStringLength()) {
        searchInfo.valueList[i] =
            searchInfo.valueList[i].substring(0, getMaxShowValueStringLength()) +
            "...";
      }
      searchInfo.valueList[i] = DHTMLUtil.escape(searchInfo.valueList[i]);
    }
    return searchInfo;
  }

  /**
   * The order matters: the column is fixed before its groups are built, the numerical flag before
   * isAll is settled, and the range before the value.
   */
  private SearchInfo buildSearchInfo() {
    // RSD sheets have no value groups, so only content search can work.
    if (isRsd()) {
      setIsContent(true);
    }
    SearchInfo searchInfo = new SearchInfo();
    searchInfo.content = this.searchContent;
    searchInfo.isContent = this.contentSearch;
    searchInfo.isMatchCase = this.matchCase;
    searchInfo.isUp = this.up;
    searchInfo.isWholeWord = this.wholeWord;
    searchInfo.isAll = this.all;
    searchInfo.isRangeAll = this.isRangeAll();
    searchInfo.isHighLightAll = this.isHighLightAll();
    searchInfo.columnList = this.getColumnList();

    // if there are no searchable columns, fall back to content search
    if (searchInfo.columnList.length == 0) {
      searchInfo.isContent = true;
      this.contentSearch = searchInfo.isContent;
      return searchInfo;
    }
    // A column that is missing or no longer listed falls back to the first entry, and the field is
    // reset to that id.
    if (column == null) {
      column = searchInfo.columnList[0][0];
      searchInfo.columnIndex = 0;
    }
    else {
      searchInfo.columnIndex = this.indexOfColumn(searchInfo.columnList, column);
      if (searchInfo.columnIndex == -1) {
        searchInfo.columnIndex = 0;
      }
      column = searchInfo.columnList[searchInfo.columnIndex][0];
    }
    Vector valueGroups = getValueGroups(this.column);
    Vector formatedValueGroups = formatGroups(valueGroups, this.column);
    searchInfo.Ranges = rangeLabels(formatedValueGroups);

    // Recomputes only when the column differs from cachedColumn.
    updateNumericalFlag(this.column);
    searchInfo.isNumericalColumn = this.isNumericalColumn();

    // For a non-numerical column with one range selected, isAll is forced to false in both the
    // field and the result.
    if (!this.isRangeAll() && !this.isNumericalColumn()) {
      this.setIsAll(false);
      searchInfo.isAll = this.all;
    }
    if (searchInfo.Ranges.length == 0) {
      return searchInfo;
    }
    // A stored range label that no longer exists falls back to index 0. isRangeAll is set to true
    // only in the returned info; the rangeAll field is unchanged.
    if (selectedRange == null) {
      selectedRange = searchInfo.Ranges[0];
      searchInfo.rangeIndex = 0;
    }
    else {
      if (selectedRange == null) {
        selectedRange = searchInfo.Ranges[0];
      }
      searchInfo.rangeIndex = this.indexOfRange(searchInfo.Ranges, selectedRange);
      if (searchInfo.rangeIndex == -1) {
        searchInfo.rangeIndex = 0;
        searchInfo.isRangeAll = true;
      }
      selectedRange = searchInfo.Ranges[searchInfo.rangeIndex];
    }
    // valueGroup holds raw DbValues found by the formatted label, while valueList holds the
    // formatted strings of the same group.
    List valueGroup = this.findGroup(valueGroups, selectedRange);
    searchInfo.valueList = getValueList(formatedValueGroups, selectedRange);
    if (searchInfo.valueList.length == 0) {
      return searchInfo;
    }
    // The first value is stored unformatted when its raw group is found, otherwise the first
    // formatted string is used.
    if (selectedValue == null) {
      selectedValue = (valueGroup == null) ? searchInfo.valueList[0]
          : formatValue(this.column, (DbValue) valueGroup.get(0), false);
      searchInfo.valueIndex = 0;
    }
    else {
      // A stored value missing from the group resets to index 0 and turns on all-values in both
      // the info and the field.
      searchInfo.valueIndex = this.indexOfValue(valueGroup, selectedValue);
      if (searchInfo.valueIndex == -1) {
        searchInfo.valueIndex = 0;
        searchInfo.isAll = true;
        this.setIsAll(true);
      }
    }

    if (!isRangeAll() && !this.numericalColumn) {
      this.setIsAll(false);
      searchInfo.isAll = this.all;
    }

    // A single numerical range searched as a whole gets its bounds cached for getRangeStart and
    // getRangeEnd.
    if (!isRangeAll() && this.all && this.numericalColumn) {
      cacheRangeBounds();
    }

    return searchInfo;
  }

  /**
   * Does nothing when the range equals cachedRange; updateNumericalFlag clears cachedRange on a
   * column change, so the bounds are recomputed then. Because the groups are descending,
   * rangeStart is the highest value and rangeEnd the lowest, and one element gives both. If no
   * group matches, the old bounds stay but cachedRange is still updated.
   */
  private void cacheRangeBounds() {
    if (this.selectedRange == null || this.selectedRange.equals(this.cachedRange)) {
      return;
    }

    final List range = findGroup(getValueGroups(this.column), selectedRange);
    if (range != null) {
      this.rangeStart = (DbValue) range.get(0);
      if (range.size() == 1) {
        this.rangeEnd = this.rangeStart;
      }
      else {
        this.rangeEnd = (DbValue) range.get(range.size() - 1);
      }
    }
    this.cachedRange = this.selectedRange;
  }

  /**
   * Rebuilds each label with the same "first - last" pattern as rangeLabels, so a label taken from
   * Ranges matches exactly. No match gives an empty array.
   */
  private String[] getValueList(Vector valueGroups, String range) {
    int len = valueGroups.size();
    Vector vector = null;
    for (int i = 0; i < len; i++) {
      Vector g = (Vector) valueGroups.get(i);
      String gString = g.get(0) + " - " + g.get(g.size() - 1);
      if (gString.equals(range)) {
        vector = g;
        String[] array = (String[]) vector.toArray(new String[0]);
        array = (array == null) ? new String[] {} : array;
        return array;
      }
    }
    return new String[] {};
  }

  /**
   * Formats the two ends with the display format so the rebuilt label equals the rangeLabels
   * output. It formats with the field column, not a parameter. Returns null when no label matches.
   */
  private List findGroup(Vector valueGroups, String range) {
    int len = valueGroups.size();
    Vector vector = null;
    for (int i = 0; i < len; i++) {
      Vector g = (Vector) valueGroups.get(i);
      String gString = this.formatValue(column, (DbValue) g.get(0), true) + " - " +
            this.formatValue(column, (DbValue) g.get(g.size() - 1), true);
      if (gString.equals(range)) {
        vector = g;
        break;
      }
    }
    return (List) vector;
  }

  /*
   * is all value search type?
   */
  public void setIsAll(boolean all) {
    this.all = all;
  }

  /*
   * is content search type? else value
   */
  public void setIsContent(boolean isContent) {
    this.contentSearch = isContent;
  }

  /*
   * is search match case used?
   */
  public void setIsMatchCase(boolean matchCase) {
    this.matchCase = matchCase;
  }

  /*
   * is search whole word used?
   */
  public void setIsWholeWord(boolean wholeWord) {
    this.wholeWord = wholeWord;
  }

  /*
   * is search direction up?
   */
  public void setIsUp(boolean up) {
    this.up = up;
  }

  /*
   * set search string
   */
  public void setContent(String content) {
    this.searchContent = content;
  }

  /*
   *  set search column
   */
  public void setColumn(String column) {
    this.column = column;
  }

  /*
   * set search value Range
   */
  public void setValueRange(String valueRange) {
    this.selectedRange = valueRange;
  }

  /**
   * Produces the same label text as rangeLabels, so setValue stores a key that buildSearchInfo can
   * match.
   */
  private String rangeKey(DbValue rangeStart, DbValue rangeEnd) {
    return formatValue(this.column, rangeStart, true) + " - " +
        formatValue(this.column, rangeEnd, true);
  }

  /**
   * Keeps a clone of the value, stores its plain string, then finds the range label whose
   * first..last span holds it. The groups are descending, so each group goes from a high start to a
   * low end.
   */
  public void setValue(DbValue value) {
    // Keeps a clone rather than the caller's object, then stores the plain string as the selected
    // value.
    setCurrentValue(value);

    this.setValue(DataTools.parseValueToString(value, encoding));
    try {
      Vector groups = this.getValueGroups(this.getColumn());

      // get proper range key if range != all
      String key = null;
      for (int i = 0; i < groups.size(); i++) {
        List range = (List) groups.get(i);
        if (range.size() == 0) {
          continue;
        }
        DbValue rangeStart = (DbValue) range.get(0);
        DbValue rangeEnd = (DbValue) range.get(range.size() - 1);

        // Groups run from high to low. Example: groups [900..500] and [499..120] with value 300.
        // 300 is below 900 but below 500 too, so the search moves on. 300 is below 499 and at
        // least 120, so the key is "499 - 120". A value of 950 stops at once, leaving no key.
        final int res = value.compareTo(rangeStart);
        if (res == 0) {
          key = rangeKey(rangeStart, rangeEnd);
          break;
        }
        // The value is above this group's start, so no later group can hold it.
        if (res > 0) {
          break;
        }

        if (value.compareTo(rangeEnd) >= 0) {
          key = rangeKey(rangeStart, rangeEnd);
          break;
        }
      }

      // With no matching group, all values are searched, and selectedRange becomes null.
      if (key == null) {
        setIsAll(true);
      }
      setValueRange(key);
      return;
    }
    catch (Exception ex) {
      setIsAll(true);
    }
  }

  /*
   * set search value
   */
  public void setValue(String value) {
    this.selectedValue = value;
  }

  /*
   * get what you search for: the content string, the value string or "All"
   */
  public String getTarget() {
    if (this.contentSearch) {
      return this.searchContent;
    }
    if (this.selectedValue != null) {
      return this.selectedValue;
    }
    return "All";
  }

  /*
   * search upstairs?
   */
  public boolean isUp() {
    return this.up;
  }

  /*
   * value search type all?
   */
  public boolean isAll() {
    return this.all;
  }

  /*
   * content search type?
   */
  public boolean isContent() {
    return this.contentSearch;
  }

  /*
   * match case used used?
   */
  public boolean isMatchCase() {
    return this.matchCase;
  }

  /*
   * whole word used used?
   */
  public boolean isWholeWord() {
    return this.wholeWord;
  }

  /**
   * Integer, floating, decimal, date, time and timestamp SQL types count as numerical; everything
   * else does not. The DisplayName comes from the column's first instance entry.
   */
  private void updateNumericalFlag(final String column) {
    // ensure the cache is updated only upon the column change
    if (column == null || column.equals(this.cachedColumn)) {
      return;
    }

    // do update the *numerical* cache
    DisplayName displayName = (DisplayName) ( (Vector) ( (Vector) columnInfos.get(column)).get(
        1)).get(2);
    final int sqlType = displayName.getSqlType();
    if (sqlType == Types.BIGINT || sqlType == Types.INTEGER || sqlType == Types.TINYINT
        || sqlType == Types.SMALLINT ||
        sqlType == Types.DOUBLE || sqlType == Types.FLOAT || sqlType == Types.REAL
        || sqlType == Types.DECIMAL ||
        sqlType == Types.NUMERIC ||
        sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP) {
      setNumericalColumn(true);
    }
    else {
      setNumericalColumn(false);
    }
    this.cachedColumn = column;

    // since numerical cache is updated, all of following caches are invalid
    this.cachedRange = null;
  }

  /**
   * Serialises the search state as a script array literal. The client reads the fields by
   * position, so the order of the appends must not change. The content string and the column
   * display names go through toScriptString; column ids, ranges and values are put between quotes
   * as they are.
   */
  public String refreshArray(boolean highLightChanged) {
    StringBuffer buf = new StringBuffer();
    // get search info
    SearchInfo info = this.getSearchInfo();
    // The array has 16 positions: isContent, content, matchCase, wholeWord, up, isAll, columnList,
    // columnIndex, ranges, rangeIndex, values, valueIndex, isRangeAll, isNumericalColumn,
    // isHighLightAll and highLightChanged.
    buf.append("[");
    buf.append(info.isContent);
    buf.append(",");
    buf.append("\"" + DHTMLUtil.toScriptString(info.content) +
               "\"");
    // matchcase
    buf.append(",");
    buf.append(info.isMatchCase);
    // wholeWord
    buf.append(",");
    buf.append(info.isWholeWord);
    // up/down
    buf.append(",");
    buf.append(info.isUp);
    // all/range
    buf.append(",");
    buf.append(info.isAll);
    // columnList
    buf.append(",");
    buf.append("[");
    for (int i = 0; i < info.columnList.length; i++) {
      buf.append("[");
      buf.append("\"");
      buf.append(info.columnList[i][0]);
      buf.append("\"");
      buf.append(",");
      buf.append("\"");
      buf.append(DHTMLUtil.toScriptString(info.columnList[i][1]));
      buf.append("\"");
      buf.append("]");
      if (i < info.columnList.length - 1) {
        buf.append(",");
      }
    }
    buf.append("]");
    // column index
    buf.append(",");
    buf.append(info.columnIndex);
    // range list
    buf.append(",");
    buf.append("[");
    // The range labels were already cut and escaped by getSearchInfo, so they are written without
    // toScriptString.
    for (int i = 0; i < info.Ranges.length; i++) {
      buf.append("\"");
      buf.append(info.Ranges[i]);
      buf.append("\"");
      if (i < info.Ranges.length - 1) {
        buf.append(",");
      }
    }
    buf.append("]");
    // rangeIndex
    buf.append(",");
    buf.append(info.rangeIndex);
    // value list
    buf.append(",");
    buf.append("[");
    // The values were already cut and escaped by getSearchInfo, as the ranges were.
    for (int i = 0; i < info.valueList.length; i++) {
      buf.append("\"");
      buf.append(info.valueList[i]);
      buf.append("\"");
      if (i < info.valueList.length - 1) {
        buf.append(",");
      }
    }
    buf.append("]");
    // value index
    buf.append(",");
    buf.append(info.valueIndex);
    // rangeAll/valueAll
    buf.append(",");
    buf.append(info.isRangeAll);
    // numerical column?
    buf.append(",");
    buf.append(info.isNumericalColumn);
    // highlight all values?
    buf.append(",");
    buf.append(info.isHighLightAll);
    // highlight option changed
    buf.append(",");
    buf.append(highLightChanged);
    buf.append("]");

    return buf.toString();
  }

  public String getColumn() {
    return this.column;
  }

  /**
   * An empty dsid changes nothing. Value search is chosen only for a non-summary DB field that has
   * a mapping name, a crosstab-level component accepted by checkCanSearch, and a column present in
   * the column list. Every other case switches to content search with the object's text.
   */
  public void setDsid(DHTMLRptSheet rptSheet, String dsid) throws JRScheduleException {
    if (dsid.length() > 0) {
      JRObjectResult jrResult = rptSheet.getRstObj(dsid);
      JetRptObject template = (JetRptObject) jrResult.getTemplate();
      String subObjectKey = DToolkit.getSubReportKey(rptSheet, jrResult);
      if (jrResult instanceof DSDBField) {
        if (template instanceof JetRptDBField) {
          JetRptDBField comp = (JetRptDBField) template;
          if (comp.beSummary()) {
            setIsContent(true);
            setContent( ( (DSField) jrResult).getText());
          }
          else {

            String currentSelectedColumn = DisplayNames.getMappingName(sessionId, rptSetId, rptId,
                (DSDBField) jrResult, DHTMLConstant.canDoSearchByValueComponentTypes);
            final DbValue currentSelectedValue = ( (DSDBField) jrResult).getValue();
            if (currentSelectedColumn == null || currentSelectedColumn.length() <= 0) {
              setIsContent(true);
              setContent( ( (DSField) jrResult).getText());
            }
            else {
              JetRptObject searchedObject = RptToolkit.getCrosstabLevelComponentBySubObject(
                  template, DHTMLConstant.canDoSearchByValueComponentTypes);
              if (searchedObject != null && RptToolkit.checkCanSearch(this.designService,
                  sessionId, rptSetId, rptId, subObjectKey, searchedObject.getInstName(),
                  currentSelectedColumn)) {
                int columnIndex = this.indexOfColumn(getColumnList(), currentSelectedColumn);
                if (columnIndex != -1) {
                  // setColumn must come before setValue, because setValue builds its groups from
                  // getColumn().
                  setIsContent(false);
                  setColumn(currentSelectedColumn);
                  setIsAll(false);
                  setRangeAll(false);
                  setValue(currentSelectedValue);
                }
                else {
                  setIsContent(true);
                  setContent( ( (DSField) jrResult).getText());
                }
              }
              else {
                setIsContent(true);
                  setContent( ( (DSField) jrResult).getText());
              }
            }
          }
        }
        else {
          setIsContent(true);
          setContent( ( (DSField) jrResult).getText());
        }
      }
      else if (jrResult instanceof DSField) {
        setIsContent(true);
        setContent( ( (DSField) jrResult).getText());
      }
      else if (jrResult instanceof DSParagraphText) {
        setIsContent(true);
        setContent( ( (DSParagraphText) jrResult).getText());
      }
    }
  }

  /**
   * The index refers to the current getColumnList order, which is the order refreshArray sent. A
   * bad number or position throws.
   */
  public void setColumnIndex(String index) {
    int position = Integer.parseInt(index);
    String[][] columns = this.getColumnList();
    this.column = columns[position][0];
  }

  /**
   * The labels and the raw groups come from the same groups Vector, so a position picks the
   * matching group in both.
   */
  public void setValueRangeIndex(String index) {
    Vector groups = this.getValueGroups(this.column);
    String[] rnglbls = rangeLabels(formatGroups(groups, this.column));
    int position = Integer.parseInt(index);
    this.selectedRange = rnglbls[position];
    // Selecting a range also selects its first value, kept unformatted as setValueIndex keeps it.
    this.selectedValue = formatValue(this.column, (DbValue) ((Vector) groups.get(position)).get(0), false);
  }

  /**
   * For numerical columns the client's index is one higher than the position, so 1 selects the
   * first value. A missing group or a position past its end leaves the selection unchanged.
   */
  public void setValueIndex(String index) {
    List group = this.findGroup(this.getValueGroups(this.column), this.selectedRange);
    int position;
    if (this.numericalColumn) {
      position = Integer.parseInt(index) - 1;
    }
    else {
      position = Integer.parseInt(index);
    }
    if (position == -1) { //case value all
      position = 0;
    }
    if (group != null && position < group.size()) {
      this.selectedValue = formatValue(this.column, (DbValue) group.get(position), false);
      setCurrentValue( (DbValue) group.get(position));
    }
  }

  /**
   * Collects the bl column name of each instance entry from index 1 on, skipping nulls.
   */
  private Vector getBlColumnNames(String column) {
    Vector columnInfo = (Vector) this.columnInfos.get(column);
    Vector blc = new Vector();
    for (int i = 1, n = columnInfo.size(); i < n; i++) {
      Vector info = (Vector) columnInfo.get(i);
      String blColumnName = ( (DisplayName) info.get(2)).getBlColumnName();
      if (blColumnName != null) {
        blc.add(blColumnName);
      }
    }
    return blc;
  }

  private String lastColumnName = null;

  /**
   * A field without a DB column name matches when its bl column name belongs to the current
   * column's instances. Otherwise its DB column name is compared with the current column id.
   */
  public boolean isSelectColumn(JetRptDBField dbField) {
    String dbColName = dbField.getColumnName(null);
    if (dbColName == null || dbColName.equals("")) {
      String blColName = dbField.blColumnName.get();
      if (RptToolkit.isInVector(this.getBlColumnNames(this.getColumn()), blColName)) {
        return true;
      }
      return false;
    }
    if (!dbColName.equals(lastColumnName)) {
      lastColumnName = dbColName;
    }
    String column = this.getColumn();
    return (dbColName.equals(column)) ? true : false;
  }

  public int getMaxShowValueStringLength() {
    return maxShowValueLength;
  }

  public void setMaxShowValueStringLength(int length) {
    this.maxShowValueLength = length;
  }

  public boolean isRangeAll() {
    return rangeAll;
  }

  public void setRangeAll(boolean flag) {
    this.rangeAll = flag;
  }

  /**
   * Upper-cases the single character at index; an index past the end returns the string unchanged.
   * For example, ("ab", 1) gives "aB".
   */
  private static String capitalizeAt(String str, int index) {
    int len = str.length();
    if (index >= len) {
      return str;
    }

    String ch = str.substring(index, index + 1).toUpperCase();
    return str.substring(0, index) + ch +
        str.substring(index + 1, str.length());
  }

  private static String capitalizeWords(String str) {
    String result = "";
    if (str == null || str.equals("")) {
      return result;
    }

    result = capitalizeAt(str, 0);
    int lastIndex = 0;
    for (; ; ) {
      lastIndex = result.indexOf(" ", lastIndex);
      if (lastIndex == -1) {
        return result;
      }
      if (lastIndex == result.length() - 1) {
        return result;
      }

      for (; lastIndex < result.length() - 1; lastIndex++) {
        if (result.charAt(lastIndex) != ' ') {
          result = capitalizeAt(result, lastIndex);
          break;
        }
      }
    }
  }

  /**
   * Prints capitalizeWords results for inputs with repeated, leading and trailing spaces.
   */
  public static void main(String[] arges) {
    System.out.println(capitalizeWords("i am A boy Hahhah   fjk"));
    System.out.println(capitalizeWords("i am A boy Hahhah   fjk"));
    System.out.println(capitalizeWords("i am A boy Hahhah   fjk "));
    System.out.println(capitalizeWords("i'm A boy  Hahhah   fjk  "));
  }

  public boolean isNumericalColumn() {
    return numericalColumn;
  }

  public void setNumericalColumn(boolean numericalColumn) {
    this.numericalColumn = numericalColumn;
  }

  /**
   * Set by cacheRangeBounds; the start is the higher end of the descending group.
   */
  public DbValue getRangeStart() {
    return this.rangeStart;
  }

  public DbValue getRangeEnd() {
    return this.rangeEnd;
  }

  public boolean isHighLightAll() {
    return highLightAll;
  }

  public void setHighLightAll(boolean highLightAll) {
    this.highLightAll = highLightAll;
  }

  /**
   * Returns the clone kept by setCurrentValue.
   */
  public DbValue getDbValue() {
    return this.currentValue;
  }

  private void setCurrentValue(DbValue value) {
    this.currentValue = (DbValue) value.clone();
  }

  private String searchContent = "";
  /**
   * column holds a field id used as a key into columnInfos. selectedRange holds label text, and
   * selectedValue holds the plain string of a value.
   */
  private String column = null;
  private String selectedRange = null;
  private String selectedValue = null;
  private boolean contentSearch,
      matchCase,
      wholeWord,
      up,
      all,
      rangeAll;
  private boolean numericalColumn = false;
  /**
   * cachedColumn and cachedRange record what the numerical flag and the range bounds were last
   * computed for.
   */
  private String cachedColumn = null;
  private DbValue rangeStart = null;
  private DbValue rangeEnd = null;
  private String cachedRange = null;
  private boolean highLightAll = false;
  private DbValue currentValue;

}
