package jet.server.util;

import java.io.StringReader;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.cs.util.APIUtil;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.parameter.UserInput;
import jet.rptservice.api.ParameterEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.exception.GenerateParameterException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.util.ParameterValueDesc;

public abstract class ParamUtil {

    /**
     * @see ParamUtil#evalExpressionValues(Map,boolean)<br>
     *      <b>Remark</b><br>
     *      evalExpressionValues(paramPros, false)
     */
    public static Map evalExpressionValues(Map paramPros) {
        try {
            return evalExpressionValues(paramPros, false);
        } catch (InvalidParameterException e) {
            //Impossible
            ServiceLogger.logError(e, 2);
        }
        return paramPros;
    }
    
    /**
     * Calculate the value of all 'jrs.param.exp$...'.<br>
     * The result will be put into key named 'jrs.param$...'.<br>
     * The expressions were remove from map after calculate.<br>
     * <b>Remark</b><br>
     * Changed the map you passed into on this method.<br>
     * The return value is a copy of the map taken before the calculation.
     * 
     * @param paramPros map need to be handled
     * @param strict true to throw when an expression conflicts with a parameter value or fails to evaluate
     * 
     * @return the copy of the map taken before the calculation
     * @throws InvalidParameterException only be invoked when strict set to true
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Map evalExpressionValues(Map paramPros, boolean strict) throws InvalidParameterException{
        Map orig = null;
        if(paramPros instanceof Properties) {
            orig = (Properties) ((Properties)paramPros).clone();
        }
        else if(paramPros instanceof HashMap) {
            orig = (HashMap) ((HashMap)paramPros).clone();
        }
        else if(paramPros instanceof Hashtable) {
            orig = (Hashtable) ((Hashtable)paramPros).clone();
        }
        
        if(orig == null) {
            return paramPros;
        }
        
        for(String key: (Set<String>) orig.keySet()) {
            if(key.startsWith("jrs.param.exp$")) {
                String paramKey = "jrs.param$" + key.substring("jrs.param.exp$".length());
                Object paramValue = paramPros.get(paramKey);
                String value = ParamUtil.getExpression(paramPros, key);
                if(paramValue != null && paramValue.toString().trim().length() > 0) {
                    String warning = "the expression '" + value +  "' conflict with the parameter value [" + paramValue + "].";
                    if(strict) {
                        throw new InvalidParameterException(warning);
                    }
                    else {
                        continue;
                    }
                }
                
                String format = (String) paramPros.get("jrs.param.pattern$" + key.substring("jrs.param.exp$".length()));
                try {
                    String evaluateValue = ParamUtil.evalExpressionValue(value, format);
                    if(evaluateValue != null) {
                        paramPros.put(paramKey, evaluateValue);
                        paramPros.remove(key);
                    }
                }
                catch (ParseFormulaFailedException e1) {
                    if(strict) {
                        throw new InvalidParameterException(e1.getMessage());
                    }
                }
                catch (ExecFormulaFailedException e2) {
                    if(strict) {
                        throw new InvalidParameterException(e2.getMessage());
                    }
                }
            }
        }
        
        return orig;
    }
    
    
    /**
     * parse the formula by expression.
     * @param exp formula expression
     * @return true if parsing succeed.
     * @throws ParseFormulaFailedException if parsing failed.
     */
    @SuppressWarnings("unchecked")
    public static boolean parseExpression(String exp) throws ParseFormulaFailedException{
        ServiceLogger.logDebug("ParamUtil: parseExpression... [exp = " + exp + "]", 6);
        FormulaContainerImpl container = new FormulaContainerImpl();
        if(exp.startsWith("{") && exp.endsWith("}")) {
            Map expInfoMap = Json.fromJson(Map.class, new StringReader(exp));
            exp = (String) expInfoMap.get("exp");
        }
        
        boolean ret = container.parseFormulaByExp(exp);
        ServiceLogger.logDebug("ParamUtil: parseExpression success! ret = " + ret, 6);
        return ret;
    }

    /**
     * get the formula exp
     * @param exp formula expression
     * @throws ParseFormulaFailedException if parsing failed.
     */
    @SuppressWarnings("unchecked")
    public static String getFormulaExpr(String exp) throws ParseFormulaFailedException{
        if(exp.startsWith("{") && exp.endsWith("}")) {
            Map expInfoMap = Json.fromJson(Map.class, new StringReader(exp));
            exp = (String) expInfoMap.get("exp");
        }
        
        return exp;
    }
    
