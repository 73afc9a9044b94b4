/*
 * Tests how ConditionValueObjectImpl finds its ConditionValueItems by instance name.
 * getFilteredItems turns each asked name into the item with that instance, skipping names that
 * have none, and adds the names to the object's list of filtered names. Default properties stay
 * null until the first one is added.
 */
package jet.dataservice.impl.adapter.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import jet.dataservice.api.adapter.chart.ConditionValueItem;

import org.junit.Test;

/**
 * The conditional settings of a chart part: items found by the instance name of the part they
 * control.
 */
public class ConditionValueObjectImplTest {

	private static ConditionValueItem item(String instance) {
		ConditionValueItemImpl item = new ConditionValueItemImpl();
		item.setInstance(instance);
		return item;
	}

	@Test
	public void filteredItemsFollowTheAskedNamesAndRememberThem() {
		ConditionValueObjectImpl object = new ConditionValueObjectImpl();
		ConditionValueItem east = item("East");
		ConditionValueItem west = item("West");
		object.addItem(east);
		object.addItem(west);

		// Trace: West gives west, North has no item and is skipped, East gives east, and the
		// second West gives west again, so repeats are kept.
		List found = object.getFilteredItems(Arrays.asList(new String[] {"West", "North", "East", "West"}));
		assertEquals(Arrays.asList(new Object[] {west, east, west}), found);
		object.getFilteredItems(Arrays.asList(new String[] {"East", "South"}));
		// Names from both calls build up in first-seen order without repeats: West, North, East,
		// then South from the second call.
		assertEquals(Arrays.asList(new String[] {"West", "North", "East", "South"}), object.getFilteredItemNames());
		// A null list of names gives an empty list, not null.
		assertEquals(0, object.getFilteredItems(null).size());
	}

	@Test
	public void aLaterItemOfTheSameNameIsTheOneFound() {
		ConditionValueObjectImpl object = new ConditionValueObjectImpl();
		ConditionValueItem first = item("East");
		ConditionValueItem second = item("East");
		object.setAllItems(new java.util.ArrayList(Arrays.asList(new Object[] {first, second})));

		assertEquals(2, object.getAllItems().size());
		// When two items share an instance name, the later one is found.
		assertSame(second, object.getFilteredItems(Arrays.asList(new String[] {"East"})).get(0));
		assertNull(object.getDefaultProperties());
		object.addDefaultProp(new ConditionValuePropertyImpl());
		assertEquals(1, object.getDefaultProperties().size());
	}
}
