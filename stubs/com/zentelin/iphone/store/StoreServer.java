/*
 * Stand-in for the theme store's server (named http://cdn.example/ by the app; not reachable): a
 * small HTTP server on this machine. It serves the online themes' config (theme_store_cloud_cfg.txt)
 * and the online wallpapers' config (wallpaper_cloud_cfg.txt) with the files they name: preview
 * images, theme zips (wallpaper, preview and the icon layers back, mask and upon) and wallpapers,
 * all drawn here; and the DIY theme editor's icon packs (diy_theme_icons_pack_cloud_cfg.txt) and
 * decorations (diy_theme_base_up_mask_cloud_conf.txt) with their pictures and zips (the icon
 * layers, and the packs' sample icons). More configs and files are added with put(path, bytes).
 * The app is pointed at it with SettingData.setStoreServer(context, server.getAddress()).
 */
package com.zentelin.iphone.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StoreServer {
    /** Themes: package name, English name, Chinese name, new (1) / hot (2) tag, colour. */
    private static final Object[][] THEMES = {
            {"com.zentelin.theme.ocean", "Ocean", "\u6d77\u6d0b", 1, 0x1565C0},
            {"com.zentelin.theme.forest", "Forest", "\u68ee\u6797", 2, 0x2E7D32},
            {"com.zentelin.theme.sunset", "Sunset", "\u65e5\u843d", 0, 0xEF6C00}};
    /** Wallpapers: name, top colour, bottom colour. */
    private static final Object[][] WALLPAPERS = {
            {"Dawn", 0xFFCC80, 0x7E57C2}, {"Lagoon", 0x4DD0E1, 0x1A237E},
            {"Meadow", 0xC5E1A5, 0x33691E}, {"Dusk", 0xF48FB1, 0x212121}};

    private final HttpServer mServer;
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

    private StoreServer(HttpServer server) {
        mServer = server;
    }

    /** Starts the server on a free port of this machine with the theme and wallpaper configs. */
    public static StoreServer start() throws IOException {
        // Images are drawn with AWT on a machine that may have no display; headless mode lets
        // Graphics2D and ImageIO work there.
        System.setProperty("java.awt.headless", "true");
        // Port 0 lets the system pick a free port, and the loopback address keeps the server
        // reachable from this machine only.
        StoreServer store = new StoreServer(HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        // The configs embed getAddress(), which is already valid because the server binds when
        // created. Everything is put before start, so no request sees a partial store.
        store.addThemes();
        store.addWallpapers();
        store.addDIY();
        store.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                store.serve(exchange);
            }
        });
        store.mServer.start();
        return store;
    }

    /** The base address the files are under, ending in "/". */
    public String getAddress() {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + "/";
    }

    /** Serves the bytes under the path (without the leading "/"), replacing what was there. */
    public void put(String path, byte[] content) {
        // The map is concurrent because handler threads read it while callers may still put. It
        // rejects a null path or null content with a NullPointerException.
        mFiles.put(path, content);
    }

    public void put(String path, String text) {
        put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // The query string is ignored, and a path maps to exactly the key given to put.
        byte[] body = mFiles.get(exchange.getRequestURI().getPath().substring(1));
        // Any method other than GET gets 404, even for a path that exists.
        if (body == null || !"GET".equals(exchange.getRequestMethod())) {
            // A length of -1 sends no body at all.
            exchange.sendResponseHeaders(404, -1);
        } else {
            String path = exchange.getRequestURI().getPath();
            // The type comes only from the suffix, so the .txt configs and any other file go out
            // as JSON.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".zip") ? "application/zip"
                    : "application/json; charset=utf-8");
            // For empty content the length is 0, which HttpServer treats as a chunked body; the
            // body is still empty.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        // Closing ends the exchange and flushes the body; without it the client would wait.
        exchange.close();
    }

    private void addThemes() throws IOException {
        StringBuilder json = new StringBuilder("{\"themes\":[");
        for (Object[] theme : THEMES) {
            String pkg = (String) theme[0];
            // The folder is the package's last segment: "com.zentelin.theme.ocean" gives "ocean",
            // so the files are theme/ocean_preview.jpg and theme/ocean.zip.
            String folder = pkg.substring(pkg.lastIndexOf('.') + 1);
            Color color = new Color((Integer) theme[4]);
            byte[] preview = image(gradient(360, 640, color.brighter(), color.darker()), "jpg");
            put("theme/" + folder + "_preview.jpg", preview);
            put("theme/" + folder + ".zip", zip(
                    "wallpaper.jpg", image(gradient(720, 1280, color.brighter(), color.darker()), "jpg"),
                    "preview.jpg", preview,
                    "theme_back_icon.png", image(layer(color, false), "png"),
                    "theme_mask_icon.png", image(layer(null, false), "png"),
                    "theme_up_icon.png", image(layer(null, true), "png")));
            // Every entry except the first is preceded by a comma; the first is recognised by the
            // builder still ending in '['. Values go in unescaped, so names must not contain a
            // quote or backslash.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"package_name\":\"").append(pkg)
                    .append("\",\"theme_name_en\":\"").append(theme[1])
                    .append("\",\"theme_name_cn\":\"").append(theme[2])
                    .append("\",\"new_hot_tag\":").append(theme[3])
                    .append(",\"theme_preview\":\"").append(getAddress()).append("theme/").append(folder).append("_preview.jpg")
                    .append("\",\"apk_url\":\"").append(getAddress()).append("theme/").append(folder).append(".zip\"}");
        }
        put("theme_store_cloud_cfg.txt", json.append("]}").toString());
    }

    private void addWallpapers() throws IOException {
        StringBuilder json = new StringBuilder("{\"wallpapers\":[");
        for (Object[] wallpaper : WALLPAPERS) {
            String name = (String) wallpaper[0];
            Color top = new Color((Integer) wallpaper[1]);
            Color bottom = new Color((Integer) wallpaper[2]);
            // The full wallpaper is 720x1280 and the thumbnail a quarter of that, 180x320, with
            // the same gradient.
            put("wallpaper/" + name + ".jpg", image(gradient(720, 1280, top, bottom), "jpg"));
            put("wallpaper/" + name + "_thumb.jpg", image(gradient(180, 320, top, bottom), "jpg"));
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\":\"").append(name)
                    .append("\",\"thumb_url\":\"").append(getAddress()).append("wallpaper/").append(name).append("_thumb.jpg")
                    .append("\",\"url\":\"").append(getAddress()).append("wallpaper/").append(name).append(".jpg\"}");
        }
        put("wallpaper_cloud_cfg.txt", json.append("]}").toString());
    }

    /**
     * The DIY icon packs (name, colour; each a preview picture and zips of its layers and three
     * white sample icons) and decorations (name, shape of its layers, colour).
     */
    private void addDIY() throws IOException {
        StringBuilder packs = new StringBuilder("{\"version\":1,\"icons_pack\":[");
        Object[][] pack = {{"Berry", 0x8E24AA}, {"Lime", 0x7CB342}};
        Shape[] samples = {new Ellipse2D.Float(40, 40, 112, 112), new Rectangle2D.Float(56, 40, 80, 112),
                new Rectangle2D.Float(40, 72, 112, 48)};
        for (Object[] item : pack) {
            Color color = new Color((Integer) item[1]);
            byte[] back = image(layer(color, false), "png");
            // There are 12 slots: the three layers plus the three samples, each as a name and
            // bytes pair. The size must stay 2 * (3 + samples.length).
            Object[] entries = new Object[12];
            entries[0] = "theme_back_icon.png";
            entries[1] = back;
            entries[2] = "theme_mask_icon.png";
            entries[3] = image(layer(null, false), "png");
            entries[4] = "theme_up_icon.png";
            entries[5] = image(layer(null, true), "png");
            for (int i = 0; i < samples.length; i++) {
                // The sample is drawn without antialiasing, on a transparent background.
                BufferedImage icon = new BufferedImage(192, 192, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = icon.createGraphics();
                g.setColor(Color.WHITE);
                g.fill(samples[i]);
                g.dispose();
                entries[6 + 2 * i] = "icon_" + (i + 1) + ".png";
                entries[7 + 2 * i] = image(icon, "png");
            }
            String base = getAddress() + "diy/" + item[0];
            // The back layer doubles as the pack's preview picture.
            put("diy/" + item[0] + ".png", back);
            // The preview zip and the full icons zip have the same content.
            put("diy/" + item[0] + "_preview.zip", zip(entries));
            put("diy/" + item[0] + "_icons.zip", zip(entries));
            packs.append(packs.charAt(packs.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\":\"").append(item[0]).append("\",\"preview_pic_url\":\"").append(base)
                    .append(".png\",\"preview_icons_zip_url\":\"").append(base)
                    .append("_preview.zip\",\"all_icons_zip_url\":\"").append(base).append("_icons.zip\"}");
        }
        put("diy_theme_icons_pack_cloud_cfg.txt", packs.append("]}").toString());

        // The decorations config uses the same "icons_pack" key as the packs config.
        StringBuilder decorations = new StringBuilder("{\"version\":1,\"icons_pack\":[");
        Object[][] decoration = {{"Ring", new Ellipse2D.Float(8, 8, 176, 176), 0xC62828},
                {"Tile", new Rectangle2D.Float(8, 8, 176, 176), 0xF9A825}};
        for (int i = 0; i < decoration.length; i++) {
            Shape shape = (Shape) decoration[i][1];
            byte[] back = image(layer(shape, new Color((Integer) decoration[i][2]), false), "png");
            String base = getAddress() + "diy/" + decoration[i][0];
            put("diy/" + decoration[i][0] + "_decorate.png", back);
            put("diy/" + decoration[i][0] + "_decorate.zip", zip("theme_back_icon.png", back,
                    "theme_mask_icon.png", image(layer(shape, null, false), "png"),
                    "theme_up_icon.png", image(layer(shape, null, true), "png")));
            // The ids are 1-based: Ring is 1 and Tile is 2.
            decorations.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
                    .append(",\"name\":\"").append(decoration[i][0]).append("\",\"icon_preview\":\"").append(base)
                    .append("_decorate.png\",\"icon_decorate_url\":\"").append(base).append("_decorate.zip\"}");
        }
        put("diy_theme_base_up_mask_cloud_conf.txt", decorations.append("]}").toString());
    }

    private static BufferedImage gradient(int width, int height, Color top, Color bottom) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, top, 0, height, bottom));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /**
     * An icon layer of 192 px: with a colour, a rounded square of it (the back); without, the
     * part outside the rounded square (the mask, cut out of the icon) or, as upon, its white rim.
     */
    private static BufferedImage layer(Color color, boolean upon) {
        // The square is 176 px, inset 8 px on every side, with corner arcs of 48 px.
        return layer(new RoundRectangle2D.Float(8, 8, 176, 176, 48, 48), color, upon);
    }

    private static BufferedImage layer(Shape shape, Color color, boolean upon) {
        BufferedImage image = new BufferedImage(192, 192, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (color != null) {
            g.setColor(color);
            g.fill(shape);
        } else if (upon) {
            g.setColor(new Color(255, 255, 255, 160));
            // The 8 px stroke is centred on the outline, so the rim reaches 4 px inside and 4 px
            // outside the shape.
            g.setStroke(new BasicStroke(8));
            g.draw(shape);
        } else {
            // The mask is opaque black outside the shape and transparent inside it.
            Area outside = new Area(new Rectangle2D.Float(0, 0, 192, 192));
            outside.subtract(new Area(shape));
            g.setColor(Color.BLACK);
            g.fill(outside);
        }
        g.dispose();
        return image;
    }

    private static byte[] image(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Entries alternate a name and its bytes. An odd count throws
        // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            zip.write((byte[]) entries[i + 1]);
            zip.closeEntry();
        }
        // Closing writes the zip's central directory; bytes taken before this would not form a
        // readable zip.
        zip.close();
        return bytes.toByteArray();
    }
}