    /**
     * evaluate the formula value by expression.
     * @param exp formula expression
     * @return nulls if the expression is null or empty.<BR>
     * the value will be converted by the specific pattern if it is an DbDatetime, or will be invoke the method DbValue.toString() to convert.
     * @throws ParseFormulaFailedException if parsing failed.
     * @throws ExecFormulaFailedException if execution failed.
     */
    public static String evalExpressionValue(String exp, String pattern) throws ParseFormulaFailedException, ExecFormulaFailedException{
        ServiceLogger.logDebug("ParamUtil: evalExpressionValue... [exp = " + exp + ", pattern = " + pattern + "]", 6);
        String ret = null;
        DbValue value = evalExpressionValue(exp);
        if(value != null) {
            if(value.isNull() || pattern == null || pattern.trim().length() == 0 || !(value instanceof DbDateTime)) {
                ret = value.toString();
            }
            else {
                ret = ((DbDateTime)value).toFormatString(pattern);
            }
        }
        ServiceLogger.logDebug("ParamUtil: evalExpressionValue success! ret = " + ret, 6);
        return ret;
    }

    
    /**
     * evaluate the formula value by expression.
     * @param exp formula expression
     * @return nulls if the expression is null or empty.
     * @throws ParseFormulaFailedException if parsing failed.
     * @throws ExecFormulaFailedException if execution failed.
     */
    public static DbValue evalExpressionValue(String exp) throws ParseFormulaFailedException, ExecFormulaFailedException{
        return evalExpressionValue(exp, 0);
    }
    
    /**
     * evaluate the formula value by expression.
     * @param exp formula expression
     * @return nulls if the expression is null or empty.
     * @throws ParseFormulaFailedException if parsing failed.
     * @throws ExecFormulaFailedException if execution failed.
     */
    @SuppressWarnings("unchecked")
    public static DbValue evalExpressionValue(final String exp, final long timeLine) throws ParseFormulaFailedException, ExecFormulaFailedException{
        ServiceLogger.logDebug("ParamUtil: evalExpressionValue... [exp = " + exp + ", timeLine = " + timeLine + "]", 6);
        DbValue ret = null;
        String expression = exp;
        if(expression != null && expression.trim().length() > 0) {
            final Map exprFunValuesMap = new HashMap();
            if(expression.startsWith("{") && expression.endsWith("}")) {
                Map expInfoMap = Json.fromJson(expression);
                expression = (String) expInfoMap.get("exp");
                expInfoMap.remove("exp");
                exprFunValuesMap.putAll(expInfoMap);
            }
            
            FormulaContainerImpl container = new FormulaContainerImpl();
            if(container.parseFormulaByExp(expression)) {
                ret = container.executeFormulaByExp(expression, new ExternalInfoProvider() {
                    public Date getSelectedDate() {
                        SimpleDateFormat sdf;
                        String selectedDateStr = (String) exprFunValuesMap.get("selectedDate");
                        if(selectedDateStr != null && selectedDateStr.trim().length() > 0) {
                            try {
                                sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                Date selectedDate = sdf.parse(selectedDateStr);
                                return selectedDate;
                            }
                            catch (ParseException e) {
                                // fall back to the date-only format
                            }
                            try {
                                sdf = new SimpleDateFormat("MM/dd/yyyy");
                                Date selectedDate = sdf.parse(selectedDateStr);
                                return selectedDate;
                            }
                            catch (ParseException e) {
                                ServiceLogger.logError(e, 2);
                            }
                        }
                        return null;
                    }
    
                    public Timestamp getTimeBaseLine() {
                        if(timeLine == 0) {
                            return new Timestamp(System.currentTimeMillis());
                        }
                        else {
                            return new Timestamp(timeLine);
                        }
                    }
                });
            }
        }
      
        ServiceLogger.logDebug("ParamUtil: evalExpressionValue success! ret(DbValue) = " + ret, 6);
        return ret;
    }
    
    /**
     * get the expression from parameters with the specified parameter name.
     * @param params parameter map.
     * @param key the parameter name.
     * @return null if params or key is null or key does not start with 'jrs.param.exp$', otherwise params.get(key)
     */
    public static String getExpression(Map params, String key) {
        if(params == null || key == null) {
            return null;
        }
        
        if(key.startsWith("jrs.param.exp$")) {
            return (String) params.get(key);
        }
        
        return null;
    }
    
    
    /**
     * make UserInput array by expressions.
     * @param exprs expressions.
     * @return UserInput array
     */
    public static UserInput[] makeUserInput(String ... exprs) {
        if(exprs == null) {
            return null;
        }
        
        UserInputImpl[] ret = new UserInputImpl[exprs.length];
        for(int i=0; i<exprs.length; i++) {
            ret[i] = new UserInputImpl(exprs[i]);
        }
        
        return ret;
    }
    
    /**
     * evaluate the formula value by UserInput.<br>
     * we will invoke 'ParamUtil.evalExpressionValue(UserInput input, String pattern, long timeLine)' one by one.
     * @param input UserInput array
     * @param pattern the pattern using in date format.
     * @param timeLine time base line
     * @return the String format value of the formula values
     * @throws ParseFormulaFailedException if parsing failed.
     * @throws ExecFormulaFailedException if execution failed.
     */
    public static String[] evalExpressionValue(UserInput[] inputs, String pattern, final long timeLine) throws ParseFormulaFailedException, ExecFormulaFailedException {
        String[] ret = new String[inputs.length];
        for(int i=0; i<ret.length; i++) {
            ret[i] = evalExpressionValue(inputs[i], pattern, timeLine);
        }
        return ret;
    }

