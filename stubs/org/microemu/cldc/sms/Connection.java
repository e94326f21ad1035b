package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Billing stand-in: the host's side of "sms://", found by MicroEmulator's Connector. Nothing is
 * sent and nothing is charged. Every purchase answers unpaid (send fails) unless a test's own call
 * sets paid.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

	/** Set only by a test's own call. */
	public static boolean paid = false;

	/** The address and text of the last message that went through. */
	public static String lastAddress = null;
	public static String lastText = null;

	private String address;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		// Binary messages are refused here, unlike JSR 120, which also returns a BinaryMessage.
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return new Text();
	}

	public void send(Message msg) throws IOException {
		if (!paid) {
			throw new IOException("not paid: " + address);
		}
		lastAddress = address;
		lastText = ((Text) msg).text;
	}

	public void close() {
	}

	private static class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
