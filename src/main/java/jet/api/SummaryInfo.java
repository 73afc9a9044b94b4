/*
 * Describes one summary with name, description, function, field and group-by strings plus an
 * optional SpecFuncInfo, each of which can be read and set.
 */
package jet.api;

public class SummaryInfo
{
    
    /**
     * Leaves every field null until a setter is called.
     */
    public SummaryInfo()
    {
    }

    /**
     * specFuncInfo is not set here and stays null until setSpecFuncInfo is called.
     */
    public SummaryInfo(String name, String description, String function, String field, String groupBy)
    {
        this.name = name;
        this.description = description;
        this.function = function;
        this.field = field;
        this.groupBy = groupBy;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getFunction()
    {
        return function;
    }

    public void setFunction(String function)
    {
        this.function = function;
    }

    public String getField()
    {
        return field;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public String getGroupBy()
    {
        return groupBy;
    }

    public void setGroupBy(String groupBy)
    {
        this.groupBy = groupBy;
    }

    public SpecFuncInfo getSpecFuncInfo()
    {
        return specFuncInfo;
    }

    public void setSpecFuncInfo(SpecFuncInfo specFuncInfo)
    {
        this.specFuncInfo = specFuncInfo;
    }

    String name;
    String description;
    String function;
    String groupBy;
    String field;
    SpecFuncInfo specFuncInfo;
}