    /**
     * evaluate the formula value by UserInput.
     * @param input UserInput
     * @param pattern the pattern using in date format.
     * @param timeLine time base line
     * @return the String format value of the formula value
     * @throws ParseFormulaFailedException if parsing failed.
     * @throws ExecFormulaFailedException if execution failed.
     */
    public static String evalExpressionValue(final UserInput input, String pattern, final long timeLine) throws ParseFormulaFailedException, ExecFormulaFailedException {
        ServiceLogger.logDebug("ParamUtil: evalExpressionValue... [input = " + input + ", pattern = " + pattern + ", timeLine = " + timeLine + "]", 6);
        String ret = input.getUserInput();
        if(ret != null && ret.trim().length() > 0) {
            if(input.isExpression()) {
                FormulaContainerImpl container = new FormulaContainerImpl();
                DbValue value = container.executeFormulaByExp(ret, new ExternalInfoProvider() {
                    public Date getSelectedDate() {
                        return input.getSelectedDate();
                    }
                    
                    public Timestamp getTimeBaseLine() {
                        if(timeLine == 0) {
                            return null;
                        }
                        
                        return new Timestamp(timeLine);
                    }
                });
                
                if(value != null) {
                    if(value.isNull() || pattern == null || pattern.trim().length() == 0 || !(value instanceof DbDateTime)) {
                        ret = value.toString();
                    }
                    else {
                        ret = ((DbDateTime)value).toFormatString(pattern);
                    }
                }
            }
            else {
                ret = input.getUserInput();
            }
        }
        ServiceLogger.logDebug("ParamUtil: evalExpressionValue... ret = " + ret, 6);
        return ret;
    }
    
    private static class UserInputImpl implements UserInput {
        private boolean isExpr = false;
        private String userInput = "";
        private Date selectedDate = null;
        
        UserInputImpl(String exp) {
            ServiceLogger.logDebug("ParamUtil: new UserInput... expr = " + exp, 6);
            if(exp != null) {
                if(exp.startsWith("{") && exp.endsWith("}")) {
                    Map expInfoMap = Json.fromJson(exp);
                    
                    String selectedDateStr = (String) expInfoMap.get("selectedDate");
                    if(selectedDateStr != null && selectedDateStr.trim().length() > 0) {
                        SimpleDateFormat sdf;
                        try {
                            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            selectedDate = sdf.parse(selectedDateStr);
                        }
                        catch (ParseException e) {
                            // fall back to the date-only format
                            try {
                                sdf = new SimpleDateFormat("MM/dd/yyyy");
                                selectedDate = sdf.parse(selectedDateStr);
                            }
                            catch (ParseException e1) {
                                ServiceLogger.logError(e1, 2);
                            }
                        }
                    }
                    
                    userInput = (String) expInfoMap.get("exp");
                    isExpr = true;
                }
                else {
                    userInput = exp;
                }
                
                if(userInput == null) {
                    userInput = "";
                }
                
                try {
                    if(userInput.indexOf('(') > -1 && userInput.indexOf(')') > -1) {
                        FormulaContainerImpl container = new FormulaContainerImpl();
                        isExpr = container.parseFormulaByExp(userInput);
                    }
                }
                catch (ParseFormulaFailedException e) {
                    // not a formula, keep the current flag
                }
            }
            
            ServiceLogger.logDebug("ParamUtil: new UserInput success! ret = " + this, 6);
        }

        public boolean isExpression() {
            return isExpr;
        }

        public String getUserInput() {
            return userInput;
        }

        public String getExpressionName() {
            return userInput;
        }

        public Date getSelectedDate() {
            return selectedDate;
        }

        public String toString() {
            return new StringBuffer().append("{userInput : ").append(userInput).append(", isExpr : ").append(isExpr).append(", selectedDate : ").append(selectedDate).toString();
        }
    }
    
    /**
     * make a ParameterValueDesc by specify the UserInput and the timeLine.
     * @param input some UserInput.
     * @param timeLine time base line.
     * @return ParameterValueDesc
     */
    public static ParameterValueDesc makeParamValueDesc(final UserInput input, final long timeLine) {
        ServiceLogger.logDebug("ParamUtil: makeParamValueDesc. [UserInput = " + input + ", timeLine = " + timeLine + "]", 6);
        return new ParameterValueDesc() {
            public UserInput[] getUserInputValue() {
                return new UserInput[] {input};
            }

            public Timestamp getTimeBaseline() {
                return new Timestamp(timeLine);
            }
        };
    }
    
