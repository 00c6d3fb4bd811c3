/*
 * Part of the Fabric stand-in (see Fabric.java).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
