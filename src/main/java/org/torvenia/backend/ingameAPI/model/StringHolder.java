package org.torvenia.backend.ingameAPI.model;

/**
 * Model definition for StringHolder: a single string, the answer of ping.
 */
public final class StringHolder extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String data;

  public java.lang.String getData() {
    return data;
  }
}
