/*
 * Four network failure callbacks; FDThread turns each into a Handler message with its own code.
 */
package com.dravilio.fastdevelop.listener;

public interface FDNetworkExceptionListener {
    public abstract void connectionTimeOut();
    public abstract void networkDisable();
    public abstract void networkException();
    public abstract void resultIsNull();
}
