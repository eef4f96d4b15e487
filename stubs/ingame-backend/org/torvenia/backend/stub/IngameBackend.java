/*
 * Stand-in for the IngameAPI backend (the Cloud Endpoints service behind
 * org.torvenia.backend.ingameAPI.IngameAPI, which can't be had here). An HTTP server on the JDK's
 * com.sun.net.httpserver, on 127.0.0.1, answering each REST path of IngameAPI under its service path
 * with JSON computed from the path's values: sayHi a MyBean greeting the name, user a User of its
 * name and uid, createGame a game from its name, ping a StringHolder for the game; addEvent, login,
 * resetInGame and addToQeue answer 204 with no content. Any other path gets a 404 in Google's JSON
 * error shape. Point IngameAPI.Builder.setRootUrl at getUrl().
 */
package org.torvenia.backend.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.torvenia.backend.ingameAPI.IngameAPI;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class IngameBackend {

  private final HttpServer server;
  private volatile String lastQuery;

  /** @param port the port to listen on, 0 for any free one */
  public IngameBackend(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** The root URL for IngameAPI.Builder.setRootUrl. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** The query string of the last request (where the client puts its key), or null. */
  public String getLastQuery() {
    return lastQuery;
  }

  private void handle(HttpExchange exchange) throws IOException {
    lastQuery = exchange.getRequestURI().getQuery();
    String path = exchange.getRequestURI().getRawPath();
    String prefix = "/" + IngameAPI.DEFAULT_SERVICE_PATH;
    String[] p = (path.startsWith(prefix) ? path.substring(prefix.length()) : "").split("/");
    for (int i = 0; i < p.length; i++) {
      // The client percent-escapes each path value, but leaves '+' as it is.
      p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
    }
    JsonObject answer = new JsonObject();
    int status = 200;
    switch (p[0] + "/" + (p.length - 1)) {
      case "sayHi/1":
        answer.addProperty("data", "Hi, " + p[1]);
        break;
      case "user/2":
        answer.addProperty("name", p[1]);
        answer.addProperty("uid", p[2]);
        break;
      case "createGame/1":
        answer.addProperty("name", p[1]);
        answer.addProperty("gameID", "game-" + p[1]);
        break;
      case "ping/2":
        answer.addProperty("data", "pong " + p[1]);
        break;
      case "addEvent/2":
      case "login/4":
      case "resetInGame/1":
      case "addToQeue/1":
        status = 204;
        break;
      default:
        status = 404;
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", "Not found: " + path);
        answer.add("error", error);
    }
    if (status == 204) {
      exchange.sendResponseHeaders(status, -1);
    } else {
      byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
      exchange.sendResponseHeaders(status, body.length);
      exchange.getResponseBody().write(body);
    }
    exchange.close();
  }
}
