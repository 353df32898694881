/*
 * Holds one server's name, host and plug-in code, and converts it to and from a single
 * "host;code;name" string.
 */
package com.teldeno.mcguicontrol.mcguicontrol.model;

/**
 * A server the app controls: its name, host:port and the plug-in code; servers are equal when
 * their names are.
 */
public class Server
{
	private String host;
	private String code;
	private String name;
	private int port = 8000;

	/**
	 * Reads the toString form, where parts 0, 1 and 2 are host, code and name, so toString and
	 * this constructor round-trip. Fewer than three parts throws ArrayIndexOutOfBoundsException,
	 * and a ';' inside a field shifts the parts.
	 */
	public Server(String toStringOutput)
	{
		final String[] split = toStringOutput.split(";");
		this.host = split[0];
		this.code = split[1];
		this.name = split[2];
	}

	public Server(String name, String host, String code)
	{
		this.name = name;
		this.code = code;
		this.host = host;
	}

	@Override
	public String toString()
	{
		return host + ";" + code + ";" + name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Server)) return false;

		Server server = (Server) o;

		// Only the name counts: two servers both named "Survival" at different hosts are equal,
		// and a hash set keeps just one of them.
		return name != null ? name.equals(server.name) : server.name == null;

	}

	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
}
