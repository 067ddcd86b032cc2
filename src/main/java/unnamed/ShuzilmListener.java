/*
 * Abstract adapter so that a callback of the SDK's Listener type can be passed to
 * ShuzilmWrapper.onEvent.
 */
package unnamed;

import cn.shuzilm.core.Listener;

public abstract class ShuzilmListener implements Listener {

}
