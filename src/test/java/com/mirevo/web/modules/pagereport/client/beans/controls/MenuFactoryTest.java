/*
 * Builds a two-level menu through DefaultMenuFactory and checks the exact JSON that the root
 * gives. Each item carries id, text, icon, action, style and checked, and its children nest under
 * items. The keys group and tooltip appear only on the items that were given them.
 */
package com.mirevo.web.modules.pagereport.client.beans.controls;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.beans.controls.MenuItem;

import org.junit.Test;

public class MenuFactoryTest {
	@Test
	public void menuTreeGoesToTheClientAsJson() {
		MenuFactory factory = new DefaultMenuFactory();
		MenuItem root = factory.CreateMenu("m", "Menu", null, null, 0);
		MenuItem sort = factory.AppendMenu(root, "sort", "Sort", "sort.gif", "doSort", 1);
		factory.AppendMenu(sort, "asc", "Ascending", null, "sortAsc", 2, true, "order");
		// This overload takes the checked flag before the style, unlike the one on the line above,
		// and it adds a tooltip.
		factory.AppendMenu(sort, "desc", "Descending", null, "sortDesc", false, 2, "order", "Z to A");

		assertEquals("{\"id\":\"m\",\"text\":\"Menu\",\"icon\":null,\"action\":null,\"style\":0,\"checked\":false,"
				+ "\"items\":[{\"id\":\"sort\",\"text\":\"Sort\",\"icon\":\"sort.gif\",\"action\":\"doSort\",\"style\":1,\"checked\":false,"
				+ "\"items\":[{\"id\":\"asc\",\"text\":\"Ascending\",\"icon\":null,\"action\":\"sortAsc\",\"style\":2,\"checked\":true,\"group\":\"order\"},"
				+ "{\"id\":\"desc\",\"text\":\"Descending\",\"icon\":null,\"action\":\"sortDesc\",\"style\":2,\"checked\":false,\"group\":\"order\",\"tooltip\":\"Z to A\"}]}]}",
				root.toJSONObject().toString());
	}
}
