/*
 * Gathers the names and numbers the report web layer shares: string keys for request parameters,
 * attributes, feature switches and alerts, and integer codes for operations, toolbar buttons, help
 * topics, component and container kinds and enable masks. Only one piece of logic runs here, a
 * static initializer that turns the two ad hoc operation lists into a lookup table indexed by
 * operation code. Most members are compile-time constants, which the compiler copies into every
 * class that names them, so a changed value reaches those classes only after they are recompiled.
 * The non-final fields and all arrays are shared state read at run time.
 */
package jet.web.dhtml;

import java.io.File;
import java.sql.Types;

/**
 * Inherits every constant of DHTMLOldConstant, so callers reach both sets through this one class
 * name. A field declared here with the same name as an inherited one would hide the inherited
 * field, not replace it, and each class would keep its own value.
 */
public class DHTMLConstant extends DHTMLOldConstant
{
    public static final int USE_NEW_DHTML_PATH = 1;

    public static final String DHTML_PROPERTIES_FILE = "dhtml.properties";

    /**
     * Shares the value 1 with USE_NEW_DHTML_PATH above, so the two are told apart only by where
     * they are used, never by value.
     */
    public static final int CREATE_SESSION_EXCEED_USER = 1;

    public static final String IS_SHOW = "is_show";

    /**
     * Key spellings here follow no single convention: "CheckCode" and "QueryString" are
     * capitalised, "sessionid" is all lower case and the open-state keys are upper case. String
     * keys compare case-sensitively, so callers should always use the constant, never a retyped
     * literal.
     */
    public static final String CHECK_CODE = "CheckCode";

    public static final String CHECK_OVER_MAXOPEN_STATES = "CHECK_OVER_MAXOPEN_STATES";

    public static final String CHECK_OPEN_STATES = "CHECK_OPEN_STATES";

    public static final String SESSION_ID = "sessionid";

    /**
     * RPTSET_ID and SESSION_ID differ from RPTSET and SESSION further down only by the "id" suffix
     * ("rptsetid" against "rptset"), so swapping one for the other reads a different entry without
     * any error.
     */
    public static final String RPTSET_ID = "rptsetid";

    public static final String OPEN_TASK_ID = "opentaskid";

    public static final String RPT_NAME = "rptname";

    public static final String REQUEST = "request";

    public static final String ENGINE_KEYWORD = "engine_keyword";

    public static final String DS_ID = "dsid";

    /**
     * Value "dsidarr" is DS_ID ("dsid") with "arr" appended, a separate key, so a lookup by one
     * never returns what was stored under the other.
     */
    public static final String DS_ID_ARRAY = "dsidarr";

    public static final String COM_INST_NAME = "com_inst_name";

    public static final String INST_NAME = "inst_name";

    public static final String PANEL_INST_NAME = "panel_inst_name";

    public static final String PARENT_DS_ID = "parent_ds_id";

    /**
     * Plain nouns with no suffix, distinct from the "...id" keys near the top; a map holding both
     * kinds keeps them as separate entries.
     */
    public static final String SESSION = "session";

    public static final String RPTSET = "rptset";

    public static final String RPTSHEET = "rptsheet";

    public static final String USER_NAME = "username";

    public static final String USER_SKIN = "userskin";

    public static final String TRANSLATE = "translate";

    public static final String PATHINFO = "pathinfo";

    /**
     * Written "QueryString" with capitals, unlike the lower-case keys around it, so a lower-case
     * lookup misses it.
     */
    public static final String QUERYSTRING = "QueryString";

    public static final String ERROR_MSG = "errorMsg";

    public static final String TARGET_URI = "targeturi";

    /**
     * Value "absuri" is shorter than the constant name suggests; any code that builds the key text
     * by hand must match this exact spelling.
     */
    public static final String ABSOLUTE_URI = "absuri";

    public static final String JSCODE = "jscode";

    public static final String OPERATE = "op";

    public static final String OLD_OPERATE = "old_op";

    /**
     * Value is "old_params", not "old_params_translate", so the field name and the stored key
     * differ.
     */
    public static final String OLD_PARAMS_TRANSLATE = "old_params";

    /**
     * Holds "col", the same text as URI_COLUMN further down, so both constants address one and the
     * same parameter.
     */
    public static final String COLUMN = "col";

    /**
     * Holds a page file name with its ".html" ending, not a bare key, unlike the other constants
     * in this group.
     */
    public static final String CONNECTH = "connect.html";

    public static final String EXCEPTIONID = "ExceptionID";

    public static final String DHTML_EXCEPTION = "DHTML_Exception";

    public static final String DHTML_TITLE_PREFIX = "JReport Web";

    /**
     * Taken from java.io.File.separator, which depends on the platform: "/" on Unix-like systems
     * and "\\" on Windows. It is not a compile-time constant, so its value is fixed when this
     * class is initialized rather than copied into callers when they compile.
     */
    public static final String FILESEPARATOR = File.separator;

    public static final String CATALOG_NAME = "catalog_name";

    public static final String REPORT_NAME = "report_name";
    // 此常量用来辨别是否为从server转成本地法文件
    public static final String NEW_RPT_NAME = "newRptName";
    // 此常量用来辨别是否为从server转成本地法文件
    public static final String NEW_CATALOG = "newCatalog";

    public static final String RUNRPTPARAMS = "run_report_Params";

    public static final String DHTML_TAGLIB_COMPONENT_ID = "DHTML_Taglib_Component_ID";

    /**
     * Value "ispreviewfordesigner" bears little resemblance to the field name FROM_DESIGNER, so
     * grep for the value text as well when tracing its use.
     */
    public static final String FROM_DESIGNER = "ispreviewfordesigner";

    public static final String ISEXTRA_CHANNEL = "isExtraChannel";

    public static final String ISNOFRAME = "isNoFrame";

    public static final String ISDYNAMIC = "isDynamic";
    
    public static final String ISRMI = "isRMI";

    /**
     * REFRESHDIVS is the key; the tokens below are the values, each wrapped in vertical bars.
     */
    public static final String REFRESHDIVS = "refreshDIVs";

    /**
     * Each refresh token is wrapped in vertical bars, so within this group none occurs inside
     * another: "|report|" is not a substring of "|rptsetbar|" or "|toolbox|". CHANGSKIN and
     * RESIZE_PANEL use the same bar form though they lack the REFRESH_ prefix.
     */
    public static final String REFRESH_MAINMENU = "|mainmenu|";

    public static final String REFRESH_USERINFOBAR = "|userinfobar|";

    public static final String REFRESH_RPTSETBAR = "|rptsetbar|";

    public static final String REFRESH_TOOLBAR = "|commontoolbar|";

    public static final String REFRESH_DRILLPATH = "|drillpathtree|";

    public static final String REFRESH_TOC = "|toctree|";

    public static final String REFRESH_DSO = "|dsotree|";

    public static final String REFRESH_REPORT = "|report|"; // 报表展现，包括滚动条，分页栏

    public static final String REFRESH_LINKPATH = "|linkpath|";

    public static final String REFRESH_SEARCH = "|search|";

    public static final String REFRESH_TOOLBOX = "|toolbox|";

    public static final String REFRESH_DRILLFILTER = "|drillfilter|";

    public static final String CHANGSKIN = "|changeskin|";

    public static final String RESIZE_PANEL = "|resizepanel|";

    public static final String ISESPECIALCONNECT = "isEspecialConnect";

    /**
     * Three toolbar group names; they are capitalised words, not key-style identifiers, and
     * compare case-sensitively.
     */
    public static final String TOOLBAR_STANDARD_NAME = "Standard";
    public static final String TOOLBAR_VIEW_NAME = "View";
    public static final String TOOLBAR_ANALYSIS_NAME = "Analysis";
    /**
     * Regular toolbar button ids run from 0 to 45 without gaps, while reset, group and the
     * static-resource check sit apart at 99998, 99999 and 99997. These ids overlap the operation
     * codes further down (TOOLBAR_REFRESH and CHANGE_TOOLBAR_STATUS are both 10), so a bare number
     * only has meaning within its own set. Any table sized from the highest regular id will not
     * cover the three outliers.
     */
    public static final int TOOLBAR_LINE = 0; // 分隔线
    public static final int TOOLBAR_ZOOM = 1; // 缩放
    public static final int TOOLBAR_NAVFIRST = 2; // 第一页
    public static final int TOOLBAR_NAVPREVIOUS = 3; // 前一页
    public static final int TOOLBAR_NAVNEXT = 4; // 后一页
    public static final int TOOLBAR_END = 5; // 最后一页
    public static final int TOOLBAR_PAGE = 6; // 前往
    public static final int TOOLBAR_UNDO = 7; // 前退
    public static final int TOOLBAR_REDO = 8; // 后退
    public static final int TOOLBAR_SEARCH = 9; // 搜索
    public static final int TOOLBAR_REFRESH = 10; // 刷新
    /**
     * Placed at 99998, far above the regular 0 to 45 range, so it never collides with a regular
     * button id.
     */
    public static final int TOOLBAR_RESET = 99998; // 重置
    public static final int TOOLBAR_TOOLBOX = 11; // 工具箱
    public static final int TOOLBAR_TOCTREE = 12; // 目录树
    public static final int TOOLBAR_DSOTREE = 13; // 字段树
    public static final int TOOLBAR_USERINFOBAR = 14; // 用户信息区
    public static final int TOOLBAR_HELP = 15; // 帮助
    public static final int TOOLBAR_NEW = 16; // 新建
    public static final int TOOLBAR_OPEN = 17; // 打开
    public static final int TOOLBAR_SAVE = 18; // 保存
    public static final int TOOLBAR_SAVEAS = 19; // 保存为
    public static final int TOOLBAR_SAVERESULT = 20; // 保存结果集
    public static final int TOOLBAR_PAGESETUP = 21; // 页面设定
    public static final int TOOLBAR_PRINT = 22;// 打印
    public static final int TOOLBAR_STYLE = 23;// 样式
    public static final int TOOLBAR_GROUP = 99999;// 分组
    public static final int TOOLBAR_SORT = 24;// 排序
    public static final int TOOLBAR_FILTER = 25;// 过滤
    public static final int TOOLBAR_TOCHART = 26; // 切换到图表
    public static final int TOOLBAR_TOCROSSTAB = 27;// 切换到交叉表
    public static final int TOOLBAR_ROTATECROSSTAB = 28;// 交叉表旋转
    public static final int TOOLBAR_CHARTTYPE = 29;// 图表类型
    public static final int TOOLBAR_SPLIT = 30;// 拆分单元格

