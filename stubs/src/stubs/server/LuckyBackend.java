/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the lucky
 * spin game server (the lucky spin Api, com.talrolor.games.luckyspin.retrofit.Api, at the hosts
 * of LuckyController and GameInfoTask). It keeps each player's state while it runs:
 * turns left, points, lucky cards, videos left today, consecutive days, the deck of draws and the
 * phone cards won. The rules are in data/lucky/game.json. Replies are the app's AResponse envelope
 * {ec, em, da}. A player is the account behind the session key (sk) the users backend gave at
 * sign-in.
 *
 * GET mapi/v2/luckyspin?session=S&method=...
 *   lucky_getgameinfo           -> LuckyData {info, configs (the slices' values, as the wheel shows
 *                                  them), bonus (turns a video gives), video (videos left today),
 *                                  share (turns a share gives)}
 *   lucky_spin                  -> UserInfo {giftId (the slice drawn, from 1), currentPoint,
 *                                  remainSpin, totalConsecutiveDays, spinBonus, luckyPoint};
 *                                  ec 1040 with no turn left
 *   lucky_video                 -> LuckyData after a watched video added its turns; ec 1041 with
 *                                  no video left today
 *   lucky_exchangeluckytogift&telco=T
 *                               -> RewardItem {cardInfo {amount, pinCode, seriNumber, type},
 *                                  spinInfo (LuckyInfo)}: one lucky card traded for a phone card;
 *                                  ec 1030 without a lucky card
 *   lucky_exchangepointtogift&telco=T&amount=A
 *                               -> RewardItem: A points traded for a phone card of A; ec 1042
 *                                  without enough points
 *   lucky_history               -> the phone cards won (LuckyPhoneCard), newest first
 * ec 1056 when the session is missing, 1003 for a telco or amount the game does not know.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

final class LuckyBackend {
    static final String[] HOSTS = {"s1.luckyspin.example", "s1.launcher.example"};

    static final int USER_NOT_FOUND = 1056;
    static final int EMPTY_CARD = 1030;
    static final int BAD_REQUEST = 1003;
    static final int NO_SPIN = 1040;
    static final int NO_VIDEO = 1041;
    static final int NOT_ENOUGH_POINTS = 1042;

    private final ReplacementServer server;
    private final Map<String, Player> players = new ConcurrentHashMap<>();

    /** One player's state. */
    private static final class Player {
        final String account;
        int numSpin;
        int point;
        int luckyPoint;
        int videos;
        int consecutiveDays;
        LocalDate day;
        long deckNumber;
        List<Integer> deck = new ArrayList<>();
        int cardCount;
        final List<Map<String, Object>> cards = new ArrayList<>();

        Player(String account) {
            this.account = account;
        }
    }

