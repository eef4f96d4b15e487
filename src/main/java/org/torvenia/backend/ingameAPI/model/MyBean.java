package org.torvenia.backend.ingameAPI.model;

/**
 * Model definition for MyBean: the answer of sayHi.
 */
public final class MyBean extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String data;

  public java.lang.String getData() {
    return data;
  }
}
