// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit;

public enum ChatColor {
    GRAY('7'), RED('c'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", COLOR_CHAR + "$1");
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }
}
