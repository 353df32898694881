// Stand-in for the game server's HTTP plug-in and for the code server, neither of which can be
// had here: one JDK HTTP server on 127.0.0.1 that answers the queries the app's screens send from
// a small game server state held in memory, and changes that state as a server would.
// query=isPremium always answers FALSE: the purchase check stays in force.
// Start: java stubs/server/standin/PluginServer.java [port] [server name] [10-character code]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class PluginServer {

    /** The world flag setters, in the order getWorldSettings lists the flags. */
    public static final List<String> WORLD_FLAGS = Arrays.asList("WSBlockFallDamage", "WSBlockAllExplosions",
            "WSBlockCreepers", "WSBlockPvP", "WSBlockAllDamage", "WSBlockMobSpawning", "WSCombatLog", "WSDontLoseInv",
            "WSBlockFireSpread", "WSBlockLavaSpread", "WSBlockFireBlockDamage", "WSAutoRespawn", "WSBloodEffects");

    public static class OnlinePlayer {
        public final String name, uuid, world;
        public String gamemode;
        public final long firstPlayed;
        public int food;
        public double health;
        /** In the order of the app's Statistic constructor; time since death in ticks. */
        public final int[] statistics;

        OnlinePlayer(String name, String uuid, String gamemode, String world, long firstPlayed, int food,
                     double health, int... statistics) {
            this.name = name;
            this.uuid = uuid;
            this.gamemode = gamemode;
            this.world = world;
            this.firstPlayed = firstPlayed;
            this.food = food;
            this.health = health;
            this.statistics = statistics;
        }
    }

    public final String name, code;
    public final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    public final Map<String, boolean[]> worlds = new LinkedHashMap<>();
    public final Set<String> operators = new LinkedHashSet<>(), whitelist = new LinkedHashSet<>();
    public final Set<String> enabledCommands = new LinkedHashSet<>(), disabledCommands = new LinkedHashSet<>();
    public final List<String> log = new ArrayList<>(), chatLog = new ArrayList<>();
    /** Every plug-in query name received, in order. */
    public final List<String> queries = new ArrayList<>();
    /** The parameters of the last request with the right code. */
    public Map<String, String> lastRequest;
    public boolean whitelistOn;
    public String motd = "§aA Minecraft Server";
    private final HttpServer http;

    public PluginServer(int port, String name, String code) throws IOException {
        this.name = name;
        this.code = code;
        players.put("Steve", new OnlinePlayer("Steve", "8667ba71-b85a-4004-af54-457a9734eed7", "SURVIVAL", "world",
                1500000000000L, 18, 20.0, 12, 3, 140, 96, 57, 9, 2, 4, 1830, 36000, 5, 7));
        players.put("Alex", new OnlinePlayer("Alex", "ec561538-f3fd-461d-aff5-086b22154bce", "CREATIVE", "world_nether",
                1600000000000L, 6, 7.5, 4, 8, 33, 120, 21, 14, 0, 1, 960, 72000, 11, 2));
        worlds.put("world", new boolean[]{true, false, true, false, false, false, true, false, true, false, false, true, false});
        worlds.put("world_nether", new boolean[]{false, true, false, true, false, true, false, false, false, true, true, false, true});
        worlds.put("world_the_end", new boolean[13]);
        operators.add("Steve");
        whitelist.addAll(Arrays.asList("Steve", "Notch"));
        enabledCommands.addAll(Arrays.asList("tp", "gamemode", "give", "time"));
        disabledCommands.addAll(Arrays.asList("weather", "fly"));
        chatLog.addAll(Arrays.asList("Steve: hi", "Alex: hello Steve"));
        log.addAll(Arrays.asList("Starting minecraft server version 1.12.2", "Preparing level \"world\"",
                "Done (3.2s)! For help, type \"help\" or \"?\"", "Steve joined the game", "Alex joined the game"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/GUIControlMobileServer/getServer.php", exchange -> {
            String id = parameters(exchange).get("id");
            respond(exchange, 200, code.equals(id) ? name + "[TR]127.0.0.1:" + port() + "[TR]" + code : "No server with that code");
        });
        http.createContext("/MCGUIControlPlugin", exchange -> {
            Map<String, String> q = parameters(exchange);
            if (!code.equals(q.get("code"))) {
                respond(exchange, 403, "Wrong code");
                return;
            }
            String answer;
            synchronized (this) {
                answer = answer(q);
            }
            respond(exchange, answer == null ? 400 : 200, answer == null ? "Unknown query" : answer);
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private String answer(Map<String, String> q) {
        String query = q.getOrDefault("query", "");
        queries.add(query);
        lastRequest = q;
        switch (query) {
            case "isPremium":
                return "FALSE";
            case "getLog":
                int count = Integer.parseInt(q.get("count"));
                return encode(String.join("_TRE_", log.subList(Math.max(0, log.size() - count), log.size())));
            case "command":
                return command(q.get("command"));
            case "getOnlinePlayers":
                StringJoiner records = new StringJoiner("&");
                for (OnlinePlayer p : players.values()) {
                    records.add(p.name + ";" + p.uuid + ";" + p.gamemode + ";" + p.world + ";" + p.firstPlayed + ";"
                            + p.food + ";" + p.health);
                }
                return records.toString();
            case "getOnlinePlayerNames":
                return String.join(";", players.keySet());
            case "getStatistics":
                OnlinePlayer player = players.get(q.get("player"));
                StringJoiner statistics = new StringJoiner(";");
                for (int value : player == null ? new int[12] : player.statistics) statistics.add(String.valueOf(value));
                return statistics.toString();
            case "troll":
                if (!players.containsKey(q.get("name"))) return "Player not online";
                log.add("Applied " + q.get("type") + " to " + q.get("name"));
                return "success";
            case "getWhitelist":
                return String.join(";", whitelist);
            case "isWhitelistOn":
                return String.valueOf(whitelistOn);
            case "getOperators":
                return encode(String.join(";", operators));
            case "getMOTD":
                // The app decodes the MOTD twice (ServerAPI and MOTDFragment), as it encodes it twice.
                return encode(encode(motd));
            case "setMOTD":
                motd = URLDecoder.decode(q.get("MOTD"), StandardCharsets.UTF_8);
                return "success";
            case "getEnabledCommands":
                return String.join(";", enabledCommands);
            case "getDisabledCommands":
                return String.join(";", disabledCommands);
            case "enableCommand":
                return move(q.get("command"), disabledCommands, enabledCommands);
            case "disableCommand":
                return move(q.get("command"), enabledCommands, disabledCommands);
            case "getWorldSettings":
                StringJoiner settings = new StringJoiner(";");
                for (Map.Entry<String, boolean[]> world : worlds.entrySet()) {
                    StringJoiner record = new StringJoiner(",").add(world.getKey());
                    for (boolean flag : world.getValue()) record.add(String.valueOf(flag));
                    settings.add(record.toString());
                }
                return settings.toString();
            case "getChatLog":
                return String.join(";", chatLog);
            case "chat":
                chatLog.add(q.get("username") + ": " + q.get("message"));
                log.add("[CHAT] " + q.get("username") + ": " + q.get("message"));
                return "success";
            default:
                int flag = WORLD_FLAGS.indexOf(query);
                boolean[] flags = worlds.get(q.get("world"));
                if (flag < 0 || flags == null) return null;
                flags[flag] = Boolean.parseBoolean(q.get("value"));
                return "success";
        }
    }

    private String command(String command) {
        log.add("CONSOLE issued server command: /" + command);
        String[] args = (command.trim() + "  ").split(" ", 3);
        String target = args[1].trim(), rest = args[2].trim();
        String result;
        if (args[0].equals("op") && !target.isEmpty()) {
            operators.add(target);
            result = "Made " + target + " a server operator";
        } else if (args[0].equals("deop") && !target.isEmpty()) {
            result = operators.remove(target) ? "Made " + target + " no longer a server operator" : "Nothing changed";
        } else if (args[0].equals("whitelist") && (target.equals("on") || target.equals("off"))) {
            whitelistOn = target.equals("on");
            result = "Turned " + target + " the whitelist";
        } else if (args[0].equals("whitelist") && target.equals("add") && !rest.isEmpty()) {
            whitelist.add(rest);
            result = "Added " + rest + " to the whitelist";
        } else if (args[0].equals("whitelist") && target.equals("remove") && !rest.isEmpty()) {
            result = whitelist.remove(rest) ? "Removed " + rest + " from the whitelist" : rest + " is not whitelisted";
        } else if (args[0].equals("heal") && players.containsKey(target)) {
            players.get(target).health = 20.0;
            players.get(target).food = 20;
            result = "Healed " + target;
        } else if ((args[0].equals("kick") || args[0].equals("minecraft:kick")) && players.containsKey(target)) {
            players.remove(target);
            result = "Kicked " + target + ": Kicked by an operator";
        } else {
            result = "Unknown command. Type \"/help\" for help.";
        }
        log.add(result);
        return result;
    }

    private static String move(String command, Set<String> from, Set<String> to) {
        if (!from.remove(command)) return "Unknown command";
        to.add(command);
        return "success";
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parameters(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PluginServer server = new PluginServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000,
                args.length > 1 ? args[1] : "Survival", args.length > 2 ? args[2] : "A1B2C3D4E5");
        System.out.println("Stand-in listening on 127.0.0.1:" + server.port() + " for server " + server.name
                + " with code " + server.code);
    }
}