    /**
     * make a ParameterValueDesc by specify the UserInput(s) and the timeLine.
     * @param input some UserInput(s).
     * @param timeLine time base line.
     * @return ParameterValueDesc
     */
    public static ParameterValueDesc makeParamValueDesc(final UserInput[] input, final long timeLine) {
        StringBuffer strInput = new StringBuffer();
        if(input != null) {
            for(UserInput in: input) {
                strInput.append(in).append(" , ");
            }
        }
        ServiceLogger.logDebug("ParamUtil: makeParamValueDesc. UserInput(s) = [" + strInput + "], timeLine = " + timeLine, 6);
        
        return new ParameterValueDesc() {
            public UserInput[] getUserInputValue() {
                return input;
            }

            public Timestamp getTimeBaseline() {
                return new Timestamp(timeLine);
            }
        };
    }

    
    /**
     * filter parameter properties from the source map.This method will keep the properties whose name starts with 'jrs.param$', 'jrs.param.exp$' or 'jrs.param.pattern$'.
     * <p><b>Remark</b><br/>
     * The parameter name will be all in lowercase.
     * @param source the source map.
     * @return the filtered properties.
     */
    public static Map filterParamProp(Map source) throws GenerateParameterException{
        Properties props = new Properties();
        if(source == null) {
            return props;
        }
        
        Set entrySet = source.entrySet();
        for(Object item: entrySet) {
            Map.Entry entry = (Map.Entry) item;
            if(!(entry.getKey() instanceof String)) {
                continue;
            }
            
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if(key.startsWith("jrs.param$")) {
                props.put(key, value);
            }
            else if(key.startsWith("jrs.param.exp$") || key.startsWith("jrs.param.pattern$")) {
                props.put(key, value);
            }
        }
        
        List<String> keyList = new ArrayList<String>((Set) props.keySet());
        for(String key: keyList) {
            String prefix = null;
            if(key.startsWith("jrs.param$")) {
                prefix = "jrs.param$";
            }
            else if(key.startsWith("jrs.param.exp$")) {
                prefix = "jrs.param.exp$";
            }
            else if(key.startsWith("jrs.param.pattern$")) {
                prefix = "jrs.param.pattern$";
            }
            
            if(prefix != null) {
                Object value = props.remove(key);
                if(value == null) {
                    continue;
                }
                String newKey = prefix + key.substring(prefix.length()).toLowerCase();
                props.put(newKey, value);
            }
        }
        return props;
    }

    public static Object evalParamValue(ParamDesc desc, Map paramValues, Map queryInfo) throws InvalidParameterException {
        ServiceLogger.logDebug("ParamUtil: evalParamValue... paramName=" + (desc == null ? null : desc.getName()), 6);
        
        String dsName = (String) queryInfo.get("jrs.data_source_name");
        String qryName = (String) queryInfo.get("jrs.query_name");
        String prefix = "";
        if(dsName != null && dsName.trim().length() > 0 && qryName != null && qryName.trim().length() > 0) {
            prefix = ParamUtil.IsParameters(dsName, qryName);
            prefix = prefix.toLowerCase();
        }
        String paramName = desc.getName();
        paramName = paramName.toLowerCase();
        Object paramValue = paramValues.get("jrs.param$" + prefix + paramName);
        
        boolean bMultipleValue = desc.isMultipleValue();
        if(bMultipleValue ) {
            if(paramValue instanceof String) {
                paramValue = new String[] {(String) paramValue};
            }
        }
        else {
            if(paramValue instanceof String[]){
                String[] paramValues2 = (String[]) paramValue;
                paramValue = paramValues2.length > 0 ? paramValues2[0] : null;
            }
        }
        String paramType = desc.getType();
        if(paramType.equals("Date") || paramType.equals("DateTime") || paramType.equals("Time")) {
            String exp = (String) paramValues.get("jrs.param.exp$" + prefix + paramName);
            if(exp != null && paramValue == null) {
                paramValue = exp;
            }
            
            if(paramValue instanceof String){
                paramValue = makeUserInput((String) paramValue)[0];
            }
            else if(paramValue instanceof String[]){
                paramValue = makeUserInput((String[]) paramValue);
            }
        }
        
        if(paramValue == null) {
            return null;
        }
        
        boolean isRequired = false;
        String prompt = desc.getPrompt();
        if(prompt.endsWith("*") || desc.isRequired()) {
            isRequired = true;
        }
        
        if(isRequired && isEmptyParamValue(paramValue)) {
            String errorMsg = String.format("The parameter %s is a required parameter, you need to set a value for it", desc.getName());
            throw new InvalidParameterException(errorMsg);
        }
        
        if(ServiceLogger.isLoggable(4, 6)) {
            StringBuffer strInput = new StringBuffer();
            if(paramValue instanceof UserInput[]) {
                UserInput[] input = (UserInput[]) paramValue;
                for(UserInput in: input) {
                    strInput.append(in).append(" , ");
                }
            }
            else if(paramValue instanceof String[]) {
                String[] strValue = (String[]) paramValue;
                for(String in: strValue) {
                    strInput.append(in).append(" , ");
                }
            }
            else {
                strInput.append(paramValue);
            }
            ServiceLogger.logDebug("ParamUtil: evalParamValue success! paramValue = " + strInput, 6);
        }
        
        return paramValue;
    }
    
