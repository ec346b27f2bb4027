// Stand-in for Fabric's Kit (the base of Crashlytics and Answers).
package io.fabric.sdk.android;

public abstract class Kit {
}
