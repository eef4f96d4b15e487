package org.torvenia.backend.ingameAPI.model;

/**
 * Model definition for User: the answer of getUser.
 */
public final class User extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String name;

  @com.google.api.client.util.Key
  private java.lang.String uid;

  public java.lang.String getName() {
    return name;
  }

  public java.lang.String getUid() {
    return uid;
  }
}
