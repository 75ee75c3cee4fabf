/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * Result codes of a connection; this stand-in only ever succeeds.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
