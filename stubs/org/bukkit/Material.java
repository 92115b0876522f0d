// Stand-in for the Bukkit API, written from its callers in this project; no registry serves the real one.
package org.bukkit;

public enum Material {
    AIR, APPLE, COAL, DIAMOND, DIAMOND_CHESTPLATE, EMERALD, GOLD_INGOT, IRON_INGOT;

    /** The constant of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
