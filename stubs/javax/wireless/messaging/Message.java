package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members the game calls.
 */
public interface Message {
}
