/*
 * Replacement of the app's backend for local runs and tests (not the real service): the one
 * in-memory model behind BackendServer, loaded from the seed file stubs/backend/seed.json.
 */
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Orders with their app users (the old API's message groups), photos, documents, folders, chat
 * groups, "more" buttons and videos; brandings, intro messages; stored media (S3 puts, files);
 * recorded locations, shares, archive mails, notifications and video counts; login tokens.
 */
public class Model {

    static final DateTimeFormatter SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- records (field names are the seed's JSON names) ----

    public static class Seed {
        List<Branding> brandings = new ArrayList<>();
        Map<String, String> intro_messages = new LinkedHashMap<>();
        Map<String, Object> agency = new LinkedHashMap<>();
        List<Order> orders = new ArrayList<>();
    }

    public static class Branding {
        String slug;
        String name;
        Map<String, String> account_settings = new LinkedHashMap<>();
    }

    public static class Order {
        int id;
        String barcode, main_title, group_name, personal_message, business_id, group_company_code;
        String logo_filename, background_id, hashtag, show_screen;
        boolean archived, force_update;
        String username, password, admin_username, admin_password;
        int max_photos, max_concurrent_upload;
        String cut_off, departure_date, destination;
        int mapping_feature, messaging_feature, allow_upload;
        int allow_travelers_to_see_every_one, allow_traveler_to_use_map, allow_all_users_to_use_map;
        String firebase_reference_id;
        Map<String, String> videos;
        List<User> users = new ArrayList<>();
        List<ChatGroup> chat_groups = new ArrayList<>();
        List<PhotoSeed> photos = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();
        List<Document> documents = new ArrayList<>();
        List<Map<String, Object>> more_buttons = new ArrayList<>();
        // state kept at run time
        transient List<Photo> photoList = new ArrayList<>();
        transient int imagesDeleted;
        transient int sharedCount;
        transient String groupLocationRequested;

        boolean cutOffPassed() {
            return cut_off != null && !cut_off.isEmpty() && LocalDateTime.parse(cut_off, SQL).isBefore(LocalDateTime.now());
        }

        int spacesLeft() {
            return Math.max(0, max_photos - photoList.size());
        }
    }

    public static class User {
        int id;
        String first_name, last_name, device_id, device_token, device_type;
        int is_admin, going_on_trip;
        String latitude, longitude;
        String created;
        transient int orderId;

        String fullName() {
            return (first_name + " " + last_name).trim();
        }
    }

    public static class ChatGroup {
        int id;
        String name;
        int created_by;
        List<Integer> members = new ArrayList<>();
        String fb_group_chat_id;
        String created;
        transient int orderId;
    }

    public static class PhotoSeed {
        int uploaded_by, count;
        String taken;
    }

    public static class Photo {
        int id, orderId, uploadedBy, messageGroupId, width = 8, height = 8;
        String fileName, firstName, lastName, uploaded, taken, latitude, longitude, cameraModel, orientation = "0";
        byte[] bytes;
        boolean hidden;
    }

    public static class Folder {
        int id;
        String name;
    }

    public static class Document {
        int id;
        String name, title, text;
        int folder_id;
        boolean is_public;
        transient int orderId;
        transient byte[] bytes;
    }

    public static class Location {
        int userId;
        String deviceId, latitude, longitude, at;
    }

    // ---- state ----

    Seed seed;
    final Map<String, byte[]> media = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final List<Location> locations = new ArrayList<>();
    final List<Map<String, String>> twitterShares = new ArrayList<>();
    final List<String> archiveMails = new ArrayList<>();
    final List<Map<String, String>> notifications = new ArrayList<>();
    final Map<String, Integer> videoCounts = new LinkedHashMap<>();
    private int nextId;

    /** Loads the seed file: the system property gtv.backend.seed, else stubs/backend/seed.json. */
    public static Model fromSeed() {
        Model model = new Model();
        try (Reader reader = openSeed()) {
            model.seed = new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend seed", e);
        }
        model.build();
        return model;
    }

    private static Reader openSeed() throws IOException {
        String path = System.getProperty("gtv.backend.seed");
        if (path != null) {
            return Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8);
        }
        InputStream in = Model.class.getResourceAsStream("/backend/seed.json");
        if (in != null) {
            return new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        File file = new File("stubs/backend/seed.json");
        if (!file.exists()) {
            // run from elsewhere: the project beside target/classes
            try {
                File classes = new File(Model.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                file = new File(classes, "../../stubs/backend/seed.json");
            } catch (Exception e) {
                throw new IOException("stubs/backend/seed.json not found", e);
            }
        }
        return Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
    }

    private void build() {
        nextId = 5000;
        int colour = 0;
        media.put("branding/agency_logo.png", png(0x1E5AA8));
        for (Order order : seed.orders) {
            order.photoList = new ArrayList<>();
            if (order.users == null) order.users = new ArrayList<>();
            if (order.chat_groups == null) order.chat_groups = new ArrayList<>();
            if (order.folders == null) order.folders = new ArrayList<>();
            if (order.documents == null) order.documents = new ArrayList<>();
            if (order.more_buttons == null) order.more_buttons = new ArrayList<>();
            if (order.photos == null) order.photos = new ArrayList<>();
            for (User user : order.users) {
                user.orderId = order.id;
                if (user.created == null) user.created = order.departure_date + " 08:00:00";
            }
            for (ChatGroup group : order.chat_groups) {
                group.orderId = order.id;
                if (group.created == null) group.created = order.departure_date + " 09:00:00";
            }
            for (Document document : order.documents) {
                document.orderId = order.id;
                document.bytes = document.text == null ? new byte[0] : document.text.getBytes(StandardCharsets.UTF_8);
            }
            for (PhotoSeed photoSeed : order.photos) {
                User by = user(photoSeed.uploaded_by);
                for (int i = 0; i < photoSeed.count; i++) {
                    Photo photo = new Photo();
                    photo.id = nextId++;
                    photo.orderId = order.id;
                    photo.uploadedBy = by == null ? 0 : by.id;
                    photo.messageGroupId = photo.uploadedBy;
                    photo.firstName = by == null ? "" : by.first_name;
                    photo.lastName = by == null ? "" : by.last_name;
                    photo.fileName = order.id + "_seed_" + photo.id + ".png";
                    photo.taken = photoSeed.taken;
                    photo.uploaded = photoSeed.taken;
                    photo.bytes = png(PALETTE[colour++ % PALETTE.length]);
                    order.photoList.add(photo);
                }
            }
            order.sharedCount = order.photoList.size();
            if (order.videos != null) {
                for (String key : new String[]{"highlight_video", "full_video"}) {
                    String name = order.videos.get(key);
                    if (name != null) media.put("flashvideos/" + name, ("placeholder video " + name).getBytes(StandardCharsets.UTF_8));
                }
                String mosaic = order.videos.get("mosaic_preview");
                if (mosaic != null && mosaic.startsWith("media/")) media.put(mosaic.substring("media/".length()), png(0xF4B400));
            }
            for (Map<String, Object> button : order.more_buttons) {
                Object path = button.get("file_path");
                if (path != null && path.toString().startsWith("flashvideos/")) {
                    media.put(path.toString(), ("placeholder video " + button.get("file_name")).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static final int[] PALETTE = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0x00ACC1, 0xFB8C00, 0x6D4C41};

    // ---- look-ups ----

    Order order(int id) {
        for (Order order : seed.orders) if (order.id == id) return order;
        return null;
    }

    Order orderByBarcode(String barcode) {
        for (Order order : seed.orders) if (order.barcode.equals(barcode)) return order;
        return null;
    }

    Order orderByUsername(String username) {
        for (Order order : seed.orders) {
            if (order.username.equalsIgnoreCase(username) || order.admin_username.equalsIgnoreCase(username)) return order;
        }
        return null;
    }

    User user(int id) {
        for (Order order : seed.orders) for (User user : order.users) if (user.id == id) return user;
        return null;
    }

    ChatGroup group(int id) {
        for (Order order : seed.orders) for (ChatGroup group : order.chat_groups) if (group.id == id) return group;
        return null;
    }

    Document document(int id) {
        for (Order order : seed.orders) for (Document document : order.documents) if (document.id == id) return document;
        return null;
    }

    Document documentByName(String name) {
        for (Order order : seed.orders) for (Document document : order.documents) if (document.name.equals(name)) return document;
        return null;
    }

    Photo photo(Order order, String fileName) {
        for (Photo photo : order.photoList) if (photo.fileName.equals(fileName)) return photo;
        return null;
    }

    Branding branding(String slug) {
        for (Branding branding : seed.brandings) if (branding.slug.equalsIgnoreCase(slug)) return branding;
        return null;
    }

    // ---- changes ----

    int newId() {
        return nextId++;
    }

    /** The app user an order login is for: the one with this device, else this name, else a new one. */
    User loginUser(Order order, boolean admin, String first, String last, String deviceId, String deviceToken, String deviceType, boolean goingOnTrip) {
        User found = null;
        for (User user : order.users) {
            if ((user.is_admin == 1) != admin) continue;
            if (deviceId != null && !deviceId.isEmpty() && deviceId.equals(user.device_id)) { found = user; break; }
        }
        if (found == null) {
            for (User user : order.users) {
                if ((user.is_admin == 1) == admin && user.first_name.equalsIgnoreCase(first) && user.last_name.equalsIgnoreCase(last)) { found = user; break; }
            }
        }
        if (found == null) {
            found = new User();
            found.id = newId();
            found.orderId = order.id;
            found.is_admin = admin ? 1 : 0;
            found.created = LocalDateTime.now().format(SQL);
            order.users.add(found);
        }
        found.first_name = first;
        found.last_name = last;
        if (deviceId != null && !deviceId.isEmpty()) found.device_id = deviceId;
        if (deviceToken != null && !deviceToken.isEmpty()) found.device_token = deviceToken;
        if (deviceType != null && !deviceType.isEmpty()) found.device_type = deviceType;
        found.going_on_trip = goingOnTrip ? 1 : 0;
        return found;
    }

    String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    /** Adds an uploaded photo to the order, or says why it can't: null when added. */
    String addPhoto(Order order, Photo photo) {
        if (order.photoList.size() >= order.max_photos) return "MaxCountMeet";
        if (order.cutOffPassed()) return "CutOffPassed";
        photo.id = newId();
        photo.orderId = order.id;
        if (photo.uploaded == null) photo.uploaded = LocalDateTime.now().format(SQL);
        order.photoList.add(photo);
        order.sharedCount++;
        return null;
    }

    int deletePhotos(Order order, List<String> ids) {
        int deleted = 0;
        for (String id : ids) {
            for (Photo photo : new ArrayList<>(order.photoList)) {
                if (String.valueOf(photo.id).equals(id.trim())) {
                    order.photoList.remove(photo);
                    order.imagesDeleted++;
                    deleted++;
                }
            }
        }
        return deleted;
    }

    int countUploadedOn(Order order, LocalDate day) {
        int count = 0;
        for (Photo photo : order.photoList) {
            if (photo.uploaded != null && photo.uploaded.startsWith(day.toString())) count++;
        }
        return count;
    }

    Document addDocument(Order order, String fileName, byte[] bytes, int folderId) {
        Document document = documentByName(fileName);
        if (document == null || document.orderId != order.id) {
            String name = fileName;
            for (int i = 2; documentByName(name) != null; i++) {
                int dot = fileName.lastIndexOf('.');
                name = dot > 0 ? fileName.substring(0, dot) + "_" + i + fileName.substring(dot) : fileName + "_" + i;
            }
            document = new Document();
            document.id = newId();
            document.orderId = order.id;
            document.name = name;
            int dot = fileName.lastIndexOf('.');
            document.title = dot > 0 ? fileName.substring(0, dot) : fileName;
            order.documents.add(document);
        }
        document.bytes = bytes;
        document.folder_id = folderId;
        return document;
    }

    void saveLocation(User user, String deviceId, String latitude, String longitude) {
        Location location = new Location();
        location.userId = user == null ? 0 : user.id;
        location.deviceId = deviceId;
        location.latitude = latitude;
        location.longitude = longitude;
        location.at = LocalDateTime.now().format(SQL);
        locations.add(location);
        if (user != null) {
            user.latitude = latitude;
            user.longitude = longitude;
        }
    }

    void removeUser(User user) {
        Order order = order(user.orderId);
        order.users.remove(user);
        for (ChatGroup group : order.chat_groups) group.members.remove(Integer.valueOf(user.id));
        tokens.values().removeIf(id -> id == user.id);
    }

    // ---- read-outs for tests (what the app's calls left behind) ----

    /** The order's photo count, or -1 for an unknown order. */
    public synchronized int photoCount(int orderId) {
        Order order = order(orderId);
        return order == null ? -1 : order.photoList.size();
    }

    /** The order's photo positions as "latitude,longitude", oldest first. */
    public synchronized List<String> photoPositions(int orderId) {
        List<String> positions = new ArrayList<>();
        Order order = order(orderId);
        if (order != null) for (Photo photo : order.photoList) positions.add(photo.latitude + "," + photo.longitude);
        return positions;
    }

    /** The file names of the order's documents. */
    public synchronized List<String> documentNames(int orderId) {
        List<String> names = new ArrayList<>();
        Order order = order(orderId);
        if (order != null) for (Document document : order.documents) names.add(document.name);
        return names;
    }

    /** Recorded share_twitter_with_hash calls: barcode, video_name, mode, Hashtag, at. */
    public synchronized List<Map<String, String>> twitterShares() {
        return new ArrayList<>(twitterShares);
    }

    /** Saved positions as "userId:latitude,longitude", oldest first. */
    public synchronized List<String> savedLocations() {
        List<String> saved = new ArrayList<>();
        for (Location location : locations) saved.add(location.userId + ":" + location.latitude + "," + location.longitude);
        return saved;
    }

    /** When the order's group was last asked to update its location (updateGroupLocation), or null. */
    public synchronized String groupLocationRequested(int orderId) {
        Order order = order(orderId);
        return order == null ? null : order.groupLocationRequested;
    }

    /** Video counts by "orderID/videoType/trackType". */
    public synchronized Map<String, Integer> videoCounts() {
        return new LinkedHashMap<>(videoCounts);
    }

    /** notifyAllTravelers calls: order_id, user_id, message, recipients. */
    public synchronized List<Map<String, String>> notifications() {
        return new ArrayList<>(notifications);
    }

    /** Sets whether the order's info asks its app to update (the seed's force_update). */
    public synchronized void setForceUpdate(int orderId, boolean forceUpdate) {
        order(orderId).force_update = forceUpdate;
    }

    /** The names of the order's chat groups. */
    public synchronized List<String> chatGroupNames(int orderId) {
        List<String> names = new ArrayList<>();
        Order order = order(orderId);
        if (order != null) for (ChatGroup group : order.chat_groups) names.add(group.name);
        return names;
    }

    /** The device token an app user's last login sent, or null. */
    public synchronized String deviceToken(int userId) {
        User user = user(userId);
        return user == null ? null : user.device_token;
    }

    /** Barcodes whose archived-photos mail was asked for. */
    public synchronized List<String> archiveMails() {
        return new ArrayList<>(archiveMails);
    }

    // ---- placeholder images ----

    /** A tiny 8x8 PNG of one solid colour. */
    static byte[] png(int rgb) {
        try {
            int size = 8;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0, i = 0; y < size; y++) {
                raw[i++] = 0;
                for (int x = 0; x < size; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buffer = new byte[512];
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            ihdr.write(new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
