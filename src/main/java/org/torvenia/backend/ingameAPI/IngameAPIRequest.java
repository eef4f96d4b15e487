package org.torvenia.backend.ingameAPI;

/**
 * IngameAPI request.
 */
public abstract class IngameAPIRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL. If it starts with a "/"
   *        the base path from the base URL will be stripped out. The URI template can also be a
   *        full URL. URI template expansion is done using
   *        {@link com.google.api.client.http.UriTemplate#expand(String, String, Object, boolean)}
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public IngameAPIRequest(IngameAPI client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    // The uriTemplate is resolved against the client's base URL. Each subclass passes a relative
    // REST_PATH.
    super(client, method, uriTemplate, content, responseClass);
  }

  @com.google.api.client.util.Key
  private java.lang.String alt;

  /** Selector specifying which fields to include in a partial response. */
  @com.google.api.client.util.Key
  private java.lang.String fields;

  /** API key. */
  @com.google.api.client.util.Key
  private java.lang.String key;

  /** OAuth 2.0 token for the current user. */
  @com.google.api.client.util.Key("oauth_token")
  private java.lang.String oauthToken;

  /** Returns response with indentations and line breaks. */
  @com.google.api.client.util.Key
  private java.lang.Boolean prettyPrint;

  /** Available to use for quota purposes. */
  @com.google.api.client.util.Key
  private java.lang.String quotaUser;

  /** IP address of the site where the request originates. */
  @com.google.api.client.util.Key
  private java.lang.String userIp;

  public java.lang.String getAlt() {
    return alt;
  }

  public IngameAPIRequest<T> setAlt(java.lang.String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response.
   */
  public java.lang.String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public IngameAPIRequest<T> setFields(java.lang.String fields) {
    this.fields = fields;
    return this;
  }

  /** API key.
   */
  public java.lang.String getKey() {
    return key;
  }

  /** API key. */
  public IngameAPIRequest<T> setKey(java.lang.String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user.
   */
  public java.lang.String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public IngameAPIRequest<T> setOauthToken(java.lang.String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks.
   */
  public java.lang.Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public IngameAPIRequest<T> setPrettyPrint(java.lang.Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes.
   */
  public java.lang.String getQuotaUser() {
    return quotaUser;
  }

  /** Available to use for quota purposes. */
  public IngameAPIRequest<T> setQuotaUser(java.lang.String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates.
   */
  public java.lang.String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. */
  public IngameAPIRequest<T> setUserIp(java.lang.String userIp) {
    this.userIp = userIp;
    return this;
  }

  /**
   * The cast always succeeds because the only constructor takes an IngameAPI. The method is final
   * so subclasses cannot change the client type.
   */
  @Override
  public final IngameAPI getAbstractGoogleClient() {
    return (IngameAPI) super.getAbstractGoogleClient();
  }

  /**
   * Narrows the return type for chaining. The setting applies only to this request.
   */
  @Override
  public IngameAPIRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (IngameAPIRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  /**
   * Replaces this request's headers, not the client defaults.
   */
  @Override
  public IngameAPIRequest<T> setRequestHeaders(com.google.api.client.http.HttpHeaders headers) {
    return (IngameAPIRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public IngameAPIRequest<T> set(String parameterName, Object value) {
    return (IngameAPIRequest<T>) super.set(parameterName, value);
  }
}
