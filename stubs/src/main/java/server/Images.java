// Stands in for the backend's image files (equipment pictures, running GIFs, level badges, banners):
// small pictures drawn in code, one colour per address; a level's big picture is a dark banner.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {

    private Images() {
    }

    static byte[] make(String path) {
        System.setProperty("java.awt.headless", "true");
        // A level's big picture is a banner behind the white title bar: wide, tall and dark.
        boolean banner = path.matches("/img/level_\\d+\\.png");
        int width = banner ? 720 : 64, height = banner ? 320 : 64;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(banner ? new Color(0x1F3A5F) : new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
        g.fillRect(0, 0, width, height);
        if (!banner) {
            g.setColor(Color.WHITE);
            g.fillOval(16, 16, 32, 32);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, path.endsWith(".gif") ? "gif" : "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
