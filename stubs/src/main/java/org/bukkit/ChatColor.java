// Stand-in for Bukkit's ChatColor: the colours the plug-in names, and '&' codes.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll("\\" + altColorChar + "([0-9a-fA-Fk-oK-OrR])", "\u00a7$1");
	}
}