    public static final int TOOLBAR_MERGE = 31;// 合并相邻单元格

    public static final int TOOLBAR_EDIT_MARK = 32;// 编辑模式

    public static final int TOOLBAR_RECORD_NUMBER = 33;// 记录数

    public static final int TOOLBAR_EXPORTTOHTML = 34;// 导出为html文件

    public static final int TOOLBAR_EXPORTTOPDF = 35; // 导出为pdf文件

    public static final int TOOLBAR_EXPORTTOXML = 36;// 导出为xml文件

    public static final int TOOLBAR_EXPORTTORTF = 37; // 导出为rtf文件

    public static final int TOOLBAR_EXPORTTOXLS = 38; // 导出为excel文件

    public static final int TOOLBAR_EXPORTTOTEXT = 39; // 导出为纯文本

    public static final int TOOLBAR_EXPORTTOPS = 40; // 导出为postscript文件

    public static final int TOOLBAR_ROTATETABLE = 41; // 表格旋转

    public static final int TOOLBAR_BC_FILTER = 42; // 业务过滤

    public static final int TOOLBAR_DELETE = 43; // 删除

    /**
     * Value 44, next in the regular run after TOOLBAR_DELETE (43).
     */
    public static final int TOOLBAR_AUTOREFRESHREPORT_MODE = 44;

    public static final int TOOLBAR_CHANGE_PARMETERS = 45;// 变更参数

    /**
     * Value 99997, the lowest of the three outliers, just under TOOLBAR_RESET and TOOLBAR_GROUP.
     */
    public static final int TOOLBAR_CHECKRSC = 99997; // 检查静态资源必要性

    /**
     * Sentinel below every real operation code. In this class real codes run from 10 up to MAX_OP
     * (190) without gaps. -1 is not a valid index into OPS_ADHOC, so an unknown op must be ruled
     * out before any lookup in that table.
     */
    public static final int UNKNOWN_OP = -1;

    /**
     * First operation code. It shares 10 with TOOLBAR_REFRESH, and the codes from here on also
     * overlap the toolbar ids and the low help ids (GET_ACTION_STATUS and HSAVE are both 148).
     */
    public static final int CHANGE_TOOLBAR_STATUS = 10;

    public static final int CONTEXT_MENU = 11;

    public static final int SORT = 12;

    public static final int DRILL_TO = 13;

    public static final int CHANGE_OPTION = 14;

    public static final int SHOW_USERINFOBAR = 15;

    public static final int SHOW_TOC = 16;

    public static final int SHOW_DSO = 17;

    public static final int SHOW_DRILLPATH = 18;

    public static final int GET_DYNAMIC_RESOURCE = 19;

    public static final int FIRST_PAGE = 20;

    public static final int PREV_PAGE = 21;

    public static final int NEXT_PAGE = 22;

    public static final int LAST_PAGE = 23;

    public static final int GOTO_PAGE = 24;

    public static final int FILTER = 25;

    public static final int OPEN_REPORT_SET = 26;

    public static final int CLOSE_RPTSET = 27;

    public static final int EXPAND_GROUP = 28;

    public static final int PRINT = 29;

    public static final int LINK = 30;

    public static final int DETAIL = 31;

    public static final int MOVE_COMPONENT = 32;

    public static final int RESIZE_COMPONENT = 33;

    public static final int SEARCH_NEXT = 34;

    public static final int MERGE_TABULAR = 35;

    public static final int RESIZE_TABLE_CELL = 36;

    public static final int BUILD_SEARCH = 37;

    public static final int PIVOT_ON_CROSSTAB = 38;

    public static final int DRILL_TO_BY_VALUE = 39;

    public static final int INSERT_DIMENSIONS_ON_CROSSTAB = 40;

    public static final int DRILL_TO_DETAIL = 41;

    public static final int ROTATE_CROSSTAB = 42;

    public static final int CHANGE_TABLE_COLUMN = 43;

    public static final int DRILL_DOWN = 44;

    public static final int DRILL_UP = 45;

    public static final int SPLIT_TABULAR_CELL = 46;

    public static final int REQUEST_UNLOCK_SCREEN = 47;

    public static final int LOCK_SCREEN = 48;

    public static final int REMOVE_DIMENSION_ON_CROSSTAB = 49;

    public static final int ZOOM = 50;

    public static final int SAVE_RESULT = 51;

    public static final int CHANGE_PROPERTY = 52;

    public static final int SET_CROSSTAB_EXPAND_STATE = 53;

    public static final int SET_ACTIVE_REPORT = 54;

    public static final int CLOSE_CURRENT_RPTSHEET = 55;

    public static final int OPEN_NEW_REPORT = 56;

    public static final int NAVIGATE_DETAIL = 57;

    public static final int NAVIGATOR = 58;

    public static final int CHANGERPTSHEET = 59;

    public static final int CHANGERPTSTYLE = 60;

    public static final int SAVE_AS = 61;

    public static final int FILTER_TOPN = 62;

    public static final int TOC_ACTION = 63;

    public static final int INSERT_CROSSTAB_MEASURE = 64;

    public static final int REMOVE_CROSSTAB_MEASURE = 65;

    public static final int SET_DLG_STATUS = 66;

    public static final int FILTER_MORE = 67;

    public static final int DO_JOIN_PATH = 68;

    public static final int CANCEL_JOIN_PATH = 69;

    public static final int INSERT_GROUP_ON_TABLE = 70;

    public static final int REMOVE_GROUP_ON_TABLE = 71;

    public static final int INSERT_GROUP_ON_SECTION = 72;

    public static final int REMOVE_GROUP_ON_SECTION = 73;

    public static final int INSERT_DBFIELDS = 74;

    public static final int REMOVE_DBFIELDS = 75;

    public static final int RESET_REPORT = 76;

    public static final int OPEN_RPT_SHEETS = 77;

    public static final int SUBMIT_PARAMETERS = 78;

    public static final int CANCEL_PARAMETERS = 79;

    public static final int PIVOT_TABLE_GROUP_HEADER = 80;

    public static final int PIVOT_SECTION_GROUP_HEADER = 81;

    public static final int SAVE = 82;

    public static final int REFRESH = 83;

    public static final int UNDO = 84;

    public static final int REDO = 85;

    public static final int STYLE = 86;

    public static final int CLOSE_RPT_SHEETS = 87;

    public static final int DELETE_RPT_SHEETS = 88;

    public static final int RENAME_RPT_SHEETS = 89;

    public static final int SAVE_RPT_SHEETS = 90;

    public static final int CUSTOMIZE_WEB_ACTION = 91;

    public static final int PDF_SIGN_DIGITALID_FILE_VERIFY = 92;

    public static final int INSERT_TABLE_COLUMN = 93;

    public static final int REMOVE_TABLE_COLUMN = 94;

    public static final int FIELD_FILTERABLE = 95;

    public static final int FIELD_SORTRABLE = 96;

    public static final int RESIZE_MAINPAGE_PANEL = 97;

    public static final int RENAME_CURRENT_RPTSHEET = 98;

    public static final int CREATE_NEWREPORT = 99;

    public static final int RERUNENGINE = 100;

    public static final int GOTO = 101;

    public static final int GOUP = 102;

    public static final int GODOWN = 103;

    public static final int GODETAIL = 104;

    public static final int RESETSECTION = 105;

    public static final int CANCEL_REPORT = 106;

    public static final int DEEXPIRE_SESSION = 107;

    public static final int GET_OLEOBJ_RESOURCE = 108;

    public static final int REMEMBER_SAVE_FILTER = 109;

    public static final int LINKDETAIL = 110;

    public static final int OPENDLG = 111;

    public static final int ROTATE_TABLE = 112;

    public static final int TO_CHART = 113;

    public static final int TO_CROSSTAB = 114;

    public static final int SHOW_TOOLBOX = 115;

    public static final int INSERT_COMPONENT = 116;

    public static final int CREATERPT_FROMSERVER = 117;

    public static final int CONVERT_QUERY = 118;

    public static final int CHART_FORMAT = 119;

    public static final int REPLACE_TABLE_COLUMN = 120;

    public static final int CHARTTYPE_MENU = 121;

    public static final int REMOVE_COMPONENT = 122;

    public static final int SHOW_TOOLBAR = 123;

    public static final int TAGLIB_ACTION = 124;

    public static final int PREVIEW = 125;

    public static final int DELETE_CURRENT_RPTSHEET = 126;

    public static final int RESIZE_SECTIONPANEL = 127;

    public static final int ONESTEP_SEARCH = 128;

    public static final int COMCONTROL_MENU = 129;

    public static final int NAVIGATE_DRILLPATH = 130;

    public static final int RECORD_NUMBER = 131;

    public static final int REMEMBER_SHOW_MESSAGE = 132;

    public static final int MOVE_FIELD = 133;

    public static final int OPEN_REPORT = 134;

    public static final int DRILL_BACK_TO = 135;

    public static final int HIDEN_TABLE_COLUMN = 136;// 隐藏表的列

    public static final int UIEVENT = 137;// UIEvent(用户不用做什么,直接运行一些JS函数而已)

    public static final int EDIT_BCFILTER = 138; // 编辑业务过滤

    public static final int SHOW_GRIDS = 139; // 展现网格

    public static final int SNAP_GRIDS = 140; // 对齐网格

    public static final int CANCEL_CLOSE_REPORT_TASK = 141; // 取消关闭报表任务

    public static final int START_CLOSE_REPORT_TASK = 142; // 开启关闭报表任务

    public static final int TO_BACKGROUND = 143; // 转入后台

    public static final int CHECK_PIPELINE_TASK = 144;// 监测流水类型任务

