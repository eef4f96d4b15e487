package org.torvenia.backend.ingameAPI;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

/**
 * Service definition for IngameAPI (v2).
 *
 * <p>
 * This service uses {@link IngameAPIRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class IngameAPI extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads and throws IllegalStateException unless google-api-client is
    // 1.x with minor version 15 or higher. For example, 1.14 fails, 1.22 passes, and any 2.x fails
    // because the major version must equal exactly 1.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.22.0 of the ingameAPI library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://ingame-api.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "ingameAPI/v2/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public IngameAPI(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Routes through Builder so this constructor and Builder.build() end up with the same default
    // root URL, service path and settings.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  IngameAPI(Builder builder) {
    // Package-private, so outside code must use the public constructor or Builder. The builder
    // supplies transport, JSON factory, URLs and initializers.
    super(builder);
  }

  /**
   * Only delegates. The superclass applies any GoogleClientRequestInitializer set on the Builder,
   * so every request factory below must call this before returning.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the MyEndpoint collection.
   *
   * <p>The typical use is:</p>
   * <pre>
   *   {@code IngameAPI ingameapi = new IngameAPI(...);}
   *   {@code IngameAPI.MyEndpoint.AddToQeue request = ingameapi.myEndpoint().addToQeue(parameters ...)}
   * </pre>
   *
   * @return the resource collection
   */
  public MyEndpoint myEndpoint() {
    // A new, stateless accessor on every call. It is an inner class, so its requests use this
    // client instance.
    return new MyEndpoint();
  }

  /**
   * The "myEndpoint" collection of methods.
   */
  public class MyEndpoint {

    /**
     * Create a request for the method "myEndpoint.addToQeue".
     *
     * This request holds the parameters needed by the ingameapi server.  After setting any optional
     * parameters, call the {@link AddToQeue#execute()} method to invoke the remote operation.
     *
     * @param uid
     * @return the request
     */
    public AddToQeue addToQeue(String uid) throws java.io.IOException {
      // Construct, then initialize at once, before the caller sees the request. Values the caller
      // sets afterwards then override anything the initializer put in, such as a key.
      AddToQeue result = new AddToQeue(uid);
      initialize(result);
      return result;
    }

    /**
     * POST with no request body. All input goes in the URL path through the uid field.
     */
    public class AddToQeue extends IngameAPIRequest<Void> {

      private static final String REST_PATH = "addToQeue/{uid}";

      /**
       * Create a request for the method "myEndpoint.addToQeue".
       *
       * This request holds the parameters needed by the the ingameapi server.  After setting any
       * optional parameters, call the {@link AddToQeue#execute()} method to invoke the remote
       * operation. <p> {@link IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
       * be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param uid
       */
      protected AddToQeue(String uid) {
        // Null content means no request body. Void.class means execute() does not parse the
        // response body and returns null.
        super(IngameAPI.this, "POST", REST_PATH, null, Void.class);
        // A null uid fails here with NullPointerException. The check runs only at construction,
        // not in setUid.
        this.uid = com.google.api.client.util.Preconditions.checkNotNull(uid, "Required parameter uid must be specified.");
      }

      /**
       * Each override only narrows the return type to AddToQeue, so chained setters keep the
       * concrete request type.
       */
      @Override
      public AddToQeue setAlt(String alt) {
        return (AddToQeue) super.setAlt(alt);
      }

      @Override
      public AddToQeue setFields(String fields) {
        return (AddToQeue) super.setFields(fields);
      }

      @Override
      public AddToQeue setKey(String key) {
        return (AddToQeue) super.setKey(key);
      }

      @Override
      public AddToQeue setOauthToken(String oauthToken) {
        return (AddToQeue) super.setOauthToken(oauthToken);
      }

      @Override
      public AddToQeue setPrettyPrint(Boolean prettyPrint) {
        return (AddToQeue) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public AddToQeue setQuotaUser(String quotaUser) {
        return (AddToQeue) super.setQuotaUser(quotaUser);
      }

      @Override
      public AddToQeue setUserIp(String userIp) {
        return (AddToQeue) super.setUserIp(userIp);
      }

      @com.google.api.client.util.Key
      private String uid;

      public String getUid() {
        return uid;
      }

      /**
       * The URL is built at execute time, so a value set here replaces the one given to the
       * constructor.
       */
      public AddToQeue setUid(String uid) {
        this.uid = uid;
        return this;
      }

      @Override
      public AddToQeue set(String parameterName, Object value) {
        return (AddToQeue) super.set(parameterName, value);
      }
    }

  }

  /**
   * Create a request for the method "addEvent".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link AddEvent#execute()} method to invoke the remote operation.
   *
   * @param data
   * @param token
   * @return the request
   */
  public AddEvent addEvent(String data, String token) throws java.io.IOException {
    // Same order as the other factories: construct, then initialize, then return for further
    // setters.
    AddEvent result = new AddEvent(data, token);
    initialize(result);
    return result;
  }

  public class AddEvent extends IngameAPIRequest<Void> {

    /**
     * Both data and token travel as path segments, not in a body. Their values are escaped when
     * the template is expanded.
     */
    private static final String REST_PATH = "addEvent/{data}/{token}";

    /**
     * Create a request for the method "addEvent".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link AddEvent#execute()} method to invoke the remote operation.
     * <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param data
     * @param token
     */
    protected AddEvent(String data, String token) {
      // POST without a body. The response is not parsed, so execute() returns null.
      super(IngameAPI.this, "POST", REST_PATH, null, Void.class);
      // Checked before token, so when both are null the error message names data.
      this.data = com.google.api.client.util.Preconditions.checkNotNull(data, "Required parameter data must be specified.");
      this.token = com.google.api.client.util.Preconditions.checkNotNull(token, "Required parameter token must be specified.");
    }

    @Override
    public AddEvent setAlt(String alt) {
      return (AddEvent) super.setAlt(alt);
    }

    @Override
    public AddEvent setFields(String fields) {
      return (AddEvent) super.setFields(fields);
    }

    @Override
    public AddEvent setKey(String key) {
      return (AddEvent) super.setKey(key);
    }

    @Override
    public AddEvent setOauthToken(String oauthToken) {
      return (AddEvent) super.setOauthToken(oauthToken);
    }

    @Override
    public AddEvent setPrettyPrint(Boolean prettyPrint) {
      return (AddEvent) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public AddEvent setQuotaUser(String quotaUser) {
      return (AddEvent) super.setQuotaUser(quotaUser);
    }

    @Override
    public AddEvent setUserIp(String userIp) {
      return (AddEvent) super.setUserIp(userIp);
    }

    /**
     * The field name must stay "data" to fill {data} in REST_PATH.
     */
    @com.google.api.client.util.Key
    private String data;

    public String getData() {
      return data;
    }

    public AddEvent setData(String data) {
      this.data = data;
      return this;
    }

    /**
     * Fills {token} in REST_PATH. Renaming breaks URL expansion.
     */
    @com.google.api.client.util.Key
    private String token;

    public String getToken() {
      return token;
    }

    public AddEvent setToken(String token) {
      this.token = token;
      return this;
    }

    @Override
    public AddEvent set(String parameterName, Object value) {
      return (AddEvent) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "createGame".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link CreateGame#execute()} method to invoke the remote operation.
   *
   * @param name
   * @return the request
   */
  public CreateGame createGame(String name) throws java.io.IOException {
    // Construct, then initialize, as in the other factories, so later setters win over initializer
    // values.
    CreateGame result = new CreateGame(name);
    initialize(result);
    return result;
  }

  /**
   * The response body is parsed into JsonMap, so execute() returns that object rather than null.
   */
  public class CreateGame extends IngameAPIRequest<org.torvenia.backend.ingameAPI.model.JsonMap> {

    private static final String REST_PATH = "createGame/{name}";

    /**
     * Create a request for the method "createGame".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link CreateGame#execute()} method to invoke the remote operation.
     * <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param name
     */
    protected CreateGame(String name) {
      // POST with no body. The response type here decides what execute() returns.
      super(IngameAPI.this, "POST", REST_PATH, null, org.torvenia.backend.ingameAPI.model.JsonMap.class);
      this.name = com.google.api.client.util.Preconditions.checkNotNull(name, "Required parameter name must be specified.");
    }

    @Override
    public CreateGame setAlt(String alt) {
      return (CreateGame) super.setAlt(alt);
    }

    @Override
    public CreateGame setFields(String fields) {
      return (CreateGame) super.setFields(fields);
    }

    @Override
    public CreateGame setKey(String key) {
      return (CreateGame) super.setKey(key);
    }

    @Override
    public CreateGame setOauthToken(String oauthToken) {
      return (CreateGame) super.setOauthToken(oauthToken);
    }

    @Override
    public CreateGame setPrettyPrint(Boolean prettyPrint) {
      return (CreateGame) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public CreateGame setQuotaUser(String quotaUser) {
      return (CreateGame) super.setQuotaUser(quotaUser);
    }

    @Override
    public CreateGame setUserIp(String userIp) {
      return (CreateGame) super.setUserIp(userIp);
    }

    /**
     * Must keep the name "name" to match {name} in REST_PATH.
     */
    @com.google.api.client.util.Key
    private String name;

    public String getName() {
      return name;
    }

    public CreateGame setName(String name) {
      this.name = name;
      return this;
    }

    @Override
    public CreateGame set(String parameterName, Object value) {
      return (CreateGame) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getUser".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link GetUser#execute()} method to invoke the remote operation.
   *
   * @param name
   * @param uid
   * @return the request
   */
  public GetUser getUser(String name, String uid) throws java.io.IOException {
    // Both arguments are required. A null in either throws before initialize runs.
    GetUser result = new GetUser(name, uid);
    initialize(result);
    return result;
  }

  /**
   * The only GET request in this client. That is why it alone exposes the HEAD variants below.
   */
  public class GetUser extends IngameAPIRequest<org.torvenia.backend.ingameAPI.model.User> {

    private static final String REST_PATH = "user/{name}/{uid}";

    /**
     * Create a request for the method "getUser".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link GetUser#execute()} method to invoke the remote operation.
     * <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param name
     * @param uid
     */
    protected GetUser(String name, String uid) {
      // GET with no body. The response is parsed into User.
      super(IngameAPI.this, "GET", REST_PATH, null, org.torvenia.backend.ingameAPI.model.User.class);
      // Checked before uid, so when both are null the message names name.
      this.name = com.google.api.client.util.Preconditions.checkNotNull(name, "Required parameter name must be specified.");
      this.uid = com.google.api.client.util.Preconditions.checkNotNull(uid, "Required parameter uid must be specified.");
    }

    /**
     * Made public here because the superclass accepts HEAD only for GET requests. The response
     * carries headers only and its body is ignored.
     */
    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    /**
     * Builds the HEAD request without sending it, under the same GET-only rule as
     * executeUsingHead.
     */
    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetUser setAlt(String alt) {
      return (GetUser) super.setAlt(alt);
    }

    @Override
    public GetUser setFields(String fields) {
      return (GetUser) super.setFields(fields);
    }

    @Override
    public GetUser setKey(String key) {
      return (GetUser) super.setKey(key);
    }

    @Override
    public GetUser setOauthToken(String oauthToken) {
      return (GetUser) super.setOauthToken(oauthToken);
    }

    @Override
    public GetUser setPrettyPrint(Boolean prettyPrint) {
      return (GetUser) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetUser setQuotaUser(String quotaUser) {
      return (GetUser) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetUser setUserIp(String userIp) {
      return (GetUser) super.setUserIp(userIp);
    }

    /**
     * Must match {name} in REST_PATH.
     */
    @com.google.api.client.util.Key
    private String name;

    public String getName() {
      return name;
    }

    public GetUser setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Must match {uid} in REST_PATH.
     */
    @com.google.api.client.util.Key
    private String uid;

    public String getUid() {
      return uid;
    }

    public GetUser setUid(String uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public GetUser set(String parameterName, Object value) {
      return (GetUser) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "login".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link Login#execute()} method to invoke the remote operation.
   *
   * @param displayName
   * @param photoUrl
   * @param provider
   * @param token
   * @return the request
   */
  public Login login(String displayName, String photoUrl, String provider, String token) throws java.io.IOException {
    // All four arguments are required. The first null throws before initialize runs.
    Login result = new Login(displayName, photoUrl, provider, token);
    initialize(result);
    return result;
  }

  public class Login extends IngameAPIRequest<Void> {

    private static final String REST_PATH = "login/{display_name}/{photoUrl}/{provider}/{token}";

    /**
     * Create a request for the method "login".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link Login#execute()} method to invoke the remote operation.
     * <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param displayName
     * @param photoUrl
     * @param provider
     * @param token
     */
    protected Login(String displayName, String photoUrl, String provider, String token) {
      // POST without a body. The response is not parsed, so execute() returns null.
      super(IngameAPI.this, "POST", REST_PATH, null, Void.class);
      // Checked in order displayName, photoUrl, provider, token. The first null one decides the
      // error message.
      this.displayName = com.google.api.client.util.Preconditions.checkNotNull(displayName, "Required parameter displayName must be specified.");
      this.photoUrl = com.google.api.client.util.Preconditions.checkNotNull(photoUrl, "Required parameter photoUrl must be specified.");
      this.provider = com.google.api.client.util.Preconditions.checkNotNull(provider, "Required parameter provider must be specified.");
      this.token = com.google.api.client.util.Preconditions.checkNotNull(token, "Required parameter token must be specified.");
    }

    @Override
    public Login setAlt(String alt) {
      return (Login) super.setAlt(alt);
    }

    @Override
    public Login setFields(String fields) {
      return (Login) super.setFields(fields);
    }

    @Override
    public Login setKey(String key) {
      return (Login) super.setKey(key);
    }

    @Override
    public Login setOauthToken(String oauthToken) {
      return (Login) super.setOauthToken(oauthToken);
    }

    @Override
    public Login setPrettyPrint(Boolean prettyPrint) {
      return (Login) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Login setQuotaUser(String quotaUser) {
      return (Login) super.setQuotaUser(quotaUser);
    }

    @Override
    public Login setUserIp(String userIp) {
      return (Login) super.setUserIp(userIp);
    }

    /**
     * The explicit key "display_name" is what links this field to the path. Changing either side
     * alone breaks expansion.
     */
    @com.google.api.client.util.Key("display_name")
    private String displayName;

    public String getDisplayName() {
      return displayName;
    }

    public Login setDisplayName(String displayName) {
      this.displayName = displayName;
      return this;
    }

    /**
     * Its value fills a single path placeholder, so it is escaped when the URL is built.
     */
    @com.google.api.client.util.Key
    private String photoUrl;

    public String getPhotoUrl() {
      return photoUrl;
    }

    public Login setPhotoUrl(String photoUrl) {
      this.photoUrl = photoUrl;
      return this;
    }

    @com.google.api.client.util.Key
    private String provider;

    public String getProvider() {
      return provider;
    }

    public Login setProvider(String provider) {
      this.provider = provider;
      return this;
    }

    @com.google.api.client.util.Key
    private String token;

    public String getToken() {
      return token;
    }

    public Login setToken(String token) {
      this.token = token;
      return this;
    }

    @Override
    public Login set(String parameterName, Object value) {
      return (Login) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "ping".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link Ping#execute()} method to invoke the remote operation.
   *
   * @param gameID
   * @param token
   * @return the request
   */
  public Ping ping(String gameID, String token) throws java.io.IOException {
    // Construct, then initialize, so options set by the caller afterwards take precedence.
    Ping result = new Ping(gameID, token);
    initialize(result);
    return result;
  }

  /**
   * The response is parsed into StringHolder.
   */
  public class Ping extends IngameAPIRequest<org.torvenia.backend.ingameAPI.model.StringHolder> {

    private static final String REST_PATH = "ping/{gameID}/{token}";

    /**
     * Create a request for the method "ping".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link Ping#execute()} method to invoke the remote operation.
     * <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param gameID
     * @param token
     */
    protected Ping(String gameID, String token) {
      // POST with no body, even though the reply carries a StringHolder.
      super(IngameAPI.this, "POST", REST_PATH, null, org.torvenia.backend.ingameAPI.model.StringHolder.class);
      // Checked before token, so when both are null the message names gameID.
      this.gameID = com.google.api.client.util.Preconditions.checkNotNull(gameID, "Required parameter gameID must be specified.");
      this.token = com.google.api.client.util.Preconditions.checkNotNull(token, "Required parameter token must be specified.");
    }

    @Override
    public Ping setAlt(String alt) {
      return (Ping) super.setAlt(alt);
    }

    @Override
    public Ping setFields(String fields) {
      return (Ping) super.setFields(fields);
    }

    @Override
    public Ping setKey(String key) {
      return (Ping) super.setKey(key);
    }

    @Override
    public Ping setOauthToken(String oauthToken) {
      return (Ping) super.setOauthToken(oauthToken);
    }

    @Override
    public Ping setPrettyPrint(Boolean prettyPrint) {
      return (Ping) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Ping setQuotaUser(String quotaUser) {
      return (Ping) super.setQuotaUser(quotaUser);
    }

    @Override
    public Ping setUserIp(String userIp) {
      return (Ping) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String gameID;

    public String getGameID() {
      return gameID;
    }

    public Ping setGameID(String gameID) {
      this.gameID = gameID;
      return this;
    }

    @com.google.api.client.util.Key
    private String token;

    public String getToken() {
      return token;
    }

    public Ping setToken(String token) {
      this.token = token;
      return this;
    }

    @Override
    public Ping set(String parameterName, Object value) {
      return (Ping) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "resetInGame".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link ResetInGame#execute()} method to invoke the remote operation.
   *
   * @param token
   * @return the request
   */
  public ResetInGame resetInGame(String token) throws java.io.IOException {
    // Construct, then initialize, as in the other factories.
    ResetInGame result = new ResetInGame(token);
    initialize(result);
    return result;
  }

  public class ResetInGame extends IngameAPIRequest<Void> {

    /**
     * Only the token is sent, as the single path segment.
     */
    private static final String REST_PATH = "resetInGame/{token}";

    /**
     * Create a request for the method "resetInGame".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link ResetInGame#execute()} method to invoke the remote
     * operation. <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param token
     */
    protected ResetInGame(String token) {
      // POST without a body. The response is not parsed, so execute() returns null.
      super(IngameAPI.this, "POST", REST_PATH, null, Void.class);
      this.token = com.google.api.client.util.Preconditions.checkNotNull(token, "Required parameter token must be specified.");
    }

    @Override
    public ResetInGame setAlt(String alt) {
      return (ResetInGame) super.setAlt(alt);
    }

    @Override
    public ResetInGame setFields(String fields) {
      return (ResetInGame) super.setFields(fields);
    }

    @Override
    public ResetInGame setKey(String key) {
      return (ResetInGame) super.setKey(key);
    }

    @Override
    public ResetInGame setOauthToken(String oauthToken) {
      return (ResetInGame) super.setOauthToken(oauthToken);
    }

    @Override
    public ResetInGame setPrettyPrint(Boolean prettyPrint) {
      return (ResetInGame) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ResetInGame setQuotaUser(String quotaUser) {
      return (ResetInGame) super.setQuotaUser(quotaUser);
    }

    @Override
    public ResetInGame setUserIp(String userIp) {
      return (ResetInGame) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String token;

    public String getToken() {
      return token;
    }

    public ResetInGame setToken(String token) {
      this.token = token;
      return this;
    }

    @Override
    public ResetInGame set(String parameterName, Object value) {
      return (ResetInGame) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "sayHi".
   *
   * This request holds the parameters needed by the ingameapi server.  After setting any optional
   * parameters, call the {@link SayHi#execute()} method to invoke the remote operation.
   *
   * @param name
   * @return the request
   */
  public SayHi sayHi(String name) throws java.io.IOException {
    // Construct, then initialize, as in the other factories.
    SayHi result = new SayHi(name);
    initialize(result);
    return result;
  }

  /**
   * The response is parsed into MyBean.
   */
  public class SayHi extends IngameAPIRequest<org.torvenia.backend.ingameAPI.model.MyBean> {

    private static final String REST_PATH = "sayHi/{name}";

    /**
     * Create a request for the method "sayHi".
     *
     * This request holds the parameters needed by the the ingameapi server.  After setting any
     * optional parameters, call the {@link SayHi#execute()} method to invoke the remote operation.
     * <p> {@link
     * IngameAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must
     * be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param name
     */
    protected SayHi(String name) {
      // POST with no body. The name travels only in the path.
      super(IngameAPI.this, "POST", REST_PATH, null, org.torvenia.backend.ingameAPI.model.MyBean.class);
      this.name = com.google.api.client.util.Preconditions.checkNotNull(name, "Required parameter name must be specified.");
    }

    @Override
    public SayHi setAlt(String alt) {
      return (SayHi) super.setAlt(alt);
    }

    @Override
    public SayHi setFields(String fields) {
      return (SayHi) super.setFields(fields);
    }

    @Override
    public SayHi setKey(String key) {
      return (SayHi) super.setKey(key);
    }

    @Override
    public SayHi setOauthToken(String oauthToken) {
      return (SayHi) super.setOauthToken(oauthToken);
    }

    @Override
    public SayHi setPrettyPrint(Boolean prettyPrint) {
      return (SayHi) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SayHi setQuotaUser(String quotaUser) {
      return (SayHi) super.setQuotaUser(quotaUser);
    }

    @Override
    public SayHi setUserIp(String userIp) {
      return (SayHi) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String name;

    public String getName() {
      return name;
    }

    public SayHi setName(String name) {
      this.name = name;
      return this;
    }

    @Override
    public SayHi set(String parameterName, Object value) {
      return (SayHi) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link IngameAPI}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // Starts from the default root URL and service path. The final false tells the library that
      // responses are not wrapped in a "data" envelope, so response parsing depends on this flag.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link IngameAPI}. */
    @Override
    public IngameAPI build() {
      // Goes through the package-private constructor, so builder settings are fixed at build time.
      return new IngameAPI(this);
    }

    /**
     * Replaces the default root. The base URL stays root plus service path, so the service path
     * must still match what the server expects.
     */
    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    /**
     * Changes the part after the root URL that every REST_PATH is resolved against.
     */
    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    /**
     * When suppressed, the library's pattern checks on parameters are skipped.
     */
    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    /**
     * Skips the library's required-parameter checks. It does not remove the checkNotNull calls in
     * the request constructors.
     */
    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    /**
     * Sets both the pattern and required-parameter suppression at once.
     */
    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link IngameAPIRequestInitializer}.
     */
    public Builder setIngameAPIRequestInitializer(
        IngameAPIRequestInitializer ingameapiRequestInitializer) {
      // Writes the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins.
      return (Builder) super.setGoogleClientRequestInitializer(ingameapiRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      // Narrows the return type to Builder so chained calls keep the concrete type.
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
