package com.app.onlynews.parser;

import com.app.onlynews.entity.News;
import com.app.onlynews.entity.NewsResponseDb;
import com.app.onlynews.entity.Titled;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * The parser imported by the social, explore and cricket screens. The news jobs go to
 * com.app.onlynews.serializer.NewsParser, so both classes read and write the same formats; the
 * social sections are read here.
 */
public class NewsParser {

    private final com.app.onlynews.serializer.NewsParser newsParser = new com.app.onlynews.serializer.NewsParser();

    /**
     * See serializer.NewsParser.parseNews.
     */
    public News parseNews(String json) {
        return newsParser.parseNews(json);
    }

    /**
     * See serializer.NewsParser.parseNewsResponse.
     */
    public NewsResponseDb parseNewsResponse(String json) {
        return newsParser.parseNewsResponse(json);
    }

    /**
     * See serializer.NewsParser.serializeNews.
     */
    public String serializeNews(News news) {
        return newsParser.serializeNews(news);
    }

    /**
     * Social sections from a JSON array of {"title": String, "items": [CategoryItem...]}; Titled
     * has no setters, so Jackson fills its fields directly. Null for null, empty or malformed input.
     */
    public ArrayList<Titled> parseSocial(String json) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            JsonNode root = com.app.onlynews.serializer.NewsParser.mapper().readTree(json);
            if (root == null || !root.isArray()) return null;
            return com.app.onlynews.serializer.NewsParser.mapper().convertValue(root, new TypeReference<ArrayList<Titled>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }
}
