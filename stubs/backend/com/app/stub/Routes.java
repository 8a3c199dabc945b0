// Backend stand-in (test code, not part of the app): maps each path the app calls to the Store work
// and the reply shape the app's reader parses. Paths are matched whatever the host.
package com.app.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

final class Routes {

    private static final int MAX_COMMENT = 1000, MAX_SUMMARY = 200, MAX_CATEGORY = 24, MAX_LINK = 500, MAX_RESPONSE = 144;
    private static final int PAGE = 10;

    private final Store store;
    private final ObjectMapper json;

    Routes(Store store, ObjectMapper json) {
        this.store = store;
        this.json = json;
    }

    // ---- GET ----

    /** The reply to a GET, or null when the path names nothing here (images are looked up after). */
    Backend.Reply get(String path, String rawQuery) {
        List<String> p = segments(path);
        if (p.size() >= 2 && p.get(0).equals("pub")) return getPub(p, query(rawQuery, "category"));
        if (p.size() == 2 && p.get(0).equals("article") && p.get(1).endsWith(".html")) return article(p.get(1));
        if (p.size() == 2 && p.get(0).equals("games") && p.get(1).endsWith(".html")) return game(path);
        if (path.equals("/newssources.html")) return newsSources();
        if (path.equals("/socialimages/pointstable.html")) return pointsTable();
        Store.Page page = store.page(path);
        if (page != null) return Backend.Reply.html(page.title, "<p>" + escape(page.body) + "</p>");
        return null;
    }

    private Backend.Reply getPub(List<String> p, String categoryParam) {
        String op = p.get(1);
        switch (op) {
            case "gettopheadlines":
                // /pub/gettopheadlines/{cc}
                if (p.size() == 3) return ok(store.categoryNews(p.get(2), "topheadlines"));
                break;
            case "gettrendingnews":
                // /pub/gettrendingnews/{cc}/{today|yesterday}
                if (p.size() == 4) return ok(store.trending(p.get(2), p.get(3)));
                break;
            case "getnews":
                // /pub/getnews/{cc}/foryou/{lang,lang...} and /pub/getnews/{cc}/{category}
                if (p.size() == 5 && p.get(3).equals("foryou")) return ok(store.forYou(p.get(2), Arrays.asList(p.get(4).split(","))));
                if (p.size() == 4) return ok(store.categoryNews(p.get(2), p.get(3)));
                break;
            case "getsearch":
                // /pub/getsearch/{term}/{count}
                if (p.size() == 4) return ok(store.search(p.get(2), null, null, number(p.get(3))));
                break;
            case "getsearchbycategory":
                // /pub/getsearchbycategory/{term}/{category}/{count}
                if (p.size() == 5) return ok(store.search(p.get(2), p.get(3), null, number(p.get(4))));
                break;
            case "getsearchcountry":
                // /pub/getsearchcountry/{term}/{cc}/{count}
                if (p.size() == 5) return ok(store.search(p.get(2), null, p.get(3), number(p.get(4))));
                break;
            case "getcommentsbyid":
                // /pub/getcommentsbyid/{newsid}: CommentDetails[]
                if (p.size() == 3) return ok(store.comments(number(p.get(2))));
                break;
            case "getmorenews":
                // /pub/getmorenews/{cc}/{category}/{page}: one page of getnews
                if (p.size() == 5) return ok(store.moreNews(p.get(2), p.get(3), number(p.get(4)), PAGE));
                break;
            case "getcollections":
                // /pub/getcollections/{cc}/{category}/{page}: [{category: topic, news:[...]}], 10 rows a page
                if (p.size() == 5) return ok(store.collections(p.get(2), p.get(3), number(p.get(4)), PAGE));
                break;
            case "getsources":
                // /pub/getsources/{cc}: ["sourcename", ...]
                if (p.size() == 3) return ok(json.valueToTree(store.sources(p.get(2))));
                break;
            case "getuser": {
                // /pub/getuser/{userid}: the public profile
                Store.User u = p.size() == 3 ? store.userById(number(p.get(2))) : null;
                return u == null ? null : ok(store.profile(u, false));
            }
            case "getdiscussioncategories":
                // /pub/getdiscussioncategories/{cc}/{page}
                if (p.size() == 4) return ok(store.discussionCategories(p.get(2), number(p.get(3)), PAGE));
                break;
            case "getdiscussions":
                // /pub/getdiscussions/{cc}/{page}[?category=c]
                if (p.size() == 4) return ok(store.discussions(p.get(2), categoryParam, number(p.get(3)), PAGE));
                break;
            case "getresponses":
                // /pub/getresponses/{discussionid}/{page}
                if (p.size() == 4) return ok(store.responses(number(p.get(2)), number(p.get(3)), PAGE));
                break;
            case "getuserdiscussions":
                // /pub/getuserdiscussions/{userid}/{page}
                if (p.size() == 4) return ok(store.userDiscussions(number(p.get(2)), number(p.get(3)), PAGE));
                break;
            case "getgames":
                // /pub/getgames/{category}/{page}
                if (p.size() == 4) return ok(store.games(p.get(2), number(p.get(3)), PAGE));
                break;
            case "getsocial":
                // /pub/getsocial/{cc}/{page}: [{title, items:[CategoryItem]}]
                if (p.size() == 4) return ok(store.social(p.get(2), number(p.get(3)), PAGE));
                break;
            case "getsocialcategory":
                // /pub/getsocialcategory/{cc}/{section title}/{page}: [CategoryItem]
                if (p.size() == 5) return ok(store.socialCategory(p.get(2), p.get(3), number(p.get(4)), PAGE));
                break;
            default:
                break;
        }
        return null;
    }

