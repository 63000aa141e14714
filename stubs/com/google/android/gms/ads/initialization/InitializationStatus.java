// Stand-in for the ads SDK's InitializationStatus, which the stand-in MobileAds hands on.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
