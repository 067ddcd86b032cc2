// Stand-in for the Shuzilm device-id service's callback (the service is not served here).
package cn.shuzilm.core;

/**
 * Stand-in for the Shuzilm device-id service's callback (not served here): gets the query id an
 * event was answered with.
 */
public interface Listener {
    void handler(String queryId);
}
