// Stand-in for the Chartboost SDK's errors: only the one the stand-in SDK reports.
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        SESSION_NOT_STARTED
    }
}
