// Stand-in for Google Play services (not served here): names an OAuth scope for GoogleApiClient.Builder.addScope (only Games.SCOPE_GAMES exists here).
package com.google.android.gms.common.api;

public final class Scope {
}
