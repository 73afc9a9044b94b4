/*
 * Exercises BFStack, a history of the values that filter controls take. setUp gives region the
 * base value "All". Each setValue pushes one entry and moves the current index onto it, and
 * stepping backward or forward moves only the index, so getValue reports the values in effect at
 * that point. JUnit makes a new instance for each test, so the controls and the stack start fresh
 * every time.
 */
package com.mirevo.web.modules.component.service.util.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The filter navigator: values pushed by filter controls, stepped backward and forward.
 */
public class BFStackTest {
	private FilterCtrl region = new FilterCtrl(new ComponentKey("rpt/region"));
	private FilterCtrl city = new FilterCtrl(new ComponentKey("rpt/city"));
	private BFStack stack;

	/**
	 * Copies into an ArrayList because Arrays.asList alone gives a fixed-size list; List equality
	 * compares by elements, so either kind of list compares equal to the stack's lists.
	 */
	private static List values(String... v) {
		return new ArrayList(Arrays.asList(v));
	}

	@Before
	public void setUp() {
		stack = new BFStack();
		stack.setCurrentValues(null);
		stack.initialize(region, values("All"));
	}

	@Test
	public void backwardAndForwardRestoreTheValues() {
		stack.setValue(region, values("East"));
		stack.setValue(region, values("West"));
		stack.setValue(city, values("Boston"));
		assertEquals(3, stack.size());
		// The index counts entries from 0 and points at the last one pushed, so three pushes give
		// size 3 and index 2.
		assertEquals(2, stack.getCurrentIndex());

		stack.backwardFilterCtrlValue();
		assertNull(stack.getValue(city));
		stack.backwardFilterCtrlValue();
		assertEquals(values("East"), stack.getValue(region));
		stack.backwardFilterCtrlValue();
		assertEquals(values("All"), stack.getValue(region));
		// Index -1 is the state before the first entry, where only the values given by initialize
		// hold.
		assertEquals(-1, stack.getCurrentIndex());

		stack.forwardFilterCtrlValue();
		assertEquals(values("East"), stack.getValue(region));
		// An index past the end is brought back to the last entry, 2, and the values of every
		// entry up to it apply again.
		stack.setCurrentIndex(5);
		assertEquals(2, stack.getCurrentIndex());
		assertEquals(values("West"), stack.getValue(region));
		assertEquals(values("Boston"), stack.getValue(city));
	}

	@Test
	public void pushAfterBackwardDropsTheForwardHistory() {
		stack.setValue(region, values("East"));
		stack.setValue(region, values("West"));
		stack.backwardFilterCtrlValue();
		// Pushing at index 0 drops the forward entry "West" before it appends "North", so the size
		// stays 2.
		stack.setValue(region, values("North"));
		assertEquals(2, stack.size());
		assertEquals(stack.getFilterCtrlName(1), region.getKey());
		stack.backwardFilterCtrlValue();
		assertEquals(values("East"), stack.getValue(region));
	}

	@Test
	public void fullStackDropsTheOldestEntry() {
		stack.setStackSize(2);
		stack.setValue(region, values("a"));
		stack.setValue(region, values("b"));
		stack.setValue(region, values("c"));
		stack.setValue(region, values("d"));
		// stackSize 2 holds three entries before the oldest goes
		assertEquals(3, stack.size());
		// Four pushes into a stack of size 2 drop "a" from the entries, yet at index -1 region
		// reads "a": the dropped entry's value has become the base state.
		stack.setCurrentIndex(-1);
		assertEquals(values("a"), stack.getValue(region));
	}

	@Test
	public void dependentsAreRestoredBackwardAndEmptiedForward() {
		stack.initialize(city, values("Boston"));
		Map dependents = new HashMap();
		dependents.put(city.getKey(), values());
		stack.setValue(region, values("West"), dependents);
		assertEquals(values(), stack.getValue(city));

		stack.backwardFilterCtrlValue();
		assertEquals(values("Boston"), stack.getValue(city));
		assertEquals(values("All"), stack.getValue(region));

		stack.forwardFilterCtrlValue();
		assertEquals(values(), stack.getValue(city));
		assertEquals(values("West"), stack.getValue(region));
	}

	@Test
	public void droppingTheOldestEntryKeepsTheDependentsWithTheirEntries() {
		stack.setStackSize(1);
		// Three pushes into a stack of size 1 drop the first. The asserts below expect one step
		// back to show the city that the first push emptied, and one more step to show the city
		// from initialize.
		stack.initialize(city, values("Boston"));
		Map reset = new HashMap();
		reset.put(city.getKey(), values());
		stack.setValue(region, values("West"), reset);
		stack.setValue(region, values("East"));
		Map rome = new HashMap();
		rome.put(city.getKey(), values("Rome"));
		stack.setValue(region, values("North"), rome);

		stack.backwardFilterCtrlValue();
		assertEquals(values(), stack.getValue(city));
		stack.backwardFilterCtrlValue();
		assertEquals(values("Boston"), stack.getValue(city));
	}

	@Test
	public void clearingAControlRemovesItsEntriesOnly() {
		stack.setValue(region, values("East"));
		stack.setValue(city, values("Boston"));
		stack.setValue(region, values("West"));
		// Removes every entry of region, wherever it sits, and also its base value "All", while
		// the entry for city stays.
		stack.clearFilterCtrlValue(region);
		assertEquals(1, stack.size());
		assertEquals(city.getKey(), stack.getFilterCtrlName(0));
		assertNull(stack.getValue(region));
		assertEquals(values("Boston"), stack.getValue(city));
	}

	@Test
	public void savedStateIsRestored() {
		stack.setValue(region, values("East"));
		stack.setValue(city, values("Boston"));
		List saved = stack.getNavigatorStackInfo();
		stack.clearFilterCtrlValue();
		assertEquals(0, stack.size());

		// The saved list brings back the entries in their order, with the index on the last one.
		stack.refreshNavigatorStackInfo(saved);
		assertEquals(2, stack.size());
		assertEquals(1, stack.getCurrentIndex());
		assertEquals(values("Boston"), stack.getValue(city));
		stack.backwardFilterCtrlValue();
		assertNull(stack.getValue(city));
	}
}