    public static final int SWITCH_SIMPLE_VIEW_MODE = 145; // 切换简单视图模式

    public static final int INSERT_FIELD = 146;// 插入字段

    public static final int INSERT_PICTURE = 147;// 插入图片

    public static final int GET_ACTION_STATUS = 148;// 获取工具栏按钮的状态

    public static final int CHECK_EXCEPTION = 149;

    public static final int SUBMIT_FIELD_FORMAT_CONDITION = 150;

    public static final int CHECK_FLY_FORMULA_EXPRESSION = 151;// detect the fly formula expression

    public static final int ADD_FLY_FORMULA = 152;// add a fly resource

    public static final int MODIFY_FLY_FORMULA = 153;// modify a fly resource

    public static final int DELETE_FLY_FORMULA = 154;// delete a fly resource

    public static final int CHECK_FLY_RESOURCE_NAME = 155;// check a fly resource name is exist or not

    public static final int ADD_FLY_MEASURE = 156;// add fly group

    public static final int MODIFY_FLY_MEASURE = 157;// modify fly group

    public static final int REMOVE_FLY_RESOURCE = 158;// delete fly group

    public static final int SWITCH_DY_FORMULA = 159;

    public static final int CHARTTYPE_COMPRESS_MENU = 160; // set chart type

    public static final int PRESAVE_FLY_FORMULA = 161;// 预保存

    public static final int PRESAVE_FLY_MEASURE = 162;// 预保存

    public static final int REFRESH_REPORT_DATA = 163;

    public static final int CHANGE_AUTO_REFRESH_REPORT_DATA_MODE = 164;

    public static final int MODIFY_TABLE_GROUP = 165;

    // choose confirm like window.open,window.form.submit,etc.
    public static final int DO_CONFIRM = 166;

    public static final int CONVERT_TABLE_COLUMN = 167;

    public static final int TABLE_AGGREGATE_ON_DC = 168;

    public static final int TABLE_ROW_VERTICAL_TO_DETAIL = 169;

    public static final int TABLE_COLUMN_HORIZONTAL_TO_DETAIL = 170;

    public static final int CHECK_ALIVE = 171;

    public static final int SAVE_WEBCONTROL_RUNTIME_VALUES = 172;

    public static final int REMOVE_DRILL_FILTER = 173;

    public static final int GET_DRILL_FILTER = 174;

    public static final int GET_USED_PARAMS = 175;

    public static final int GET_PARAM_INFORMATION = 176;

    public static final int GET_REPORT_LIST = 177;

    public static final int GET_DATACONTAINERS_ON_QUERY = 178;

    public static final int DO_NAVIGATOR = 179;

    public static final int GET_FILTER_CONTROL_MORE_VALUE_LIST = 180;

    public static final int ON_SCREEN_FILTER = 181;

    public static final int CLEAR_FILTER_CTRL = 182;

    public static final int CHANGE_FILTER_CONTROL_COLUMN = 183;

    public static final int CASCADING_PARAM_CHANGED = 184;

    public static final int CUSTOM_ACTION = 185;

    public static final int GET_DATACONTAINERS = 186;

    public static final int GET_FILTER_CONTROL_DEF = 187;

    public static final int GET_GOOGLE_MAP_DATA = 188;

    public static final int CLOSE_EMPTY_DETAIL = 189;

    public static final int SHOW_HIDE_COMPONENT = 190;

    /**
     * Refers to SHOW_HIDE_COMPONENT by name rather than the literal 190, so it follows that
     * constant if its value changes. An operation added above 190 leaves MAX_OP where it is unless
     * it is repointed here. OPS_ADHOC is sized with the literal 191 and does not follow this
     * value.
     */
    public static final int MAX_OP = SHOW_HIDE_COMPONENT;

    /**
     * Lookup table indexed directly by operation code and filled only in the static block at the
     * end of the class. An entry is 1 for a code in OP_ADHOC_MUST, 2 for a code in
     * OP_ADHOC_PROBABLY and 0, the default for a new int array, for all others. For example
     * OPS_ADHOC[MOVE_COMPONENT] is OPS_ADHOC[32] = 1, OPS_ADHOC[CHANGE_PROPERTY] is OPS_ADHOC[52]
     * = 2, and OPS_ADHOC[SORT] is OPS_ADHOC[12] = 0. Being a blank final, it must be assigned
     * exactly once, in that block.
     */
    public static final int[] OPS_ADHOC;

    /**
     * Written into OPS_ADHOC after OP_ADHOC_MUST, so a code listed in both arrays ends up as 2.
     * Its one entry, CHANGE_PROPERTY (52), does not appear in the other list.
     */
    public static final int[] OP_ADHOC_PROBABLY = { CHANGE_PROPERTY };

    /**
     * Each entry becomes an index into OPS_ADHOC, so every code here must be below 191. Otherwise
     * class initialization fails with an ExceptionInInitializerError and the class cannot be used
     * at all. The largest entry is CHANGE_FILTER_CONTROL_COLUMN at 183. A repeated entry just
     * writes 1 again, and listing order does not change the result.
     */
    public static final int[] OP_ADHOC_MUST = { CREATERPT_FROMSERVER, MOVE_COMPONENT, RESIZE_COMPONENT, MERGE_TABULAR, INSERT_DIMENSIONS_ON_CROSSTAB,
            ROTATE_CROSSTAB, CHANGE_TABLE_COLUMN, DRILL_TO, DRILL_TO_BY_VALUE, DRILL_TO_DETAIL, DRILL_DOWN, DRILL_UP, SPLIT_TABULAR_CELL,
            REMOVE_DIMENSION_ON_CROSSTAB, INSERT_DBFIELDS, REMOVE_DBFIELDS, REMOVE_GROUP_ON_TABLE, REMOVE_GROUP_ON_SECTION, CREATE_NEWREPORT,
            TO_CHART, TO_CROSSTAB, INSERT_CROSSTAB_MEASURE, REMOVE_CROSSTAB_MEASURE, INSERT_GROUP_ON_TABLE, INSERT_GROUP_ON_SECTION,
            INSERT_TABLE_COLUMN, REMOVE_TABLE_COLUMN, RESIZE_MAINPAGE_PANEL, ROTATE_TABLE, INSERT_COMPONENT, REPLACE_TABLE_COLUMN,
            REMOVE_COMPONENT, RESIZE_TABLE_CELL, DELETE_CURRENT_RPTSHEET, RESIZE_SECTIONPANEL, CHART_FORMAT, CONVERT_QUERY, EDIT_BCFILTER,
            ON_SCREEN_FILTER, CLEAR_FILTER_CTRL, DO_NAVIGATOR, CHANGE_FILTER_CONTROL_COLUMN, ADD_FLY_FORMULA, MODIFY_FLY_FORMULA,
            DELETE_FLY_FORMULA, ADD_FLY_MEASURE, MODIFY_FLY_MEASURE, REMOVE_FLY_RESOURCE };

    /**
     * Parameter key for a second, small code space: TAGLIB_ACTION_SORT and TAGLIB_ACTION_FILTER (0
     * and 1) are numbered on their own, not among the operation codes.
     */
    public static final String TAGLIB_OPERATE = "taglib_op";

    public static final int TAGLIB_ACTION_SORT = 0;

    public static final int TAGLIB_ACTION_FILTER = 1;

    /**
     * Plain list; nothing in this class turns it into a lookup table the way the ad hoc lists are,
     * so finding a code means scanning it. It overlaps OP_ADHOC_MUST heavily but does not contain
     * it: CREATERPT_FROMSERVER is only in OP_ADHOC_MUST, while SORT and the FILTER, FILTER_TOPN
     * and FILTER_MORE operations are only here.
     */
    public static final int[] OP_CAN_MODIFIED_REPORT = { SORT, FIELD_SORTRABLE, FILTER, FILTER_TOPN, FILTER_MORE, MOVE_COMPONENT,
            RESIZE_COMPONENT, MERGE_TABULAR, INSERT_DIMENSIONS_ON_CROSSTAB, ROTATE_CROSSTAB, CHANGE_TABLE_COLUMN, DRILL_TO, DRILL_TO_BY_VALUE,
            DRILL_TO_DETAIL, DRILL_DOWN, DRILL_UP, SPLIT_TABULAR_CELL, REMOVE_DIMENSION_ON_CROSSTAB, DO_JOIN_PATH, CHANGE_PROPERTY, CHANGERPTSTYLE,
            INSERT_DBFIELDS, REMOVE_DBFIELDS, RESET_REPORT, REMOVE_GROUP_ON_TABLE, REMOVE_GROUP_ON_SECTION, CREATE_NEWREPORT, SET_ACTIVE_REPORT,
            OPEN_NEW_REPORT, RENAME_CURRENT_RPTSHEET, OPEN_RPT_SHEETS, CLOSE_CURRENT_RPTSHEET, TO_CHART, TO_CROSSTAB, INSERT_CROSSTAB_MEASURE, REMOVE_CROSSTAB_MEASURE,
            CANCEL_JOIN_PATH, INSERT_GROUP_ON_TABLE, INSERT_GROUP_ON_SECTION, INSERT_TABLE_COLUMN, REMOVE_TABLE_COLUMN, RESIZE_MAINPAGE_PANEL,
            RESETSECTION, ROTATE_TABLE, INSERT_COMPONENT, REPLACE_TABLE_COLUMN, REMOVE_COMPONENT, RESIZE_TABLE_CELL, DELETE_CURRENT_RPTSHEET,
            RESIZE_SECTIONPANEL, CHART_FORMAT, CONVERT_QUERY, HIDEN_TABLE_COLUMN, EDIT_BCFILTER, SUBMIT_FIELD_FORMAT_CONDITION, ON_SCREEN_FILTER,
            CLEAR_FILTER_CTRL,DO_NAVIGATOR,CHANGE_FILTER_CONTROL_COLUMN, ADD_FLY_FORMULA, MODIFY_FLY_FORMULA, DELETE_FLY_FORMULA, ADD_FLY_MEASURE,
            MODIFY_FLY_MEASURE, REMOVE_FLY_RESOURCE };