    public static boolean isDateTime(ParamDesc desc) {
        String paramType = desc.getType();
        return paramType.equals("Date") || paramType.equals("DateTime") || paramType.equals("Time");
    }
    
    public static boolean checkRange(ParamDesc desc, Object paramValue, Locale locale, long timeLine) throws InvalidParameterException, ExecFormulaFailedException, ParseFormulaFailedException {
        boolean isOutOfRange = false;
        
        boolean allSelected = desc.isAllSelected();
        try {
            desc.setAllSelected(false);
            
            if(isDateTime(desc) && (paramValue instanceof UserInput || paramValue instanceof UserInput[])) {
                if(desc.isMultipleValue()) {
                    UserInput[] inputs = (UserInput[]) paramValue;
                    if(isEmptyParamValue(inputs)) {
                        throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
                    }
                    if(inputs.length == 1 && "\u0007".equals(inputs[0].getUserInput())) {
                        if(!desc.isAllowAll()) {
                            throw new InvalidParameterException("Not allow ALL value.");
                        }
                    }
                    else {
                        desc.setValue(inputs, new Timestamp(timeLine), locale);
                    }
                }
                else {
                    desc.setValue((UserInput)paramValue, new Timestamp(timeLine), locale);
                }
            }
            else {
                if(desc.isMultipleValue()) {
                    String[] inputs = (String[]) paramValue;
                    if(isEmptyParamValue(inputs)) {
                        throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
                    }
                    if(inputs.length == 1 && "\u0007".equals(inputs[0])) {
                        if(!desc.isAllowAll()) {
                            ServiceLogger.logDebug("JRParameterManager::checkRange--InvalidParameterValue '" + desc.getName() + "' does not allow the <ALL> value.", 6);
                            throw new InvalidParameterException("Not allow ALL value.");
                        }
                    }
                    else {
                        String[] undefinedValues = desc.detectInvalidValues(inputs, locale);
                        if(undefinedValues != null && undefinedValues.length > 0) {
                            List list = Arrays.asList(undefinedValues);                                   
                            if(desc.getWhenOutOfRange() == 3) {
                                ServiceLogger.logDebug("JRParameterManager::checkRange--InvalidParameterValue '" + desc.getName() + "', " + undefinedValues + " are invalid values.", 6);
                                throw new InvalidParameterException("Value " + list + " is not in the list of available values.");
                            }
                            else if(desc.getWhenOutOfRange() == 2) {
                                isOutOfRange = true;
                            }
                        }
                    }
                }
                else {
                    if((paramValue != null) && ((String)paramValue).length()>0 
                            && !desc.IsParameters() && !desc.getType().equals("Boolean")) {
    
                        String[] undefinedValues = desc.detectInvalidValues(new String[]{(String)paramValue}, locale);
                        
                        if(undefinedValues != null && undefinedValues.length > 0 ) {
                            if(desc.getWhenOutOfRange() == 3) {
                                // logged by message id
                                ServiceLogger.logDebug(6600257, new Object[]{desc.getName(), paramValue}, 6);
                                throw new InvalidParameterException("Value [" + paramValue + "] is not in the list of available values.");
                            }
                            else if(desc.getWhenOutOfRange() == 2) {
                                isOutOfRange = true;
                            }
                        }
                    }
                }
            }
        }
        finally {
            desc.setAllSelected(allSelected);
        }
        
        return isOutOfRange;
    }
    
    public static void setParamValue(ParamDesc desc, Object paramValue, Locale locale, long timeLine) throws InvalidParameterException, ExecFormulaFailedException, ParseFormulaFailedException {
        if(paramValue == null) {
            return;
        }
        
        StringBuffer strInput = new StringBuffer();
        if(paramValue instanceof UserInput[]) {
            UserInput[] input = (UserInput[]) paramValue;
            for(UserInput in: input) {
                strInput.append(in).append(" , ");
            }
        }
        else if(paramValue instanceof String[]) {
            String[] strValue = (String[]) paramValue;
            for(String in: strValue) {
                strInput.append(in).append(" , ");
            }
        }
        else {
            strInput.append(paramValue);
        }
        ServiceLogger.logDebug("ParamUtil: setParamValue... paramName=" + (desc == null ? null : desc.getName()) + ", value = " + strInput + ", locale = " + locale + ", timeBaseLine = " + timeLine, 6);
        
        desc.setAllSelected(false);
        if(desc.isMultipleValue()) {
            if(paramValue instanceof UserInput) {
                paramValue = new UserInput[] {(UserInput) paramValue};
            }
            if(paramValue instanceof String) {
                paramValue = new String[] {(String) paramValue};
            }
            
            if(paramValue instanceof UserInput[]) {
                UserInput[] input = (UserInput[]) paramValue;
                if(input.length == 1 && "\u0007".equals(input[0].getUserInput())) {
                    desc.setAllSelected(true);
                }
                else {
                    desc.setValue(input, new Timestamp(timeLine), locale);
                }
            }
            else {
                String[] input = (String[]) paramValue;
                if(input.length == 1 && "\u0007".equals(input[0])) {
                    desc.setAllSelected(true);
                }
                else {
                    desc.setValue(input, locale);
                }
            }
        }
        else {
            if(paramValue instanceof UserInput[]) {
                UserInput[] input = (UserInput[]) paramValue;
                if(input.length > 0) {
                    paramValue = input[0];
                }
                else {
                    paramValue = "";
                }
            }
            if(paramValue instanceof String[]) {
                String[] input = (String[]) paramValue;
                if(input.length > 0) {
                    paramValue = input[0];
                }
                else {
                    paramValue = "";
                }
            }
            
            if(paramValue instanceof UserInput) {
                desc.setValue((UserInput) paramValue, new Timestamp(timeLine), locale);
            }
            else {
                desc.setValue((String) paramValue, locale);
            }
        }
        ServiceLogger.logDebug("ParamUtil: setParamValue success! paramName=" + (desc == null ? null : desc.getName()) + ", paramValue = " + desc.getValue(), 6);
    }
    
