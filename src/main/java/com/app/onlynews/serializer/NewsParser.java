/*
 * Turns the backend's news replies, and the JSON the app passes around itself, into entities and
 * back with one shared Jackson ObjectMapper. Each reader first parses the text into a tree with
 * readTree and checks the tree's shape (object or array). Only then does it bind, and it catches
 * binding failures too, so wrong shapes and bad text end as null or an empty list. Writers use the
 * same mapper, so whatever serializeNews and toJson write, parseNews and parseNewsList read back.
 */
package com.app.onlynews.serializer;

import com.app.onlynews.entity.CommentDetails;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsResponseDb;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON reading and writing of the news entities with Jackson.
 * <ul>
 * <li>News reply (feeds, searches, top headlines): {"category": String, "news": [News...]}; a bare
 * array of News is read as a reply without category.</li>
 * <li>Comments reply: [CommentDetails...].</li>
 * <li>"newsstring" extra: one News object as written by serializeNews, read by parseNews.</li>
 * <li>Story list argument: an array of News as written by toJson(ArrayList), read by
 * parseNewsList.</li>
 * <li>Cached sources: an array of source names.</li>
 * </ul>
 * Null, empty or malformed input never throws: the readers return null (an empty list for
 * parseNewsList and parseSources). com.app.onlynews.parser.NewsParser extends this class.
 */
public class NewsParser {

    /**
     * Unknown properties are skipped. ACCEPT_SINGLE_VALUE_AS_ARRAY reads a lone object where a
     * list is expected as a one-element list: "news": {...} gives one News. NON_NULL leaves null
     * fields out of written JSON, and reading that JSON back leaves those fields at their
     * defaults.
     */
    protected static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * A news reply, or null for null, empty or malformed input.
     */
    public NewsResponseDb parseNewsResponse(String json) {
        JsonNode root = readTree(json);
        if (root == null) return null;
        try {
            // A bare array becomes {"news": [...]}, so both reply shapes bind to NewsResponseDb;
            // category then stays null.
            if (root.isArray()) {
                ObjectNode wrapper = MAPPER.createObjectNode();
                wrapper.set("news", root);
                root = wrapper;
            }
            // Strings, numbers, JSON null and the node for blank text match none of these shapes
            // and give null.
            if (!root.isObject()) return null;
            return MAPPER.treeToValue(root, NewsResponseDb.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The comments of a news item, or null for null, empty or malformed input.
     */
    public List<CommentDetails> parse(String json) {
        JsonNode root = readTree(json);
        // The array check comes before binding, so a single object reply gives null here rather
        // than a one-element list.
        if (root == null || !root.isArray()) return null;
        try {
            return MAPPER.convertValue(root, new TypeReference<List<CommentDetails>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One News as serializeNews writes it, or null for null, empty or malformed input.
     */
    public News parseNews(String json) {
        JsonNode root = readTree(json);
        // Only an object binds; an array or the text "null" gives null.
        if (root == null || !root.isObject()) return null;
        try {
            return MAPPER.treeToValue(root, News.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One News as a JSON object (the "newsstring" extra); null on failure.
     */
    public String serializeNews(News news) {
        try {
            // A null news writes the text "null", which parseNews reads back as null.
            return MAPPER.writeValueAsString(news);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A list of News as a JSON array, read back by parseNewsList; null on failure.
     */
    public String toJson(ArrayList<News> newsList) {
        try {
            // A null list writes "null", which parseNewsList reads back as an empty list.
            return MAPPER.writeValueAsString(newsList);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The list toJson(ArrayList) wrote, in order; empty for null, empty or malformed input.
     */
    public List<News> parseNewsList(String json) {
        JsonNode root = readTree(json);
        // The empty list is new and mutable, so callers may add to it.
        if (root == null || !root.isArray()) return new ArrayList<>();
        try {
            return MAPPER.convertValue(root, new TypeReference<ArrayList<News>>() {
            });
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Source names from a JSON array of strings; empty for null, empty or malformed input.
     */
    public ArrayList<String> parseSources(String json) {
        ArrayList<String> sources = new ArrayList<>();
        JsonNode root = readTree(json);
        if (root == null || !root.isArray()) return sources;
        // Non-string entries are skipped; for example, ["A", 3, null, "B"] gives [A, B].
        for (JsonNode node : root) {
            if (node.isTextual()) {
                sources.add(node.asText());
            }
        }
        return sources;
    }

    /**
     * The parsed tree, or null for null or malformed text. Blank text and JSON null give a node
     * that is neither object nor array.
     */
    protected static JsonNode readTree(String json) {
        try {
            // Every exception is caught here, so each reader needs only a null check and a
            // node-type check.
            return MAPPER.readTree(json);
        } catch (Exception e) {
            return null;
        }
    }
}