    /**
     * Extensions include their leading dot, so they append straight onto a base name: "report" +
     * HTMEXP gives "report.html" with no separator added.
     */
    public static final String HTMEXP = ".html";

    public static final String CSSEXP = ".css";

    public static final String GIFEXP = ".gif";

    public static final String JPGEXP = ".jpg";

    public static final String TPLXP = ".tpl";

    public static final String PNGEXP = ".png";

    public static final String GROUPBY = "groupBy";

    public static final String GROUPVALUE = "groupValue";

    /**
     * Short parameter names ("ci", "stkidx", "pn" further down) keep request strings compact; they
     * share no common prefix, so each must be spelled exactly.
     */
    public static final String COMPID = "ci";

    public static final String STACKIDX = "stkidx";

    public static final String BARIDX = "baridx";

    public static final String SHEETIDX = "shtidx";

    public static final String COLORPOS = "colorPos";

    public static final String DETAILRPT = "detailreport";

    public static final String RECINDX = "recIndex";

    public static final String ENCODE = "encode";

    public static final String PAGENUM = "pn";

    public static final String ANCHOR = "anchor";

    /**
     * Unlike the keys around it, this field is not final. Any code may reassign it, every later
     * reader in the same class loader sees the new value, and callers read the field each time
     * rather than a copied constant.
     */
    public static String CURRENT_BROWSER_TIME = "current_browser_time";

    public static final String BROWSER_LOCALE = "browser_locale";

    public static final String BROWSER_TYPE = "browser";

    /**
     * Browser ids are the distinct values 0 to 6; BROWSER_TYPE is the string key, a separate
     * constant from these numbers.
     */
    public static final int BROWSER_IE = 0;

    public static final int BROWSER_NETSCAPE = 1;

    public static final int BROWSER_MOZILLA = 2;

    public static final int BROWSER_FIREFOX = 3;

    public static final int BROWSER_OPERA = 4;

    public static final int BROWSER_IE7 = 5;

    public static final int BROWSER_CHROME = 6;

    /**
     * FILTERALL through FILTERMORE are single bits, so they combine with | and test with &. For
     * example FILTERALL | FILTERTOPN is 3, and (3 & FILTERBOMN) is 0 because bit 4 is not set.
     */
    public static final int FILTERALL = 1;

    public static final int FILTERTOPN = 2;

    public static final int FILTERBOMN = 4;

    public static final int FILTERMORE = 8;

    public static final int FILTERCONTEXTMAXVALUE = 10;

    /**
     * Each enable flag is a distinct power of two, from 1 (bit 0) up to CHARTTYPEENABLE at 524288
     * (bit 19): twenty bits, all within an int. Build a mask with |, for example SORTENABLE |
     * DRILLDOWNENABLE = 2 + 32 = 34. Test a flag with (mask & DRILLDOWNENABLE) != 0. The next
     * unused bit is 1048576.
     */
    public static final int FILTERENABLE = 1;

    public static final int SORTENABLE = 2;

    public static final int DRILLENABLE = 4;

    public static final int DRILLTOENABLE = 8;

    public static final int DRILLTOBYVALUEENABLE = 16;

    public static final int DRILLDOWNENABLE = 32;

    public static final int DRILLTODETAILENABLE = 64;

    public static final int GOTOENABLE = 128;

    public static final int GOTOBYVALUEENABLE = 256;

    public static final int GODOWNENABLE = 512;

    public static final int GOUPENABLE = 1024;

    public static final int GOTODETAILENABLE = 2048;

    public static final int TURNTOENABLE = 4096;

    public static final int PROPERTYENABLE = 8192;

    public static final int LINKREPORTENABLE = 16384;

    public static final int DETAILREPORTENABLE = 32768;

    public static final int TOPNENABLE = 65536;

    public static final int REMOVEFILTERENABLE = 131072;

    public static final int SEARCHENABLE = 262144;

    public static final int CHARTTYPEENABLE = 524288;

    public static final String DIMENSION_NAME = "dimname";

    public static final String MEASURE_NAME = "meaname";

    public static final String DYNAMIC_SRC_NAME = "dynamicSrcName";

    /**
     * Format names without a dot, unlike HTMEXP and the other extension constants above; ".html"
     * and "html" are both present, so choose the one the receiving code compares against.
     */
    public static final String PDF = "pdf";

    public static final String HTML = "html";

    public static final String OPEN_FILENAME = "open_filename";

    public static final String DOWNLOAD_FILENAME = "download_filename";

    public static final String OPTION_FORMAT = "option_format";

    public static final String IS_SAVE_TO_VERSION = "Save_to_Version";

    public static final String IS_SAVE_TO_FILE = "Save_to_File";

    public static final String IS_SAVE_IN_LOCAL = "is_save_in_local";

    public static final String SAVE_RESULT_TYPE = "save_result_type";

    public static final String OPEN_TYPE = "opentype";

    public static final String SAVE_TYPE = "savetype";

    public static final String OPEN_MULTIPLE_FILE_PATH = "open_multiple_file_path";

    public static final String IS_USE_SCRIPT_API = "is_use_script_api";

    /**
     * TARGET_ID further down begins with these same four characters but is written as a full
     * literal, so editing this prefix does not change it.
     */
    public static final String DHTML_PREFIX = "jro_";

    public static final String OLE_FILENAME = "ole_filename";

    /**
     * From here through URI_IS_CACHE_ACTION at the end, many keys are plain static fields, not
     * final. They are not copied into callers at compile time, and a reassignment anywhere changes
     * them for every user in the same class loader.
     */
    public static String IN = "in";

    public static String NOT_IN = "notin";

    public static String LIKE = "like";

    public static String NOT_LIKE = "notlile";

    public static String BETWEEN = "between";

    public static String NOT_BETWEEN = "notbetween";

    public static String IS_NULL = "isnull";

    public static String IS_NOT_NULL = "isnotnull";

    /**
     * Comparison operators are short lower-case tokens ("eq", "gt", "geq"), while the logic words
     * AND, OR and END below are upper case; matching is case-sensitive, so the two groups cannot
     * be mixed up.
     */
    public static String EQUALS = "eq";

    public static String MORE_THAN = "gt";

    public static String MORE_THAN_EQUALS = "geq";

    public static String LESS_THAN = "lt";

    public static String LESS_THAN_EQUALS = "leq";

    public static String NOT_EQUALS = "neq";

    public static String AND = "AND";

    public static String OR = "OR";

    public static String END = "END";
    
    /**
     * Sort direction is carried as the strings "true" and "false", so Boolean.parseBoolean on the
     * value gives true only for ascending. This encoding is separate from SORT_ASCENDING and
     * SORT_DESCENDING further down, which are the ints 0 and 1.
     */
    public static String ASCENDING = "true";
    
    public static String DESCENDING = "false";
   
    /**
     * Data-type names are capitalised words; "DateTime" is a single token, distinct from "Date"
     * and "Time".
     */
    public static String TYPE_NUMBER = "Number";
    
    public static String TYPE_DATE = "Date";
    
    public static String TYPE_TIME = "Time";
    
    public static String TYPE_DATETIME = "DateTime";
    
    public static String TYPE_BOOLEAN = "Boolean";
    
    public static String TYPE_STRING = "String";
    
    /**
     * Some URI keys repeat other constants' text: URI_COLUMN equals COLUMN ("col"), and URI_VALUE
     * equals VALUE_NAME ("value"). Code using either name of a pair reads the same parameter.
     */
    public static String URI_ORDER = "ord";

    public static String URI_ISDATASET = "isdataset";

    public static String URI_COLUMN = "col";

    public static String URI_COMPONENT = "comp";

    public static String URI_OPERATE = "operate";

    public static String URI_VALUE = "value";

    public static String URI_IS_INPUT = "isInput";

    public static String URI_LOGIC = "logic";

    public static String ISVALUELIST = "ISVALUELIST";

    public static String URI_FILTERCLEAR = "filterclear";

    /**
     * This is the four-letter string "null", not the null reference. "null".equals(x) is false
     * when x is null, while a key sent as text can match it exactly.
     */
    public static String FILTER_MAIN_REPORT_KEY = "null";

    public static String URI_SUBREPORTKEY = "subrptkey";

    public static String URI_SORT_TYPE = "sort_type";

    public static String URI_TOPN_VALUE = "topn_value";

    public static String URI_START_POSITION = "start_position";

    public static String URI_IS_TOPN = "istopn";
    
    /**
     * Single-letter values keep the expand state short: the property key is "ex", and its states
     * are "e" and "c".
     */
    public static String CROSSTAB_EXPAND_PROPERTY = "ex";
    
    public static String CROSSTAB_EXPANDED = "e";
    
    public static String CROSSTAB_COLLAPSE = "c";
    
    public static String COLUMN_INDEX = "columnIndex";
    
    public static String COLUMN_NAME = "column";
    
    public static String VALUE_RANGE_INDEX = "valueRangeIndex";
    
    public static String VALUE_RANGE_NAME = "valueRange";
    
    public static String VALUE_INDEX = "valueIndex";
    
    public static String VALUE_NAME = "value";
    
    /**
     * Boolean-style keys here ("isall", "isMatchCase") are mixed in casing; each must be matched
     * exactly.
     */
    public static String ISALL = "isall";
    
    public static String ISRANGEALL = "israngeall";
    
    public static String ISCONTENT = "isContent";
    
    public static String ISMATCH_CASE = "isMatchCase";
    
    public static String ISWHOLE_WORD = "isWholeWord";
    
    public static String ISUP = "isUp";
    
    public static String CONTENT = "content";
    
    public static String REFRESH_SARCH_ALL = "refreshSearchAll";
    
    public static String REFRESH_ARRAY = "refreshArray";
    
    // 以下为操作中用到的一些适用标志
    public static final String TARGET_ID = "jro__target";

    /**
     * Three distinct states, 0 to 2; SORT_NOTSORTED is a separate value from both directions, not
     * the absence of one.
     */
    public static final int SORT_ASCENDING = 0;

    public static final int SORT_DESCENDING = 1;

    public static final int SORT_NOTSORTED = 2;
    