    public static boolean isChangedParamValue(ParamDesc desc, Object paramValue, Locale locale, long timeLine) {
        if(desc.isMultipleValue()) {
            String[] hasSelected = null;

            if(paramValue instanceof UserInput[]) {
                String userDateFormat = desc.getFormat();
                if(userDateFormat == null || userDateFormat.trim().length() == 0) {
                    userDateFormat = desc.getDefaultDateFormat(locale);
                }
                
                try {
                    hasSelected = evalExpressionValue((UserInput[]) paramValue, userDateFormat, timeLine);
                }
                catch (ExecFormulaFailedException efe) {
                    ServiceLogger.logError(efe, 2);
                }
                catch (ParseFormulaFailedException pfe) {
                    ServiceLogger.logError(pfe, 2);
                }
            }
            else {
                hasSelected = (String[]) paramValue;
            }
            
            List hasSelect = hasSelected != null ? Arrays.asList(hasSelected) : new ArrayList();
            String[] hasValue = desc.isAllSelected() ? new String[]{"\u0007"} : desc.getMultiDisplayValue((fArray)desc.getValue(), locale);
            List hasValueList = hasValue != null ? Arrays.asList((String[])hasValue) : new ArrayList();
           
            return !hasSelect.containsAll(hasValueList) || !hasValueList.containsAll(hasSelect);
        }
        else {
            String selectValue = null;
            
            if(paramValue instanceof UserInput) {
                String userDateFormat = desc.getFormat();
                if(userDateFormat == null || userDateFormat.trim().length() == 0) {
                    userDateFormat = desc.getDefaultDateFormat(locale);
                }

                try {
                    selectValue = evalExpressionValue((UserInput) paramValue, userDateFormat, timeLine);
                }
                catch (ExecFormulaFailedException efe) {
                    ServiceLogger.logError(efe, 2);
                }
                catch (ParseFormulaFailedException pfe) {
                    ServiceLogger.logError(pfe, 2);
                }
            }
            else {
                selectValue = (String) paramValue;
            }
            
            String value = desc.getDisplayValue(desc.getValue(), locale);
            return selectValue != null && !selectValue.equals(value);
        }
    }

    
    @SuppressWarnings("unchecked")
    public static void putRuntimeParamValue(Map runtimeParam, ParamDesc desc, Locale locale) {
        if(runtimeParam == null) {
            return;
        }
        
        ServiceLogger.logDebug("ParamUtil: putRuntimeParamValue. paramName=" + (desc == null ? null : desc.getName()) + ", paramValue = "+ (desc == null ? null : desc.getValue()) + ", locale = " + locale, 6);
        String dsName = null; 
        String qryName = null;
        String prefix = "";
        if(runtimeParam != null) {
            dsName = (String) runtimeParam.get("jrs.data_source_name");
            qryName = (String) runtimeParam.get("jrs.query_name");
        }
        if(dsName != null && dsName.trim().length() > 0 && qryName != null && qryName.trim().length() > 0) {
            prefix = ParamUtil.IsParameters(dsName, qryName);
        }
        String key = "jrs.param.runtime$" + prefix + desc.getName();
        Object displayValue = null;
        if (desc.isMultipleValue()) {
            displayValue = desc.isAllSelected() ? new String[]{"\u0007" } : desc.getMultiDisplayValue((fArray)desc.getValue(), locale);
        }
        else {
            displayValue = desc.getDisplayValue(desc.getValue(), locale);
        }
        if(displayValue != null) {
            runtimeParam.put(key, displayValue);
        }
        else {
            runtimeParam.remove(key);
        }
    }
    
    public static long getTimeBaseLine(Map paramValues) {
        long timeBaseLine = 0;
        if(paramValues != null) {
            String jrs_time_base_line = (String) paramValues.get("jrs.time_base_line");
            if(jrs_time_base_line != null && jrs_time_base_line.trim().length() > 0) {
                timeBaseLine = Long.parseLong(jrs_time_base_line);
            }
        }
        return timeBaseLine;
    }
    
