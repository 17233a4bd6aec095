/*
 * Single-method callback for work that runs later.
 */
package com.torrania.medicontrol.infrastructure.provider;

public interface DelayedTask {
    void run();
}