    /**
     * Each component-type key's value is exactly its own field name, so the name seen in code and
     * the text carried at run time agree.
     */
    public static final String COM_TYPE_CROSSTABLE = "COM_TYPE_CROSSTABLE";
    
    public static final String COM_TYPE_TABLE = "COM_TYPE_TABLE";
    
    public static final String COM_TYPE_TABULAR = "COM_TYPE_TABULAR";
    
    public static final String COM_TYPE_CHART = "COM_TYPE_CHART";

    public static final String COM_TYPE_SECTION = "COM_TYPE_SECTION";

    public static final String NEWWINDOW = "newWindow";

    public static final String WINDOWNAME = "winName";

    public static final String X_VALUE = "xValue";

    public static final String Z_VALUE = "zValue";

    public static final String ALERT_MESSAGE_ID = "alertMsgId";

    public static final String ALERT_ITEM = "alertItem";

    /**
     * Most alert ids are wrapped in vertical bars like the refresh tokens.
     * ALERT_INVALID_DBFIELD_NAME, ALERT_NEW_REPORT_ERROR and ALERT_OPEN_REPORT_ERROR are not.
     * ALERT_JOIN_PATH ("|hasJoinPath|") and HAS_JOIN_PATH ("hasJoinPath") differ only by the bars,
     * so they are distinct strings.
     */
    public static final String ALERT_SEARCH_FAIL = "|searchFail|";

    public static final String ALERT_SEARCH_FINISHED = "|searchFinished|";

    public static final String ALERT_SEARCH_INVALID = "|invalidValue|";

    public static final String ALERT_REPORTSET_TIMEOUT = "|reportsetTimeout|";

    public static final String ALERT_REPORT_TIMEOUT = "|reportTimeout|";

    public static final String ALERT_PARAMETER = "|hasParameter|";

    public static final String ALERT_JOIN_PATH = "|hasJoinPath|";

    public static final String ALERT_INSERT_DBFIELD_INVALID = "|invalidDBField|";

    public static final String ALERT_INVALID_DBFIELD_NAME = "invalidDBField";

    /**
     * A key with no bars, though it sits among the bar-wrapped alert ids.
     */
    public static final String CONFIRM_RERUNENGINE = "confirm_rerunengine";

    public static final String ALERT_SAVE_SORT_FILTER_FINISHED = "|SaveSortFilterFinished|";

    public static final String ALERT_WRONG_CATALOG = "|WrongCatalog|";

    public static final String ALERT_CANNOT_DELETE = "|cannotDelete|";

    public static final String ALERT_CANNOT_CONVERT_QUERY = "|cannotConvertQuery|";

    public static final String ALERT_CHANGE_PROPERTY_FAIL = "|changePropertyFail|";

    public static final String ALERT_NEW_REPORT_ERROR = "New_Report_Error";
    
    public static final String ALERT_SAME_REPORT_NAME_ERROR = "|Same_Report_Name_Error|";
    
    /**
     * Plain key, while ALERT_SAME_REPORT_NAME_ERROR just above carries bars; the two never compare
     * equal.
     */
    public static final String SAME_REPORT_NAME = "SameReportName";

    public static final String ALERT_OPEN_REPORT_ERROR = "Open_Report_Error";

    public static final String ALERT_SAVE_REAL_PATH_FOLDER_ERROR = "|save_real_path_folder_Error|";

    /**
     * Feature switches all start with "feature_", but the rest of the name varies in case
     * ("feature_UserInfoBar", "feature_goto"). FEATURE_FILTERCONTROL is "feature_control", so the
     * field name and the value do not line up word for word.
     */
    public static final String FEATURE_USERINFOBAR = "feature_UserInfoBar";

    public static final String FEATURE_DRILL = "feature_Drill";

    public static final String FEATURE_DSOTREE = "feature_DSOTree";

    public static final String FEATURE_EDITREPORT = "feature_EditReport";

    public static final String FEATURE_EXPORTTO = "feature_ExportTo";

    public static final String FEATURE_FILTER = "feature_Filter";

    public static final String FEATURE_BC_FILTER = "feature_BusinessFilter";

    public static final String FEATURE_MENU = "feature_Menu";

    public static final String FEATURE_NAVIGATION = "feature_Navigation";

    public static final String FEATURE_NEW = "feature_New";

    public static final String FEATURE_POPUPMENU = "feature_PopupMenu";

    public static final String FEATURE_PRINT = "feature_Print";

    public static final String FEATURE_REFRESH = "feature_Refresh";

    public static final String FEATURE_RESET = "feature_Reset";

    public static final String FEATURE_RPTSETBAR = "feature_RptSetBar";

    public static final String FEATURE_SAVE = "feature_Save";

    public static final String FEATURE_SAVERESULT = "feature_SaveResult";

    public static final String FEATURE_SEARCH = "feature_Search";

    public static final String FEATURE_SKIN = "feature_Skin";

    public static final String FEATURE_SORT = "feature_Sort";

    public static final String FEATURE_STYLE = "feature_Style";

    public static final String FEATURE_FILTERCONTROL = "feature_control";

    public static final String FEATURE_TOCTREE = "feature_TOCTree";

    public static final String FEATURE_TOOLBOX = "feature_Toolbox";

    public static final String FEATURE_TOOLBAR = "feature_ToolBar";

    public static final String FEATURE_UNDOREDO = "feature_UndoRedo";

    public static final String FEATURE_ZOOM = "feature_Zoom";

    public static final String FEATURE_RECORD_NUMBER = "feature_RecordNumber";

    public static final String FEATURE_PREVIEW = "feature_preview";

    public static final String FEATURE_SHOW_MASTER_REPORT = "feature_ShowMasterReport";

    public static final String FEATURE_PAGESETUP = "feature_PageSetup";

    public static final String FEATURE_GROUP = "feature_Group";

    public static final String FEATURE_TOCHART = "feature_ToChart";

    public static final String FEATURE_TOCROSSTAB = "feature_ToCrosstab";

    public static final String FEATURE_ROTATECROSSTAB = "feature_RotateCrosstab";

    public static final String FEATURE_CHARTTYPE = "feature_ChartType";

    public static final String FEATURE_SPLIT = "feature_Split";

    public static final String FEATURE_MERGE = "feature_Merge";

    public static final String FEATURE_HELP = "feature_Help";

    public static final String FEATURE_OPEN = "feature_Open";
    
    public static final String FEATURE_SAVEAS = "feature_SaveAs";
    
    public static final String FEATURE_CHECKRSC = "feature_CheckStaticResource";
    
    public static final String FEATURE_GOTO = "feature_goto";
           
    public static final String FEATURE_POPUP_CRITERA = "feature_popup_critera";
    
    public static final String FEATURE_SORT_CRITERA = "feature_sort_critera";
    
    public static final String FEATURE_FILTER_CRITERA = "feature_filter_critera";
    
    public static final String FEATURE_SAVE_SUBREPORTS = "feature_save_subreports";
    
    public static final String FEATURE_SHOW_MESSAGE = "feature_show_message";
    
    public static final String FEATURE_TOC_SHOWGROUPBYNAME = "feature_showgroupbyname";
    
    public static final String FEATURE_GRID = "feature_grid";
    
    public static final String FEATURE_PIVOT = "feature_pivot";
    
    public static final String FEATURE_INSERT_OR_REMOVE = "feature_insertorremove";
    
    public static final String FEATURE_CREATE_REPORTSET = "feature_createreportset";
    
    public static final String FEATURE_CREATE_REPORT = "feature_createreport";
    
    public static final String FEATURE_RESIZE = "feature_resize";
    
    public static final String FEATURE_MOVE = "feature_move";
    
    public static final String FEATURE_CREATEREPORT_PROMPT = "feature_createreport_prompt";
    
    public static final String FEATURE_CUSTOMIZE_INDENT = "feature_customize_indent";
    
    public static final String FEATURE_CUSTOMIZE_INDENT_SIZE = "feature_customize_indent_size";
    
    public static final String FEATURE_ALIGN_SUMMARIES = "feature_align_summaries";
    
    public static final String FEATURE_CONVERTQUERY_PROMPT = "feature_convertqueryPrompt";
    
    public static final String FEATURE_SWITCH_REPORTS_WITH_TAB = "feature_switchreportwithtab";
    
    public static final String FEATURE_SHOW_TOOL_TIPS = "feature_show_tool_tips";
    
    public static final String FEATURE_VERTICAL_GROUP_HEADER = "feature_vertical_group_header";
    
    public static final String FEATURE_MOUSE_WHEEL_TURN_TO_PAGE = "feature_mouse_wheel_turn_to_page";
    
    public static final String FEATURE_CHANGE_PARAMETERS = "feature_change_parameters"; 
    
    /**
     * Not a feature switch, despite sitting at the end of that group; it lacks the "feature_"
     * start.
     */
    public static final String TABLE_EXCEED_PAGESIZE = "table_exceed_pagesize";

    // 以下时默认的ID值
    public static final String COMP_USERINFOBAR = "component_UserInfoBar ";

    /**
     * Default component ids all start with "component_" followed by a capitalised name.
     */
    public static final String COMP_MAINMENU = "component_MainMenu";

    public static final String COMP_TOOLBOX = "component_Toolbox";

    public static final String COMP_TOCTREE = "component_TOCTree";

    public static final String COMP_DSOTREE = "component_DSOTree";

    public static final String COMP_TOOLBAR = "component_ToolBar";

    public static final String COMP_RPTSETBAR = "component_RptSetBar";

    public static final String COMP_REPORTPANEL = "component_ReportPanel";

    public static final String COMP_LINKPANEL = "component_LinkPanel";

    /**
     * Context-menu keys share one common prefix, so a prefix test on that text picks out the whole
     * group.
     */
    public static final String CONTEXTMENU_DISPLAYNAME = "contextment_displayname";

    public static final String CONTEXTMENU_FILTER = "contextment_filter";

    public static final String CONTEXTMENU_SORT = "contextment_sort";

    public static final String CONTEXTMENU_GOTO = "contextment_goto";

    public static final String CONTEXTMENU_DRILL = "contextment_drill";

    public static final String CONTEXTMENU_SHOWORHIDE = "contextment_showorhide";