    private Backend.Reply article(String file) {
        Store.NewsItem n = store.newsById(number(file.substring(0, file.length() - ".html".length())));
        if (n == null) return null;
        return Backend.Reply.html(n.title, "<p><i>" + escape(n.sourcename) + " - " + escape(n.author) + "</i></p><p>"
                + escape(n.description) + "</p>");
    }

    private Backend.Reply game(String path) {
        return store.games().stream().filter(g -> g.url.endsWith(path)).findFirst().map(g -> Backend.Reply.html(g.name,
                "<p>" + escape(g.category) + " game</p><canvas id=\"game\" width=\"320\" height=\"480\"></canvas>")).orElse(null);
    }

    private Backend.Reply newsSources() {
        StringBuilder b = new StringBuilder("<ul>");
        for (String s : store.sources(null)) b.append("<li>").append(escape(s)).append("</li>");
        return Backend.Reply.html("News sources", b.append("</ul>").toString());
    }

    private Backend.Reply pointsTable() {
        StringBuilder b = new StringBuilder("<table><tr><th>Team</th><th>P</th><th>W</th><th>L</th><th>Pts</th></tr>");
        store.pointsTable().stream()
                .sorted((x, y) -> y.won != x.won ? y.won - x.won : x.team.compareTo(y.team))
                .forEach(r -> b.append("<tr><td>").append(escape(r.team)).append("</td><td>").append(r.played).append("</td><td>")
                        .append(r.won).append("</td><td>").append(r.lost).append("</td><td>").append(2 * r.won).append("</td></tr>"));
        return Backend.Reply.html("Points Table", b.append("</table>").toString());
    }

    // ---- POST ----

