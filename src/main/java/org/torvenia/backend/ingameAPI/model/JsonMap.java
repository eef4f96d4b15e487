package org.torvenia.backend.ingameAPI.model;

/**
 * Model definition for JsonMap: a free JSON object (the answer of createGame), read like a map.
 */
public final class JsonMap extends com.google.api.client.json.GenericJson {
}