    public static final String CONTEXTMENU_ROTATE = "contextment_rotate";

    public static final String CONTEXTMENU_RESET = "contextment_reset";

    public static final String CONTEXTMENU_REFRESH = "contextment_refresh";

    public static final String CONTEXTMENU_SEARCH = "contextment_search";

    public static final String CONTEXTMENU_CHARTTYPE = "contextment_charttype";

    public static final String CONTEXTMENU_TOCHART = "contextment_tochart";

    public static final String CONTEXTMENU_TOCROSSTAB = "contextment_tocrosstab";

    public static final String CONTEXTMENU_LINKREPORT = "contextment_linkreport";

    public static final String CONTEXTMENU_DETAILREPORT = "contextment_detailreport";

    public static final String CONTEXTMENU_DELETE = "contextment_delete";

    public static final String CONTEXTMENU_BCFILTER = "contextment_bcfilter";

    public static final String CONTEXTMENU_PROPERTIES = "contextment_properties";

    public static final String CONTEXTMENU_EXPAND = "contextment_expand";

    public static final String CONTEXTMENU_STYLE = "contextment_style";

    public static final String CONTEXTMENU_FILTERCONTROL = "contextment_control";

    /**
     * The next keys are single words in mixed case ("reportRst", "sceneId"); each is its own
     * attribute name.
     */
    public static final String PREVIEW_MODE = "preview_mode";

    public static final String REPORT_RST = "reportRst";

    public static final String SCENE_ID = "sceneId";
    
    public static final String JOIN_PATH = "joinPath";
    
    public static final String HAS_SUBMITED = "hasSubmited";
    
    public static final String HAS_JOIN_PATH = "hasJoinPath";
    
    public static final String JOIN_PATH_FOR_OPEN = "joinpathForOpen";
    
    public static final String JOIN_PATH_FOR_OPEN_OK = "joinpathForOpenOk";
    
    public static final String PARAMETERS = "parameters";
    
    /**
     * Bar-wrapped like the alert and refresh tokens, and upper case, unlike PARAMETERS just above.
     */
    public static final String PARAMETER_NAME = "|PARAMETNAME|";

    public static final String REPORT_PAGE_PANEL = "REPORT_PAGE_PANEL";
    
    public static final String REPORT_PANEL = "REPORT_PANEL";
    
    public static final String CURRENT_RPT = "curRpt";
    
    public static final String RPT_NAMES = "rptNames";

    /**
     * ENCODING is the full word, while CONVERTENCODING is only "ce"; the two convert keys below
     * spell out from and to in full.
     */
    public static final String ENCODING = "encoding";
    
    public static final String CONVERTENCODING = "ce";
    
    public static final String CONVERT_FROM_ENCODING = "convert_from_encoding";
    
    public static final String CONVERT_TO_ENCODING = "convert_to_encoding";
    
    public static final String CANCEL_ENCODING = "cancel";

    /**
     * final fixes only the array reference; elements can still be overwritten by any code. The
     * context-menu sort list adds "DetailPanel" and "TableDetail" and drops the header and footer
     * entries of the plain list. Each name is a plain string, so spelling and case must match the
     * type name being checked.
     */
    public static final String[] canDoSortComponentTypes = { "GroupPanel", "GroupHeader", "GorupFooter", "SectionObject", "NewTable" };
    
    public static final String[] canDoSortComponentTypes_fromContextMenu = { "GroupPanel", "SectionObject", "DetailPanel", "NewTable","TableDetail"};

    /**
     * Filter also allows "CrossTab" and "Chart", which appear in neither sort list.
     */
    public static final String[] canDoFilterComponentTypes = { "SectionObject", "NewTable", "CrossTab", "Chart" };

    public static final String[] canDoTopNComponentTypes = { "GroupPanel", "GroupHeader", "GorupFooter", "NewTable", "SectionObject" };

    public static final String[] canDoTopNComponentTypes_fromContextMenu = { "GroupPanel", "NewTable", "SectionObject", "DetailPanel" };

    /**
     * The narrowest list here: only "NewTable" and "SectionObject".
     */
    public static final String[] canDoSearchByValueComponentTypes = { "NewTable", "SectionObject" };

    public static final String IS_DIGITALID_CHECKOK = "is_digitalid_checkok";

    public static final String DIGITALID_CHECKCODE = "DIGITALID_CHECKCODE";

    public static final String DHTML_HELP_OP = "HELP_OP";

    public static final String TAG_IS_NOT_TEMP_FILE = "tag_is_not_temp_file";

    /**
     * These keys use dotted names starting "jrs.", unlike the underscore style of the keys above.
     */
    public static final String JRS_AUTO_REFRESH_DATA = "jrs.auto_refresh_data";

    public static final String JRS_AUTO_REFRESH_DATA_TIME = "jrs.auto_refresh_data_time";

    public static final String JRS_RESOURCE_PATH = "jrs.resource_path";

    public static final String JRS_FILE = "jrs.file";

    /**
     * Help topic ids fall into two ranges, 148 to 185 and 40005 to 40093. The low range shares
     * values with operation codes (HSAVE and GET_ACTION_STATUS are both 148), so these numbers
     * only mean a help topic where a help id is expected. Ids are not declared in numeric order,
     * so scan the whole block before picking a new value.
     */
    public static final int HSAVE = 148;

    public static final int HEXPHTML = 149;

    public static final int HEXPPDF = 150;

    public static final int HEXPTXT = 151;

    public static final int HEXPXLS = 152;

    public static final int HEXPPS = 153;

    public static final int HEXPRTF = 154;

    public static final int HEXPXML = 155;

    public static final int HPREPD = 158;

    public static final int HPARAM = 159;

    public static final int HLABELDLG = 160;

    public static final int HDBFDLG = 162;

    public static final int HSTYLEDLG = 164;

    public static final int HPARAMDLG = 165;

    public static final int HPARAMPROPDLG = 166;

    public static final int HSPECFDLG = 167;

    public static final int HSECDLG = 170;

    public static final int HRPTHEADSECPROPDLG = 171;

    public static final int HPAGEHEADSECPROPDLG = 172;

    public static final int HPAGEFOOTSECPROPDLG = 175;

    public static final int HDETAILSECDLG = 176;

    public static final int HGRPDLG = 177;

    public static final int HFORMULA = 184;

    public static final int HSUMMARY = 185;

    public static final int HNEWRPTSET = 40007;

    public static final int HFILTERM = 40005;

    public static final int HTOCHARTDLG = 40006;

    public static final int HGRPHEADSECPROPDLG = 173;

    public static final int HRPTFOOTSECPROPDLG = 174;

    public static final int H_CREATE_CHART = 40011;

    public static final int H_CREATE_CROSSTAB = 40012;

    public static final int H_CREATE_SECTION = 40013;

    public static final int H_CREATE_TABLE = 40014;

    public static final int HDBFPROPDLG = 40015;

    public static final int HFLT = 40016;

    public static final int HIMGPROPDLG = 40017;

    public static final int HLABELPROPDLG = 40018;

    public static final int HOPENRPTDLG = 40021;

    public static final int HCUSTOMIZE = 40022;

    public static final int HPAGEDLG = 40023;

    public static final int HPRINT = 40024;

    public static final int HRPTPROPDLG = 40025;

    public static final int HSAVEAS = 40026;

    public static final int HSAVERESULT = 40027;

    public static final int HSEAR = 40028;

    public static final int HSELECTVALUEDLG = 40029;

    public static final int HSORTDLG = 40030;

    public static final int HSPECFPROPDLG = 40031;

    public static final int HFILTER_TOPN = 40033;

    public static final int HFILTER_BOTTOMN = 40036;

    public static final int HDEFAULT = 40035;

    public static final int HSPLITCELL = 40032;

    public static final int H_CHART_PLATFORM = 40038;

    public static final int H_PROP_CROSSTAB = 40039;

    public static final int H_PROP_GROUP = 40040;

    public static final int H_PROP_MULTI_VALUE = 40041;

    public static final int H_PROP_PARAMETER_FIELD = 40042;

    public static final int H_PROP_REPORT_BODY = 40043;

    public static final int H_PROP_SECTION_OBJECT = 40044;

    public static final int H_PROP_SECTION_PANEL = 40045;

    public static final int H_PROP_TABLE = 40046;

    public static final int H_PROP_TABLE_CELL = 40047;

    public static final int H_PROP_TABLE_ROW = 40048;

    public static final int H_PROP_TABULAR = 40049;

    public static final int H_PROP_TABULAR_CELL = 40050;

    public static final int H_PROP_TEXT_BOX = 40051;

    public static final int H_PROP_TO_CROSSTAB = 40052;

    public static final int H_PROP_CHART_DEFINITION = 40054;

    public static final int H_PROP_CONVERT_DATA_FIELDS = 40055;

    public static final int H_PROP_REPORT_PARAMETER = 40056;

    public static final int H_PROP_CHART_LEGEND = 40057;

    public static final int H_PROP_CHART_LABEL = 40058;

    public static final int HCOLORPICKERDLG = 40065;

    /**
     * HDRAGDLG, HSAVEALERTDLG and HSELECTJOINPATHDLG all hold 0, so 0 does not pick out one
     * dialog.
     */
    public static final int HDRAGDLG = 0;

    public static final int HENCODINGDLG = 40059;

    public static final int HGOTOPAGEDLG = 40067;

    public static final int HPDFENCRYPTDLG = 40060;

    public static final int HPDFSIGNDLG = 40061;

    public static final int HRECORDNUMBERDLG = 40062;

    public static final int HNEWTOOLBARNAMEDLG = 40020;

    public static final int HRENAMESHEETDLG = 40063;

    public static final int HSAVEVALIDATEDLG = 40064;

    public static final int HSAVEALERTDLG = 0;

    public static final int HSELECTJOINPATHDLG = 0;

    /**
     * Repeats the literal 40056 also used by H_PROP_REPORT_PARAMETER, not a reference to it.
     * Editing one leaves the other unchanged, unlike HCHARTFORMATDLG, which names its partner.
     */
    public static final int HSELECTPARAMETERDLG = 40056;

    public static final int HPARAMETERMULTIDLG = 40077;

