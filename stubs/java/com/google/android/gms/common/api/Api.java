/*
 * Stand-in for Google Play services, which lives in the Play services app this host lacks.
 * A service a GoogleApiClient is built for; the stand-in services need no setup, so an Api is
 * only its identity.
 */
package com.google.android.gms.common.api;

public final class Api {
}
