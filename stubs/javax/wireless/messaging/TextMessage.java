package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API (JSR 120): a message whose payload is text.
 */
public interface TextMessage extends Message {

	/**
	 * Lacks getPayloadText, unlike JSR 120.
	 */
	public void setPayloadText(String data);
}
