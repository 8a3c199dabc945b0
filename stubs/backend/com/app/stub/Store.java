// Backend stand-in (test code, not part of the app): the data behind the stand-in server. It loads
// the seed file, keeps everything in memory and does the work of each call (filtering, paging,
// search, accounts and tokens, comments, discussions, responses, deletes). Backend serves it.
package com.app.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {

    // ---- seed records (public fields are what the seed file holds) ----

    static final class NewsItem {
        public int id;
        public String country, language, category, sentiment, sourceid, sourcename, author, title, description, urltoimage;
        public int ageHours, reactions;
        long published;
    }

    /** A recurring column: count editions of item, one every everyHours, the newest startAgeHours old. */
    static final class NewsSeries {
        public int firstId, count, startAgeHours, everyHours;
        public JsonNode item;
    }

    static final class User {
        public int id;
        public String name, emailid, password, gender, profilepic;
        final Set<String> tokens = new HashSet<>();
        String deleteCode;
    }

    static final class Comment {
        public int id, newsid, userid, ageMinutes;
        public String comment;
        long created;
    }

    static final class DiscussionCategory {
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

    /** A social section: its items are names, each also its search term, with a picture named after it. */
    static final class SocialRow {
        public String country, title, headerTitle;
        public List<String> items;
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

    /** A picture a user uploaded: its bytes and content type. */
    static final class Image {
        final byte[] bytes;
        final String contentType;

        Image(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Bases under which the code loads a user's profile picture (the file name is User.profilepic). */
    static final List<String> PROFILE_BASES = Arrays.asList(
            "/example-bucket/", "/profile-images/", "/profile-media/", "/sample-bucket/", "/profiles/", "/uploads/");

    private final ObjectMapper json;
    private final File seedFile;
    private final SecureRandom random = new SecureRandom();
    private Seed data;
    /** The last mail "sent" to each address (lower case). */
    private final Map<String, String> mail = new HashMap<>();
    private final ArrayNode reports;
    /** Reactions users added through the server, as "userid:newsid" (the seed's counts belong to no user). */
    private final Set<String> reactions = new HashSet<>();
    private final Map<String, Image> uploads = new HashMap<>();
    private long lastUploadMillis;

    Store(ObjectMapper json, File seedFile) throws IOException {
        this.json = json;
        this.seedFile = seedFile;
        reports = json.createArrayNode();
        reset();
    }

    /** Reloads the seed: every change made through the server is dropped. Ages in the seed count back from now. */
    synchronized void reset() throws IOException {
        Seed s = json.readValue(seedFile, Seed.class);
        long now = System.currentTimeMillis();
        for (NewsSeries ns : s.newsSeries) {
            for (int k = 0; k < ns.count; k++) {
                NewsItem n = json.convertValue(ns.item, NewsItem.class);
                n.id = ns.firstId + ns.count - 1 - k;
                n.title += ", edition " + (ns.count - k);
                n.ageHours = ns.startAgeHours + k * ns.everyHours;
                s.news.add(n);
            }
        }
        for (NewsItem n : s.news) n.published = now - n.ageHours * 3600_000L;
        for (Comment c : s.comments) c.created = now - c.ageMinutes * 60_000L;
        for (Discussion d : s.discussions) d.created = now - d.ageMinutes * 60_000L;
        for (Response r : s.responses) r.created = now - r.ageMinutes * 60_000L;
        data = s;
        mail.clear();
        reports.removeAll();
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
        o.put("id", n.id);
        o.put("publishedat", formatDate(n.published));
        o.put("reactioncount", String.valueOf(reactionCount(n)));
        o.put("sentiment", n.sentiment);
        o.put("sourceid", n.sourceid);
        o.put("sourcename", n.sourcename);
        o.put("title", n.title);
        o.put("url", "https://www.newsfeed.example/article/" + n.id + ".html");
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

    /** The country's news of one category key ("topheadlines": every category), newest first. */
    private List<NewsItem> categoryItems(String cc, String cat) {
        return news(n -> n.country.equalsIgnoreCase(cc) && (cat.equals("topheadlines") || cat.equals(n.category)), NEWEST_FIRST, Integer.MAX_VALUE);
    }

    /** News of one category key in a country; "foryou" is forYou without languages. */
    synchronized ObjectNode categoryNews(String cc, String cat) {
        return cat.equals("foryou") ? forYou(cc, null) : newsResponse(cat, categoryItems(cc, cat));
    }

    /** One page of what categoryNews gives, in the same order. */
    synchronized ObjectNode moreNews(String cc, String cat, int page, int size) {
        return newsResponse(cat, categoryItems(cc, cat).stream().skip((long) page * size).limit(size).collect(Collectors.toList()));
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
     * FOR YOU: the country's news in the given languages, newest first; without languages (null) the
     * country's news, most reacted first.
     */
    synchronized ObjectNode forYou(String cc, List<String> languages) {
        if (languages == null) {
            return newsResponse("foryou", news(n -> n.country.equalsIgnoreCase(cc),
                    Comparator.comparingInt(this::reactionCount).reversed().thenComparing(NEWEST_FIRST), Integer.MAX_VALUE));
        }
        return newsResponse("foryou", news(n -> n.country.equalsIgnoreCase(cc) && languages.contains(n.language), NEWEST_FIRST, Integer.MAX_VALUE));
    }

    /** Trending: "today" is the last 24 hours, "yesterday" the 24 before; most reacted and commented first. */
    synchronized ObjectNode trending(String cc, String day) {
        long now = System.currentTimeMillis(), hours24 = 24 * 3600_000L;
        boolean today = day.equals("today");
        long from = now - (today ? 1 : 2) * hours24, to = today ? Long.MAX_VALUE : now - hours24;
        Comparator<NewsItem> hottest = Comparator.comparingLong((NewsItem n) -> reactionCount(n) + commentCount(n.id)).reversed()
                .thenComparing(NEWEST_FIRST);
        return newsResponse("trending", news(n -> n.country.equalsIgnoreCase(cc) && n.published >= from && n.published < to,
                hottest, Integer.MAX_VALUE));
    }

    /**
     * Search, newest first, at most limit items. "From:<source name>" finds the news of one source;
     * any other term is matched, ignoring case, as a phrase of whole words in the title,
     * description, author or source name. category and cc narrow it when not null.
     */
    synchronized ObjectNode search(String term, String category, String cc, int limit) {
        return newsResponse("search", searchItems(term, category, cc, limit));
    }

    private List<NewsItem> searchItems(String term, String category, String cc, int limit) {
        String t = term.trim();
        Predicate<NewsItem> filter;
        if (t.startsWith("From:")) {
            String src = t.substring(5).trim();
            filter = n -> src.equalsIgnoreCase(n.sourcename);
        } else if (t.isEmpty()) {
            filter = n -> false;
        } else {
            // the phrase as whole words: "metro" finds "Metro line" but not "metrotimes"
            Pattern phrase = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(t) + "(?![\\p{L}\\p{N}])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            filter = n -> found(phrase, n.title) || found(phrase, n.description) || found(phrase, n.author) || found(phrase, n.sourcename);
        }
        if (category != null) filter = filter.and(n -> category.equalsIgnoreCase(n.category));
        if (cc != null) filter = filter.and(n -> cc.equalsIgnoreCase(n.country));
        return news(filter, NEWEST_FIRST, limit);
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

    /** Adds the user's reaction to a news item (once) or removes it; the item's count follows. */
    synchronized void react(User u, int newsId, boolean add) {
        String key = u.id + ":" + newsId;
        if (add) reactions.add(key);
        else reactions.remove(key);
    }

    // ---- accounts ----

    synchronized User userById(int id) {
        return data.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    synchronized User userByEmail(String email) {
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
        if (u == null || !u.password.equals(password)) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        u.tokens.add(token);
        return token;
    }

    /** The user of the path's id when the "X-Auth-Token: <userid>:<token>" header holds a token given to that user, else null. */
    synchronized User authenticate(int pathUserId, String header) {
        User u = userById(pathUserId);
        String prefix = pathUserId + ":";
        return u != null && header != null && header.startsWith(prefix) && u.tokens.contains(header.substring(prefix.length())) ? u : null;
    }

    /** Adds an account; null when the address is already registered (compared ignoring case). */
    synchronized User register(String name, String email, String password, String gender) {
        if (userByEmail(email) != null) return null;
        User u = new User();
        u.id = nextId(data.users, x -> x.id);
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
        mail.put(u.emailid.toLowerCase(Locale.ROOT), "Hello " + u.name + ", your password is: " + u.password);
        return true;
    }

    /** Step one of account deletion: checks the password and mails a one-time code. */
    synchronized boolean sendDeleteCode(User u, String password) {
        if (!u.password.equals(password)) return false;
        u.deleteCode = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        mail.put(u.emailid.toLowerCase(Locale.ROOT), "Your account deletion code is: " + u.deleteCode);
        return true;
    }

    /**
     * Step two: with the mailed code, deletes the account with its tokens, comments, discussions
     * (and their responses) and responses. False when no code was sent or it does not match.
     */
    synchronized boolean deleteAccount(User u, String code) {
        if (!code.trim().equals(u.deleteCode)) return false;
        Set<Integer> ownDiscussions = data.discussions.stream().filter(d -> d.userid == u.id).map(d -> d.discussionid).collect(Collectors.toSet());
        data.comments.removeIf(c -> c.userid == u.id);
        data.responses.removeIf(r -> r.userid == u.id || ownDiscussions.contains(r.discussionid));
        data.discussions.removeIf(d -> d.userid == u.id);
        reactions.removeIf(r -> r.startsWith(u.id + ":"));
        data.users.remove(u);
        u.tokens.clear();
        return true;
    }

    synchronized String lastMailTo(String email) {
        return mail.get(email.toLowerCase(Locale.ROOT));
    }

    // ---- words not allowed in posts ----

    synchronized boolean hasStopword(String... texts) {
        for (String text : texts) {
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
        o.put("id", c.id);
        o.put("name", u.name);
        o.put("newsid", c.newsid);
        o.put("postedtimediff", timeDiff(c.created));
        o.put("profilepic", u.profilepic);
        o.put("userid", c.userid);
        return o;
    }

    synchronized ObjectNode addComment(User u, int newsId, String text) {
        Comment c = new Comment();
        c.id = nextId(data.comments, x -> x.id);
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

    /** Discussion categories of a country in creation order with their live discussion counts, one page. */
    synchronized ArrayNode discussionCategories(String cc, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.discussionCategories.stream().filter(c -> c.country.equalsIgnoreCase(cc))
                .skip((long) page * size).limit(size)
                .forEach(c -> arr.addObject().put("category", c.category).put("count", data.discussions.stream()
                        .filter(d -> d.country.equalsIgnoreCase(cc) && d.category.equalsIgnoreCase(c.category)).count()));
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
        o.put("gender", poster.gender);
        o.put("lastresponsederresponse", last == null ? null : last.response);
        o.put("lastresponsederuserid", last == null ? 0 : last.userid);
        o.put("lastresponsederusername", responder == null ? null : responder.name);
        o.put("link", d.link);
        o.put("name", poster.name);
        o.put("postedtimediff", timeDiff(d.created));
        o.put("profilepic", poster.profilepic);
        o.put("totalresponsecount", data.responses.stream().filter(r -> r.discussionid == d.discussionid).count());
        o.put("userid", d.userid);
        o.put("views", d.views);
        return o;
    }

    /** Adds a discussion; a category new to the country is added to its category list. */
    synchronized ObjectNode addDiscussion(User u, String summary, String category, String cc, String link) {
        String cat = category.trim().toLowerCase(Locale.ROOT);
        boolean known = data.discussionCategories.stream().anyMatch(c -> c.country.equalsIgnoreCase(cc) && c.category.equals(cat));
        if (!known) {
            DiscussionCategory c = new DiscussionCategory();
            c.category = cat;
            c.country = cc;
            data.discussionCategories.add(c);
        }
        Discussion d = new Discussion();
        d.discussionid = nextId(data.discussions, x -> x.discussionid);
        d.userid = u.id;
        d.country = cc;
        d.category = cat;
        d.discussionsummary = summary;
        d.link = link;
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
        o.put("responderuserid", r.userid);
        o.put("responderusername", u.name);
        o.put("response", r.response);
        return o;
    }

    synchronized ObjectNode addResponse(User u, Discussion d, String text) {
        Response r = new Response();
        r.id = nextId(data.responses, x -> x.id);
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
            r.items.stream().limit(5).forEach(i -> items.add(socialItemJson(r, i)));
        });
        return arr;
    }

    /** The items of a country's social section (title compared ignoring case), one page. */
    synchronized ArrayNode socialCategory(String cc, String title, int page, int size) {
        ArrayNode arr = json.createArrayNode();
        data.social.stream().filter(r -> r.country.equalsIgnoreCase(cc) && r.title.equalsIgnoreCase(title)).findFirst()
                .ifPresent(r -> r.items.stream().skip((long) page * size).limit(size).forEach(i -> arr.add(socialItemJson(r, i))));
        return arr;
    }

    private ObjectNode socialItemJson(SocialRow r, String name) {
        return json.createObjectNode().put("name", name).put("imageUrl", socialImage(name)).put("searchTerm", name)
                .put("headerTitle", r.headerTitle).put("keyword", name);
    }

    private static String socialImage(String name) {
        return "https://s3.ap-south-1.amazonaws.com/social-images/" + name.toLowerCase(Locale.ROOT).replace(" ", "") + ".png";
    }

    synchronized List<PointsRow> pointsTable() {
        return new ArrayList<>(data.pointstable);
    }

    synchronized Page page(String path) {
        return data.pages.stream().filter(p -> p.path.equals(path)).findFirst().orElse(null);
    }

    // ---- images ----

    /** The file name of a path under one of the profile bases, or null. */
    private static String profileFile(String path) {
        int slash = path.lastIndexOf('/') + 1;
        return PROFILE_BASES.contains(path.substring(0, slash)) ? path.substring(slash) : null;
    }

    /** Whether the data names an image at this path (whatever the host). */
    synchronized boolean isKnownImage(String path) {
        String file = profileFile(path);
        if (file != null) return data.users.stream().anyMatch(u -> file.equals(u.profilepic));
        return Stream.concat(Stream.concat(data.news.stream().map(n -> n.urltoimage), data.games.stream().map(g -> g.urlimage)),
                data.social.stream().flatMap(r -> r.items.stream()).map(Store::socialImage))
                .anyMatch(url -> url != null && URI.create(url).getPath().equals(path));
    }

    // ---- reports ----

    synchronized void addReport(JsonNode report) {
        reports.add(report);
    }

    /** Every report received since the last reset, as a JSON array of the bodies sent. */
    synchronized String reportsJson() {
        return reports.toString();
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
        String file = profileFile(path);
        return file == null ? null : uploads.get(file);
    }

    // ---- helpers ----

    private static <T> int nextId(List<T> records, ToIntFunction<T> id) {
        return records.stream().mapToInt(id).max().orElse(0) + 1;
    }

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
}
