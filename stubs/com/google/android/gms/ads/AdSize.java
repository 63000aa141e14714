// Stand-in for the ads SDK's AdSize: the real SDK drives a remote ad service that can't be had here.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
