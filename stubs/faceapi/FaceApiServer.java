/*
 * Stand-in for the cloud face service that the app's ApiHelper and FaceImageChecker call (face
 * detection with beauty score, compare, attribute change, merge, cartoon styles, emoticon, hair
 * style, portrait effect, image check): that service can't be had, so this small plain-JDK HTTP
 * server answers in its envelope {error_code, error_msg, result}. Every answer is computed from
 * the images sent (form fields, Base64): image calls return a changed copy of the input, merge a
 * blend of both inputs, detect and compare figures taken from the pixels; an image that does not
 * decode gets error_code 216201, and detect on an image of one flat colour (no face) gets 222202.
 */
package faceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * handle reads the form body, answer picks the work by the request path, and the effect, blend,
 * detect and score helpers turn the decoded images into the reply; the server binds to loopback
 * only and starts at most once per process.
 */
public class FaceApiServer {
    public static final int PORT = 18766;
    private static final String[] EMOTIONS = {"angry", "disgust", "fear", "happy", "sad", "surprise", "neutral", "pouty", "grimace"};
    private static final int[] HAIR = {0x1e1e1e, 0x6b3e26, 0xe6c86e, 0xa0302a}; // 黑、棕、金、红
    private static final float N = 1 / 9f;
    private static final ConvolveOp BLUR = new ConvolveOp(new Kernel(3, 3, new float[]{N, N, N, N, N, N, N, N, N})); // 3x3 均值模糊
    private static HttpServer server;