    public static final int HZOOMDLG = 40068;

    public static final int H_PROP_CHART_PAPER = 40037;

    public static final int HTOCHATDLG = 40034;

    /**
     * Refers to H_PROP_CHART_DEFINITION, so both resolve to 40054 and stay equal when that value
     * is edited; callers still receive the number copied at their own compile time.
     */
    public static final int HCHARTFORMATDLG = H_PROP_CHART_DEFINITION;

    public static final int HNEWREPORTDLG = 40019;

    public static final int H_NEW_REPORT_SET = 40066;

    public static final int HELP_BCFILTER_DLG = 40069;

    public static final int HELP_EDIT_CONDITION_BCFILTER_DLG = 40070;

    public static final int HELP_ORDER_SELECT_N_DLG = 40071;

    public static final int HELP_APPLY_STYLE_DLG = 40072;

    public static final int HELP_INS_IMG_DLG = 40073;

    public static final int HELP_MEASURE_EDT_DLG = 40074;

    public static final int HELP_FORMULA_EDT_DLG = 40075;

    public static final int HELP_SELECT_RES_DLG = 40076;

    public static final int HELP_COND_FMT_DLG = 40053;

    public static final int HELP_BUTTON_PROP_DLG = 40080;

    public static final int HELP_FILTER_CONTRL_PROP_DLG = 40081;

    public static final int HELP_INS_FILTER_CONTRL_DLG = 40082;

    public static final int HELP_INS_PARAM_CONTRL_DLG = 40083;

    public static final int HELP_INS_PARAM_FORM_CONTRL_DLG = 40084;

    public static final int HELP_NAVIGATION_PROP_DLG = 40085;

    public static final int HELP_PARAM_CONTROL_PROP_DLG = 40086;

    public static final int HELP_PARAM_FORM_CONTROL_PROP_DLG = 40087;

    public static final int HELP_SELECT_FIELD_DLG = 40093;
    
    public static final int HELP_AGGREGATE_ON_DLG = 40088;
    
    public static final int HELP_INSERT_DC_DLG = 40089;
    
    public static final int HELP_INSERT_GC_DLG = 40090;
    
    public static final int HELP_INSERT_SC_DLG = 40091;
    
    public static final int HELP_SELECT_GROUP_POSITION_DLG = 40092;

    public static final int HELP_CUSTOMIZED_PAGE = 40079;

    /**
     * Keys for the three parts of a server address, each lower case with no separator.
     */
    public static final String SERVERHOST = "serverhost";

    public static final String SERVERPORT = "serverport";

    public static final String SERVERSCHEME = "serverscheme";

    public static final String OPEN_RPT_TYPE = "open_rpt_type";

    /**
     * OPEN_TYPE_UNKNOWN is -1 and the real types run 1 to 7. 0 is unused, so an int left at its
     * default of 0 matches none of them.
     */
    public static final int OPEN_TYPE_UNKNOWN = -1;

    public static final int OPEN_TYPE_RPTSET = 1;

    public static final int OPEN_TYPE_RPTSHEET = 2;

    public static final int OPEN_TYPE_LINKRPT = 3;

    public static final int OPEN_TYPE_MDRPT = 4;

    public static final int OPEN_TYPE_NEWRPT = 5;

    public static final int OPEN_TYPE_RSDRPT = 6;

    public static final int OPEN_TYPE_RSDBURSTING = 7;

    /**
     * Check results run 0 to 11 with no gaps, and CHECK_OK is 0. These are ints, separate from the
     * string keys CHECK_CODE and CHECK_OPEN_STATES at the top.
     */
    public static final int CHECK_OK = 0;

    public static final int CHECK_CREATE_SESSION_OK = 1;

    public static final int CHECK_CREATE_SESSION_ERROR = 2;

    public static final int CHECK_EXCEED_USER = 3;

    public static final int CHECK_EXCEED_REPORT_SESSION = 4;

    public static final int CHECK_EXTRA_CHANNEL = 5;

    public static final int CHECK_HAS_JOIN_PATH_FOR_OPEN = 6;

    public static final int CHECK_HAVE_EXCEPTION = 7;

    public static final int CHECK_EXCEED_REPORT_LICENSE = 8;

    public static final int CHECK_OVER_MAXOPEN = 9;

    public static final int CHECK_WRONG_CATALOG = 10;

    public static final int CHECK_EXCEED_REPORT_CAN_OPEN = 11;

    /**
     * Container and field kinds share one gapless sequence, 0 to 18: containers hold 0 to 10, 15,
     * 16 and 18, and field kinds 11 to 14 and 17. Every value is distinct across both prefixes, so
     * one int names a single kind, and the next free value is 19.
     */
    public static final int CONTAINER_TYPE_TABLE = 0;

    public static final int CONTAINER_TYPE_CROSSTAB = 1;

    public static final int CONTAINER_TYPE_CHART = 2;

    public static final int CONTAINER_TYPE_SECTION = 3;

    public static final int CONTAINER_TYPE_TEXTBOX = 4;

    public static final int CONTAINER_TYPE_TABULAR = 5;

    public static final int CONTAINER_TYPE_MULTIVALUE = 6;

    public static final int CONTAINER_TYPE_MAP = 7;

    public static final int CONTAINER_TYPE_TABLEROW = 8;

    public static final int CONTAINER_TYPE_TABLECELL = 9;

    public static final int CONTAINER_TYPE_TABULARCELL = 10;

    public static final int DSFIELD_TYPE_DBFIELD = 11;

    public static final int DSFIELD_TYPE_LABEL = 12;

    public static final int DSFIELD_TYPE_SPECIALFIELD = 13;

    public static final int DSFIELD_TYPE_PARAMETERFIELD = 14;

    public static final int CONTAINER_TYPE_REPORTBODY = 15;

    public static final int CONTAINER_TYPE_SECTIONOBJECT = 16;

    public static final int DSFIELD_TYPE_MULTIVALUECONTAINER = 17;

    public static final int CONTAINER_TYPE_GROUP = 18;

    /**
     * Chart parameter keys all begin "has", matching a yes/no question about the chart.
     */
    public static final String PARAM_HAS_AXISX = "hasAxisX";

    public static final String PARAM_HAS_AXISZ = "hasAxisZ";

    public static final String PARAM_HAS_AXISY1 = "hasAxisY1";

    public static final String PARAM_HAS_AXISY2 = "hasAxisY2";

    public static final String PARAM_HAS_THRESHOLDLINE = "hasThresholdLine";

    public static final String PARAM_HAS_BULLET = "hasBullet";
    
    public static final String COMPONENT_TYPE = "componentType";
    
    /**
     * Component type values are written partly in decimal and partly in hexadecimal, so compare
     * them as ints, not by their source text. An underscore inside a literal such as 0x4_0024 is
     * ignored by the compiler, so it equals 0x40024.
     */
    public static final int COMPONENT_TYPE_REPORT_HEADER_PANEL = 513;

    public static final int COMPONENT_TYPE_REPORT_BODY = 262177;

    public static final int COMPONENT_TYPE_REPORT_FOOTER_PANEL = 516;

    public static final int COMPONENT_TYPE_PAGE_HADER_PANEL = 514;

    public static final int COMPONENT_TYPE_PAGE_FOOTER_PANEL = 517;

    public static final int COMPONENT_TYPE_SECTION_HEADER = 2561;

    public static final int COMPONENT_TYPE_SECTION_FOOTER = 2562;

    public static final int COMPONENT_TYPE_SECTION_OBJECT = 0x002d;

    public static final int COMPONENT_TYPE_SECTION_PAGEHADER = 2563;

    public static final int COMPONENT_TYPE_SECTION_PAGEFOOTER = 2564;

    public static final int COMPONENT_TYPE_SECTION_PAGEPANEL = 131076;

    public static final int COMPONENT_TYPE_GROUP_HEADER_PANEL = 515;

    public static final int COMPONENT_TYPE_GROUP_FOOTER_PANEL = 518;

    public static final int COMPONENT_TYPE_DETAIL_PANEL = 519;

    public static final int COMPONENT_TYPE_TABULAR = 0x002e;

    public static final int COMPONENT_TYPE_TABULAR_CELL = 0x002f;

    public static final int COMPONENT_TYPE_TABLE = 16385;

    public static final int COMPONENT_TYPE_NEW_TABLE = 262179;

    /**
     * Same int as 0x40024; the underscore only groups digits.
     */
    public static final int COMPONENT_TYPE_TABLE_CELL = 0x4_0024;

    public static final int COMPONENT_TYPE_TABLE_HEADER = 16777220;

    public static final int COMPONENT_TYPE_TABLE_FOOTER = 16777221;

    public static final int COMPONENT_TYPE_TABLE_DETAIL = 16777217;

    public static final int COMPONENT_TYPE_TABLE_ROW = 16777216;

    public static final int COMPONENT_TYPE_TABLE_GROUP_HEADER = 16777218;

    public static final int COMPONENT_TYPE_TABLE_GROUP_FOOTER = 16777219;

    public static final int COMPONENT_TYPE_CROSS_TAB = 0x0022;

    public static final int COMPONENT_TYPE_PARAGRAPH = 0x40022;

    /**
     * Same int as 0x80003; the underscore only groups digits.
     */
    public static final int COMPONENT_TYPE_TEXT_SEGMENT = 0x8_0003;

    public static final int COMPONENT_TYPE_TEXT_BOX = 0x40025;

    public static final int COMPONENT_TYPE_CHART = 0x0040;

    public static final int COMPONENT_TYPE_CHARTPLATFORM = 0x0047;

    public static final int COMPONENT_TYPE_CHARTLEGEND = 0x0046;

    public static final int COMPONENT_TYPE_CHARTLABEL = 0x0045;

    public static final int COMPONENT_TYPE_PICTURE = 0x0080;

    public static final int COMPONENT_TYPE_UDO = 0x1000;

    public static final int COMPONENT_TYPE_BOX = 0x0017;

    public static final int COMPONENT_TYPE_LINE = 0x0016;

    public static final int COMPONENT_TYPE_SUB_REPORT = 0x0021;

