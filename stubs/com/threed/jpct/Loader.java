// Stand-in for jPCT (draws nothing, computes no collisions): reads the meshes of a 3DS file.
package com.threed.jpct;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Loader {

    public static Object3D[] load3DS(String path, float scale) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return load3DS(in, scale);
        }
    }

    // One object per named mesh, its vertices times scale, named "<mesh name>_<object id>".
    // Each chunk is a little-endian u16 id and a u32 length that counts its 6-byte header. The
    // main (0x4D4D), editor (0x3D3D), named object (0x4000, after its name) and mesh (0x4100)
    // chunks are read into; vertex (0x4110) and face (0x4120) lists are read; the rest is
    // skipped.
    public static Object3D[] load3DS(InputStream in, float scale) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        ArrayList<Object3D> r = new ArrayList<>();
        String name = "";
        Object3D o = null;
        while (b.remaining() >= 6) {
            int id = b.getShort() & 0xffff, len = b.getInt(), next = b.position() - 6 + len;
            if (len < 6 || (b.position() == 6 && id != 0x4D4D)) {
                throw new IOException("Not a 3DS file");
            }
            if (id == 0x4000) {
                StringBuilder s = new StringBuilder();
                for (byte c; (c = b.get()) != 0;) {
                    s.append((char) c);
                }
                name = s.toString();
            } else if (id == 0x4100) {
                o = new Object3D(0);
                o.setName(name + "_" + o.id);
                r.add(o);
            } else if (id == 0x4110) {
                o.v = new float[(b.getShort() & 0xffff) * 3];
                for (int i = 0; i < o.v.length; i++) {
                    o.v[i] = b.getFloat() * scale;
                }
            } else if (id == 0x4120) {
                o.t = new int[(b.getShort() & 0xffff) * 3];
                for (int i = 0; i < o.t.length; i++) {
                    o.t[i] = b.getShort() & 0xffff;
                    if (i % 3 == 2) {
                        b.getShort(); // flags
                    }
                }
            }
            if (id != 0x4D4D && id != 0x3D3D && id != 0x4000 && id != 0x4100) {
                b.position(next);
            }
        }
        return r.toArray(new Object3D[0]);
    }

    // Nothing is cached here.
    public static void clearCache() {
    }
}
