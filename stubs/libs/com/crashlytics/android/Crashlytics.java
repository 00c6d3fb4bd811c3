/*
 * Stand-in for Crashlytics, which no registry serves (see io.fabric.sdk.android.Fabric).
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Reports nothing, unlike the real Crashlytics kit.
 */
public class Crashlytics extends Kit {
}