    /** Starts the server once on 127.0.0.1:PORT (a port already taken means another one answers). */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", FaceApiServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
        } catch (BindException e) {
            System.err.println("faceapi: port " + PORT + " already served");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("faceapi: listening on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            answer = answer(ex.getRequestURI().getPath(), form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException e) {
            answer = envelope(216201, e.getMessage(), "null");
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String answer(String path, Map<String, String> p) throws IOException {
        String type = p.getOrDefault("type", "");
        switch (path) {
            case "/":
                return envelope(0, "", "{\"is_show_ads\":true}");
            case "/face/editattr":
                return image("image", apply(read(p, "image"), switch (type) {
                    case "TO_MALE" -> "cool";
                    case "TO_FEMALE" -> "warm";
                    case "TO_OLD" -> "sepia";
                    case "V2_AGE" -> "age" + number(p.get("age"));
                    default -> "soft"; // 变小孩
                }));
            case "/face/merge":
                return image("merge_image", blend(read(p, "image0"), read(p, "image1")));
            case "/face/detect":
                return detect(read(p, "image"));
            case "/face/match":
                return envelope(0, "", "{\"score\":" + score(read(p, "image0"), read(p, "image1")) + "}");
            case "/face/cartoon":
                return image("image", apply(read(p, "image"), switch (type) {
                    case "hkcartoon" -> "post3";
                    case "jpcartoon" -> "saturate14+post6";
                    case "jpcartoon_head" -> "post5+mirror";
                    case "tccartoon" -> "post2";
                    default -> "post4"; // classic_cartoon
                }));
            case "/face/emoticon":
                return image("image", apply(read(p, "image"), new String[]{"mirror", "swap", "invert", "blur"}[Math.floorMod(number(type), 4)]));
            case "/face/hairstyle":
                return image("image", apply(read(p, "image"), "hair" + Math.floorMod(number(type), HAIR.length)));
            case "/face/portrait":
                return image("image", apply(read(p, "image"), switch (type) {
                    case "3d_cartoon" -> "blur+saturate16";
                    case "amcartoon" -> "post3";
                    case "angel" -> "angel";
                    case "bopu_cartoon" -> "grey+post3";
                    case "demon" -> "demon";
                    case "ukiyoe_cartoon" -> "sepia+post4";
                    default -> "saturate14+post8"; // pixar
                }));
            case "/image/check":
                read(p, "image");
                // Any image that decodes is reported compliant and its content is never examined,
                // unlike a real content check.
                return envelope(0, "", "{\"conclusionType\":1,\"conclusion\":\"合规\"}");
            default:
                return envelope(3, "Unsupported openapi method", "null");
        }
    }

    private static String envelope(int code, String msg, String result) {
        return "{\"error_code\":" + code + ",\"error_msg\":\"" + msg.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"result\":" + result + "}";
    }

    private static String image(String key, BufferedImage img) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        return envelope(0, "", "{\"" + key + "\":\"" + Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"}");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int number(String s) {
        return s != null && s.trim().matches("-?\\d{1,9}") ? Integer.parseInt(s.trim()) : 0;
    }

    private static BufferedImage read(Map<String, String> p, String key) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(p.getOrDefault(key, ""))));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) {
            throw new IllegalArgumentException("图片格式错误：" + key + " 不是图片");
        }
        return img;
    }

    /** Effects joined by '+', each a name and an optional number: post4, age40, hair2, saturate14... */
    private static BufferedImage apply(BufferedImage in, String effects) {
        for (String fx : effects.split("\\+")) {
            String name = fx.replaceAll("\\d+$", "");
            int k = number(fx.substring(name.length()));
            int w = in.getWidth(), h = in.getHeight();
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            BufferedImage src = name.equals("blur") || name.equals("soft") ? BLUR.filter(scaled(in, w, h), null) : in;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = src.getRGB(name.equals("mirror") ? w - 1 - x : x, y);
                    int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255, l = (r * 30 + g * 59 + b * 11) / 100, t;
                    switch (name) {
                        case "cool" -> { r = r * 85 / 100; b = b * 110 / 100 + 20; }
                        case "warm" -> { r = r * 110 / 100 + 20; g = g + 8; b = b * 95 / 100 + 15; }
                        case "sepia" -> { r = l + 40; g = l + 20; b = l - 20; }
                        case "age" -> { int a = Math.min(Math.max(k, 1), 85); r = r + (l - r) * a / 100 + (30 - a) / 3; g = g + (l - g) * a / 100 + (30 - a) / 3; b = b + (l - b) * a / 100 + (30 - a) / 3; }
                        case "soft", "angel" -> { r = (r + 255) / 2; g = (g + 240) / 2; b = (b + 245) / 2; }
                        case "demon" -> { r = r + 50; g = g * 55 / 100; b = b * 55 / 100; }
                        case "grey" -> { r = l; g = l; b = l; }
                        case "invert" -> { r = 255 - r; g = 255 - g; b = 255 - b; }
                        case "swap" -> { t = r; r = g; g = b; b = t; }
                        case "saturate" -> { r = l + (r - l) * k / 10; g = l + (g - l) * k / 10; b = l + (b - l) * k / 10; }
                        case "post" -> { int q = 255 / Math.max(k - 1, 1); r = Math.round(r / (float) q) * q; g = Math.round(g / (float) q) * q; b = Math.round(b / (float) q) * q; }
                        case "hair" -> { if (y < h / 3) { int hc = HAIR[k]; r = (r + (hc >> 16 & 255) * 2) / 3; g = (g + (hc >> 8 & 255) * 2) / 3; b = (b + (hc & 255) * 2) / 3; } }
                        default -> { }
                    }
                    out.setRGB(x, y, clamp(r) << 16 | clamp(g) << 8 | clamp(b));
                }
            }
            in = out;
        }
        return in;
    }

    private static int clamp(int v) { return Math.min(255, Math.max(0, v)); }

    private static BufferedImage scaled(BufferedImage img, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    // 两图各半融合，大小取第一张
    private static BufferedImage blend(BufferedImage a, BufferedImage b) {
        BufferedImage out = scaled(a, a.getWidth(), a.getHeight());
        Graphics2D g = out.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.drawImage(b, 0, 0, a.getWidth(), a.getHeight(), null);
        g.dispose();
        return out;
    }

    private static double[] grey(BufferedImage img, int w, int h) {
        BufferedImage small = scaled(img, w, h);
        double[] l = new double[w * h];
        for (int i = 0; i < l.length; i++) {
            int c = small.getRGB(i % w, i / w);
            l[i] = ((c >> 16 & 255) * 0.30 + (c >> 8 & 255) * 0.59 + (c & 255) * 0.11);
        }
        return l;
    }

    private static double mean(double[] v, int from, int to) { return Arrays.stream(v, from, to).average().orElse(0); }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    /** 相似度 0..100: correlation of the two 32x32 grey images. */
    private static double score(BufferedImage a, BufferedImage b) {
        // The whole images are compared pixel by pixel, so two photos of one person in different
        // poses can score low, and two different faces in similar light can score high.
        double[] x = grey(a, 32, 32), y = grey(b, 32, 32);
        double mx = mean(x, 0, x.length), my = mean(y, 0, y.length), sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < x.length; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        double corr = sxx == 0 || syy == 0 ? (Math.abs(mx - my) < 8 ? 1 : 0) : sxy / Math.sqrt(sxx * syy);
        return round((corr + 1) * 50);
    }

    /** face_list of one face whose figures come from pixel statistics of a 64x64 copy; no face in a flat image. */
    private static String detect(BufferedImage img) {
        // Exactly one face is reported for any image that is not flat, whatever it shows, where a
        // real detector finds as many faces as the picture holds, including none.
        int n = 64;
        double[] l = grey(img, n, n);
        BufferedImage small = scaled(img, n, n);
        double red = 0, green = 0, blue = 0, edge = 0, asym = 0, var = 0, m = mean(l, 0, l.length);
        for (int i = 0; i < l.length; i++) {
            int c = small.getRGB(i % n, i / n), x = i % n;
            red += (c >> 16 & 255) / (double) l.length;
            green += (c >> 8 & 255) / (double) l.length;
            blue += (c & 255) / (double) l.length;
            var += (l[i] - m) * (l[i] - m) / l.length;
            edge += (x + 1 < n ? Math.abs(l[i] - l[i + 1]) : 0) + (i + n < l.length ? Math.abs(l[i] - l[i + n]) : 0);
            asym += Math.abs(l[i] - l[i - x + n - 1 - x]) / l.length;
        }
        edge /= l.length;
        double sd = Math.sqrt(var);
        if (sd < 4) {
            return envelope(222202, "pic not has face", "null");
        }
        double sym = 1 - asym / 255, top = mean(l, 0, n * n / 3), middle = mean(l, n * n / 3, n * n * 2 / 3), bottom = mean(l, n * n * 2 / 3, n * n);
        double beauty = round(Math.min(75, 75 * (0.5 * sym + 0.3 * Math.min(1, sd / 64) + 0.2 * (1 - Math.abs(m - 150) / 150))));
        int age = (int) Math.max(1, Math.min(85, Math.round(5 + edge * 3 + sd / 4)));
        double warmth = red - blue, smile = bottom - middle, ratio = img.getHeight() / (double) img.getWidth();
        String expression = smile > 15 ? "laugh" : smile > 3 ? "smile" : "none";
        String shape = top - bottom > 20 ? "heart" : bottom - top > 20 ? "triangle" : ratio > 1.2 ? "oval" : ratio < 0.9 ? "square" : "round";
        float[] hsb = Color.RGBtoHSB((int) red, (int) green, (int) blue, null);
        String emotion = hsb[1] < 0.1 ? "neutral" : EMOTIONS[Math.min(8, (int) (hsb[0] * 9))];
        return envelope(0, "", "{\"face_num\":1,\"face_list\":[{\"face_probability\":" + round(sym) + ",\"beauty\":" + beauty + ",\"age\":" + age
                + ",\"expression\":" + kind(expression, 0.5 + Math.min(0.5, Math.abs(smile - 9) / 30))
                + ",\"face_shape\":" + kind(shape, 0.5 + Math.min(0.5, Math.abs(top - bottom) / 60))
                + ",\"gender\":" + kind(warmth > 20 ? "female" : "male", 0.5 + Math.min(0.5, Math.abs(warmth - 20) / 100))
                + ",\"emotion\":" + kind(emotion, 0.5 + hsb[1] / 2) + "}]}");
    }

    private static String kind(String type, double probability) {
        return "{\"type\":\"" + type + "\",\"probability\":" + round(probability) + "}";
    }
}
