package com.ss.kuxiao.server;

import static com.ss.kuxiao.server.StandInServer.rows;
import static com.ss.kuxiao.server.StandInServer.where;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The ad and guide pictures (table "pictures": id, type 2 ad / 1 guide, state, updateTime, firstPicture[]) and the files under /api/profile/. */
class PictureRoutes {

    static void register(StandInServer s) {
        Store store = s.store;
        s.route("GET", "/api/picture/list", false, r -> rows(where(store.table("pictures"), r, "type", "state"), r));
        // Uploaded bytes when there are some, else a solid placeholder whose colour follows the path.
        s.route("GET", "/api/profile/*", false, r -> store.files.containsKey(r.path) ? store.files.get(r.path) : png(r.path));
    }

    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
