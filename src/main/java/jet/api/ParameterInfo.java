/*
 * Holds one parameter: its texts, a current value, a list of default values, two limit slots
 * indexed by MIN and MAX, and bind values. The default list is an array with a separate count,
 * valueLength, and only the first valueLength slots are in use. setDefaultValue, both
 * deleteDefaultValue methods and clearDefaultValue keep that count in step with the array.
 */
package jet.api;

public class ParameterInfo {
        
        /**
         * MIN and MAX are the slot numbers accepted by the limit methods.
         */
        public final static int MIN = 0;
        
        public final static int MAX = 1;
        
        public final static int UNKNOWN = -1;
        
        public final static int BETWEEN = 1;
        String name;
        String description;
        String prompt;
        String type;
        String format;
        
        String value;
		
        /**
         * Starts with eight empty slots and valueLength 0; getDefaultValues returns the whole
         * array, spare slots included, so readers should stop at getValueLength.
         */
        String[] defaultValues = new String[8];
        
        String[] limits = new String[2];
        
        String[] bindValues = new String[8];
        int valueLength = 0;
        int index;
        int operator;

        boolean isBindColumn = false;

        public ParameterInfo() {

        }

        public ParameterInfo(String name, String description, String prompt,
                             String type) {
            this.name = name;
            this.description = description;
            this.prompt = prompt;
            this.type = type;
        }


        /**
         * Adopts the given array as a full list, with valueLength equal to its length. Passing
         * null leaves defaultValues null with a count of 0, and setDefaultValue then fails because
         * it reads defaultValues.length.
         */
        public ParameterInfo(String name,
                             String value,
                             String[] defaultValues,
                             String prompt
                             ) {
            this.name = name;
            this.value = value;
            this.defaultValues = defaultValues;
            this.prompt = prompt;

            if (defaultValues != null)
                this.valueLength = defaultValues.length;

        }

        public ParameterInfo(String name,
                             String value,
                             String[] defaultValues,
                             String[] bindValues,
                             String prompt
                             ) {
            this.name = name;
            this.value = value;
            this.defaultValues = defaultValues;
            this.prompt = prompt;
            this.bindValues = bindValues;

            if (defaultValues != null)
                this.valueLength = defaultValues.length;
        }

        public ParameterInfo(String name, String description, String type, String prompt, String format, int operator, int index) {
            this(name, description, prompt, type);
            this.format = format;
            this.operator = operator;
            this.index = index;
        }

        
        public String getName() {
            return name;
        }

        
        public void setName(String name) {
            this.name = name;
        }

        
        public String getDescription() {
            return description;
        }

        
        public void setDescription(String description) {
            this.description = description;
        }

        
        public String getPrompt() {
            return prompt;
        }

        
        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        
        public String getType() {
            return type;
        }

        
        public void setType(String type) {
            this.type = type;
        }

        
        public String[] getDefaultValues() {
            return defaultValues;
        }

        public void setDefaultValue(String value) {
            // valueLength never exceeds the array length, so this branch runs on every call,
            // copying the used entries into a new array with 8 spare slots: with 3 values in use
            // the new array has 11.
            if (this.valueLength <= defaultValues.length) {
                String[] newValues = new String[valueLength + 8];
                System.arraycopy(defaultValues, 0, newValues, 0, valueLength);
                defaultValues = newValues;
            }

            // Skips exact, case-sensitive duplicates, so the entries in use must be non-null; a
            // null value is never added.
            for (int i = 0; i < valueLength; i++) {
                if (defaultValues[i].equals(value))
                    return;
            }
            if (value != null) {
                defaultValues[valueLength++] = value;
            }
        }

        public boolean deleteDefaultValue(String value) {
            boolean retValue = false;
            // value must not be null. The first "GMT " in it becomes "GMT+" before matching, so
            // "GMT 08:00" deletes a stored "GMT+08:00"; only the first matching entry is removed.
            int index = value.indexOf("GMT ");
            if (index >= 0) {
                StringBuffer sb = new StringBuffer(value);
                value = sb.replace(index, index + 4, "GMT+").toString();
            }
            for (int i = 0; i < valueLength; i++) {
                if (defaultValues[i].equals(value)) {
                    retValue = deleteDefaultValue(i);
                    break;
                }
            }
            return retValue;
        }

        public boolean deleteDefaultValue(int index) {
            if (valueLength <= index || index < 0)
                return false;

            // Copies around the removed slot into an array of exactly valueLength - 1: deleting
            // index 1 of three values keeps entries 0 and 2 in a two-slot array, with no spare
            // capacity left.
            String[] newValues = new String[valueLength - 1];
            System.arraycopy(defaultValues, 0, newValues, 0, index);
            System.arraycopy(defaultValues, index + 1, newValues, index,
                             valueLength - index - 1);
            defaultValues = newValues;
            valueLength--;

            return true;
        }


        
        /**
         * Returns the live two-slot array, not a copy.
         */
        public String[] getLimit() {
            return limits;
        }

        
        public String getLimit(int index) {
            if (index < 0 || index >= 2)
                return null;
            return limits[index];
        }

        
        public void setLimit(String limit, int index) {
            if (index < 0 || index >= 2)
                return;
            limits[index] = limit;
        }

        /**
         * Clears every slot equal to value, so both are cleared when the two limits match; returns
         * true if any slot was cleared.
         */
        public boolean deleteLimit(String value) {
            boolean retValue = false;
            for (int i = 0; i < 2; i++) {
                if (limits[i] != null && limits[i].equals(value)) {
                    retValue = deleteLimit(i);
                }
            }
            return retValue;
        }

        /**
         * Accepts only MIN or MAX; the slot becomes null rather than being removed.
         */
        public boolean deleteLimit(int index) {
            if (index != MAX && index != MIN)
                return false;
            else {
                limits[index] = null;
                return true;
            }
        }



        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        
        public String getFormat() {
            return format;
        }

        
        public void setFormat(String format) {
            this.format = format;
        }

        
        public int getIndex() {
            return index;
        }

        
        public void setIndex(int index) {
            this.index = index;
        }

        
        public int getOperator() {
            return operator;
        }

        
        public void setOperator(int operator) {
            this.operator = operator;
        }
		
        public int getValueLength() {
            return valueLength;
        }
		
		/**
		 * Replaces the list with an empty array; the next setDefaultValue then builds an
		 * eight-slot one.
		 */
		public void clearDefaultValue() {
			this.defaultValues = new String [0];
			this.valueLength = 0;
		}

        
        public String[] getBindValues() {
            return this.bindValues;
        }

        
        public void setBindValues(String[] bindValues) {
            this.bindValues = bindValues;
        }

        
        public boolean getIsBindColumn() {
            return isBindColumn;
        }

        
        public void setIsBindColumn(boolean isBindColumn) {
            this.isBindColumn = isBindColumn;
        }


}