    private LuckyBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        LuckyBackend backend = new LuckyBackend(server);
        server.on(HOSTS, "GET", "mapi/v2/luckyspin", backend::game);
    }

    private Object rules() {
        return server.data().json("lucky/game.json");
    }

    private int rule(String key) {
        return (int) Json.number(rules(), key);
    }

    private Reply game(Request request, Matcher match) throws Exception {
        String method = request.param("method", "");
        String session = request.param("session", "");
        if (session.isEmpty()) {
            return Reply.failure(USER_NOT_FOUND, "no session");
        }
        Player player = players.computeIfAbsent(UsersBackend.ACCOUNTS.getOrDefault(session, session), Player::new);
        synchronized (player) {
            newDay(player);
            switch (method) {
                case "lucky_getgameinfo":
                    return Reply.ok(gameInfo(player));
                case "lucky_spin":
                    return spin(player);
                case "lucky_video":
                    return video(player);
                case "lucky_exchangeluckytogift":
                    return exchangeLucky(player, request);
                case "lucky_exchangepointtogift":
                    return exchangePoints(player, request);
                case "lucky_history":
                    return Reply.ok(new ArrayList<>(player.cards));
                default:
                    return Reply.failure(1, "unknown method " + method);
            }
        }
    }

    /** The first call of a day (UTC+7) tops the turns up to the daily ones and renews the videos. */
    private void newDay(Player player) {
        LocalDate today = server.now().atOffset(ZoneOffset.ofHours(rule("zoneOffsetHours"))).toLocalDate();
        if (today.equals(player.day)) {
            return;
        }
        player.consecutiveDays = player.day != null && player.day.plusDays(1).equals(today)
                ? player.consecutiveDays + 1 : 1;
        player.day = today;
        player.numSpin = Math.max(player.numSpin, rule("dailySpins"));
        player.videos = rule("dailyVideos");
    }

    private Map<String, Object> info(Player player) {
        return Json.object("numSpin", player.numSpin, "luckyPoint", player.luckyPoint, "point", player.point,
                "totalDayConsecutive", player.consecutiveDays);
    }

    private Map<String, Object> gameInfo(Player player) {
        List<Object> configs = new ArrayList<>();
        for (Object slice : Json.list(rules(), "slices")) {
            configs.add(String.valueOf((long) Json.number(slice, "value")));
        }
        return Json.object("info", info(player), "configs", configs, "bonus", rule("videoSpins"),
                "video", player.videos, "share", rule("shareSpins"));
    }

    private Reply spin(Player player) throws Exception {
        if (player.numSpin <= 0) {
            return Reply.failure(NO_SPIN, "no turn left");
        }
        List<Object> slices = Json.list(rules(), "slices");
        if (player.deck.isEmpty()) {
            List<Integer> deck = new ArrayList<>();
            for (int i = 1; i <= slices.size(); i++) {
                deck.add(i);
            }
            Collections.shuffle(deck, new Random(number(player.account) * 31 + player.deckNumber++));
            player.deck = deck;
        }
        int giftId = player.deck.remove(0);
        Object slice = slices.get(giftId - 1);
        int value = (int) Json.number(slice, "value");
        int bonus = 0;
        player.numSpin--;
        switch (Json.string(slice, "kind")) {
            case "spin":
                bonus = value;
                player.numSpin += value;
                break;
            case "point":
                player.point = Math.max(0, player.point + value);
                break;
            case "card":
                player.luckyPoint++;
                break;
        }
        return Reply.ok(Json.object("giftId", giftId, "currentPoint", player.point, "remainSpin", player.numSpin,
                "totalConsecutiveDays", player.consecutiveDays, "spinBonus", bonus, "luckyPoint", player.luckyPoint));
    }

    private Reply video(Player player) {
        if (player.videos <= 0) {
            return Reply.failure(NO_VIDEO, "no video left today");
        }
        player.videos--;
        player.numSpin += rule("videoSpins");
        return Reply.ok(gameInfo(player));
    }

    private Reply exchangeLucky(Player player, Request request) throws Exception {
        int telco = telco(request);
        if (telco < 0) {
            return Reply.failure(BAD_REQUEST, "unknown telco " + request.param("telco"));
        }
        if (player.luckyPoint <= 0) {
            return Reply.failure(EMPTY_CARD, "no lucky card");
        }
        player.luckyPoint--;
        return Reply.ok(reward(player, rule("cardAmount"), telco));
    }

    private Reply exchangePoints(Player player, Request request) throws Exception {
        int telco = telco(request);
        double amount = request.number("amount");
        boolean known = false;
        for (Object card : Json.list(rules(), "cards")) {
            known |= ((Number) card).doubleValue() == amount;
        }
        if (telco < 0 || !known) {
            return Reply.failure(BAD_REQUEST, "unknown telco or amount");
        }
        if (player.point < amount) {
            return Reply.failure(NOT_ENOUGH_POINTS, "not enough points");
        }
        player.point -= (int) amount;
        return Reply.ok(reward(player, (int) amount, telco));
    }

    /** The telco asked for, if the game knows it, else -1. */
    private int telco(Request request) {
        double telco = request.number("telco");
        for (Object known : Json.list(rules(), "telcos")) {
            if (((Number) known).doubleValue() == telco) {
                return (int) telco;
            }
        }
        return -1;
    }

    /** A new phone card of amount for telco, kept in the player's history; its RewardItem. */
    private Map<String, Object> reward(Player player, int amount, int telco) throws Exception {
        int id = ++player.cardCount;
        long now = server.now().toEpochMilli();
        String pin = digits(player.account + "|pin|" + id, 13);
        String serial = digits(player.account + "|serial|" + id, 11);
        Map<String, Object> card = Json.object("id", id, "startTime", now, "seriNumber", serial,
                "userId", Long.toHexString(number(player.account)), "pinCode", pin, "amount", amount,
                "usedTime", 0, "type", telco, "expriteTime", now + rule("cardValidDays") * 86400000L);
        player.cards.add(0, card);
        return Json.object("cardInfo", Json.object("amount", amount, "pinCode", pin, "seriNumber", serial, "type", telco),
                "spinInfo", info(player));
    }

    /** count decimal digits made from text. */
    private static String digits(String text, int count) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        for (int i = 0; out.length() < count; i++) {
            out.append((digest[i % digest.length] & 0xff) % 10);
        }
        return out.toString();
    }

    /** A stable number for a text (the first bytes of its SHA-256). */
    private static long number(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        long value = 0;
        for (int i = 0; i < 6; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value;
    }
}
