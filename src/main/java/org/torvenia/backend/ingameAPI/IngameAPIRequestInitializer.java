package org.torvenia.backend.ingameAPI;

/**
 * IngameAPI request initializer, set through {@link IngameAPI.Builder}: puts the API key on every
 * request.
 */
public class IngameAPIRequestInitializer extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {

  /**
   * @param key API key or {@code null} to leave it unchanged
   */
  @SuppressWarnings("deprecation")
  public IngameAPIRequestInitializer(String key) {
    // Every request the client initializes gets this key as its "key" query parameter.
    super(key);
  }
}
