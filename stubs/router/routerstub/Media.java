// Stand-in for the router (a device that can't be had here): its media server part — finds media in the served folder by extension, reads music tags, makes thumbnails and the product picture.
package routerstub;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/** Media found in the served folder: by extension, with ID3 tags, thumbnails and cover art. */
final class Media {

    static final int PHOTO = 1;
    static final int MUSIC = 2;
    static final int VIDEO = 3;
    static final int ARTIST = 1;
    static final int ALBUM = 2;

    private static final Map<String, String> TYPES = new TreeMap<>();

    static {
        for (String e : "jpg jpeg png gif bmp webp".split(" ")) TYPES.put(e, "image/" + (e.equals("jpg") ? "jpeg" : e));
        for (String e : "mp3 m4a aac flac wav ogg wma".split(" ")) TYPES.put(e, "audio/" + (e.equals("mp3") ? "mpeg" : e));
        for (String e : "mp4 m4v mkv avi mov 3gp wmv mpg mpeg ts webm".split(" ")) TYPES.put(e, "video/" + (e.equals("mov") ? "quicktime" : e));
    }

    private Media() {
    }

    static String contentType(String name) {
        return TYPES.getOrDefault(extension(name), "application/octet-stream");
    }

    static int kind(String name) {
        String type = TYPES.get(extension(name));
        return type == null ? 0 : type.startsWith("image/") ? PHOTO : type.startsWith("audio/") ? MUSIC : VIDEO;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The files of one kind under dir (hidden ones left out) whose name holds keyword and, for music,
     * that belong to the artist or album parentId (decoded: "artist:NAME", "album:NAME"); sorted by orderBy
     * (TIMESTAMP, NAME or SIZE) in order (ASC or DESC).
     */
    static List<File> find(File dir, int kind, String keyword, String parentId, String orderBy, String order) throws IOException {
        String word = keyword.toLowerCase(Locale.ROOT);
        List<File> files;
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            files = walk.map(Path::toFile)
                    .filter(f -> f.isFile() && !f.getName().startsWith(".") && kind(f.getName()) == kind)
                    .filter(f -> word.isEmpty() || f.getName().toLowerCase(Locale.ROOT).contains(word))
                    .filter(f -> parentId.isEmpty() || kind != MUSIC || parentId.equals("artist:" + tags(f).artist)
                            || parentId.equals("album:" + tags(f).album))
                    .collect(Collectors.toList());
        }
        Comparator<File> by;
        switch (orderBy.toUpperCase(Locale.ROOT)) {
            case "NAME":
            case "TITLE": by = Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT)); break;
            case "SIZE": by = Comparator.comparingLong(File::length); break;
            default: by = Comparator.comparingLong(File::lastModified);
        }
        files.sort("DESC".equalsIgnoreCase(order) ? by.reversed() : by);
        return files;
    }

    /** The artists or albums of the music under dir: type, id, title, artist, thumbImage (Base64 cover). */
    static List<Map<String, String>> classify(File dir, int type) throws IOException {
        Map<String, Map<String, String>> groups = new TreeMap<>();
        for (File f : find(dir, MUSIC, "", "", "NAME", "ASC")) {
            Tags t = tags(f);
            String name = type == ALBUM ? t.album : t.artist;
            Map<String, String> g = groups.get(name);
            if (g == null) {
                g = new LinkedHashMap<>();
                g.put("type", Integer.toString(type == ALBUM ? ALBUM : ARTIST));
                g.put("id", groupId(t, type));
                g.put("title", name);
                g.put("artist", t.artist);
                g.put("thumbImage", "");
                groups.put(name, g);
            }
            if (type == ALBUM && g.get("thumbImage").isEmpty()) {
                byte[] cover = t.cover != null ? t.cover : folderCover(f.getParentFile());
                g.put("thumbImage", RouterStub.base64(cover));
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** The id of an artist or album: "artist:" or "album:" and the percent-encoded name. */
    private static String groupId(Tags t, int type) {
        return type == ALBUM ? "album:" + RouterStub.encode(t.album) : "artist:" + RouterStub.encode(t.artist);
    }

    /** Title, artist and album of a music file, for the media list's getmatadata. */
    static String metadata(File f) {
        if (kind(f.getName()) != MUSIC) {
            return "";
        }
        Tags t = tags(f);
        return "title=" + t.title + ";artist=" + t.artist + ";album=" + t.album;
    }

    // ------------------------------------------------------------------ tags

    static final class Tags {
        String title = "";
        String artist = "";
        String album = "";
        byte[] cover;
    }

    /** ID3v2.3/2.4 frames TIT2, TPE1, TALB, APIC, else ID3v1; else the file and folder names. */
    static Tags tags(File f) {
        Tags t = new Tags();
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] head = new byte[10];
            if (in.length() > 10 && in.read(head) == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3'
                    && (head[3] == 3 || head[3] == 4)) {
                byte[] tag = new byte[Math.min(syncsafe(head, 6), (int) in.length() - 10)];
                in.readFully(tag);
                for (int pos = 0; pos + 10 <= tag.length && tag[pos] != 0; ) {
                    String id = new String(tag, pos, 4, StandardCharsets.ISO_8859_1);
                    int size = head[3] == 4 ? syncsafe(tag, pos + 4) : bigEndian(tag, pos + 4);
                    int start = pos + 10;
                    if (size <= 0 || start + size > tag.length) {
                        break;
                    }
                    switch (id) {
                        case "TIT2": t.title = text(tag, start, size); break;
                        case "TPE1": t.artist = text(tag, start, size); break;
                        case "TALB": t.album = text(tag, start, size); break;
                        case "APIC": t.cover = picture(tag, start, size); break;
                        default:
                    }
                    pos = start + size;
                }
            } else if (in.length() >= 128) {
                byte[] v1 = new byte[128];
                in.seek(in.length() - 128);
                in.readFully(v1);
                if (v1[0] == 'T' && v1[1] == 'A' && v1[2] == 'G') {
                    t.title = latin1(v1, 3, 30);
                    t.artist = latin1(v1, 33, 30);
                    t.album = latin1(v1, 63, 30);
                }
            }
        } catch (IOException e) {
            // untagged
        }
        if (t.title.isEmpty()) {
            String name = f.getName();
            t.title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        if (t.album.isEmpty()) {
            t.album = f.getParentFile().getName();
        }
        if (t.artist.isEmpty()) {
            t.artist = "Unknown";
        }
        return t;
    }

    private static int syncsafe(byte[] b, int i) {
        return (b[i] & 0x7f) << 21 | (b[i + 1] & 0x7f) << 14 | (b[i + 2] & 0x7f) << 7 | (b[i + 3] & 0x7f);
    }

    private static int bigEndian(byte[] b, int i) {
        return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
    }

    private static Charset charset(byte encoding) {
        switch (encoding) {
            case 1: return StandardCharsets.UTF_16;
            case 2: return StandardCharsets.UTF_16BE;
            case 3: return StandardCharsets.UTF_8;
            default: return StandardCharsets.ISO_8859_1;
        }
    }

    private static String text(byte[] b, int start, int size) {
        return new String(b, start + 1, size - 1, charset(b[start])).replace("\0", "").trim();
    }

    private static String latin1(byte[] b, int start, int size) {
        return new String(b, start, size, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
    }

    /** The image of an APIC frame: encoding, MIME type, picture type, description, data. */
    private static byte[] picture(byte[] b, int start, int size) {
        int end = start + size;
        boolean wide = b[start] == 1 || b[start] == 2;
        int i = start + 1;
        while (i < end && b[i] != 0) i++;                          // MIME type
        i += 2;                                                     // its terminator, picture type
        if (wide) {
            while (i + 1 < end && (b[i] != 0 || b[i + 1] != 0)) i += 2;
            i += 2;
        } else {
            while (i < end && b[i] != 0) i++;
            i++;
        }
        return i < end ? java.util.Arrays.copyOfRange(b, i, end) : null;
    }

    private static byte[] folderCover(File dir) {
        for (String name : new String[] {"cover.jpg", "folder.jpg", "cover.png", "folder.png"}) {
            File f = new File(dir, name);
            if (f.isFile()) {
                try {
                    return Files.readAllBytes(f.toPath());
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ pictures

    /** A JPEG thumbnail of a picture: the one embedded in its Exif data, else a scaled copy; null if none. */
    static byte[] thumbnail(File f) throws IOException {
        if (kind(f.getName()) != PHOTO) {
            return null;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        byte[] embedded = exifThumbnail(data);
        if (embedded != null) {
            return embedded;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            return null;
        }
        double scale = Math.min(1.0, 160.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    /** The thumbnail of a JPEG's Exif APP1 segment (IFD1, tags 0x0201 offset and 0x0202 length). */
    static byte[] exifThumbnail(byte[] jpeg) {
        if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return null;
        }
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xff) == 0xff) {
            int marker = jpeg[pos + 1] & 0xff;
            int length = (jpeg[pos + 2] & 0xff) << 8 | (jpeg[pos + 3] & 0xff);
            if (marker == 0xda) {
                break;                                              // image data: no more headers
            }
            if (marker == 0xe1 && length > 16 && new String(jpeg, pos + 4, 4, StandardCharsets.ISO_8859_1).equals("Exif")) {
                int tiff = pos + 10;
                boolean little = jpeg[tiff] == 'I';
                int ifd0 = tiff + u32(jpeg, tiff + 4, little);
                int ifd1 = u32(jpeg, ifd0 + 2 + 12 * u16(jpeg, ifd0, little), little);
                if (ifd1 == 0) {
                    return null;
                }
                int ifd = tiff + ifd1;
                int offset = -1;
                int size = -1;
                for (int i = 0, n = u16(jpeg, ifd, little); i < n; i++) {
                    int entry = ifd + 2 + 12 * i;
                    int tag = u16(jpeg, entry, little);
                    if (tag == 0x0201) offset = u32(jpeg, entry + 8, little);
                    if (tag == 0x0202) size = u32(jpeg, entry + 8, little);
                }
                if (offset > 0 && size > 0 && tiff + offset + size <= jpeg.length) {
                    return java.util.Arrays.copyOfRange(jpeg, tiff + offset, tiff + offset + size);
                }
                return null;
            }
            pos += 2 + length;
        }
        return null;
    }

    private static int u16(byte[] b, int i, boolean little) {
        return little ? (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 : (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }

    private static int u32(byte[] b, int i, boolean little) {
        return little ? u16(b, i, true) | u16(b, i + 2, true) << 16 : u16(b, i, false) << 16 | u16(b, i + 2, false);
    }

    /** The product picture: the image file of the setting icon, else a drawn router (PNG). */
    static byte[] icon(String file) throws IOException {
        if (file != null && !file.isEmpty()) {
            return Files.readAllBytes(new File(file).toPath());
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x33, 0x33, 0x38));
        g.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine(24, 52, 16, 12);
        g.drawLine(72, 52, 80, 12);
        g.fillRoundRect(6, 50, 84, 30, 12, 12);
        g.setColor(new Color(0x3c, 0xc8, 0x5a));
        for (int x = 20; x <= 70; x += 12) {
            g.fillOval(x, 62, 6, 6);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
