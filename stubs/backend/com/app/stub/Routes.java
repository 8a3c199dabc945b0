// Backend stand-in (test code, not part of the app): maps each path the app calls to the Store work
// and the reply shape the app's reader parses. Paths are matched whatever the host.
package com.app.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

final class Routes {

    private static final int MAX_COMMENT = 1000, MAX_SUMMARY = 200, MAX_CATEGORY = 24, MAX_LINK = 500, MAX_RESPONSE = 144;
    private static final int MAX_IMAGE = 2 * 1024 * 1024;
    private static final int PAGE = 10, COLLECTION_PAGE = 5;
    // the shape of Android's Patterns.EMAIL_ADDRESS
    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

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
                if (p.size() == 3) return ok(store.topHeadlines(p.get(2)));
                break;
            case "gettrendingnews":
                // /pub/gettrendingnews/{cc}/{today|yesterday}
                if (p.size() == 4) {
                    ObjectNode r = store.trending(p.get(2), p.get(3));
                    return r == null ? null : ok(r);
                }
                break;
            case "getnews":
                // /pub/getnews/{cc}/foryou/{lang,lang...} and /pub/getnews/{cc}/{category}
                if (p.size() == 5 && p.get(3).equalsIgnoreCase("foryou")) return ok(store.forYou(p.get(2), Store.splitList(p.get(4))));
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
                // /pub/getcollections/{cc}/{category}/{page}: [{category: topic, news:[...]}], 5 rows a page
                if (p.size() == 5) return ok(store.collections(p.get(2), p.get(3), number(p.get(4)), COLLECTION_PAGE));
                break;
            case "getsources":
                // /pub/getsources/{cc}: ["sourcename", ...]
                if (p.size() == 3) {
                    ArrayNode arr = json.createArrayNode();
                    store.sources(p.get(2)).forEach(arr::add);
                    return ok(arr);
                }
                break;
            case "getuser": {
                // /pub/getuser/{userid}: the public profile
                Store.User u = p.size() == 3 && isNumber(p.get(2)) ? store.userById(Integer.parseInt(p.get(2))) : null;
                return u == null ? null : ok(store.profile(u, false));
            }
            case "getdiscussioncategories":
                // /pub/getdiscussioncategories/{cc}/{page}
                if (p.size() == 4) return ok(store.discussionCategories(p.get(2), number(p.get(3)), PAGE));
                break;
            case "getdiscussions":
                // /pub/getdiscussions/{cc}/{page}[?category=c]
                if (p.size() == 4) {
                    String category = categoryParam == null || categoryParam.trim().isEmpty() ? null : categoryParam.trim();
                    return ok(store.discussions(p.get(2), category, number(p.get(3)), PAGE));
                }
                break;
            case "getresponses":
                // /pub/getresponses/{discussionid}/{page}
                if (p.size() == 4) {
                    int page = number(p.get(3));
                    return ok(isNumber(p.get(2)) ? store.responses(Integer.parseInt(p.get(2)), page, PAGE) : json.createArrayNode());
                }
                break;
            case "getuserdiscussions":
                // /pub/getuserdiscussions/{userid}/{page}
                if (p.size() == 4) {
                    int page = number(p.get(3));
                    return ok(isNumber(p.get(2)) ? store.userDiscussions(Integer.parseInt(p.get(2)), page, PAGE) : json.createArrayNode());
                }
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
        Store.NewsItem n;
        try {
            n = store.newsById(Integer.parseInt(file.substring(0, file.length() - ".html".length())));
        } catch (NumberFormatException e) {
            return null;
        }
        if (n == null) return null;
        return Backend.Reply.html(n.title, "<p><i>" + escape(n.sourcename) + (n.author == null ? "" : " - " + escape(n.author)) + "</i></p><p>"
                + escape(n.description) + "</p>");
    }

    private Backend.Reply game(String path) {
        for (Store.Game g : store.games()) {
            if (g.url != null && g.url.endsWith(path)) {
                return Backend.Reply.html(g.name, "<p>" + escape(g.category) + " game</p><canvas id=\"game\" width=\"320\" height=\"480\"></canvas>");
            }
        }
        return null;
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
            int userId = number(p.get(1));
            Store.User user = store.authenticate(userId, authHeader);
            if (user == null) return Backend.Reply.json(401, status("UNAUTHORIZED"), json);
            if (body.hasNonNull("userid") && integer(body, "userid") != userId) {
                return Backend.Reply.json(401, status("UNAUTHORIZED"), json);
            }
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

    /** Sign-up: {name, emailid, password, gender} gives {status:"REGISTER_SUCCESS", userid}, "EMAIL_EXISTS" or "INVALID". */
    private Backend.Reply registerUser(JsonNode body) {
        String name = trimmed(body, "name"), email = trimmed(body, "emailid"), password = trimmed(body, "password");
        String gender = text(body, "gender");
        if (name.isEmpty() || password.isEmpty() || !EMAIL.matcher(email).matches()
                || !("male".equals(gender) || "female".equals(gender))) {
            return ok(status("INVALID"));
        }
        Store.User u = store.register(name, email, password, gender);
        if (u == null) return ok(status("EMAIL_EXISTS"));
        return ok(status("REGISTER_SUCCESS").put("userid", u.id));
    }

    /**
     * A report of a news item, comment, discussion or response: {type, reporteruserid,
     * reportidbytype, reportreason, reportmessage} gives {status:"REPORTED", id} or "INVALID". A
     * signed-in reporter (id not 0) must send a valid X-Auth-Token for that id, else 401.
     */
    private Backend.Reply reportContent(JsonNode body, String authHeader) {
        int reporter = body.hasNonNull("reporteruserid") ? integer(body, "reporteruserid") : 0;
        if (reporter != 0 && store.authenticate(reporter, authHeader) == null) {
            return Backend.Reply.json(401, status("UNAUTHORIZED"), json);
        }
        String type = text(body, "type");
        int itemId = body.hasNonNull("reportidbytype") ? integer(body, "reportidbytype") : 0;
        String reason = trimmed(body, "reportreason"), message = trimmed(body, "reportmessage");
        if (!Arrays.asList("news", "discussion", "response").contains(type) || itemId <= 0 || reason.isEmpty() || message.isEmpty()) {
            return ok(status("INVALID"));
        }
        return ok(status("REPORTED").put("id", store.addReport(type, reporter, itemId, reason, message)));
    }

    /** {userid, image: base64} gives {status:"UPLOADED", profilepic} or "INVALID_IMAGE". */
    private Backend.Reply uploadProfileImage(Store.User user, JsonNode body) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text(body, "image") == null ? "" : text(body, "image"));
        } catch (IllegalArgumentException e) {
            return ok(status("INVALID_IMAGE"));
        }
        String[] type = imageType(bytes);
        if (bytes.length == 0 || bytes.length > MAX_IMAGE || type == null) return ok(status("INVALID_IMAGE"));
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

    /** Adds or removes the user's reaction to a news item: {newsid} gives {status, newsid, reactioncount}. */
    private Backend.Reply reaction(Store.User user, JsonNode body, boolean add) {
        Store.NewsItem n = store.newsById(integer(body, "newsid"));
        if (n == null) return ok(status("NEWS_NOT_FOUND"));
        int count = add ? store.addReaction(user, n) : store.deleteReaction(user, n);
        if (count < 0) return ok(status("NOT_FOUND"));
        return ok(status(add ? "REACTION_ADDED" : "REACTION_DELETED").put("newsid", n.id).put("reactioncount", String.valueOf(count)));
    }

    /** Deletes the user's own discussion with its responses. */
    private Backend.Reply deleteDiscussion(Store.User user, JsonNode body) {
        Store.Discussion d = store.discussionById(integer(body, "discussionid"));
        if (d == null) return ok(status("NOT_FOUND"));
        if (d.userid != user.id) return Backend.Reply.json(403, status("FORBIDDEN"), json);
        store.deleteDiscussion(d);
        return ok(status("Deleted").put("discussionid", d.discussionid));
    }

    private Backend.Reply addComment(Store.User user, JsonNode body) {
        int newsId = integer(body, "newsid");
        String text = required(body, "comment");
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
        if (c == null || (body.hasNonNull("newsid") && c.newsid != integer(body, "newsid"))) return ok(status("NOT_FOUND"));
        if (c.userid != user.id) return Backend.Reply.json(403, status("FORBIDDEN"), json);
        store.deleteComment(c);
        return ok(status("Deleted").put("id", c.id));
    }

    private Backend.Reply addDiscussion(Store.User user, JsonNode body) {
        String summary = text(body, "discussionsummary");
        String category = text(body, "category");
        String link = text(body, "link");
        if (category == null || category.trim().isEmpty()) return ok(status("CATEGORY_REQUIRED"));
        if ((summary != null && summary.length() > MAX_SUMMARY) || category.trim().length() > MAX_CATEGORY
                || (link != null && link.length() > MAX_LINK)) {
            return ok(status("INPUT_TOO_LONG"));
        }
        if (store.hasStopword(summary, category, link)) return ok(status("INPUT_CONTAINS_STOPWORD"));
        ObjectNode reply = status("DISCUSSION_ADDED");
        reply.set("discussion", store.addDiscussion(user, summary, category, text(body, "country"), link));
        return ok(reply);
    }

    private Backend.Reply addResponse(Store.User user, JsonNode body) {
        Store.Discussion d = store.discussionById(integer(body, "discussionid"));
        String text = required(body, "response");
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
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? List.of() : Arrays.asList(p.split("/", -1));
    }

    private static boolean isNumber(String s) {
        return s.matches("-?\\d{1,9}");
    }

    /** A query parameter, form-decoded ("+" is a space), or null. */
    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Backend.BadRequest("not a number: " + s);
        }
    }

    /** A field as text (numbers too), or null when absent. */
    private static String text(JsonNode body, String field) {
        JsonNode n = body.get(field);
        return n == null || n.isNull() ? null : n.asText();
    }

    /** A text field trimmed, "" when absent. */
    private static String trimmed(JsonNode body, String field) {
        String s = text(body, field);
        return s == null ? "" : s.trim();
    }

    private static String required(JsonNode body, String field) {
        String s = text(body, field);
        if (s == null) throw new Backend.BadRequest("missing field: " + field);
        return s;
    }

    /** An int field, sent as a number or as decimal text. */
    private static int integer(JsonNode body, String field) {
        JsonNode n = body.get(field);
        if (n == null || n.isNull()) throw new Backend.BadRequest("missing field: " + field);
        if (n.canConvertToInt() && n.isIntegralNumber()) return n.intValue();
        return number(n.asText());
    }

    static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
