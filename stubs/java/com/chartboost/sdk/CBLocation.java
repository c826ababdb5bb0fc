// Stand-in for the Chartboost SDK's ad locations: only the default one.
package com.chartboost.sdk;

public final class CBLocation {

    public static final String LOCATION_DEFAULT = "Default";
}