    public static ParamDesc[] changeParamValue(ParameterEnv env, ParamDesc desc, Object paramValue, long timeLine) throws InvalidParameterException {
        ParamDesc[] changedParams = null;
        ServiceLogger.logDebug("ParamUtil: changeParamValue... paramName=" + (desc == null ? null : desc.getName()) + ", paramValue = "+ paramValue + ", timeLine = " + timeLine, 6);
        if(paramValue instanceof String[]) {
            String[] values = (String[]) paramValue;
            changedParams = env.paramValueChanged(desc.getName(), values);
        }
        else if(paramValue instanceof String) {
            changedParams = env.paramValueChanged(desc.getName(), ((String) paramValue));
        }
        else if(paramValue instanceof UserInput[]) {
            UserInput[] userInput = (UserInput[]) paramValue;
            changedParams = env.paramValueChanged(desc.getName(), ParamUtil.makeParamValueDesc(userInput, timeLine));
        }
        else if(paramValue instanceof UserInput) {
            UserInput userInput = (UserInput) paramValue;
            changedParams = env.paramValueChanged(desc.getName(), ParamUtil.makeParamValueDesc(userInput, timeLine));
        }
        ServiceLogger.logDebug("ParamUtil: changeParamValue success! ParamDesc(s) size is " + (changedParams == null ? 0 : changedParams.length), 6);
        return changedParams;
    }
    
    public static boolean isEmptyParamValue(Object paramValue) {
        if(paramValue == null) {
            return true;
        }
        
        if(paramValue instanceof String) {
            String strVal = (String) paramValue;
            return strVal.length() == 0;
        }
        if(paramValue instanceof String[]) {
            String[] strVal = (String[]) paramValue;
            return strVal.length == 0;
        }
        if(paramValue instanceof UserInput) {
            UserInput strVal = (UserInput) paramValue;
            return strVal.getUserInput().trim().length() == 0;
        }
        if(paramValue instanceof UserInput[]) {
            UserInput[] strVal = (UserInput[]) paramValue;
            return strVal.length == 0;
        }
        
        return true;
    }

    public static String toStringParamValue(Object paramValue) {
        String ret = "";
        if(paramValue instanceof String[]) {
            String[] strValue = (String[]) paramValue;
            ret = Arrays.asList(strValue).toString();
        }
        else if(paramValue instanceof String) {
            ret = "" + paramValue;
        }
        else if(paramValue instanceof UserInput[]) {
            UserInput[] inputs = (UserInput[]) paramValue;
            for(UserInput input: inputs) {
                ret = ret + input.toString() + ",";
            }
        }
        else if(paramValue instanceof UserInput) {
            ret = paramValue.toString();
        }
        return ret;
    }
    
    public static String toExpr(UserInput userInput) {
        if(userInput == null) {
            return "";
        }
        
        if(!userInput.isExpression()) {
            return userInput.getUserInput();
        }
        
        SimpleDateFormat sdf;
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        ret.append("\"exp\" : ").append(Json.toJson(userInput.getUserInput()));
        if(userInput.getSelectedDate() != null) {
            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            ret.append(",\"").append("selectedDate").append("\" : \"").append(sdf.format(userInput.getSelectedDate())).append("\"");
        }
        ret.append("}");
        return ret.toString();        
    }
    
