// Backend stand-in (test code, not part of the app): the data behind the stand-in server. It loads
// the seed file, keeps everything in memory and does the work of each call (filtering, paging,
// search, accounts and tokens, comments, discussions, responses, deletes). Backend serves it.
package com.app.stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {

    // ---- seed records (public fields are what the seed file holds) ----

    static final class NewsItem {
        public int id;
        public String country, language, category, sentiment, sourceid, sourcename, author, title, description, url, urltoimage;
        public int ageHours, reactions;
        long published;
    }

    /**
     * A recurring column of the seed: count editions, one every everyHours, the newest startAgeHours
     * old; each edition is a news item (edition n has id firstId + n - 1, so the newest has the highest)
     * titled "<title>, edition <n>".
     */
    static final class NewsSeries {
        public int firstId, count, startAgeHours, everyHours;
        public String country, language, category, sentiment, sourceid, sourcename, author, title, description;

        List<NewsItem> editions() {
            List<NewsItem> items = new ArrayList<>();
            for (int k = 0; k < count; k++) {
                NewsItem n = new NewsItem();
                n.id = firstId + count - 1 - k;
                n.country = country;
                n.language = language;
                n.category = category;
                n.sentiment = sentiment;
                n.sourceid = sourceid;
                n.sourcename = sourcename;
                n.author = author;
                n.title = title + ", edition " + (count - k);
                n.description = description;
                n.url = "https://www.newsfeed.example/article/" + n.id + ".html";
                n.ageHours = startAgeHours + k * everyHours;
                items.add(n);
            }
            return items;
        }
    }

    static final class User {
        public int id;
        public String name, emailid, password, gender, profilepic, country;
        final Set<String> tokens = new HashSet<>();
        String deleteCode;
    }

    static final class Comment {
        public int id, newsid, userid, ageMinutes;
        public String comment;
        long created;
    }

    static final class DiscussionCategory {
        public int id;
        public String category, country;
    }

    static final class Discussion {
        public int discussionid, userid, views, ageMinutes;
        public String country, category, discussionsummary, link;
        long created;
    }

    static final class Response {
        public int id, discussionid, userid, ageMinutes;
        public String response;
        long created;
    }

    static final class Game {
        public String category, name, url, urlimage;
    }

    static final class SocialItem {
        public String name, imageUrl, searchTerm, headerTitle, keyword;
    }

    static final class SocialRow {
        public String country, title;
        public List<SocialItem> items;
    }

    static final class CollectionTopic {
        public String country, category, topic;
    }

    static final class PointsRow {
        public String team;
        public int played, won, lost;
    }

    static final class Page {
        public String path, title, body;
    }

    static final class Seed {
        public List<NewsItem> news;
        public List<NewsSeries> newsSeries;
        public List<User> users;
        public List<Comment> comments;
        public List<DiscussionCategory> discussionCategories;
        public List<Discussion> discussions;
        public List<Response> responses;
        public List<Game> games;
        public List<SocialRow> social;
        public List<CollectionTopic> collections;
        public List<PointsRow> pointstable;
        public List<Page> pages;
        public List<String> stopwords;
    }

    static final class Report {
        int id, reporteruserid, reportidbytype;
        String type, reportreason, reportmessage;
        long created;
    }

    /** A picture a user uploaded: its bytes and content type. */
    static final class Image {
        final byte[] bytes;
        final String contentType;

        Image(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final class Mail {
        final String to, subject, body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    /** Bases under which the code loads a user's profile picture (the file name is User.profilepic). */
    static final List<String> PROFILE_BASES = Arrays.asList(
            "/example-bucket/", "/profile-images/", "/profile-media/", "/sample-bucket/", "/profiles/", "/uploads/");

    static final int DEFAULT_PAGE_SIZE = 10;

    private final ObjectMapper json;
    private final File seedFile;
    private final SecureRandom random = new SecureRandom();
    private Seed data;
    private final List<Mail> outbox = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    /** Reactions users added through the server, as "userid:newsid" (the seed's counts belong to no user). */
    private final Set<String> reactions = new HashSet<>();
    private final Map<String, Image> uploads = new HashMap<>();
    private long lastUploadMillis;

    Store(ObjectMapper json, File seedFile) throws IOException {
        this.json = json;
        this.seedFile = seedFile;
        reset();
    }

    /** Reloads the seed: every change made through the server is dropped. Ages in the seed count back from now. */
    synchronized void reset() throws IOException {
        Seed s = json.copy().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true).readValue(seedFile, Seed.class);
        long now = System.currentTimeMillis();
        if (s.newsSeries != null) for (NewsSeries series : s.newsSeries) s.news.addAll(series.editions());
        for (NewsItem n : s.news) n.published = now - n.ageHours * 3600_000L;
        for (Comment c : s.comments) c.created = now - c.ageMinutes * 60_000L;
        for (Discussion d : s.discussions) d.created = now - d.ageMinutes * 60_000L;
        for (Response r : s.responses) r.created = now - r.ageMinutes * 60_000L;
        data = s;
        outbox.clear();
        reports.clear();
        uploads.clear();
        reactions.clear();
    }

    // ---- news ----

    private static final Comparator<NewsItem> NEWEST_FIRST = Comparator.comparingLong((NewsItem n) -> n.published).reversed();

    private List<NewsItem> news(Predicate<NewsItem> filter, Comparator<NewsItem> order, int limit) {
        return data.news.stream().filter(filter).sorted(order).limit(limit).collect(Collectors.toList());
    }

    /** The reply shape the app's NewsParser reads into NewsResponseDb: {category, news:[News]}. */
    private ObjectNode newsResponse(String category, List<NewsItem> items) {
        ObjectNode o = json.createObjectNode();
        o.put("category", category);
        ArrayNode arr = o.putArray("news");
        for (NewsItem n : items) arr.add(newsJson(n));
        return o;
    }

    private ObjectNode newsJson(NewsItem n) {
        ObjectNode o = json.createObjectNode();
        o.put("author", n.author);
        o.put("category", n.category);
        o.put("commentcount", String.valueOf(commentCount(n.id)));
        o.put("country", n.country);
        o.put("description", n.description);
        o.put("hashvalue", n.url == null ? 0 : n.url.hashCode());
        o.put("id", n.id);
        o.put("publishedat", formatDate(n.published));
        o.put("reactioncount", String.valueOf(reactionCount(n)));
        o.put("sentiment", n.sentiment);
        o.put("sourceid", n.sourceid);
        o.put("sourcename", n.sourcename);
        o.put("title", n.title);
        o.put("url", n.url);
        o.put("urltoimage", n.urltoimage);
        return o;
    }

    private int reactionCount(NewsItem n) {
        String suffix = ":" + n.id;
        return n.reactions + (int) reactions.stream().filter(r -> r.endsWith(suffix)).count();
    }

    private long commentCount(int newsId) {
        return data.comments.stream().filter(c -> c.newsid == newsId).count();
    }

    private static String formatDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** Latest news of a country, newest first. */
    synchronized ObjectNode topHeadlines(String cc) {
        return newsResponse("topheadlines", news(n -> n.country.equalsIgnoreCase(cc), NEWEST_FIRST, Integer.MAX_VALUE));
    }

    /** News of one category in a country; "topheadlines" is every category. */
    synchronized ObjectNode categoryNews(String cc, String category) {
        String cat = category.toLowerCase(Locale.ROOT);
        if (cat.equals("topheadlines")) return topHeadlines(cc);
        if (cat.equals("foryou")) return forYou(cc, null);
        return newsResponse(cat, news(n -> n.country.equalsIgnoreCase(cc) && cat.equals(n.category), NEWEST_FIRST, Integer.MAX_VALUE));
    }

    /** One page of what categoryNews gives, in the same order; an unknown category gives no news. */
    synchronized ObjectNode moreNews(String cc, String category, int page, int size) {
        String cat = category.toLowerCase(Locale.ROOT);
        Predicate<NewsItem> filter = cat.equals("topheadlines") ? n -> n.country.equalsIgnoreCase(cc)
                : n -> n.country.equalsIgnoreCase(cc) && cat.equals(n.category);
        List<NewsItem> items = data.news.stream().filter(filter).sorted(NEWEST_FIRST)
                .skip((long) page * size).limit(size).collect(Collectors.toList());
        return newsResponse(cat, items);
    }

    /**
     * Collections: the seed topics of a country and category, each with the country's news the
     * search finds for the topic (at most 10); topics that find nothing are left out. One page.
     */
    synchronized ArrayNode collections(String cc, String category, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.collections.stream()
                .filter(t -> t.country.equalsIgnoreCase(cc) && t.category.equalsIgnoreCase(category))
                .map(t -> newsResponse(t.topic, searchItems(t.topic, null, cc, 10)))
                .filter(row -> row.get("news").size() > 0)
                .skip((long) page * size).limit(size)
                .forEach(arr::add);
        return arr;
    }

    /**
     * FOR YOU: the country's news in the given languages, newest first. Without languages (countries
     * with no regional-language feed) it is the country's news, most reacted first.
     */
    synchronized ObjectNode forYou(String cc, List<String> languages) {
        if (languages == null || languages.isEmpty()) {
            return newsResponse("foryou", news(n -> n.country.equalsIgnoreCase(cc),
                    Comparator.comparingInt(this::reactionCount).reversed().thenComparing(NEWEST_FIRST), Integer.MAX_VALUE));
        }
        Set<String> langs = languages.stream().map(l -> l.trim().toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        return newsResponse("foryou", news(n -> n.country.equalsIgnoreCase(cc) && langs.contains(n.language), NEWEST_FIRST, Integer.MAX_VALUE));
    }

    /**
     * Trending: "today" is the last 24 hours, "yesterday" the 24 hours before; the most reacted and
     * commented first. Null for any other day word.
     */
    synchronized ObjectNode trending(String cc, String day) {
        long now = System.currentTimeMillis();
        long from, to;
        if (day.equalsIgnoreCase("today")) {
            from = now - 24 * 3600_000L;
            to = Long.MAX_VALUE;
        } else if (day.equalsIgnoreCase("yesterday")) {
            from = now - 48 * 3600_000L;
            to = now - 24 * 3600_000L;
        } else {
            return null;
        }
        Comparator<NewsItem> hottest = Comparator.comparingLong((NewsItem n) -> reactionCount(n) + commentCount(n.id)).reversed()
                .thenComparing(NEWEST_FIRST);
        return newsResponse("trending", news(n -> n.country.equalsIgnoreCase(cc) && n.published >= from && n.published < to,
                hottest, Integer.MAX_VALUE));
    }

    /**
     * Search, newest first, at most limit items. "From:<source>" finds the news of one source (by
     * its full name or id); any other term is matched, ignoring case, as a phrase of whole words in
     * the title, description, author or source name. category and cc narrow it when not null.
     */
    synchronized ObjectNode search(String term, String category, String cc, int limit) {
        return newsResponse("search", searchItems(term, category, cc, limit));
    }

    private List<NewsItem> searchItems(String term, String category, String cc, int limit) {
        String t = term == null ? "" : term.trim();
        Predicate<NewsItem> match;
        if (t.regionMatches(true, 0, "From:", 0, 5)) {
            String src = t.substring(5).trim();
            match = n -> src.equalsIgnoreCase(n.sourcename) || src.equalsIgnoreCase(n.sourceid);
        } else if (t.isEmpty()) {
            match = n -> false;
        } else {
            // the phrase as whole words: "metro" finds "Metro line" but not "metrotimes"
            Pattern phrase = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(t) + "(?![\\p{L}\\p{N}])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            match = n -> found(phrase, n.title) || found(phrase, n.description) || found(phrase, n.author) || found(phrase, n.sourcename);
        }
        Predicate<NewsItem> filter = match;
        if (category != null) filter = filter.and(n -> category.equalsIgnoreCase(n.category));
        if (cc != null) filter = filter.and(n -> cc.equalsIgnoreCase(n.country));
        return news(filter, NEWEST_FIRST, limit <= 0 ? DEFAULT_PAGE_SIZE : Math.min(limit, 100));
    }

    private static boolean found(Pattern phrase, String field) {
        return field != null && phrase.matcher(field).find();
    }

    synchronized NewsItem newsById(int id) {
        return data.news.stream().filter(n -> n.id == id).findFirst().orElse(null);
    }

    /** The distinct full source names of the news (of one country, or all when cc is null), sorted ignoring case. */
    synchronized List<String> sources(String cc) {
        return data.news.stream().filter(n -> cc == null || n.country.equalsIgnoreCase(cc)).map(n -> n.sourcename)
                .filter(s -> s != null).distinct().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList());
    }

    // ---- reactions ----

    /** Records the user's reaction to a news item (once); the item's count goes up the first time. */
    synchronized int addReaction(User u, NewsItem n) {
        reactions.add(u.id + ":" + n.id);
        return reactionCount(n);
    }

    /** Removes the user's reaction; -1 when the user had none. */
    synchronized int deleteReaction(User u, NewsItem n) {
        return reactions.remove(u.id + ":" + n.id) ? reactionCount(n) : -1;
    }

    // ---- accounts ----

    synchronized User userById(int id) {
        return data.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    synchronized User userByEmail(String email) {
        if (email == null) return null;
        return data.users.stream().filter(u -> u.emailid.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    /** A user's profile: id, name, gender, picture, and the email address when withEmail. */
    synchronized ObjectNode profile(User u, boolean withEmail) {
        ObjectNode o = json.createObjectNode();
        o.put("id", u.id);
        o.put("name", u.name);
        if (withEmail) o.put("emailid", u.emailid);
        o.put("gender", u.gender);
        o.put("profilepic", u.profilepic);
        return o;
    }

    /** Checks the password and hands out a new token (a user may hold several, one per sign-in); null when it does not match. */
    synchronized String login(User u, String password) {
        if (u == null || password == null || !u.password.equals(password)) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        u.tokens.add(token);
        return token;
    }

    /**
     * The user an "X-Auth-Token: <userid>:<token>" header stands for, when the token is one the user
     * was given and the user id is the one in the path. Null otherwise.
     */
    synchronized User authenticate(int pathUserId, String header) {
        if (header == null) return null;
        int colon = header.indexOf(':');
        if (colon <= 0) return null;
        int id;
        try {
            id = Integer.parseInt(header.substring(0, colon).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (id != pathUserId) return null;
        User u = userById(id);
        return u != null && u.tokens.contains(header.substring(colon + 1).trim()) ? u : null;
    }

    /** Adds an account; null when the address is already registered (compared ignoring case). */
    synchronized User register(String name, String email, String password, String gender) {
        if (userByEmail(email) != null) return null;
        User u = new User();
        u.id = data.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.name = name;
        u.emailid = email;
        u.password = password;
        u.gender = gender;
        data.users.add(u);
        return u;
    }

    /** Mails the password to a registered address. False when no account has that address. */
    synchronized boolean sendPassword(String email) {
        User u = userByEmail(email);
        if (u == null) return false;
        outbox.add(new Mail(u.emailid, "Your password", "Hello " + u.name + ", your password is: " + u.password));
        return true;
    }

    /** Step one of account deletion: checks the password and mails a one-time code. */
    synchronized boolean sendDeleteCode(User u, String password) {
        if (password == null || !u.password.equals(password)) return false;
        u.deleteCode = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        outbox.add(new Mail(u.emailid, "Account deletion code", "Your account deletion code is: " + u.deleteCode));
        return true;
    }

    /**
     * Step two: with the mailed code, deletes the account with its tokens, comments, discussions
     * (and their responses) and responses. False when no code was sent or it does not match.
     */
    synchronized boolean deleteAccount(User u, String code) {
        if (u.deleteCode == null || code == null || !u.deleteCode.equals(code.trim())) return false;
        Set<Integer> ownDiscussions = data.discussions.stream().filter(d -> d.userid == u.id).map(d -> d.discussionid).collect(Collectors.toSet());
        data.comments.removeIf(c -> c.userid == u.id);
        data.responses.removeIf(r -> r.userid == u.id || ownDiscussions.contains(r.discussionid));
        data.discussions.removeIf(d -> d.userid == u.id);
        reactions.removeIf(r -> r.startsWith(u.id + ":"));
        data.users.remove(u);
        u.tokens.clear();
        return true;
    }

    synchronized Mail lastMailTo(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equalsIgnoreCase(email)) return outbox.get(i);
        }
        return null;
    }

    // ---- words not allowed in posts ----

    synchronized boolean hasStopword(String... texts) {
        for (String text : texts) {
            if (text == null) continue;
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (data.stopwords.contains(word)) return true;
            }
        }
        return false;
    }

    // ---- comments ----

    /** The comments of a news item, newest first, in the shape of the app's CommentDetails. */
    synchronized ArrayNode comments(int newsId) {
        ArrayNode arr = json.createArrayNode();
        data.comments.stream().filter(c -> c.newsid == newsId)
                .sorted(Comparator.comparingLong((Comment c) -> c.created).reversed())
                .forEach(c -> arr.add(commentJson(c)));
        return arr;
    }

    private ObjectNode commentJson(Comment c) {
        User u = userById(c.userid);
        ObjectNode o = json.createObjectNode();
        o.put("comment", c.comment);
        o.put("createddate", c.created);
        o.put("edited", "false");
        o.put("id", c.id);
        o.putNull("lastreplierusername");
        o.put("lastreplyuserid", 0);
        o.put("name", u == null ? null : u.name);
        o.put("newsid", c.newsid);
        o.put("postedtimediff", timeDiff(c.created));
        o.put("profilepic", u == null ? null : u.profilepic);
        o.put("totalreplycount", 0);
        o.put("userid", c.userid);
        return o;
    }

    synchronized ObjectNode addComment(User u, int newsId, String text) {
        Comment c = new Comment();
        c.id = data.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        c.newsid = newsId;
        c.userid = u.id;
        c.comment = text;
        c.created = System.currentTimeMillis();
        data.comments.add(c);
        return commentJson(c);
    }

    synchronized Comment commentById(int id) {
        return data.comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    synchronized void deleteComment(Comment c) {
        data.comments.remove(c);
    }

    // ---- discussions ----

    /** Discussion categories of a country with their live discussion counts, one page. */
    synchronized ArrayNode discussionCategories(String cc, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.discussionCategories.stream().filter(c -> c.country.equalsIgnoreCase(cc))
                .sorted(Comparator.comparingInt((DiscussionCategory c) -> c.id))
                .skip((long) page * size).limit(size)
                .forEach(c -> {
                    ObjectNode o = arr.addObject();
                    o.put("category", c.category);
                    o.put("count", data.discussions.stream().filter(d -> d.country.equalsIgnoreCase(cc) && d.category.equalsIgnoreCase(c.category)).count());
                    o.put("country", c.country);
                    o.put("id", c.id);
                });
        return arr;
    }

    /** Discussions of a country (one category, or all when category is null), newest first, one page. */
    synchronized ArrayNode discussions(String cc, String category, int page, int size) {
        return discussionPage(d -> d.country.equalsIgnoreCase(cc) && (category == null || d.category.equalsIgnoreCase(category)), page, size);
    }

    /** Discussions a user posted, newest first, one page. */
    synchronized ArrayNode userDiscussions(int userId, int page, int size) {
        return discussionPage(d -> d.userid == userId, page, size);
    }

    private ArrayNode discussionPage(Predicate<Discussion> filter, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.discussions.stream().filter(filter)
                .sorted(Comparator.comparingLong((Discussion d) -> d.created).reversed())
                .skip((long) page * size).limit(size)
                .forEach(d -> arr.add(discussionJson(d)));
        return arr;
    }

    private ObjectNode discussionJson(Discussion d) {
        User poster = userById(d.userid);
        Response last = data.responses.stream().filter(r -> r.discussionid == d.discussionid)
                .max(Comparator.comparingLong(r -> r.created)).orElse(null);
        User responder = last == null ? null : userById(last.userid);
        ObjectNode o = json.createObjectNode();
        o.put("category", d.category);
        o.put("country", d.country);
        o.put("discussionid", d.discussionid);
        o.put("discussionsummary", d.discussionsummary);
        o.put("edited", "false");
        o.put("gender", poster == null ? null : poster.gender);
        o.put("lastresponsederresponse", last == null ? null : last.response);
        o.put("lastresponsederuserid", last == null ? 0 : last.userid);
        o.put("lastresponsederusername", responder == null ? null : responder.name);
        o.put("link", d.link);
        o.put("name", poster == null ? null : poster.name);
        o.put("postedtimediff", timeDiff(d.created));
        o.put("profilepic", poster == null ? null : poster.profilepic);
        o.put("reactionid", 0);
        o.put("totalresponsecount", data.responses.stream().filter(r -> r.discussionid == d.discussionid).count());
        o.put("userid", d.userid);
        o.put("views", d.views);
        return o;
    }

    /** Adds a discussion; a category new to the country is added to its category list. */
    synchronized ObjectNode addDiscussion(User u, String summary, String category, String country, String link) {
        String cat = category.trim().toLowerCase(Locale.ROOT);
        String cc = (country == null || country.trim().isEmpty()) ? u.country : country.trim().toLowerCase(Locale.ROOT);
        boolean known = data.discussionCategories.stream().anyMatch(c -> c.country.equalsIgnoreCase(cc) && c.category.equalsIgnoreCase(cat));
        if (!known) {
            DiscussionCategory c = new DiscussionCategory();
            c.id = data.discussionCategories.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.category = cat;
            c.country = cc;
            data.discussionCategories.add(c);
        }
        Discussion d = new Discussion();
        d.discussionid = data.discussions.stream().mapToInt(x -> x.discussionid).max().orElse(0) + 1;
        d.userid = u.id;
        d.country = cc;
        d.category = cat;
        d.discussionsummary = summary == null ? "" : summary;
        d.link = link == null ? "" : link;
        d.created = System.currentTimeMillis();
        data.discussions.add(d);
        return discussionJson(d);
    }

    synchronized Discussion discussionById(int id) {
        return data.discussions.stream().filter(d -> d.discussionid == id).findFirst().orElse(null);
    }

    /** Deletes a discussion and its responses. */
    synchronized void deleteDiscussion(Discussion d) {
        data.discussions.remove(d);
        data.responses.removeIf(r -> r.discussionid == d.discussionid);
    }

    /** Responses of a discussion, oldest first (the conversation order), one page. */
    synchronized ArrayNode responses(int discussionId, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.responses.stream().filter(r -> r.discussionid == discussionId)
                .sorted(Comparator.comparingLong((Response r) -> r.created))
                .skip((long) page * size).limit(size)
                .forEach(r -> arr.add(responseJson(r)));
        return arr;
    }

    private ObjectNode responseJson(Response r) {
        User u = userById(r.userid);
        ObjectNode o = json.createObjectNode();
        o.put("discussionid", r.discussionid);
        o.put("id", r.id);
        o.put("postedtimediff", timeDiff(r.created));
        o.put("reactionid", 0);
        o.put("responderuserid", r.userid);
        o.put("responderusername", u == null ? null : u.name);
        o.put("response", r.response);
        return o;
    }

    synchronized ObjectNode addResponse(User u, Discussion d, String text) {
        Response r = new Response();
        r.id = data.responses.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        r.discussionid = d.discussionid;
        r.userid = u.id;
        r.response = text;
        r.created = System.currentTimeMillis();
        data.responses.add(r);
        return responseJson(r);
    }

    // ---- games, social, collections, pages ----

    synchronized List<Game> games() {
        return new ArrayList<>(data.games);
    }

    /** The games of one category, in seed order, one page. */
    synchronized ArrayNode games(String category, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.games.stream().filter(g -> g.category.equalsIgnoreCase(category)).skip((long) page * size).limit(size)
                .forEach(g -> arr.addObject().put("category", g.category).put("name", g.name).put("url", g.url).put("urlimage", g.urlimage));
        return arr;
    }

    /**
     * The social sections of a country, [{title, items:[CategoryItem]}], in seed order, one page; each
     * with its first five items (the home's preview: its rows have five slots, "view all" lists the rest).
     */
    synchronized ArrayNode social(String cc, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.social.stream().filter(r -> r.country.equalsIgnoreCase(cc)).skip((long) page * size).limit(size).forEach(r -> {
            ObjectNode o = arr.addObject();
            o.put("title", r.title);
            ArrayNode items = o.putArray("items");
            r.items.stream().limit(5).forEach(i -> items.add(socialItemJson(i)));
        });
        return arr;
    }

    /** The items of a country's social section (title compared ignoring case), one page. */
    synchronized ArrayNode socialCategory(String cc, String title, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.social.stream().filter(r -> r.country.equalsIgnoreCase(cc) && r.title.equalsIgnoreCase(title)).findFirst()
                .ifPresent(r -> r.items.stream().skip((long) page * size).limit(size).forEach(i -> arr.add(socialItemJson(i))));
        return arr;
    }

    private ObjectNode socialItemJson(SocialItem i) {
        return json.createObjectNode().put("name", i.name).put("imageUrl", i.imageUrl).put("searchTerm", i.searchTerm)
                .put("headerTitle", i.headerTitle).put("keyword", i.keyword);
    }

    synchronized List<PointsRow> pointsTable() {
        return new ArrayList<>(data.pointstable);
    }

    synchronized Page page(String path) {
        return data.pages.stream().filter(p -> p.path.equals(path)).findFirst().orElse(null);
    }

    // ---- images ----

    /** Whether the data names an image at this path (whatever the host). */
    synchronized boolean isKnownImage(String path) {
        Set<String> known = new LinkedHashSet<>();
        for (NewsItem n : data.news) addPath(known, n.urltoimage);
        for (Game g : data.games) addPath(known, g.urlimage);
        for (SocialRow row : data.social) for (SocialItem i : row.items) addPath(known, i.imageUrl);
        if (known.contains(path)) return true;
        for (User u : data.users) {
            if (u.profilepic == null) continue;
            for (String base : PROFILE_BASES) if (path.equals(base + u.profilepic)) return true;
        }
        return false;
    }

    private static void addPath(Set<String> into, String url) {
        if (url == null) return;
        try {
            into.add(new java.net.URI(url).getPath());
        } catch (java.net.URISyntaxException e) {
            // a malformed url in the data names no servable image
        }
    }

    // ---- reports ----

    synchronized int addReport(String type, int reporterUserId, int reportIdByType, String reason, String message) {
        Report r = new Report();
        r.id = reports.size() + 1;
        r.type = type;
        r.reporteruserid = reporterUserId;
        r.reportidbytype = reportIdByType;
        r.reportreason = reason;
        r.reportmessage = message;
        r.created = System.currentTimeMillis();
        reports.add(r);
        return r.id;
    }

    /** Every report received since the last reset, in the shape of the app's Report entity. */
    synchronized ArrayNode reports() {
        ArrayNode arr = json.createArrayNode();
        for (Report r : reports) {
            arr.addObject().put("id", r.id).put("type", r.type).put("reporteruserid", r.reporteruserid)
                    .put("reportidbytype", r.reportidbytype).put("reportreason", r.reportreason).put("reportmessage", r.reportmessage);
        }
        return arr;
    }

    // ---- uploaded profile pictures ----

    /** Stores a new picture under a new, never reused name, makes it the user's picture and drops the previous upload. */
    synchronized String setProfilePicture(User u, byte[] bytes, String ext, String contentType) {
        long millis = Math.max(System.currentTimeMillis(), lastUploadMillis + 1);
        lastUploadMillis = millis;
        String name = u.id + "_" + millis + "." + ext;
        if (u.profilepic != null) uploads.remove(u.profilepic);
        uploads.put(name, new Image(bytes, contentType));
        u.profilepic = name;
        return name;
    }

    /** An uploaded picture asked for under one of the profile bases, or null. */
    synchronized Image uploadedImage(String path) {
        for (String base : PROFILE_BASES) {
            if (path.startsWith(base)) {
                Image img = uploads.get(path.substring(base.length()));
                if (img != null) return img;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** "a few seconds", "5 minutes", "2 hours", "3 days": the screens add " ago" themselves. */
    static String timeDiff(long created) {
        long secs = Math.max(0, (System.currentTimeMillis() - created) / 1000);
        if (secs < 60) return "a few seconds";
        long mins = secs / 60;
        if (mins < 60) return mins + (mins == 1 ? " minute" : " minutes");
        long hours = mins / 60;
        if (hours < 24) return hours + (hours == 1 ? " hour" : " hours");
        long days = hours / 24;
        return days + (days == 1 ? " day" : " days");
    }

    static List<String> splitList(String s) {
        if (s == null || s.trim().isEmpty()) return Collections.emptyList();
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }
}
