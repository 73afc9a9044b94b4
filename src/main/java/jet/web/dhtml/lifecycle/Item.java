package jet.web.dhtml.lifecycle;

import java.util.Map;

/**
 * Something a register can hold and later find again by its key properties.
 */
public interface Item {

	/**
	 * key-value对
	 * @return
	 */
	public Map getKeyProperties();
	
	/**
	 * 返回状态
	 * @return
	 */
	public Map getStatus();
	

}
