package jet.server.profiling;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSRuntimeException;

/**
 * A counter category describes a group of counters. Use a counter category to
 * read the list of available counters, determine if a specific counter
 * exists, or create a counter.
 * 
 */
public final class CounterCategory implements Serializable
{
  /**
   * Keyed by full category name, such as \\srv1\Tasks. Each table has its own lock, and no method
   * here holds both at once, so no lock order has to be kept between them.
   */
  private static Hashtable categoryTable = new Hashtable(); //counterCategory table
  /**
   * Keyed by full counter name, such as \\srv1\Tasks\Hits. The counters of every category share
   * this one table, so a category finds its counters by name prefix.
   */
  private static Hashtable counterTable = new Hashtable(); //performanceCounter table.

  private String categoryHelp = ""; //Counter category description.
  private String fullName; //\\host_or_ip\category

  /**
   * Creates a new category containing one or more counters.
   * 
   * @param machineName The computer on which to create this category, if null will use local host.
   * @param categoryName The name of the new category. The name must not match
   *            the name of any existing counter category on the computer. 
   */
  public static CounterCategory createCategory(String machineName,
      String categoryName)
  {
    checkNotNull( "categoryName", categoryName );
    CounterCategory counterCategory = null;

    String categoryFullName = buildCategoryName(machineName, categoryName);
    synchronized (categoryTable)
    {
      // The test and the insert happen under one lock, so two callers cannot both register the
      // same name. A duplicate full name throws.
      if (categoryTable.containsKey(categoryFullName))
      {
        throw new JSRuntimeException( 600026, new Object[]{categoryFullName}, null ); // Counter category already exists : {0}
      }

      counterCategory = new CounterCategory(categoryFullName);
      categoryTable.put(categoryFullName, counterCategory);
    }

    return counterCategory;
  }

  /**
   * Determines whether the counter category  exists.
   * @param machineName The computer on which to create this category, if null will use local host.
   * @param categoryName The name of the counter category in question.
   * @return true if the counter category is already existing; otherwise, false.
   */
  public static boolean isCategoryExists(String machineName,
      String categoryName)
  {
    checkNotNull( "categoryName", categoryName );
    String categoryFullName = buildCategoryName(machineName, categoryName);
    synchronized (categoryTable)
    {
      return categoryTable.containsKey(categoryFullName);
    }
  }

  /**
   * Removes the category and its counters  permanently from the computer.
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The name of the counter category to remove.
   */
  public static void removeCategory(String machineName,
      String categoryName)
  {
    checkNotNull( "categoryName", categoryName );
    String categoryFullName = buildCategoryName(machineName, categoryName);
    synchronized (categoryTable)
    {
      categoryTable.remove(categoryFullName);
    }

    synchronized (counterTable)
    {
      Enumeration keys = counterTable.keys();
      String key;
      while (keys.hasMoreElements())
      {
        key = (String) keys.nextElement();
        // The trailing separator stops category Tasks from also removing the counters of a
        // category named Tasks2.
        if (key.startsWith(categoryFullName + "\\"))
          counterTable.remove(key);
      }
    }
  }

  /**
   * Gets the category for the specified performance counter category name and computer name.
   * 
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The name of the counter category in question.
   * @return The counter category specified by the name  is found.
   */
  public static CounterCategory getCategory(String machineName,
      String categoryName)
  {
    checkNotNull( "categoryName", categoryName );
    CounterCategory counterCategory = null;;

    String categoryFullName = buildCategoryName(machineName, categoryName);
    synchronized (categoryTable)
    {
      counterCategory = (CounterCategory) categoryTable
          .get(categoryFullName);
    }

    return counterCategory;
  }

  /**
   * Gets the list of counter categories registered on the computer.
   * @return An array of counter categories.
   */
  public static CounterCategory[] getCategories()
  {
    CounterCategory[] categories = null;

    synchronized (categoryTable)
    {
      // The array is sized and filled under the same lock, so its length matches its contents.
      categories = new CounterCategory[categoryTable.size()];
      categoryTable.values().toArray(categories);
    }

    return categories;
  }

  /**
   * Creates a counter in the given counter category. If the counter category
   * does not exist, it is created first.
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The name of the counter category with which the new instance is associated.
   * @param counterName  The name of the new instance to create.
   * @param type The type of the counter  to create.
   * @param baseCounter Only required when create a PerformanceCounter of type PERCENTAGE
   * @return A new instance of PerformanceCounter.
   */
  public static PerformanceCounter createCounter(String machineName,
      String categoryName, String counterName, CounterType type,
      PerformanceCounter baseCounter)
  {
    checkNotNull( "categoryName", categoryName );
    checkNotNull( "counterName", counterName );
    checkNotNull( "CounterType", type );

    PerformanceCounter counter = null;
    CounterCategory category = getCategory(machineName, categoryName);
    // An absent category is created on demand, so the first counter also registers its category.
    if (category == null)
    {
      category = createCategory(machineName, categoryName);
    }
    counter = category.createCounter(counterName, type, baseCounter);

    return counter;
  }

