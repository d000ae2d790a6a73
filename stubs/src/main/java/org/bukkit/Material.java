// Stand-in for the Bukkit API, not the real one: only what Phonev2 and bStats call.
package org.bukkit;

public enum Material {
    AIR, AMETHYST_SHARD, ARROW, BOOK, GLASS_PANE, GREEN_STAINED_GLASS_PANE, GREEN_WOOL, LIME_WOOL, PAPER, PLAYER_HEAD, RED_WOOL
}
