// Part of the stand-in server (see StandInServer): the paths it answers, computed from the request
// and the in-memory state.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Answers version checks and file fetches: getVersions gives isupdate 3 at or above "latest", 0
 * below "minimum", else 1 with remark and link; file tries "files", then uploads, then a solid
 * 48×48 PNG for /images/ paths. compare treats missing parts as zero.
 */
class Api {
    static void register(StandInServer server) {
        JSONObject state = server.state;
        server.on("common/getVersions", request -> {
            JSONObject versions = state.getJSONObject("versions");
            String app = request.param("appVersion");
            JSONObject result = new JSONObject(true);
            if (compare(app, versions.getString("latest")) >= 0) {
                result.put("isupdate", "3");
            } else {
                result.put("isupdate", compare(app, versions.getString("minimum")) < 0 ? "0" : "1");
                result.put("remark", versions.getString("remark"));
                result.put("appDownloadUrl", versions.getString("appDownloadUrl"));
            }
            return result;
        });
    }

    /** Pages, downloads and images, by address. */
    static Object file(StandInServer server, StandInServer.Request request) {
        JSONObject files = server.state.getJSONObject("files");
        JSONObject file = files.getJSONObject(request.host + request.path);
        if (file != null) {
            return new StandInServer.Raw(file.getString("type"), file.getString("text").getBytes(StandardCharsets.UTF_8));
        }
        byte[] upload = server.uploads.get(request.host + request.path);
        if (upload != null) {
            return new StandInServer.Raw("image/jpeg", upload);
        }
        if (request.path.startsWith("/images/")) {
            return new StandInServer.Raw("image/png", image(request.path));
        }
        return new StandInServer.Raw("text/plain", null);
    }

    /** A seeded picture: one solid colour, picked from its name. */
    private static byte[] image(String path) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted version numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
