// Stand-in for Google Play services (not served here): names an API for GoogleApiClient.Builder.addApi (only Games.API exists here).
package com.google.android.gms.common.api;

public final class Api {
}