    /** The reply to a POST with a JSON object body. */
    Backend.Reply post(String path, JsonNode body, String authHeader) {
        List<String> p = segments(path);
        if (p.size() == 2 && p.get(0).equals("pub")) {
            switch (p.get(1)) {
                case "getticket":
                    return getTicket(body);
                case "reteriveforgetpassword":
                    return ok(status(store.sendPassword(text(body, "emailid")) ? "SENT" : "EMAIL_NOT_FOUND"));
                case "registeruser":
                    return registerUser(body);
                case "reportcontent":
                    return reportContent(body, authHeader);
                default:
                    return null;
            }
        }
        if (p.size() == 3 && p.get(0).equals("v1")) {
            Store.User user = store.authenticate(number(p.get(1)), authHeader);
            if (user == null) return Backend.Reply.json(401, status("UNAUTHORIZED"), json);
            switch (p.get(2)) {
                case "deleteusergeneratetoken":
                    return ok(status(store.sendDeleteCode(user, text(body, "password")) ? "SENT" : "Wrong password"));
                case "deletemyaccount":
                    return ok(status(store.deleteAccount(user, text(body, "password")) ? "Account Deleted" : "Code not matched"));
                case "addcomment":
                    return addComment(user, body);
                case "deletecomment":
                    return deleteComment(user, body);
                case "adddiscussion":
                    return addDiscussion(user, body);
                case "addresponse":
                    return addResponse(user, body);
                case "uploadprofileimage":
                    return uploadProfileImage(user, body);
                case "getprofile":
                    return ok(store.profile(user, true));
                case "addreaction":
                    return reaction(user, body, true);
                case "deletereaction":
                    return reaction(user, body, false);
                case "deletediscussion":
                    return deleteDiscussion(user, body);
                default:
                    return null;
            }
        }
        return null;
    }

    /** Sign-in: {emailid, password} gives {status:"TICKET_SUCCESS", userid, token}, or {status:"TICKET_FAILED"}. */
    private Backend.Reply getTicket(JsonNode body) {
        Store.User u = store.userByEmail(text(body, "emailid"));
        String token = store.login(u, text(body, "password"));
        if (token == null) return ok(status("TICKET_FAILED"));
        return ok(status("TICKET_SUCCESS").put("userid", u.id).put("token", token));
    }

    /** Sign-up: {name, emailid, password, gender} gives {status:"REGISTER_SUCCESS"} or "EMAIL_EXISTS". */
    private Backend.Reply registerUser(JsonNode body) {
        Store.User u = store.register(text(body, "name"), text(body, "emailid"), text(body, "password"), text(body, "gender"));
        return ok(status(u == null ? "EMAIL_EXISTS" : "REGISTER_SUCCESS"));
    }

    /**
     * A report {type, reporteruserid, reportidbytype, reportreason, reportmessage} is kept as sent
     * and gives {status:"REPORTED"}; a signed-in reporter (id not 0) needs a valid X-Auth-Token, else 401.
     */
    private Backend.Reply reportContent(JsonNode body, String authHeader) {
        int reporter = integer(body, "reporteruserid");
        if (reporter != 0 && store.authenticate(reporter, authHeader) == null) {
            return Backend.Reply.json(401, status("UNAUTHORIZED"), json);
        }
        store.addReport(body);
        return ok(status("REPORTED"));
    }

    /** {userid, image: base64} gives {status:"UPLOADED", profilepic} or "INVALID_IMAGE". */
    private Backend.Reply uploadProfileImage(Store.User user, JsonNode body) {
        byte[] bytes = Base64.getDecoder().decode(text(body, "image"));
        String[] type = imageType(bytes);
        if (type == null) return ok(status("INVALID_IMAGE"));
        return ok(status("UPLOADED").put("profilepic", store.setProfilePicture(user, bytes, type[0], type[1])));
    }

    /** {extension, content type} from the file's first bytes, or null when it is no JPEG, PNG, GIF or WEBP. */
    private static String[] imageType(byte[] b) {
        if (startsWith(b, 0, 0xFF, 0xD8, 0xFF)) return new String[]{"jpg", "image/jpeg"};
        if (startsWith(b, 0, 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)) return new String[]{"png", "image/png"};
        if (startsWith(b, 0, 'G', 'I', 'F', '8', '7', 'a') || startsWith(b, 0, 'G', 'I', 'F', '8', '9', 'a')) return new String[]{"gif", "image/gif"};
        if (startsWith(b, 0, 'R', 'I', 'F', 'F') && startsWith(b, 8, 'W', 'E', 'B', 'P')) return new String[]{"webp", "image/webp"};
        return null;
    }

    private static boolean startsWith(byte[] b, int at, int... magic) {
        if (b.length < at + magic.length) return false;
        for (int i = 0; i < magic.length; i++) if ((b[at + i] & 0xFF) != magic[i]) return false;
        return true;
    }