    public static final int COMPONENT_TYPE_COMPFLOAT = 0x0025;

    public static final int COMPONENT_TYPE_MAP = 0x0028;

    public static final int COMPONENT_TYPE_MAP_AREA = 0x0029;

    public static final int COMPONENT_TYPE_MULTI_VALUE_BOX = 0x40027;

    public static final int COMPONENT_TYPE_FIELD = 0x0100;

    /**
     * Same int as 0x100002; the underscore only groups digits.
     */
    public static final int COMPONENT_TYPE_OLE = 0x10_0002;

    public static final int COMPONENT_TYPE_GROUPCONTROLIMG = 0x1_0003;

    public static final int COMPONENT_TYPE_SUBREPORT_BODY = 0x4_0026;

    public static final int COMPONENT_TYPE_TEXT_FIELD = 0x0101;

    public static final int COMPONENT_TYPE_ONSCREEN_FILTER = 0x1_0004;

    public static final int COMPONENT_TYPE_NAVIGATOR_CTRL = 0x4_0029;

    public static final int COMPONENT_TYPE_NAVIGATOR_BUTTON = 0x1_0005;

    public static final int COMPONENT_TYPE_PARAM_FORM_CTRL = 0x4_0028;

    public static final String EVENT_SRC = "event_src";

    /**
     * Page modes are two distinct strings; anything other than these two matches neither.
     */
    public static final String REPORT_PAGE_MODE_LOGIC = "logic_page";

    public static final String REPORT_PAGE_MODE_PHYSICAL = "physical_page";

    public static final String ERRORSRC = "errorsrc";

    public static final String REPORTSET_PROFILE = "reportset_profile";

    public static final String REPORTSET_RESOLUTION = "reportset_resolution";

    /**
     * Three distinct one-character separators. None of "@", "~" or "," has a special meaning in a
     * regular expression, so String.split with any of them splits on that literal character.
     */
    public static final String SEPARATOR1 = "@";

    public static final String SEPARATOR2 = "~";

    public static final String SEPARATOR3 = ",";
    
    public static final String USE_THREAD_RUN = "use_thread_run";

    public static final String ONLY_GET_INFO = "only_get_info";
    
    public static final String COMP_STYLE_TYPE = "comp_style_type";                           // 1 style,2 chart,3 crosstab

    public static final String COMP_STYLE_NAME = "comp_style_name";

    public static final String COMP_STYLE_CURRENT_STYLE = "comp_style_current_style";

    public static final String COMP_STYLE_CHART_CURRENT_PTYPE = "comp_style_chart_current_ptype";

    public static final String COMP_STYLE_INHERIT = "comp_style_inherit";

    public static final String COMP_STYLE_REPLACE_CURRENT_STYLE = "comp_style_repolace_current_style";

    public static final int EXPORT_TYPE_RSD = 999;

    /**
     * Built from TOOLBAR_ ids by name, so it follows any change to those values. It holds 13 ids
     * and ends with the same five page controls, TOOLBAR_PAGE through TOOLBAR_END, as
     * PAGE_CONTROL_TOOLBAR. As a final array, only the reference is fixed; entries can be
     * reassigned.
     */
    public static final int[] SIMPLE_VIEW_TOOLBAR = { TOOLBAR_SAVERESULT, // 保存结果集
            TOOLBAR_PRINT, // 打印
            TOOLBAR_UNDO, // 前退
            TOOLBAR_REDO, // 后退
            TOOLBAR_FILTER, // 过滤对话框
            TOOLBAR_SORT, // 排序对话框 
            TOOLBAR_SEARCH, // 搜索对话框
            TOOLBAR_ZOOM, // 缩放
            TOOLBAR_PAGE, // 前往
            TOOLBAR_NAVFIRST, // 第一页
            TOOLBAR_NAVPREVIOUS, // 前一页
            TOOLBAR_NAVNEXT, // 后一页
            TOOLBAR_END // 最后一页
    };

    /**
     * Six ids: the record count first, then the five page controls that also close
     * SIMPLE_VIEW_TOOLBAR, in the same order.
     */
    public static final int[] PAGE_CONTROL_TOOLBAR = { TOOLBAR_RECORD_NUMBER, // 总记录数
            TOOLBAR_PAGE, // 前往
            TOOLBAR_NAVFIRST, // 第一页
            TOOLBAR_NAVPREVIOUS, // 前一页
            TOOLBAR_NAVNEXT, // 后一页
            TOOLBAR_END // 最后一页
    };

    /**
     * The angle-bracketed names differ from TOOLBAR_INHERITSTYLE_VALUE below ("Inherit_Style"), so
     * a comparison must use the matching constant of the pair.
     */
    public static final String TOOLBAR_INHERITSTYLE_NAME = "<Inherit Style>";

    public static final String TOOLBAR_CUSTOMIZESTYLE_NAME = "<Custom>";

    public static final String TOOLBAR_STYLE_NO_STYLE_NAME = "";

    public static final String TOOLBAR_INHERITSTYLE_VALUE = "Inherit_Style";

    public static final String OPEN_TASK_LAST_STEP = "lastStep";

    // 特殊字符
    public static final String SPECIAL_PRINT_DATE = "special_printdate";

    /**
     * Every special-field key is "special_" followed by a lower-case name with no further
     * separators.
     */
    public static final String SPECIAL_PRINT_TIME = "special_printtime";

    public static final String SPECIAL_FETCH_DATE = "special_fetchdate";

    public static final String SPECIAL_FETCH_TIME = "special_fetchtime";

    public static final String SPECIAL_RECORD_NUMBER = "special_recordnumber";

    public static final String SPECIAL_TOTAL_RECORDS = "special_totalrecords";

    public static final String SPECIAL_TOTAL_FETCH_RECORDS = "special_totalfetchrecords";

    public static final String SPECIAL_GROUP_NAME = "special_groupname";

    public static final String SPECIAL_GROUP_NUMBER = "special_groupnumber";

    public static final String SPECIAL_TOTAL_GROUP_NUMBER = "special_totalgroupnumber";

    public static final String SPECIAL_PAGE_NUMBER = "special_pagenumber";

    public static final String SPECIAL_GLOBAL_PAGE_NUMBER = "special_globalpagenumber";

    public static final String SPECIAL_TOTAL_PAGE_NUMBER = "special_totalpagenumber";

    public static final String SPECIAL_GLOBAL_TOTAL_PAGE_NUMBER = "special_globaltotalpagenumber";

    public static final String SPECIAL_SQL_STATEMENT = "special_sqlstatement";

    public static final String SPECIAL_USER_NAME = "special_username";

    public static final String SPECIAL_MODIFIED_DATE = "special_modifieddate";

    public static final String SPECIAL_MODIFIED_TIME = "special_modifiedtime";

    public static final String SPECIAL_TASK_ID = "special_taskid";

    public static final String SPECIAL_PAGE_N_OF_M = "special_pagenofm";

    public static final String SPECIAL_GLOBAL_PAGE_N_OF_M = "special_globalpagenofm";

    public static final String URI_ACTION_TASK_ID = "actiontaskid";

    /**
     * Declared as Object though it holds a String, so it is not a compile-time constant. Callers
     * read it from this class at run time, it cannot serve as a switch label, and passing it where
     * a String is required needs a cast. Its equals and hashCode still come from String, so as a
     * map key it matches the same text.
     */
    public static final Object CATALOG_VER_NUM = "catalog_version_number";

    public static final Object REPORT_VER_NUM = "report_version_number";

    public static final String REDIRECT_URL = "redirect_url";

    public static final String DHTML_STYLE = "dhtml.style.inwzd";

    public static final String ALL_VALUE_STR = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

    /**
     * Object-typed like CATALOG_VER_NUM above, with the same limits on inlining and casting.
     */
    public static final Object CATALOG_PATH = "catalog_path";

    public static final Object PARAM_OBJ_DEF = "objdef";

    public static final String PARAM_PROPERTIES = "param_properties";
    
    /**
     * Not final, so it can be reassigned at run time like the other mutable keys.
     */
    public static String URI_IS_CACHE_ACTION = "iscacheaction";
    
    static{
    	// Runs once, when the class is initialized, after every static field declared above it
    	// holds its value. It must stay below OP_ADHOC_MUST and OP_ADHOC_PROBABLY, since reading
    	// them by simple name before their declarations is an illegal forward reference. The size
    	// 191 is MAX_OP + 1 written as a literal, so the highest valid index is 190
    	// (SHOW_HIDE_COMPONENT).
    	OPS_ADHOC= new  int[191];
        // Marks each must-be-ad-hoc operation with 1; for example MOVE_COMPONENT (32) sets
        // OPS_ADHOC[32] = 1, and an index of 191 or more would abort class initialization.
        for (int i = 0; i < OP_ADHOC_MUST.length; i++) {
        	OPS_ADHOC[OP_ADHOC_MUST[i]] = 1;
        }
        
        // Runs second, so 2 overwrites 1 for any code found in both lists; CHANGE_PROPERTY (52)
        // sets OPS_ADHOC[52] = 2.
        for (int i = 0; i < OP_ADHOC_PROBABLY.length; i++) {
        	OPS_ADHOC[OP_ADHOC_PROBABLY[i]] = 2;
        }
    }
    
    /**
     * The three negative literals equal the matching java.sql.Types constants, so every entry is a
     * Types value. The field is neither final nor copied, so any code can replace the array or
     * change its elements. Finding a type means scanning all fifteen entries.
     */
    public static int[] SQL_BINARY_TYPES = new int[] {
    	-2,  /**binary */
    	-3,  /**varbinary */
    	-4,  /**longvarbinary */
        Types.NULL,  /**null */
        Types.OTHER,  /**other */
        Types.JAVA_OBJECT,  /**java_object */
        Types.DISTINCT,  /**distinct */
        Types.STRUCT,  /**struct */
        Types.ARRAY,  /**array */
        Types.BLOB,  /**blob */
        Types.CLOB,  /**clob */
        Types.REF,  /**ref */
        Types.DATALINK,  /**datalink */
        Types.SQLXML,  /**sqlxml */
        Types.NCLOB,  /**nclob */
    };
}
