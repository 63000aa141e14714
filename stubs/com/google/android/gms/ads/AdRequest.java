// Stand-in for the ads SDK's AdRequest: the real SDK drives a remote ad service that can't be had here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
