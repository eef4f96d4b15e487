/*
 * Starts a local IngameBackend, builds an IngameAPI client pointed at its URL, then runs each
 * request in turn and prints what comes back. Every request passes through an initializer that
 * puts the API key on it. The gameID from createGame is what ping is called with, so createGame
 * has to run before ping. Requests with no content run only for their effect. The backend is
 * stopped in a finally block, whether or not a request fails.
 */
package org.torvenia.backend.ingameAPI.example;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;

import org.torvenia.backend.ingameAPI.IngameAPI;
import org.torvenia.backend.ingameAPI.IngameAPIRequestInitializer;
import org.torvenia.backend.ingameAPI.model.JsonMap;
import org.torvenia.backend.stub.IngameBackend;

/**
 * Calls every IngameAPI request against the backend stand-in on a loopback port and prints what
 * comes back.
 */
public class IngameApiExample {

  public static void main(String[] args) throws Exception {
    IngameBackend backend = new IngameBackend(0);
    backend.start();
    try {
      // The root URL comes from the running backend, so this client can only be built after
      // start().
      IngameAPI api = new IngameAPI.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
          .setRootUrl(backend.getUrl()).setApplicationName("IngameApiExample")
          .setGoogleClientRequestInitializer(new IngameAPIRequestInitializer("example-key"))
          .build();
      System.out.println("backend: " + backend.getUrl());
      System.out.println("sayHi: " + api.sayHi("Player").execute());
      // The answer is kept rather than only printed, because ping below reads its "gameID" entry.
      JsonMap game = api.createGame("Duel").execute();
      System.out.println("createGame: " + game);
      System.out.println("getUser: " + api.getUser("Player", "uid-1").execute());
      // Nothing is printed from login, addEvent, resetInGame or addToQeue, because they answer
      // with no content.
      api.login("Player", "https://img.example/player.png", "google", "token-1").execute();
      System.out.println("login: done (no content)");
      System.out.println("ping: " + api.ping((String) game.get("gameID"), "token-1").execute());
      api.addEvent("tower-built", "token-1").execute();
      System.out.println("addEvent: done (no content)");
      api.resetInGame("token-1").execute();
      System.out.println("resetInGame: done (no content)");
      api.myEndpoint().addToQeue("uid-1").execute();
      System.out.println("myEndpoint.addToQeue: done (no content)");
      System.out.println("key the backend saw last: " + backend.getLastQuery());
    } finally {
      // This runs even when a request throws, so the backend never outlives main.
      backend.stop();
    }
  }
}