  /**
   * Determines whether the counter is a registered counter on the computer.
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The counter category in which to search.
   * @param counterName  The name of the counter to locate.
   * @return true  if the specified counter is already existing; otherwise, false.
   */
  public static boolean isCounterExists(String machineName,
      String categoryName, String counterName)
  {
    checkNotNull( "categoryName", categoryName );
    checkNotNull( "counterName", counterName );
    CounterCategory category = getCategory(machineName, categoryName);
    if (category != null)
      return category.isCounterExists(counterName);
    else
      return false;
  }

  /**
   * Gets the counter with the specified counter name.
   * 
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The counter category in which to search.
   * @param counterName  The specific name of the counter to retrieve.
   * @return A counter with the specific counter category and counter name if the counter is existing; otherwise, return null.
   */
  public static PerformanceCounter getCounter(String machineName,
      String categoryName, String counterName)
  {
    checkNotNull( "categoryName", categoryName );
    checkNotNull( "counterName", counterName );
    PerformanceCounter counter = null;
    CounterCategory category = getCategory(machineName, categoryName);
    if (category != null)
      counter = category.getCounter(counterName);

    return counter;
  }

  /**
   * Gets an array of performance counters.
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The counter category in which to search.
   * @return An array containing the performance counters in the specified category; if null, all counters were added.
   */
  public static PerformanceCounter[] getCounters(String machineName,
      String categoryName)
  {
    PerformanceCounter[] counters = null;
    // A null category name returns every counter of every category. An unknown category gives an
    // empty array, never null.
    if (categoryName == null)
    {
      synchronized (counterTable)
      {
        counters = new PerformanceCounter[counterTable.size()];
        counterTable.values().toArray(counters);
      }
    }
    else
    {
      CounterCategory category = getCategory(machineName, categoryName);
      counters = category != null ? category.getCounters() : new PerformanceCounter[0];
    }

    return counters;
  }

  /**
   * Removes the counter  permanently from the computer.
   * @param machineName The computer on which the category exists, if null will use local host.
   * @param categoryName The category on which the counter to remove resides.
   * @param counterName  The name of the counter to remove.
   */
  public static void removeCounter(String machineName,
      String categoryName, String counterName)
  {
    checkNotNull( "categoryName", categoryName );
    checkNotNull( "counterName", counterName );
    CounterCategory category = getCategory(machineName, categoryName);
    if (category != null)
      category.removeCounter(counterName);
  }

  /**
   * Cleanup all the associated resources when the PerformanceCounter service is stop,
   * counter category will be removed and all of the counters of those categories will also be removed.
   */
  public static void destroy()
  {
    // Clears categories first, then counters, taking each lock separately.
    synchronized (categoryTable)
    {
      categoryTable.clear();
    }
    synchronized (counterTable)
    {
      counterTable.clear();
    }
  }

  /**
   * Private: instances only come from createCategory, which registers them.
   */
  private CounterCategory(String fullName)
  {
    this.fullName = fullName;
  }

  /**
   * Gets the description of the counter category.
   * @return The description of the counter category.
   */
  public String getCategoryHelp()
  {
    return this.categoryHelp;
  }

  /**
   * Set the description of the counter category.
   * @param help The description of the counter category.
   */
  public void setCategoryHelp(String help)
  {
    // A null description is stored as an empty string, so getCategoryHelp never returns null.
    this.categoryHelp = help == null ? "" : help;
  }

  /**
   * Gets the machine name of the counter category.
   * @return The machine name of the counter category.
   */
  public String getMachineName()
  {
    // Searching from index 2 skips the two leading backslashes. For \\srv1\Tasks the separator is
    // at 6, which gives srv1 here and Tasks in getCategoryName. A machine name that contains a
    // backslash would split at the wrong place.
    int pos = fullName.indexOf("\\", 2);
    if (pos != -1)
      return fullName.substring(2, pos);
    else
      return "";
  }

  /**
   * Gets the name of the counter category.
   * @return The name of the counter category.
   */
  public String getCategoryName()
  {
    int pos = fullName.indexOf("\\", 2);
    if (pos != -1)
      return fullName.substring(pos + 1);
    else
      return "";
  }

