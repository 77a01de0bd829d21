// Stand-in for Bukkit's chat colours, written with the section sign.
package org.bukkit;

public final class ChatColor {
    /**
     * A String here; in Bukkit, RED is an enum constant.
     */
    public static final String RED = "\u00a7c";

    public static String translateAlternateColorCodes(char code, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == code && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
