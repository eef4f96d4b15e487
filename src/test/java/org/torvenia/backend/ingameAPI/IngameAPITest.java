/*
 * Calls the generated API client against a local backend and checks each endpoint's reply and what
 * reaches the server. A backend is started before each test and stopped after it, with a new
 * client made for it each time. Requests carry a fixed key, and one test uses a different service
 * path to see an error status.
 */
package org.torvenia.backend.ingameAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.torvenia.backend.ingameAPI.model.JsonMap;
import org.torvenia.backend.ingameAPI.model.User;
import org.torvenia.backend.stub.IngameBackend;

import java.io.IOException;

public class IngameAPITest {

  private IngameBackend backend;
  private IngameAPI api;

  @Before
  public void setUp() throws IOException {
    // The backend is created with port 0 and its URL is read back afterwards, so the client
    // follows whatever address it serves on.
    backend = new IngameBackend(0);
    backend.start();
    api = client(IngameAPI.DEFAULT_SERVICE_PATH);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Builds a client for the given service path, rooted at the backend's URL, with no HTTP request
   * initializer and with an API request initializer that adds the key "test-key" to each request.
   */
  private IngameAPI client(String servicePath) {
    return new IngameAPI.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
        .setRootUrl(backend.getUrl()).setServicePath(servicePath).setApplicationName("IngameAPITest")
        .setIngameAPIRequestInitializer(new IngameAPIRequestInitializer("test-key")).build();
  }

  @Test
  public void sayHiGreetsTheNameAndSendsTheKey() throws IOException {
    assertEquals("Hi, Ann Lee", api.sayHi("Ann Lee").execute().getData());
    assertEquals("key=test-key", backend.getLastQuery());
  }

  @Test
  public void createdGameAnswersPing() throws IOException {
    JsonMap game = api.createGame("Duel").execute();
    assertEquals("Duel", game.get("name"));
    // The game id from the created game's JSON map is passed back to ping.
    assertEquals("pong game-Duel", api.ping((String) game.get("gameID"), "t1").execute().getData());
  }

  @Test
  public void userIsFetchedAndLogsIn() throws IOException {
    User user = api.getUser("Ann", "u1").execute();
    assertEquals("Ann", user.getName());
    assertEquals("u1", user.getUid());
    // Login returns no body, which the client gives back as null.
    assertNull(api.login("Ann", "https://img.example/a.png", "google", "t1").execute());
  }

  @Test
  public void eventsAreAccepted() throws IOException {
    assertNull(api.addEvent("tower/built", "t1").execute());
    assertNull(api.resetInGame("t1").execute());
    assertNull(api.myEndpoint().addToQeue("u1").execute());
  }

  @Test(expected = NullPointerException.class)
  public void missingRequiredParameterIsRefused() throws IOException {
    // The null required parameter is refused while the request is built, before anything is
    // executed.
    api.getUser("Ann", null);
  }

  @Test
  public void errorStatusThrowsWithItsCode() throws IOException {
    try {
      // Under this service path the backend answers 404; the client raises that as a JSON response
      // exception whose status and details both carry the code.
      client("ingameAPI/v1/").sayHi("Ann").execute();
      fail();
    } catch (GoogleJsonResponseException e) {
      assertEquals(404, e.getStatusCode());
      assertEquals(404, e.getDetails().getCode());
    }
  }
}
