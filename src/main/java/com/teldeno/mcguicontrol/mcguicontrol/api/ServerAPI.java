/*
 * Acts as a client for a remote control endpoint reached over plain HTTP GET. Almost every
 * operation appends "query=..." parameters to the stored base URL in host, sends it through the
 * static getHttp, and turns the text reply into a string, a list or a small value object. Lists
 * come back with ";" between items and "&" between records, and some replies are URL-decoded
 * first. getHttp never throws: on any failure it returns "no_connection", so each caller either
 * checks for that string or parses it as if it were data. getZIPWorldFromServer is the one request
 * that reads raw bytes and writes a local file instead.
 */
package com.teldeno.mcguicontrol.mcguicontrol.api;

import com.teldeno.mcguicontrol.mcguicontrol.model.Server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerAPI
{
	private String maxPlayers;

	/**
	 * Base URL that every query is concatenated onto, so it must already end in a separator. The
	 * ip/port constructor builds it ending in "&".
	 */
	private String host = "";

	/**
	 * Ten characters read out of host at construction, starting after its first "=".
	 */
	private String code;

	public String getCode()
	{
		return code;
	}

	/**
	 * The server's host is handed over as the ip, so the URL is built on the default port 8000
	 * with the server's code as the password.
	 */
	public ServerAPI(Server server)
	{
		this(server.getHost(), server.getCode());
	}

	public ServerAPI(String host)
	{
		this.host = host;
		final int codeBeginPlace = host.indexOf("=") + 1;
		code = host.substring(codeBeginPlace, codeBeginPlace + 10);
	}

	@Override
	public String toString()
	{
		return "ServerAPI{" +
				"host='" + host + '\'' +
				", maxPlayers='" + maxPlayers + '\'' +
				", code='" + code + '\'' +
				'}';
	}

	public ServerAPI(String ip, String password)
	{
		this(ip, 8000, password);
	}

	/**
	 * The password is inserted without encoding, and the trailing "&" lets request methods append
	 * "query=..." directly.
	 */
	public ServerAPI(String ip, int port, String password)
	{
		this("http://" + ip + ":" + port + "/MCGUIControlPlugin?code=" + password + "&");
	}

	/**
	 * The path is sent unencoded, unlike getRootDirectories(String). The reply is decoded as UTF-8
	 * and split on ";". An empty reply yields a one-element list holding "", and a failed request
	 * yields ["no_connection"].
	 */
	public List<String> getFilesFromDirectory(String path)
	{
		final String http = getHttp(host + "query=getFiles&directory=" + path);
		try
		{
			return new ArrayList<>(Arrays.asList(URLDecoder.decode(http, "UTF-8").split(";")));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Uses the platform-default URLDecoder.decode. An empty reply gives an empty list rather than
	 * [""].
	 */
	public List<String> getRootDirectories()
	{

		final String http = getHttp(host + "query=getDirectories");
		final String decoded = URLDecoder.decode(http);
		if (http.isEmpty())
			return new ArrayList<>();
		return new ArrayList<>(Arrays.asList(decoded.split(";")));
	}

	/**
	 * Same parsing as the no-argument form, but the directory is URL-encoded before it is sent.
	 */
	public List<String> getRootDirectories(String directory)
	{

		final String http = getHttp(host + "query=getDirectories&directory=" + URLEncoder.encode(directory));
		if (http.isEmpty())
			return new ArrayList<>();
		final String decoded = URLDecoder.decode(http);
		return new ArrayList<>(Arrays.asList(decoded.split(";")));
	}

	/**
	 * isDirectory checks the local filesystem, and only the last name segment is sent to the
	 * server. A non-directory gives null.
	 */
	public List<String> getFilesFromDirectory(File directory)
	{
		if (directory.isDirectory())
		{
			return getFilesFromDirectory(directory.getName());
		}
		return null;
	}

	public void createNewCode(String newPassword)
	{
		getHttp(host + "query=createNewCode&name=" + newPassword);
	}

	/**
	 * Records are separated by "&" and fields by ";" as name;uuid;expiry. Example:
	 * "Steve;u1;0&Alex;u2;99" gives two entries, each built as (uuid, name, expires). A record
	 * with fewer than three fields throws ArrayIndexOutOfBoundsException, and a non-numeric expiry
	 * throws NumberFormatException.
	 */
	public List<BannedPlayer> getBannedPlayers()
	{
		List<BannedPlayer> bannedPlayers = new ArrayList<>();
		final String http = getHttp(host + "query=getBannedPlayers");
		if (http.isEmpty() || "no_connection".equals(http))
		{
			return bannedPlayers;
		}
		final String[] split = http.split("&");
		for (String s : split)
		{
			final String[] fields = s.split(";");
			final String name = fields[0];
			final String uuid = fields[1];
			final long expires = Long.parseLong(fields[2]);
			bannedPlayers.add(new BannedPlayer(uuid, name, expires));
		}
		return bannedPlayers;
	}

	/**
	 * Only the reason is URL-encoded. The target is inserted as given.
	 */
	public void banPlayer(String target, long time, String reason)
	{
		getHttp(host + "query=banPlayer&player=" + target + "&time=" + time + "&reason=" + URLEncoder.encode(reason));
	}

	public void unbanPlayer(String playerName)
	{
		getHttp(host + "query=unbanPlayer&player=" + playerName);
	}

	/**
	 * There is no "no_connection" check here, so a failed request returns a list holding that one
	 * string.
	 */
	public List<String> getWhitelist()
	{
		final List<String> whitelistedPlayers = new ArrayList<>();
		final String http = getHttp(host + "query=getWhitelist");
		if (http.isEmpty())
			return whitelistedPlayers;
		final String[] splitted = http.split(";");
		for (String player : splitted)
		{
			whitelistedPlayers.add(player);
		}
		return whitelistedPlayers;
	}

	/**
	 * Entries in the reply are separated by "_TRE_". If decoding throws, the exception is
	 * swallowed and the raw reply is split instead.
	 */
	public List<String> getLog(int toGet)
	{
		String log = getHttp(host + "query=getLog&count=" + toGet);
		try
		{
			log = URLDecoder.decode(log, "UTF-8");
		} catch (Exception e)
		{
		}
		final String[] split = log.split("_TRE_");
		List<String> stringList = new ArrayList<>();
		for (String s : split)
		{
			// strip ANSI escape sequences
			stringList.add(s.replaceAll("\\e\\[[\\d;]*[^\\d;]", ""));
		}
		return stringList;
	}

	/**
	 * Empty or null replies give an empty list. A reply made only of "&" characters (e.g. "&&")
	 * splits into zero elements, and that case returns null.
	 */
	public List<String> getPlayers()
	{
		final String players = getHttp(host + "query=getOnlinePlayers");
		if (players == null || players.isEmpty())
			return new ArrayList<>();
		final String[] split = players.split("&");
		if (split.length == 0)
			return null;
		return new ArrayList<>(Arrays.asList(split));
	}

	public String getLastJoinedPlayer()
	{
		return getHttp(host + "query=getLastPlayerWhoJoined");
	}

	public String getLastPlayerWhoLeft()
	{
		return getHttp(host + "query=getLastPlayerWhoLeft");
	}

	/**
	 * Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it. The
	 * same holds for the other methods that return Arrays.asList directly.
	 */
	public List<String> getNotifications()
	{
		final String eventLog = getHttp(host + "query=getEventLog");
		return Arrays.asList(eventLog.split(";"));
	}

	/**
	 * Every "&" in the value is replaced by "§" before encoding. Example: "a&b" becomes "a§b",
	 * then "a%C2%A7b". An empty value is sent as the literal "null". The path itself is not
	 * encoded.
	 */
	public void setConfig(String path, String value)
	{
		try
		{
			String tmpValue = URLEncoder.encode(value.replaceAll("&", "§"), "UTF-8");
			if (tmpValue.isEmpty())
				tmpValue = "null";
			getHttp(host + "query=setConfigString&path=" + path + "&value=" + tmpValue);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public List<String> getChatMessages()
	{
		final String chatLog = getHttp(host + "query=getChatLog");
		return Arrays.asList(chatLog.split(";"));
	}

	/**
	 * If encoding throws, the message is sent unencoded. The username is always sent as given.
	 */
	public void chat(String username, String message)
	{
		try
		{
			message = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		getHttp(host + "query=chat&username=" + username + "&message=" + message);
	}

	/**
	 * The path is sent unencoded, and the reply is URL-decoded. On failure "no_connection" comes
	 * back unchanged.
	 */
	public String getConfigString(String resourceTargetConfig)
	{
		String http = getHttp(host + "query=getConfigString&path=" + resourceTargetConfig);
		try
		{
			http = URLDecoder.decode(http, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return http;
	}

	public void clearChat()
	{
		getHttp(host + "query=clearChat");
	}

	public List<String> getOnlinePlayerNames()
	{
		List<String> playerNames = new ArrayList<>();
		String http = getHttp(host + "query=getOnlinePlayerNames");
		if (http.isEmpty())
			return playerNames;
		final String[] split = http.split(";");
		playerNames.addAll(Arrays.asList(split));
		return playerNames;
	}

	/**
	 * Only spaces are escaped, to "%20". Other reserved characters such as "&" or "#" pass through
	 * raw. The raw reply is returned.
	 */
	public String sendCommand(String command)
	{
		return getHttp(host + "query=command&command=" + command.replaceAll(" ", "%20"));
	}

	public List<String> getCommands()
	{
		final String http = getHttp(host + "query=getCommands");
		return new ArrayList<>(Arrays.asList(http.split(";")));

	}

	/**
	 * @return the count, or -1 when the server can't be reached
	 */
	public int getOnlinePlayerCount()
	{
		final String http = getHttp(host + "query=getOnlinePlayerCount");
		// Any reply other than "no_connection" must be an integer. An empty reply throws
		// NumberFormatException.
		return "no_connection".equals(http) ? -1 : Integer.parseInt(http);
	}

	public boolean isWhitelistOn()
	{
		// Any reply other than a case-insensitive "true", including "no_connection", yields false.
		return getHttp(host + "query=isWhitelistOn").equalsIgnoreCase("true");
	}

	public List<String> getOperators()
	{
		final List<String> operators = new ArrayList<>();
		// The reply is decoded before the emptiness test, so an empty reply gives an empty list.
		final String http = URLDecoder.decode(getHttp(host + "query=getOperators"));
		if (http.isEmpty())
			return operators;
		final String[] split = http.split(";");
		for (String operator : split)
		{
			operators.add(operator);
		}
		return operators;
	}

	public String getAverageCPUUsage()
	{
		return getHttp(host + "query=getCPUUsage");
	}

	public String getMaxPlayers()
	{
		return getHttp(host + "query=getMaxPlayers");
	}

	public String getIP()
	{
		return getHttp(host + "query=getIP");
	}

	public String getVersion()
	{
		return getHttp(host + "query=getVersion");
	}

	public String getUsedRam()
	{
		return getHttp(host + "query=getUsedRam");
	}

	public String getMaxRam()
	{
		return getHttp(host + "query=getMaxRam");
	}

	/**
	 * The success flag from executeCommand is discarded.
	 */
	public void crashPlayersMinecraft(String target)
	{
		executeCommand("crash", target);
	}

	public void setMOTD(String motd)
	{
		try
		{
			String urlEncoded = URLEncoder.encode(motd, "UTF-8");
			getHttp(host + "query=setMOTD&MOTD=" + urlEncoded);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" only if UTF-8 decoding is unsupported. A failed request returns "no_connection".
	 */
	public String getMOTD()
	{
		try
		{
			return URLDecoder.decode(getHttp(host + "query=getMOTD"), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Expects at least twelve ";"-separated integers, in the same order as the Statistic
	 * constructor arguments. Fewer throws ArrayIndexOutOfBoundsException, and extra fields are
	 * ignored. A failed request returns null.
	 */
	public Statistic getStatistics(String username)
	{
		final String http = getHttp(host + "query=getStatistics&player=" + username);
		if ("no_connection".equals(http))
			return null;
		final String[] split = http.split(";");
		final int kills = Integer.parseInt(split[0]);
		final int deaths = Integer.parseInt(split[1]);
		final int dmg_dealt = Integer.parseInt(split[2]);
		final int dmg_taken = Integer.parseInt(split[3]);
		final int killed_mobs = Integer.parseInt(split[4]);
		final int chests_opened = Integer.parseInt(split[5]);
		final int enderchests_opened = Integer.parseInt(split[6]);
		final int items_enchanted = Integer.parseInt(split[7]);
		final int jumped = Integer.parseInt(split[8]);
		final int time_since_death = Integer.parseInt(split[9]);
		final int fish_caught = Integer.parseInt(split[10]);
		final int left_game = Integer.parseInt(split[11]);
		return new Statistic(kills, deaths, dmg_dealt, dmg_taken, killed_mobs, chests_opened, enderchests_opened, items_enchanted, jumped, time_since_death, fish_caught, left_game);

	}

	public void addBlockedCommand(String command)
	{
		getHttp(host + "query=addBlockedCommand&command=" + command);
	}

	public void removeBlockedCommand(String command)
	{
		getHttp(host + "query=removeBlockedCommand&command=" + command);
	}

	/**
	 * Records are separated by "&" and fields by ";" as uuid;username, and they are passed to the
	 * constructor as (username, uuid). A record without ";" throws ArrayIndexOutOfBoundsException.
	 */
	public List<PermissionsUser> getPEXUsers()
	{
		List<PermissionsUser> users = new ArrayList<>();
		String pexUsers = getHttp(host + "query=getPEXUsers");
		if (pexUsers.isEmpty() || "no_connection".equals(pexUsers))
			return users;
		final String[] rawUsers = pexUsers.split("&");
		for (String rawUser : rawUsers)
		{
			final String uuid = rawUser.split(";")[0];
			final String username = rawUser.split(";")[1];
			users.add(new PermissionsUser(username, uuid));
		}
		return users;
	}

	public void addPEXGroup(String groupName)
	{
		getHttp(host + "query=addPEXGroup&groupname=" + groupName);
	}

	public void removePEXGroup(String groupName)
	{
		getHttp(host + "query=removePEXGroup&groupname=" + groupName);
	}

	/**
	 * Each world-setting flag has its own setter like this one. The boolean is sent as "true" or
	 * "false", the world name is unencoded, and the reply is ignored.
	 */
	public void setBlockFallDamage(String world, boolean value)
	{
		getHttp(host + "query=WSBlockFallDamage&value=" + value + "&world=" + world);
	}

	public void setBlockAllExplosions(String world, boolean value)
	{
		getHttp(host + "query=WSBlockAllExplosions&value=" + value + "&world=" + world);
	}

	public void setBlockAllCreepers(String world, boolean value)
	{
		getHttp(host + "query=WSBlockCreepers&value=" + value + "&world=" + world);
	}

	public void setBlockPVP(String world, boolean value)
	{
		getHttp(host + "query=WSBlockPvP&value=" + value + "&world=" + world);
	}

	public void setBlockAllDamage(String world, boolean value)
	{
		getHttp(host + "query=WSBlockAllDamage&value=" + value + "&world=" + world);
	}

	public void setBlockMobSpawning(String world, boolean value)
	{
		getHttp(host + "query=WSBlockMobSpawning&value=" + value + "&world=" + world);
	}

	public void setCombatLog(String world, boolean value)
	{
		getHttp(host + "query=WSCombatLog&value=" + value + "&world=" + world);
	}

	public void setDontLoseInv(String world, boolean value)
	{
		getHttp(host + "query=WSDontLoseInv&value=" + value + "&world=" + world);
	}

	public void setBlockFireSpread(String world, boolean value)
	{
		getHttp(host + "query=WSBlockFireSpread&value=" + value + "&world=" + world);
	}

	public void setBlockLavaSpread(String world, boolean value)
	{
		getHttp(host + "query=WSBlockLavaSpread&value=" + value + "&world=" + world);
	}

	public void setBlockFireBlockDamage(String world, boolean value)
	{
		getHttp(host + "query=WSBlockFireBlockDamage&value=" + value + "&world=" + world);
	}

	public void setAutoRespawn(String world, boolean value)
	{
		getHttp(host + "query=WSAutoRespawn&value=" + value + "&world=" + world);
	}

	/**
	 * Both the type and the name are sent unencoded.
	 */
	public void funPanelCommand(String command, String target)
	{
		getHttp(host + "query=troll&type=" + command + "&name=" + target);
	}

	/**
	 * Applies the same "&"-to-"§" replacement and UTF-8 encoding as setConfig.
	 */
	public void setCustomMobData(String data)
	{
		try
		{
			getHttp(host + "query=setCustomMobData&data=" + URLEncoder.encode(data.replaceAll("&", "§"), "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A reply of "none" (any case) gives null. Any exception, including one thrown while building
	 * CustomMobData from the decoded reply, also gives null.
	 */
	public CustomMobData getCustomMobData(String type)
	{
		try
		{
			final String http = getHttp(host + "query=getCustomMobData&mob=" + type);
			if (http.equalsIgnoreCase("none"))
				return null;
			return new CustomMobData(URLDecoder.decode(http));
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The input is appended to host as is, so it must start with "query=" and carry its own
	 * encoding.
	 */
	public String getHttpPlusHost(String input)
	{
		return getHttp(host + input);
	}

	/**
	 * Static, so it can be called without an instance. Only the connect timeout is set, to 500 ms,
	 * and the read timeout keeps the HttpURLConnection default. Lines are joined with no
	 * separator, so a reply of "a\nb" becomes "ab". Every exception maps to "no_connection", so
	 * callers cannot tell a failure apart from a server that replies with that exact text.
	 */
	public static String getHttp(String urlString)
	{
		try
		{
			HttpURLConnection conn;
			BufferedReader rd;
			String line;
			StringBuilder sb = new StringBuilder();
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(500);
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while ((line = rd.readLine()) != null)
			{
				sb.append(line);
			}
			rd.close();
			return sb.toString();
		} catch (SocketException e)
		{
			e.printStackTrace();
			return "no_connection";
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "no_connection";
	}

	/**
	 * @param command command to be executed, e.g. crash
	 * @param target  target
	 * @return true if worked
	 */
	private boolean executeCommand(String command, String target)
	{
		// Only an exact "success" reply counts as true.
		return getHttp(host + "query=" + command + "&target=" + target).equals("success");
	}

	public List<String> getWorlds()
	{
		final String http = getHttp(host + "query=getWorlds");
		return new ArrayList<>(Arrays.asList(http.split(";")));
	}

	/**
	 * The username is sent in the "uuid" parameter.
	 */
	public List<String> getPEXPermsOfUser(String username, String world)
	{
		List<String> strings = new ArrayList<>();
		strings.addAll(Arrays.asList(getHttp(host + "query=getPEXUserPerms&uuid=" + username + "&world=" + world).split(";")));
		return strings;
	}

	public List<String> getPEXGroupsOfUser(String username)
	{
		final String http = getHttp(host + "query=getPEXUserGroup&uuid=" + username);
		return new ArrayList<>(Arrays.asList(http.split(";")));
	}

	public void addPEXPermToUser(String perm, String world, String player)
	{
		getHttp(host + "query=addPEXPermToUser&perm=" + perm + "&world=" + world + "&uuid=" + player);
	}

	public void removePEXPermFromUser(String perm, String world, String player)
	{
		getHttp(host + "query=removePEXPermFromUser&perm=" + perm + "&world=" + world + "&uuid=" + player);
	}

	public boolean isPEXAvailable()
	{
		final String http = getHttp(host + "query=getPEXEnabled");
		return http.equalsIgnoreCase("true");
	}

	public List<String> getPEXGroups()
	{
		final String http = getHttp(host + "query=getPEXGroups");
		return new ArrayList<>(Arrays.asList(http.split(";")));

	}

	public String getPEXGroupPrefix(String group)
	{
		return getHttp(host + "query=getPEXGroupPrefix&group=" + group);
	}

	public String getPEXGroupSuffix(String group)
	{
		return getHttp(host + "query=getPEXGroupSuffix&group=" + group);
	}

	public void setPEXGroupPrefix(String prefix, String group, String world)
	{
		getHttp(host + "query=setPEXGroupPrefix&prefix=" + URLEncoder.encode(prefix) + "&world=" + world + "&group=" + group);

	}

	public void setPEXGroupSuffix(String suffix, String group, String world)
	{
		getHttp(host + "query=setPEXGroupSuffix&suffix=" + URLEncoder.encode(suffix) + "&world=" + world + "&group=" + group);
	}

	public List<String> getPEXGroupPerms(String group, String world)
	{
		final String http = getHttp(host + "query=getPEXGroupPerms&group=" + group + "&world=" + world);
		return Arrays.asList(http.split(";"));
	}

	public void addPermToPEXGroup(String group, String perm)
	{
		// "ALL" is the world value sent when no world is given.
		addPermToPEXGroup(group, perm, "ALL");
	}

	public void addPermToPEXGroup(String group, String perm, String world)
	{
		getHttp(host + "query=addPermToPEXGroup&world=" + world + "&perm=" + perm + "&group=" + group);
	}

	public void removePermToPEXGroup(String group, String perm, String world)
	{
		getHttp(host + "query=removePermToPEXGroup&world=" + world + "&perm=" + perm + "&group=" + group);
	}

	/**
	 * Records are separated by "&", fields by ";" as name;secret;perms, and perms are split on
	 * ",". Example: "mod;k1;chat,ban" gives Code("mod", "k1", [chat, ban]). A record with fewer
	 * than three fields throws ArrayIndexOutOfBoundsException.
	 */
	public List<Code> getAllRestrictedCodes()
	{
		List<Code> codes = new ArrayList<>();
		String http = getHttp(host + "query=getAllCodes");
		if (http.isEmpty())
			return codes;
		String[] split = http.split("&");
		for (String s : split)
		{
			String name = s.split(";")[0];
			String secret = s.split(";")[1];
			List<String> perms = Arrays.asList(s.split(";")[2].split(","));
			codes.add(new Code(name, secret, perms));
		}
		return codes;
	}

	/**
	 * The perms are joined with ";" and the trailing separator is removed. Example: [a, b] gives
	 * "a;b", which is sent encoded as "a%3Bb". An empty list skips the deletion and sends an empty
	 * value.
	 */
	public void setCodePerms(String target_code, List<String> perms)
	{
		StringBuilder permsString = new StringBuilder();
		for (String perm : perms)
		{
			permsString.append(perm).append(";");
		}
		if (perms.size() != 0)
			permsString.deleteCharAt(permsString.length() - 1);
		try
		{
			final String permStringFinal = URLEncoder.encode(permsString.toString(), "UTF-8");
			getHttp(host + "query=setCodePerms&target_code=" + target_code + "&perms=" + permStringFinal);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

	}

	public void enableCommand(String command)
	{
		getHttp(host + "query=enableCommand&command=" + command);
	}

	public void disableCommand(String command)
	{
		getHttp(host + "query=disableCommand&command=" + command);
	}

	public List<String> getEnabledCommands()
	{
		final String http = getHttp(host + "query=getEnabledCommands");
		return new ArrayList<>(Arrays.asList(http.split(";")));

	}

	public List<String> getDisabledCommands()
	{
		final String http = getHttp(host + "query=getDisabledCommands");
		return new ArrayList<>(Arrays.asList(http.split(";")));

	}

	public String getCommandDescription(String command)
	{
		return getHttp(host + "query=getCommandDescription&command=" + command);
	}

	public void removeCodeByName(String name)
	{
		getHttp(host + "query=removeCode&name=" + name);
	}

	/**
	 * Only the user's name is sent, not a UUID.
	 */
	public void setPEXGroupOfUser(PermissionsUser permissionsUser, String world, String group)
	{
		getHttp(host + "query=setPEXGroup&group=" + group + "&world=" + world + "&user=" + permissionsUser.getUsername());
	}

	public String getCommandAliases(String command)
	{
		return getHttp(host + "query=getCommandAliases&command=" + command);
	}

	/**
	 * Reads the whole response one byte at a time into memory. It then writes the bytes to
	 * <user.home>/Desktop/<world>.zip and returns that file. The Desktop folder must already
	 * exist. Any IOException, including failure to create the file, returns null rather than
	 * "no_connection".
	 */
	public File getZIPWorldFromServer(String worldName)
	{
		StringBuilder builder = new StringBuilder();
		URL url;
		HttpURLConnection connection;
		try
		{
			url = new URL(host + "query=getWorldBackupAsZIP&world=" + worldName);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(500);
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (true)
			{
				int read = inputStream.read();
				if (read != -1)
				{
					byteArrayOutputStream.write((byte) read);
				} else
				{
					break;
				}
			}
			inputStream.close();
			connection.disconnect();
			final String path = System.getProperty("user.home") + "/Desktop/" + worldName + ".zip";
			RandomAccessFile randomAccessFile = new RandomAccessFile(new File(path), "rw");
			// Truncating first keeps bytes from an older, longer file from remaining after the new
			// data.
			randomAccessFile.setLength(0);
			randomAccessFile.write(byteArrayOutputStream.toByteArray());
			randomAccessFile.close();
			return new File(path);
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (ProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public void setMillisUntilNextMessage(String world, long time)
	{
		getHttp(host + "query=setMillisUntilNextMessage&world=" + world + "&time=" + time);
	}

	public void setBlockOnlyCaps(String world, boolean value)
	{
		getHttp(host + "query=setBlockOnlyCaps&world=" + world + "&value=" + value);
	}

	public void setBlockSwearWords(String world, boolean value)
	{
		getHttp(host + "query=setBlockSwearWords&world=" + world + "&value=" + value);
	}

	public void setDisableChat(String world, boolean value)
	{
		getHttp(host + "query=setDisableChat&world=" + world + "&value=" + value);
	}

	public void setBloodEffects(String world, boolean value)
	{
		getHttp(host + "query=WSBloodEffects&world=" + world + "&value=" + value);
	}

	public void setBlockSpammingSameMessage(String world, boolean value)
	{
		getHttp(host + "query=setBlockSpammingSameMessage&world=" + world + "&value=" + value);
	}

	/**
	 * The raw reply, including "no_connection" on failure, is handed to ChatSetting for parsing.
	 */
	public ChatSetting getWorldChatSetting(String worldName)
	{
		final String http = getHttp(host + "query=getWorldChatSetting&world=" + worldName);
		return ChatSetting.createChatSettingFromString(http);

	}

	public List<String> getMobTypes()
	{
		return Arrays.asList(getHttp(host + "query=getMobTypes").split(";"));
	}

	/**
	 * typeOfProblem goes out as "enchantment" and enchLevel as "maxEnchantment". None of the
	 * values are encoded.
	 */
	public void performPoliceRaid(String typeOfItem, String typeOfProblem, String actionToPerform, int enchLevel, int timeInDays)
	{
		getHttp(host + "query=performPoliceRaid&item=" + typeOfItem + "&enchantment=" + typeOfProblem + "&action=" + actionToPerform + "&maxEnchantment=" + enchLevel + "&duration=" + timeInDays);
	}

	public String getUsedBanSystem()
	{
		return getHttp(host + "query=getBanSystem");
	}

	public List<String> getInternalPermissions()
	{
		return Arrays.asList(getHttp(host + "query=getInternalPermissonsForCode").split(";"));
	}

	public List<String> getConnectedClients()
	{
		return Arrays.asList(getHttp(host + "query=getConnectedClients").split(";"));
	}
}