    private static List getParamInfos(ReportInfo reportInfo, int reportType) {
        List params = null;
        try {
            Vector reportSheetInfos = reportInfo.getReportSheetInfos(reportType);
            List<String> nonBurstingReports = new Vector<String>();
            List<String> burstingReports = new Vector<String>();
            for(Object rs: reportSheetInfos){
                ReportSheetInfo ri = (ReportSheetInfo)rs;
                if(ri.isBurstingReport()){
                    burstingReports.add(ri.getName());
                }
                else{
                    nonBurstingReports.add(ri.getName());
                }
            }
            
            params = reportInfo.getParamInfos(nonBurstingReports, new Properties()); 
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
        
        return params;
    }
    

    /**
     * validate a parameter.
     * @return the results in Json format,<br>
     * {"success":true, "customMsg":"..."} : validating passed, the message is empty unless the parameter does not exist<br>
     * {"success":true, "expr":"...", "customMsg":"..."} :validating passed,the String showed as the value of parameter<br>
     * {"success":false, "customMsg":"..."} : validating failed,the String showed as the Error message<br>
     */
    public static String validateParam(ParamDesc desc, String paramValue, Locale locale) {
        try {
            String expr = null;
            String customMsg = "";
            if(desc != null) {
                Object value = paramValue;
                if(ParamUtil.isDateTime(desc)) {
                    UserInput userInput = ParamUtil.makeUserInput(paramValue)[0];
                    if(userInput.isExpression()) {
                        expr = ParamUtil.toExpr(userInput);
                    }
                    value = userInput;
                }
                ParamUtil.setParamValue(desc, value, locale, 0);
            }
            else {
                customMsg = "Parameter not existed!";
            }
            
            StringBuffer result = new StringBuffer();
            result.append("{\"success\":true");
            if(expr != null) {
                result.append(",\"expr\":" + Json.toJson(expr));
            }
            result.append(",\"customMsg\":" + Json.toJson(customMsg));
            result.append("}");
            return result.toString();
        }
        catch (Throwable e) {
            StringBuffer result = new StringBuffer();
            result.append("{\"success\":false");
            
            String customMsg = "";
            if(e != null) {
                customMsg = e.getMessage();
                if(customMsg == null) {
                    ServiceLogger.logError(e);
                    customMsg = "" + e;
                }
            }
            else {
                customMsg = "" + e;
            }
            
            result.append(",\"customMsg\" :" + Json.toJson(customMsg));
            result.append("}");
            return result.toString();
        }
    }
    
    public static String validateParam(HttpServletRequest req) {
        try {
            HttpRptServer rptServer = HttpUtil.getHttpRptServer(req);
            
            String user = HttpUtil.getUser(req);
            String catalog = HttpUtil.decodeEsc(req.getParameter("jrs.catalog"));
            String catalogversion = req.getParameter("selcat");
            if(catalogversion == null || catalogversion.trim().length() == 0) {
                catalogversion = req.getParameter("jrs.cat_version");
            }
            
            if(catalogversion == null && catalog != null) {
                catalogversion = rptServer.getResourceManager().getPathInfo(user, catalog).getLatestVersionNumber() + "";
            }

            List params = null;
            String report = HttpUtil.decodeEsc(req.getParameter("jrs.report"));
            String reportversion = req.getParameter("selrpt");
            if(reportversion == null || reportversion.trim().length() == 0) {
                reportversion = req.getParameter("jrs.rpt_version");
            }
            
            if(reportversion == null && report != null) {
                reportversion = rptServer.getResourceManager().getPathInfo(user, report).getLatestVersionNumber() + "";
            }
            
            Properties props = new Properties();
            ReportInfo reportInfo = null;
            if(report != null) {
                reportInfo = rptServer.getReportInfo(user, catalog, APIUtil.parseInt(catalogversion), report, APIUtil.parseInt(reportversion), props);
            }
            
            String lang = (String)req.getParameter("jrs.rpt_language");
            if(lang == null && reportInfo != null){
                Vector languages = reportInfo.getAvailableLanguages();
                if(languages != null && languages.size() > 0){
                    lang = (String) languages.elementAt(0);
                }
            }
            Locale locale = null;
            if(lang != null && lang.length()>0){
                locale = ServerUtil.getLocale(lang);
            }
            
            if(reportInfo != null) {
                params = getParamInfos(reportInfo, 2);
            }
            
            String paramName = req.getParameter("paramName");
            if(paramName != null && paramName.startsWith("jrs.param$")) {
                paramName = paramName.substring("jrs.param$".length());
            }
            
            if(params == null) {
                Properties paramsProp = HttpUtil.getParameters(req);
                String ds = req.getParameter("dsName");
                String qry = req.getParameter("qryName");

                if(ds != null && ds.trim().length() > 0 && qry != null && qry.trim().length() > 0) {
                    paramName = paramName.substring(ParamUtil.IsParameters(ds, qry).length());
                    ParameterManager paramManager = rptServer.getCatalogInfo(user, catalog, APIUtil.parseInt(catalogversion)).getParameterManager(ds, new String[]{qry});
                    try{
                        paramsProp.put("jrs.data_source_name", ds);
                        paramsProp.put("jrs.query_name", qry);
                        params = paramManager.getAllParametersWithChanging(paramsProp);
                    }
                    catch(Exception e){
                        ServiceLogger.logError(e);
                    }
                }
            }
            
            String szParamValue = req.getParameter("paramValue");

            //validate parameter
            ParamInfo changedParam = null;
            if(params != null) {
                for(int i = params.size() - 1; i >= 0; i--) {
                    ParamInfo param = (ParamInfo)params.get(i);
                    if(param.getName().equals(paramName)){
                        changedParam = param;
                        break;
                    }
                }
            }
            if(locale != null){
                changedParam.setLocale(locale);
            }
            
            return changedParam.validateValue(szParamValue);
        }
        catch (Throwable e) {
            StringBuffer result = new StringBuffer();
            result.append("{\"success\":false");
            
            String customMsg = "";
            if(e != null) {
                customMsg = e.getMessage();
                if(customMsg == null) {
                    ServiceLogger.logError(e);
                    customMsg = "" + e;
                }
            }
            else {
                customMsg = "" + e;
            }
            
            result.append(",\"customMsg\" :" + Json.toJson(customMsg));
            result.append("}");
            return result.toString();
        }
    }

    private static String IsParameters(String dataSource, String queryName) {
        String dsQuery = "";
        String str = dataSource + "$" + queryName + "$";
        dsQuery = str;
        return dsQuery;
    }
}
