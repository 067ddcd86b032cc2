/*
 * Two named delivery modes: Progressive and Streaming.
 */
package unnamed;

public enum DeliveryMode {
    Progressive,
    Streaming
}