  /**
   * Creates a new counter instance in the category.
   * @param counterName  The name of the new counter instance to create.
   * @param type  The type of the counter to create. This parameter must specify a CounterType enumeration value.
   * @param baseCounter Only required when create a PerformanceCounter of type PERCENTAGE
   * @return A new instance of the performance counter.
   */
  public PerformanceCounter createCounter(String counterName,
      CounterType type, PerformanceCounter baseCounter)
  {
    checkNotNull( "counterName", counterName );

    String counterFullName = buildCounterName(counterName);
    PerformanceCounter counter = null;

    synchronized (counterTable)
    {
      // A second create with the same name throws instead of replacing the live counter. Names
      // only need to be unique within one category, because the full name includes the category.
      if (counterTable.containsKey(counterFullName))
      {
        throw new JSRuntimeException( 600027, new Object[]{counterFullName}, null ); // Counter already exists : {0}
      }

      counter = new PerformanceCounter(counterFullName, type, baseCounter);
      counterTable.put(counterFullName, counter);
    }

    return counter;
  }

  /**
   * Determines whether the counter is a registered counter on the computer.
   * @param counterName  The name of the counter to locate.
   * @return true  if the specified counter is already existing; otherwise, false.
   */
  public boolean isCounterExists(String counterName)
  {
    checkNotNull( "counterName", counterName );
    String counterFullName = buildCounterName(counterName);
    synchronized (counterTable)
    {
      return counterTable.containsKey(counterFullName);
    }
  }

  /**
   * Gets the counter with the specified counter name.
   * @param counterName  The specific name of the counter to retrieve.
   * @return A counter with the specific counter name is found.
   */
  public PerformanceCounter getCounter(String counterName)
  {
    checkNotNull( "counterName", counterName );
    PerformanceCounter counter = null;;
    String counterFullName = buildCounterName(counterName);

    synchronized (counterTable)
    {
      counter = (PerformanceCounter) counterTable.get(counterFullName);
    }

    return counter;
  }

  /**
   * Gets an array of performance counters in the category.
   * @return  An array of performance counters in the category.
   */
  public PerformanceCounter[] getCounters()
  {
    ArrayList list = new ArrayList();

    String categoryFullName = fullName;
    synchronized (counterTable)
    {
      Enumeration keys = counterTable.keys();
      String key;
      while (keys.hasMoreElements())
      {
        key = (String) keys.nextElement();
        // Same prefix rule as in removeCategory: the separator avoids matching a category whose
        // name only begins with this one.
        if (key.startsWith(categoryFullName + "\\"))
        {
          list.add(counterTable.get(key));
        }
      }
    }

    PerformanceCounter[] counters = new PerformanceCounter[list.size()];
    list.toArray(counters);

    return counters;
  }

  /**
   * Removes the counter  permanently from the computer.
   * @param counterName  The name of the counter to remove.
   */
  public void removeCounter(String counterName)
  {
    checkNotNull( "counterName", counterName );

    String counterFullName = buildCounterName(counterName);
    synchronized (counterTable)
    {
      counterTable.remove(counterFullName);
    }
  }

  /**
   * Cleanup all the associated resources when the performance counter is not used any more and
   * this counter category with all the associated performance counters will be removed from the system.
   */
  public void close()
  {
    // Rebuilds this category's key from the parsed machine and category names, then removes the
    // category and all of its counters.
    removeCategory(getMachineName(), getCategoryName());
  }

  public String toString()
  {
    return this.fullName;
  }

  /**
   * Build the category name from the input machine name and category name.
   * 
   * @param machineName
   * @param categoryName
   * @return the full category name in the form \\machine\category
   */
  private static String buildCategoryName(String machineName, String categoryName)
  {
    String computerName = null;;
    if (machineName == null)
    {
      // A null machine name becomes the local IP address, not the host name. Passing the host name
      // explicitly therefore builds a different key and reaches a different category.
      computerName = getHostName();
    }
    else
    {
      computerName = machineName;
    }

    StringBuffer categoryFullName = new StringBuffer();
    // Example: machine srv1 and category Tasks give \\srv1\Tasks.
    categoryFullName.append("\\\\").append(computerName).append("\\").append(categoryName);

    return categoryFullName.substring(0);
  }

  private static String getHostName()
  {
    String hostName; //category belong to the local Host.
    try
    {
      hostName = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      // When the local address cannot be resolved, the literal localhost is used, so building a
      // key never fails here.
      hostName = "localhost";
    }
    return hostName;
  }

  /**
   * Build the counter full name from the input counter name.
   * 
   * @param counterName
   * @return the full counter name in the form \\machine\category\counter
   */
  private String buildCounterName(String counterName)
  {
    StringBuffer counterFullName = new StringBuffer();
    // Example: counter Hits in \\srv1\Tasks gives \\srv1\Tasks\Hits.
    counterFullName.append(this.fullName).append("\\").append(counterName);

    return counterFullName.substring(0);
  }

  /**
   * Check if the object is null.
   * 
   * @param paramName
   * @param value
   */
  private static void checkNotNull(String paramName, Object value)
  {
    if (value  ==  null)
      throw new IllegalArgumentException(paramName + " can not be null.");
  }

}
