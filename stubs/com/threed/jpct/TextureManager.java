// Stand-in for jPCT (draws nothing, computes no collisions): keeps textures by name.
package com.threed.jpct;

import java.util.HashMap;

public class TextureManager {

    private static final TextureManager INSTANCE = new TextureManager();

    final HashMap<String, Texture> textures = new HashMap<>();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public void addTexture(String name, Texture t) {
        textures.put(name, t);
    }
}
