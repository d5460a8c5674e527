/*
 * Stand-in for the crash-reporting service's kit type: what Fabric.with starts.
 */
package io.fabric.sdk.android;

/**
 * This is empty here, while the real Kit is generic and declares version and start-up methods.
 */
public abstract class Kit {
}
