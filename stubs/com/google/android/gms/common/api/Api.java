/* Stand-in for Play services' Api: names an API a GoogleApiClient is built with (Drive.API, Plus.API). */
package com.google.android.gms.common.api;

public final class Api {
}
