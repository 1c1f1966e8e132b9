/*
 * Refresh callbacks: freshing when a refresh begins, freshCompleted when it ends.
 */
package com.dravilio.fastdevelop.listener;

/**
 * 刷新监听事件
 *
 */
public interface FDOnDownFreshListener {
    abstract public void freshing();
    abstract public void freshCompleted();
}
