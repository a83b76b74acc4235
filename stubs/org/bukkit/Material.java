// Stand-in for the Bukkit API, not the real server: only what the plug-in and the console call.
package org.bukkit;

/**
 * Materials by their numeric id, as before the ids were dropped.
 */
public enum Material {
    /**
     * Bukkit has every material; here only this one.
     */
    EXP_BOTTLE(384);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for(Material material : values()) {
            if(material.id == id) return material;
        }
        return null;
    }
}
