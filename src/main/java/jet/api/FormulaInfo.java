/*
 * Bundles a formula's name, description and expression text as three mutable strings with no
 * validation.
 */
package jet.api;

public class FormulaInfo {
        String name;
        String description;
        String expression;

        /**
         * Leaves all three fields null until the setters run.
         */
        public FormulaInfo() {

        }

        /**
         * Any of the three may be null; nothing here checks them.
         */
        public FormulaInfo(String name, String description, String expression) {
            this.name = name;
            this.description = description;
            this.expression = expression;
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

        
        public String getExpression() {
            return expression;
        }

        
        public void setExpression(String expression) {
            this.expression = expression;
        }

    
}
