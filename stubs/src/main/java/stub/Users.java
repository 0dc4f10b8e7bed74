/*
 * Stand-in for the game's user database and web site data (test/run use only, not the real service):
 * users from stubs/users.json, their membership state, the JSON shapes the app reads, and the
 * top-players list.
 */
package stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Users {
    static final ObjectMapper JSON = new ObjectMapper();

    static final class User {
        final int id;
        final String name, password;
        final Map<String, Object> profile, membership, points;
        final List<String> blocked;

        @SuppressWarnings("unchecked")
        User(Map<String, Object> raw) {
            name = (String) raw.get("name");
            password = (String) raw.get("password");
            profile = (Map<String, Object>) raw.get("profile");
            id = ((Number) profile.get("id")).intValue();
            membership = new LinkedHashMap<>((Map<String, Object>) raw.get("membership"));
            points = raw.containsKey("points") ? (Map<String, Object>) raw.get("points") : new LinkedHashMap<String, Object>();
            blocked = raw.containsKey("blocked") ? (List<String>) raw.get("blocked") : new ArrayList<String>();
        }

        int type() { return ((Number) membership.get("type")).intValue(); }

        /** Same rule as the app's UserAccess: a non-guest is current while the renewal date is today or later. */
        boolean current() {
            Object date = membership.get("next_renewal_date");
            return type() != 0 && date != null && !LocalDate.parse(date.toString().substring(0, 10)).isBefore(LocalDate.now());
        }

        boolean vip() { return type() == 2 && current(); }

        boolean fullAccess() { return (type() == 1 || type() == 2) && current(); }

        int points(String gameType) {
            Object p = points.get(gameType);
            return p == null ? 0 : ((Number) p).intValue();
        }
    }

    private final File file;
    private List<User> users = new ArrayList<>();

    Users(File file) throws IOException {
        this.file = file;
        reload();
    }

    /** Reads the data file (again): every membership goes back to what it ships with; known users are kept as they are. */
    synchronized void reload() throws IOException {
        List<Map<String, Object>> raw = JSON.readValue(file, new TypeReference<List<Map<String, Object>>>() { });
        List<User> list = new ArrayList<>();
        for (Map<String, Object> r : raw) {
            User fresh = new User(r), known = byId(fresh.id);
            if (known != null) {
                known.membership.clear();
                known.membership.putAll(fresh.membership);
            }
            list.add(known != null ? known : fresh);
        }
        users = list;
    }

    synchronized User byName(String name) {
        for (User u : users) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    synchronized User byId(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    /** SEARCH_FOR_USER: an exact name first, else the first name containing the text. */
    synchronized User search(String text) {
        User exact = byName(text);
        if (exact != null) return exact;
        for (User u : users) if (u.name.toLowerCase().contains(text.toLowerCase())) return u;
        return null;
    }

    /** Test-only: sets a user's membership (only the /test/membership endpoint calls this). */
    synchronized User setMembership(String name, int type, String date) {
        User u = byName(name);
        if (u == null) return null;
        u.membership.put("type", type);
        u.membership.put("next_renewal_date", date);
        return u;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The LOGIN result (the app's model.PlayerProfile). */
    static Map<String, Object> profile(User u) {
        Map<String, Object> m = map("id", u.id, "name", u.name);
        m.putAll(u.profile);
        m.put("id", u.id);
        m.put("membership", new LinkedHashMap<>(u.membership));
        return m;
    }

    /** The public user card used in seats, occupants and JOIN_TABLE (the app's model.PlayerInfo). */
    static Map<String, Object> card(User u) {
        return map("id", u.id, "name", u.name, "gender", u.profile.get("gender"), "picNum", u.profile.get("picNum"),
                "membership", map("isVip", u.vip(), "isFullAccess", u.fullAccess()));
    }

    /** The sender summary of a chat message. */
    static Map<String, Object> summary(User u) {
        return map("id", u.id, "name", u.name, "gender", u.profile.get("gender"), "isVip", u.vip());
    }

    static List<Object> blockedList(Users users, User u) {
        List<Object> out = new ArrayList<>();
        for (String name : u.blocked) {
            User b = users.byName(name);
            if (b != null) out.add(map("user_id", b.id, "user_name", b.name));
        }
        return out;
    }

    static boolean isAdminOrModerator(String name) {
        String n = name.toLowerCase();
        return n.equals("admin") || n.startsWith("moderator_");
    }

    private synchronized List<User> ranked(final String gameType) {
        List<User> list = new ArrayList<>();
        for (User u : users) if (!isAdminOrModerator(u.name)) list.add(u);
        list.sort(new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return b.points(gameType) != a.points(gameType) ? b.points(gameType) - a.points(gameType) : a.id - b.id;
            }
        });
        return list;
    }

    /** 1-based position of the user in the ranking of the game type ("C" or "P"). */
    int rank(User u, String gameType) {
        return ranked(gameType).indexOf(u) + 1;
    }

    /**
     * The site's top-players list: one board for cut throat ("C", six users) and one for partners ("P",
     * six pairs, the ranking taken two by two), each ordered by the users' points in the data file.
     */
    String topPlayers() throws IOException {
        List<Object> boards = new ArrayList<>();
        for (String type : Arrays.asList("C", "P")) {
            List<User> list = ranked(type);
            int max = type.equals("P") ? 12 : 6;
            List<Object> top = new ArrayList<>();
            for (User u : list.subList(0, Math.min(max, list.size() - list.size() % (type.equals("P") ? 2 : 1)))) {
                top.add(map("u_name", u.name, "user_id", String.valueOf(u.id), "pic", String.valueOf(u.profile.get("picNum"))));
            }
            boards.add(map("game_type", type, "users", top));
        }
        return JSON.writeValueAsString(boards);
    }
}
