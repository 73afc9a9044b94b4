package jet.web.dhtml.lifecycle;

import java.util.Map;

/**
 * Stores items and returns one whose key-value pairs match a query.
 */
public interface ItemRegister {
	
	/**
	 * 注册Item对象
	 */
	public void register(Item item);
	
	/**
	 * 通过key-value对查询对应的Item
	 * @param properties
	 * @return
	 */
	public Item query(Map properties);
	
}