    /** Adds or removes the user's reaction to a news item {newsid} (the app ignores the reply). */
    private Backend.Reply reaction(Store.User user, JsonNode body, boolean add) {
        store.react(user, integer(body, "newsid"), add);
        return ok(status(add ? "REACTION_ADDED" : "REACTION_DELETED"));
    }

    /** Deletes the user's own discussion with its responses. */
    private Backend.Reply deleteDiscussion(Store.User user, JsonNode body) {
        Store.Discussion d = store.discussionById(integer(body, "discussionid"));
        if (d == null || d.userid != user.id) return ok(status("NOT_FOUND"));
        store.deleteDiscussion(d);
        return ok(status("Deleted"));
    }

    private Backend.Reply addComment(Store.User user, JsonNode body) {
        int newsId = integer(body, "newsid");
        String text = text(body, "comment");
        if (store.newsById(newsId) == null) return ok(status("NEWS_NOT_FOUND"));
        String problem = check(text, MAX_COMMENT);
        if (problem != null) return ok(status(problem));
        if (store.hasStopword(text)) return ok(status("INPUT_CONTAINS_STOPWORD"));
        ObjectNode reply = status("COMMENT_ADDED");
        reply.set("comment", store.addComment(user, newsId, text));
        return ok(reply);
    }

    private Backend.Reply deleteComment(Store.User user, JsonNode body) {
        Store.Comment c = store.commentById(integer(body, "id"));
        if (c == null || c.userid != user.id) return ok(status("NOT_FOUND"));
        store.deleteComment(c);
        return ok(status("Deleted"));
    }

    private Backend.Reply addDiscussion(Store.User user, JsonNode body) {
        String summary = text(body, "discussionsummary"), category = text(body, "category"), link = text(body, "link");
        if (category.trim().isEmpty()) return ok(status("CATEGORY_REQUIRED"));
        if (summary.length() > MAX_SUMMARY || category.trim().length() > MAX_CATEGORY || link.length() > MAX_LINK) {
            return ok(status("INPUT_TOO_LONG"));
        }
        if (store.hasStopword(summary, category, link)) return ok(status("INPUT_CONTAINS_STOPWORD"));
        ObjectNode reply = status("DISCUSSION_ADDED");
        reply.set("discussion", store.addDiscussion(user, summary, category, text(body, "country"), link));
        return ok(reply);
    }

    private Backend.Reply addResponse(Store.User user, JsonNode body) {
        Store.Discussion d = store.discussionById(integer(body, "discussionid"));
        String text = text(body, "response");
        if (d == null) return ok(status("DISCUSSION_NOT_FOUND"));
        String problem = check(text, MAX_RESPONSE);
        if (problem != null) return ok(status(problem));
        if (store.hasStopword(text)) return ok(status("INPUT_CONTAINS_STOPWORD"));
        ObjectNode reply = status("RESPONSE_ADDED");
        reply.set("response", store.addResponse(user, d, text));
        return ok(reply);
    }

    private static String check(String text, int max) {
        if (text.trim().isEmpty()) return "EMPTY_INPUT";
        if (text.length() > max) return "INPUT_TOO_LONG";
        return null;
    }

    // ---- helpers ----

    private Backend.Reply ok(JsonNode node) {
        return Backend.Reply.json(200, node, json);
    }

    private ObjectNode status(String s) {
        return json.createObjectNode().put("status", s);
    }

    private static List<String> segments(String path) {
        return Arrays.asList(path.substring(1).split("/"));
    }

    /** A query parameter, form-decoded ("+" is a space), or null. */
    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static int number(String s) {
        return Integer.parseInt(s);
    }

    /** A field as text (numbers too), or null when absent. */
    private static String text(JsonNode body, String field) {
        JsonNode n = body.get(field);
        return n == null || n.isNull() ? null : n.asText();
    }

    /** An int field, sent as a number or as decimal text. */
    private static int integer(JsonNode body, String field) {
        return body.get(field).asInt();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
