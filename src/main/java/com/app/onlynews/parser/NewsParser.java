/*
 * Adds the social sections to the inherited news parser and reuses its shared MAPPER and readTree.
 * The text is parsed to a tree, and only a JSON array goes on to be bound as a list of Titled;
 * anything else, or a binding failure, yields null.
 */
package com.app.onlynews.parser;

import com.app.onlynews.entity.Titled;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * The parser imported by the social, explore and cricket screens: the news formats of
 * com.app.onlynews.serializer.NewsParser, plus the social sections.
 */
public class NewsParser extends com.app.onlynews.serializer.NewsParser {

    /**
     * Social sections from a JSON array of {"title": String, "items": [CategoryItem...]}; Titled
     * has no setters, so Jackson fills its fields directly. Null for null, empty or malformed input.
     */
    public ArrayList<Titled> parseSocial(String json) {
        JsonNode root = readTree(json);
        // A single object, even a valid section, gives null rather than a one-element list.
        if (root == null || !root.isArray()) return null;
        try {
            return MAPPER.convertValue(root, new TypeReference<ArrayList<Titled>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }
}
