package com.mirevo.web.modules.pagereport.service.exporter;

/**
 * The text an export writes: HTML, and CSS declarations appended as name:value; pairs.
 */
public class RenderBuffer {
	private StringBuilder buf;

	public RenderBuffer() {
		buf = new StringBuilder();
	}

	public RenderBuffer(int capacity) {
		buf = new StringBuilder(capacity);
	}

	public RenderBuffer append(String text) {
		buf.append(text);
		return this;
	}

	/**
	 * One CSS declaration: "name:value;".
	 */
	public RenderBuffer appendC(String name, Object value) {
		// The value is appended through String.valueOf, so null gives "name:null;".
		buf.append(name).append(':').append(value).append(';');
		return this;
	}

	/**
	 * The CSS position and size of a rectangle in pixels.
	 */
	public RenderBuffer appendR(double x, double y, double width, double height) {
		// Math.round rounds half up: 10.5 gives 11, and -0.5 gives 0.
		appendC("left", Math.round(x) + "px");
		appendC("top", Math.round(y) + "px");
		appendC("width", Math.round(width) + "px");
		appendC("height", Math.round(height) + "px");
		return this;
	}

	public String toString() {
		return buf.toString();
	}
}
