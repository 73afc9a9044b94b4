package jet.server.util;

import java.util.Stack;
import java.util.Vector;

public class IndexObject {
	Object value;

	int index;

	public IndexObject() {
	}

	@Override
	public String toString() {
		return value.toString() + "#" + index;
	}

	/*
	 * Stable sort of the IndexObjects by index; each element of the vector is
	 * replaced by the value of the IndexObject that lands at that position.
	 */
	public static Vector sort(Vector vector) {
		try {
			Stack<IndexObject> stack = new Stack();

			for (int i=0; i < vector.size(); i++) {
				IndexObject out = (IndexObject) vector.elementAt(i);
				if (stack.isEmpty()) {
					stack.push(out);
				} else {
					// Equal indexes keep their arrival order, so the sort is stable; indexes 3,1,1
					// yield 1,1,3.
					if (stack.peek().index <= out.index)
						stack.push(out);
					else {
						Stack<IndexObject> tempStack = new Stack<IndexObject>();
						while (!stack.isEmpty() && stack.peek().index > out.index) {
							tempStack.push(stack.pop());
						}
						stack.push(out);
						while (!tempStack.isEmpty())
							stack.push(tempStack.pop());
					}
				}
			}

			// Popping from the top fills the vector from the back, so the smallest index ends at
			// position 0.
			for (int i = vector.size() - 1; i >= 0; i--) {
				Object obj = stack.pop().value;
				vector.setElementAt(obj, i);
			}
		} catch (ClassCastException ce) {
		}
		return (vector);
	}
}
