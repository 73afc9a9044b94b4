/*
 * Stand-in for the request-line holder of the product's embedded HTTP server: the raw (still
 * %-escaped) text of a part of the request line.
 */
package server.servlet.http;

public class MessageBytes {

	private String value;

	public MessageBytes(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
