/*
 * Builds player-head items that show a custom skin from a Base64 texture value, and caches one
 * PlayerProfile per texture string in a static map. getHead reuses a cached profile or creates and
 * caches a new one. If creation fails, it logs and returns a plain head with no name and no
 * profile. createProfile decodes the value, takes the first "url" field, keeps only its last path
 * segment and rebuilds the skin URL on textures.minecraft.net for a profile with a random UUID.
 * preloadHeads fills the cache ahead of time for a fixed list of textures.
 */
package Nats.phonev2;

import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class CustomHeads {
    /**
     * The key is the exact Base64 string. Failures are not stored, so a bad value is tried again
     * on every call.
     */
    private static final Map<String, PlayerProfile> PROFILE_CACHE = new HashMap<>();

    public static ItemStack getHead(String base64Texture, String displayName) {
        ItemStack headItem = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) headItem.getItemMeta();
        
        PlayerProfile profile = PROFILE_CACHE.get(base64Texture);
        if (profile == null) {
            try {
                profile = createProfile(base64Texture);
                PROFILE_CACHE.put(base64Texture, profile);
            } catch (Exception e) {
                Bukkit.getLogger().warning("Error al crear perfil: " + e.getMessage());
                return headItem;
            }
        }
        
        skullMeta.setOwnerProfile(profile);
        skullMeta.setDisplayName(displayName);
        headItem.setItemMeta(skullMeta);
        return headItem;
    }

    private static PlayerProfile createProfile(String base64Texture) throws Exception {
        // The URL-safe alphabet is expected. A value containing '+' or '/' throws
        // IllegalArgumentException, which both callers catch.
        byte[] decodedBytes = Base64.getUrlDecoder().decode(base64Texture);
        String decoded = new String(decodedBytes);
        
        // The match is non-greedy, so it stops at the first closing quote after "url":".
        Pattern pattern = Pattern.compile("\"url\":\"(.*?)\"");
        Matcher matcher = pattern.matcher(decoded);
        if (!matcher.find()) {
            throw new IllegalArgumentException("Formato de textura inv\u00e1lido");
        }
        
        String textureURL = matcher.group(1);
        String textureHash = textureURL.substring(textureURL.lastIndexOf('/') + 1);
        
        // Each new profile gets a random UUID. Reuse comes only from the cache.
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
        PlayerTextures textures = profile.getTextures();
        textures.setSkin(new URL("https://textures.minecraft.net/texture/" + textureHash));
        profile.setTextures(textures);
        
        return profile;
    }

    public static void preloadHeads() {
        String[] textures = {
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWZhMjJjYzZkZGQ1NjlhNmNlODk0YWFiOTA2YjczZGI4YmE4OWY2YTJiYjA3MWJhYjIyZTU3YTRmMDg4NWFiZiJ9fX0="
        };
        
        for (String texture : textures) {
            try {
                PROFILE_CACHE.put(texture, createProfile(texture));
            } catch (Exception e) {
                Bukkit.getLogger().warning("Error al pre-cargar textura: " + e.getMessage());
            }
        }
    }
}
