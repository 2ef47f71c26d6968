/*
 * Replacement of the app's backend for local runs and tests (not the real service): the new API,
 * "mobile/v1/...", answered from the in-memory Model. JSON names follow the app_data getters
 * (a field is its getter's name without get/is). Every reply carries status and message (also as
 * statusCode and msg). Business refusals (photo limit) come with HTTP 200 and their status in the
 * body; a failed login, a missing object or a bad request come with the same HTTP status.
 */
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.Reply.obj;

class MobileApi {

    static final String BUCKET = "gtv-media";
    static final int PAGE_SIZE = 20;

    private final Model model;
    private final String host;

    MobileApi(Model model, String host) {
        this.model = model;
        this.host = host;
    }

    Reply call(Request r, String route) {
        if (route.endsWith("/")) route = route.substring(0, route.length() - 1);
        String[] segments = route.split("/");
        String name = segments[0];
        String method = r.method;
        switch (name) {
            case "getBrandingInfoBySlug": return branding(segments.length > 1 ? segments[1] : "");
            case "login": return post(method) ? login(r) : wrongMethod();
            case "saveLatLong": return post(method) ? saveLatLong(r) : wrongMethod();
            case "orderInfo": return orderInfo(intAt(segments, 1));
            case "getPhotoGallery_v2": return gallery(r, intAt(segments, 1), segments.length > 2 ? segments[2] : "");
            case "deleteImagesByMobile": return post(method) ? deleteImages(r, intAt(segments, 1)) : wrongMethod();
            case "getResources": return resources(intAt(segments, 1));
            case "deleteOrderResource": return "DELETE".equals(method) ? deleteResource(intAt(segments, 1)) : wrongMethod();
            case "deleteOrderFolderResources": return "DELETE".equals(method) ? deleteFolder(intAt(segments, 1)) : wrongMethod();
            case "uploadOrderResource": return post(method) ? uploadResource(r, intAt(segments, 1)) : wrongMethod();
            case "orderFolder": return post(method) ? createFolder(r) : wrongMethod();
            case "saveOrderImageByMobile": return post(method) ? saveImage(r, intAt(segments, 1)) : wrongMethod();
            case "getMessages": return introMessages();
            case "getAppUserDetail": return appUserDetail(intAt(segments, 1), r.intParam(0, "id"));
            case "getAllAppUsers": return appUsers(r, intAt(segments, 1), intAt(segments, 2), true);
            case "getTravelersDataForMap": return post(method) ? appUsers(r, intAt(segments, 1), 0, false) : wrongMethod();
            case "updateGroupLocation": return updateGroupLocation(intAt(segments, 1), intAt(segments, 2));
            case "crateOrderGroup": return post(method) ? createGroup(r) : wrongMethod();
            case "updateOrderGroup": return post(method) ? updateGroup(r, intAt(segments, 1)) : wrongMethod();
            case "deleteGroup": return post(method) ? deleteGroup(intAt(segments, 1)) : wrongMethod();
            case "getMoreButtons": return moreButtons(intAt(segments, 1));
            case "deleteOrderUser": return "DELETE".equals(method) ? deleteUser(intAt(segments, 1)) : wrongMethod();
            case "notifyAllTravelers": return post(method) ? notifyAll(r) : wrongMethod();
            case "saveVideoCount": return post(method) ? saveVideoCount(r) : wrongMethod();
            case "toggleImageStatus": return post(method) ? toggleImage(r) : wrongMethod();
            case "publicDocumentToggle": return post(method) ? toggleDocument(r, intAt(segments, 1)) : wrongMethod();
            case "faqs": return Reply.bytes(200, "text/html; charset=utf-8",
                    "<html><body><h1>FAQ</h1><p>Questions and answers about the trip app.</p></body></html>".getBytes(StandardCharsets.UTF_8));
            default: return fail(404, "Unknown route " + route + ".");
        }
    }

    // ---- routes ----

    private Reply branding(String slug) {
        Model.Branding branding = model.branding(slug);
        if (branding == null) return fail(404, "No branding for " + slug + ".");
        Map<String, Object> reply = ok("Branding found.");
        reply.put("slug", branding.slug);
        reply.put("name", branding.name);
        reply.put("account_settings", branding.account_settings);
        return Reply.json(reply);
    }

    private Reply login(Request r) {
        String username = trim(r.param("username"));
        String password = trim(r.param("password"));
        Model.Order order = model.orderByUsername(username);
        if (order == null) return fail(404, "No trip was found for this username.");
        boolean admin = order.admin_username.equalsIgnoreCase(username);
        if (!(admin ? order.admin_password : order.password).equals(password)) {
            return fail(401, "The password is not correct.");
        }
        String going = r.param("is_going_on_trip", "going_on_trip");
        Model.User user = model.loginUser(order, admin, trim(r.param("first_name")), trim(r.param("last_name")),
                r.param("device_id"), r.param("device_token"), r.param("device_type"), going == null || !"0".equals(going.trim()));
        Map<String, Object> reply = ok("Login successful.");
        reply.put("id", user.id);
        reply.put("name", user.fullName());
        reply.put("email", "");
        reply.put("agency", agency());
        reply.put("order", orderJson(order, admin));
        reply.put("allow_upload", LegacyApi.uploadAllowed(order) ? "1" : "0");
        reply.put("photos_submitted_for_video_production", order.photoList.size());
        reply.put("utc_time_right_now", LocalDateTime.now(ZoneOffset.UTC).format(Model.SQL));
        reply.put("max_allowed_photos", String.valueOf(order.max_photos));
        reply.put("hash_tag", order.hashtag);
        reply.put("brand", r.param("brand") == null ? "gtv" : r.param("brand"));
        reply.put("mapping_feature", order.mapping_feature == 1);
        reply.put("allow_travelers_to_see_every_one", order.allow_travelers_to_see_every_one == 1);
        reply.put("allow_traveler_to_use_map", order.allow_traveler_to_use_map == 1);
        reply.put("allow_all_users_to_use_map", order.allow_all_users_to_use_map == 1);
        reply.put("order_complete", order.cutOffPassed());
        reply.put("order_app_user", appUser(user, null));
        reply.put("show_screen", order.show_screen);
        reply.put("token", model.newToken(user));
        return Reply.json(reply);
    }

    private Reply saveLatLong(Request r) {
        Model.User user = model.user(r.intParam(0, "order_app_user_id", "user_id", "id"));
        String deviceId = r.param("device_id");
        if (user == null && deviceId != null) {
            for (Model.Order order : model.seed.orders) {
                for (Model.User candidate : order.users) if (deviceId.equals(candidate.device_id)) user = candidate;
            }
        }
        if (user == null) return fail(404, "No app user for this device.");
        String latitude = r.param("lat", "latitude");
        String longitude = r.param("long", "longitude");
        if (latitude == null || longitude == null) return fail(400, "The position is missing.");
        model.saveLocation(user, deviceId, latitude, longitude);
        return Reply.json(ok("Location saved."));
    }

    private Reply orderInfo(int orderId) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        Map<String, Object> reply = ok("Order information.");
        reply.put("order_complete", order.cutOffPassed());
        reply.put("images_count", order.photoList.size());
        reply.put("max_allowed_photos", order.max_photos);
        reply.put("space_left", order.spacesLeft());
        reply.put("max_concurrent_upload_photos_limit", order.max_concurrent_upload);
        reply.put("image_uploaded_by_today", model.countUploadedOn(order, LocalDate.now()));
        reply.put("image_uploaded_by_yesterday", model.countUploadedOn(order, LocalDate.now().minusDays(1)));
        reply.put("ucd", order.cut_off);
        reply.put("allow_upload", LegacyApi.uploadAllowed(order) ? 1 : 0);
        reply.put("allow_traveler_to_use_map", order.allow_traveler_to_use_map == 1);
        reply.put("allow_mapping_messaging", order.mapping_feature == 1 && order.messaging_feature == 1);
        reply.put("allow_traveler_to_see_all_on_trip", order.allow_travelers_to_see_every_one == 1);
        reply.put("mapping_feature", order.mapping_feature);
        reply.put("aws_url", host + "s3/" + BUCKET + "/");
        reply.put("order_resources_count", order.documents.size());
        reply.put("aws_url_resize", host + "s3/" + BUCKET + "/");
        reply.put("order_images_path", imagesPath(order));
        reply.put("order_videos_path", "orders/" + order.id + "/videos/");
        reply.put("aws_bucket", BUCKET);
        reply.put("messaging_feature", order.messaging_feature);
        reply.put("show_screen", order.show_screen);
        return Reply.json(reply);
    }

    private Reply gallery(Request r, int orderId, String mode) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        if (!"photo_gallery".equals(mode) && !"upload_photo".equals(mode)) return fail(400, "Unknown gallery mode " + mode + ".");
        int pageSize = Math.max(1, r.intParam(PAGE_SIZE, "pageSize"));
        int page = Math.max(1, r.intParam(1, "page"));
        List<Model.Photo> photos = new ArrayList<>();
        for (Model.Photo photo : order.photoList) if (!photo.hidden) photos.add(photo);
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(photos.size(), page * pageSize); i++) {
            Model.Photo photo = photos.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", photo.id);
            row.put("position", i);
            row.put("file_title", photo.fileName);
            row.put("image_versions", obj("file_path", host + "media/" + order.id + "/SIZE/" + photo.fileName));
            row.put("exif_orientation", photo.orientation == null ? "0" : photo.orientation);
            row.put("uploaded_by_first_name", photo.firstName);
            row.put("uploaded_by_last_name", photo.lastName);
            row.put("order_app_user_id", photo.uploadedBy);
            row.put("created_at", photo.uploaded);
            data.add(row);
        }
        Map<String, Object> reply = ok(data.isEmpty() ? "No photos yet." : "Photos found.");
        reply.put("images", page(data, photos.size(), page, pageSize));
        reply.put("videos", videos(order));
        // The gallery's departure date is read as a "MMM dd, yyyy" date (the keepsake video panel).
        reply.put("departure_date", order.departure_date == null ? null
                : LocalDate.parse(order.departure_date).format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.US)));
        reply.put("destination", order.destination);
        return Reply.json(reply);
    }

    private Reply deleteImages(Request r, int orderId) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        List<String> ids = LegacyApi.imageIds(r.param("jsonPostObject"));
        if (ids.isEmpty()) return fail(400, "No images selected.");
        for (String id : ids) {
            for (Model.Photo photo : order.photoList) {
                if (String.valueOf(photo.id).equals(id.trim())) model.media.remove("s3/" + BUCKET + "/" + imagesPath(order) + photo.fileName);
            }
        }
        int deleted = model.deletePhotos(order, ids);
        if (deleted == 0) return fail(404, "The selected images were not found.");
        return Reply.json(ok(deleted + " image(s) deleted."));
    }

    private Reply resources(int orderId) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        List<Object> data = new ArrayList<>();
        for (Model.Document document : order.documents) data.add(documentJson(document));
        List<Object> folders = new ArrayList<>();
        for (Model.Folder folder : order.folders) folders.add(obj("id", folder.id, "name", folder.name, "order_id", order.id));
        Map<String, Object> reply = ok(data.isEmpty() ? "No documents yet." : "Documents found.");
        reply.put("data", data);
        reply.put("folders", folders);
        return Reply.json(reply);
    }

    private Reply deleteResource(int id) {
        Model.Document document = model.document(id);
        if (document == null) return fail(404, "Document not found.");
        model.order(document.orderId).documents.remove(document);
        return Reply.json(ok("Document deleted."));
    }

    private Reply deleteFolder(int folderId) {
        for (Model.Order order : model.seed.orders) {
            for (Model.Folder folder : order.folders) {
                if (folder.id == folderId) {
                    order.folders.remove(folder);
                    order.documents.removeIf(document -> document.folder_id == folderId);
                    return Reply.json(ok("Folder deleted."));
                }
            }
        }
        return fail(404, "Folder not found.");
    }

    private Reply uploadResource(Request r, int orderId) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        Part file = r.parts.get("file");
        if (file == null || file.fileName == null || file.fileName.isEmpty()) return fail(400, "No file was sent.");
        int folderId = r.intParam(0, "order_folder_id");
        if (folderId > 0 && order.folders.stream().noneMatch(folder -> folder.id == folderId)) return fail(404, "Folder not found.");
        Model.Document document = model.addDocument(order, file.fileName, file.bytes, folderId);
        Map<String, Object> reply = ok("Document " + document.name + " uploaded.");
        reply.put("data", documentJson(document));
        return Reply.json(reply);
    }

    private Reply createFolder(Request r) {
        Model.Order order = model.order(r.intParam(0, "order_id"));
        if (order == null) return fail(404, "Order not found.");
        String name = trim(r.param("name"));
        if (name.isEmpty()) return fail(400, "The folder needs a name.");
        Model.Folder folder = new Model.Folder();
        folder.id = model.newId();
        folder.name = name;
        order.folders.add(folder);
        Map<String, Object> reply = ok("Folder created.");
        reply.put("data", obj("id", folder.id, "name", folder.name, "order_id", order.id));
        return Reply.json(reply);
    }

    private Reply saveImage(Request r, int orderId) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        String title = trim(r.param("file_title"));
        byte[] bytes = model.media.get("s3/" + BUCKET + "/" + imagesPath(order) + title);
        if (title.isEmpty() || bytes == null) return fail(404, "The image " + title + " is not in the media store.");
        if (model.photo(order, title) != null) return Reply.json(ok("This photo was already saved."));
        Model.Photo photo = new Model.Photo();
        photo.fileName = title;
        photo.bytes = bytes;
        photo.firstName = r.param("uploaded_by_first_name");
        photo.lastName = r.param("uploaded_by_last_name");
        photo.uploadedBy = r.intParam(0, "order_app_user_id");
        photo.messageGroupId = photo.uploadedBy;
        photo.width = r.intParam(8, "width");
        photo.height = r.intParam(8, "height");
        photo.taken = r.param("exif_date_taken");
        photo.latitude = r.param("exif_lat");
        photo.longitude = r.param("exif_long");
        photo.cameraModel = r.param("exif_camera_model");
        photo.orientation = r.param("exif_orientation");
        String refused = model.addPhoto(order, photo);
        if ("MaxCountMeet".equals(refused)) {
            return Reply.json(status(402, "The trip's photo limit of " + order.max_photos + " has been reached."));
        }
        if (refused != null) return Reply.json(status(403, "The upload cut-off date has passed."));
        Map<String, Object> reply = ok("Photo saved.");
        reply.put("space_left", order.spacesLeft());
        return Reply.json(reply);
    }

    private Reply introMessages() {
        Map<String, Object> reply = ok("Messages.");
        reply.putAll(model.seed.intro_messages);
        return Reply.json(reply);
    }

    private Reply appUserDetail(int orderId, int id) {
        Model.User user = model.user(id);
        if (user == null || user.orderId != orderId) return fail(404, "App user not found.");
        Map<String, Object> reply = ok("App user found.");
        reply.put("app_user_data", appUser(user, null));
        return Reply.json(reply);
    }

    /**
     * getAllAppUsers (paged): the users selfId may see, without selfId, and selfId's chat groups.
     * getTravelersDataForMap: the members of group_id when user_type is "group" (filter 0), else the
     * users the caller (by its token) may see; with filter 1 (adding members to a group) the users
     * the caller may see, the members of group_id marked group_member 1. With a page parameter it
     * answers that page (pageSize, 20 by default), else all in one reply.
     */
    private Reply appUsers(Request r, int orderId, int selfId, boolean paged) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        Model.User viewer = paged ? model.user(selfId) : caller(r);
        boolean seesAll = viewer == null || viewer.is_admin == 1 || order.allow_travelers_to_see_every_one == 1;
        Model.ChatGroup group = paged ? null : model.group(r.intParam(0, "group_id"));
        if (group != null && group.orderId != order.id) group = null;
        boolean groupOnly = !paged && group != null && "group".equals(r.param("user_type")) && r.intParam(0, "filter") != 1;
        List<Model.User> visible = new ArrayList<>();
        for (Model.User user : order.users) {
            if (paged && user.id == selfId) continue;
            if (groupOnly && !group.members.contains(user.id)) continue;
            if (!groupOnly && !seesAll && user.is_admin != 1 && (viewer == null || user.id != viewer.id)) continue;
            visible.add(user);
        }
        Model.ChatGroup marked = !paged && r.intParam(0, "filter") == 1 ? group : null;
        int total = visible.size();
        boolean pages = paged || r.param("page") != null;
        int pageSize = pages ? Math.max(1, r.intParam(PAGE_SIZE, "pageSize")) : Math.max(1, total);
        int page = pages ? Math.max(1, r.intParam(1, "page")) : 1;
        List<Object> data = new ArrayList<>();
        for (Model.User user : visible.subList(Math.min(total, (page - 1) * pageSize), Math.min(total, page * pageSize))) {
            data.add(appUser(user, marked));
        }
        List<Object> groups = new ArrayList<>();
        for (Model.ChatGroup chatGroup : order.chat_groups) {
            if (viewer == null || viewer.is_admin == 1 || chatGroup.members.contains(viewer.id)) groups.add(groupJson(chatGroup));
        }
        Map<String, Object> reply = ok(data.isEmpty() ? "No app users found." : "App users found.");
        reply.put("users", page(data, total, page, pageSize));
        reply.put("groups", groups);
        return Reply.json(reply);
    }

    /** The app user whose login token the request carries, or null. */
    private Model.User caller(Request r) {
        String token = r.bearerToken();
        Integer id = token == null ? null : model.tokens.get(token);
        return id == null ? null : model.user(id);
    }

    private Reply updateGroupLocation(int orderId, int appUserId) {
        Model.Order order = model.order(orderId);
        Model.User user = model.user(appUserId);
        if (order == null || user == null || user.orderId != orderId) return fail(404, "App user not found.");
        order.groupLocationRequested = LocalDateTime.now().format(Model.SQL);
        return Reply.json(ok("The group was asked to update its location."));
    }

    private Reply createGroup(Request r) {
        Model.Order order = model.order(r.intParam(0, "order_id"));
        if (order == null) return fail(404, "Order not found.");
        String name = trim(r.param("name", "group_name"));
        if (name.isEmpty()) return fail(400, "The group needs a name.");
        Model.ChatGroup group = new Model.ChatGroup();
        group.id = model.newId();
        group.orderId = order.id;
        group.name = name;
        group.created_by = r.intParam(0, "user_id", "order_app_user_id", "created_by");
        group.fb_group_chat_id = r.param("firebase_reference_id", "fb_group_chat_id", "group_id");
        group.created = LocalDateTime.now().format(Model.SQL);
        Set<Integer> members = new LinkedHashSet<>();
        if (group.created_by > 0) members.add(group.created_by);
        members.addAll(memberIds(order, r.param("members")));
        group.members = new ArrayList<>(members);
        order.chat_groups.add(group);
        Map<String, Object> reply = ok("Group created.");
        reply.put("data", groupJson(group));
        return Reply.json(reply);
    }

    private Reply updateGroup(Request r, int groupId) {
        Model.ChatGroup group = model.group(groupId);
        if (group == null) return fail(404, "Group not found.");
        String name = trim(r.param("name", "group_name"));
        if (!name.isEmpty()) group.name = name;
        String fbId = r.param("firebase_reference_id", "fb_group_chat_id");
        if (!isEmpty(fbId)) group.fb_group_chat_id = fbId;
        Set<Integer> members = new LinkedHashSet<>(group.members);
        members.addAll(memberIds(model.order(group.orderId), r.param("members")));
        group.members = new ArrayList<>(members);
        Map<String, Object> reply = ok("Group updated.");
        reply.put("data", groupJson(group));
        return Reply.json(reply);
    }

    private Reply deleteGroup(int groupId) {
        Model.ChatGroup group = model.group(groupId);
        if (group == null) return fail(404, "Group not found.");
        model.order(group.orderId).chat_groups.remove(group);
        return Reply.json(ok("Group deleted."));
    }

    private Reply moreButtons(int orderId) {
        Model.Order order = model.order(orderId);
        if (order == null) return fail(404, "Order not found.");
        List<Object> buttons = new ArrayList<>();
        for (Map<String, Object> button : order.more_buttons) {
            Map<String, Object> row = new LinkedHashMap<>(button);
            if (row.get("id") instanceof Number) row.put("id", ((Number) row.get("id")).intValue());
            Object path = row.get("file_path");
            if (path != null && !path.toString().startsWith("http")) row.put("file_path", host + path);
            buttons.add(row);
        }
        Map<String, Object> reply = ok("More buttons.");
        reply.put("data", obj("more_buttons", buttons));
        return Reply.json(reply);
    }

    private Reply deleteUser(int userId) {
        Model.User user = model.user(userId);
        if (user == null) return fail(404, "App user not found.");
        model.removeUser(user);
        return Reply.json(ok("App user deleted."));
    }

    private Reply notifyAll(Request r) {
        Model.Order order = model.order(r.intParam(0, "order_id"));
        String message = trim(r.param("message"));
        if (order == null) return fail(404, "Order not found.");
        if (message.isEmpty()) return fail(400, "The message is empty.");
        int sender = r.intParam(0, "user_id");
        int count = 0;
        for (Model.User user : order.users) if (user.id != sender && user.is_admin != 1) count++;
        Map<String, String> notification = new LinkedHashMap<>();
        notification.put("order_id", String.valueOf(order.id));
        notification.put("user_id", String.valueOf(sender));
        notification.put("message", message);
        notification.put("recipients", String.valueOf(count));
        model.notifications.add(notification);
        return Reply.json(ok("Message sent to " + count + " traveler(s)."));
    }

    /** Shows or hides the order's photo with the given id in its gallery answers. */
    private Reply toggleImage(Request r) {
        Model.Order order = model.order(r.intParam(0, "order_id", "orderID"));
        if (order == null) return fail(404, "Order not found.");
        int id = r.intParam(0, "id", "image_id");
        for (Model.Photo photo : order.photoList) {
            if (photo.id == id) {
                photo.hidden = !photo.hidden;
                return Reply.json(ok(photo.hidden ? "Photo hidden." : "Photo shown."));
            }
        }
        return fail(404, "Photo not found.");
    }

    private Reply saveVideoCount(Request r) {
        String orderId = trim(r.param("orderID", "order_id"));
        if (model.order(r.intParam(0, "orderID", "order_id")) == null) return fail(404, "Order not found.");
        String key = orderId + "/" + trim(r.param("videoType")) + "/" + trim(r.param("trackType"));
        model.videoCounts.merge(key, 1, Integer::sum);
        Map<String, Object> reply = ok("Video count saved.");
        reply.put("count", model.videoCounts.get(key));
        return Reply.json(reply);
    }

    private Reply toggleDocument(Request r, int documentId) {
        Model.Document document = model.document(documentId);
        if (document == null) return fail(404, "Document not found.");
        String value = r.param("is_public", "public");
        document.is_public = value == null ? !document.is_public : ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
        Map<String, Object> reply = ok(document.is_public ? "Document is public." : "Document is private.");
        reply.put("data", documentJson(document));
        return Reply.json(reply);
    }

    // ---- shapes ----

    private Map<String, Object> agency() {
        Map<String, Object> agency = new LinkedHashMap<>(model.seed.agency);
        if (agency.get("id") instanceof Number) agency.put("id", ((Number) agency.get("id")).intValue());
        Object logo = agency.get("agency_logo");
        if (logo != null && !logo.toString().startsWith("http")) agency.put("agency_logo", host + logo);
        return agency;
    }

    private Map<String, Object> orderJson(Model.Order order, boolean admin) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", order.id);
        json.put("group_name", order.group_name);
        json.put("firebase_reference_id", order.firebase_reference_id);
        json.put("barcode", order.barcode);
        json.put("username", order.username);
        json.put("password", order.password);
        json.put("hash_tag", order.hashtag);
        json.put("departure_date", order.departure_date);
        json.put("destination", order.destination);
        json.put("show_screen", order.show_screen);
        return json;
    }

    private Map<String, Object> videos(Model.Order order) {
        if (order.videos == null) return null;
        Map<String, Object> videos = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : order.videos.entrySet()) {
            String value = entry.getValue();
            if (entry.getKey().endsWith("_video")) value = host + "flashvideos/" + value;
            else if (value.startsWith("media/")) value = host + value;
            videos.put(entry.getKey(), value);
        }
        return videos;
    }

    /** An OrderAppUser; group_member says whether the user is in the given chat group. */
    private Map<String, Object> appUser(Model.User user, Model.ChatGroup group) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("order_id", user.orderId);
        json.put("first_name", user.first_name);
        json.put("last_name", user.last_name);
        json.put("user_type", user.is_admin == 1 ? "admin" : "traveler");
        json.put("is_admin", user.is_admin);
        json.put("admin", user.is_admin == 1);
        json.put("going_on_trip", user.going_on_trip);
        json.put("latitude", user.latitude);
        json.put("longitude", user.longitude);
        json.put("device_id", user.device_id);
        json.put("device_token", user.device_token);
        json.put("device_type", user.device_type);
        json.put("group_member", group != null && group.members.contains(user.id) ? 1 : 0);
        json.put("newlyAdded", 0);
        return json;
    }

    /** An OrderGroupUser with its members as FirebaseUser entries keyed by user id. */
    private Map<String, Object> groupJson(Model.ChatGroup group) {
        Model.User creator = model.user(group.created_by);
        Map<String, Object> users = new LinkedHashMap<>();
        for (int id : group.members) {
            Model.User user = model.user(id);
            if (user == null) continue;
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("userId", String.valueOf(user.id));
            member.put("orderId", String.valueOf(user.orderId));
            member.put("firstName", user.first_name);
            member.put("lastName", user.last_name);
            member.put("isAdmin", user.is_admin);
            member.put("deviceId", user.device_id);
            member.put("deviceToken", user.device_token);
            member.put("deviceType", user.device_type);
            member.put("familyAtHome", user.going_on_trip == 1 ? 0 : 1);
            member.put("status", "active");
            member.put("seen", 0);
            member.put("newlyAdded", 0);
            users.put(String.valueOf(user.id), member);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", group.id);
        json.put("groupName", group.name);
        json.put("createdByUserID", String.valueOf(group.created_by));
        json.put("createdByName", creator == null ? "" : creator.fullName());
        json.put("order_id", group.orderId);
        json.put("createdDate", obj("date", group.created));
        json.put("fbGroupChatID", group.fb_group_chat_id);
        json.put("group_users", users);
        return json;
    }

    private Map<String, Object> documentJson(Model.Document document) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", document.id);
        json.put("order_id", document.orderId);
        json.put("file_title", document.name);
        json.put("title", document.title);
        json.put("file_path", host + "GTVDocuments/" + document.name);
        json.put("folder_id", document.folder_id);
        json.put("is_public", document.is_public ? 1 : 0);
        return json;
    }

    private static Map<String, Object> page(List<Object> data, int total, int page, int pageSize) {
        return obj("data", data, "total", total, "current_page", page, "per_page", pageSize,
                "last_page", Math.max(1, (total + pageSize - 1) / pageSize));
    }

    /** Member ids from a JSON array (of ids or of objects with id) or a comma list, kept to the order's users. */
    private List<Integer> memberIds(Model.Order order, String members) {
        List<Integer> ids = new ArrayList<>();
        if (isEmpty(members)) return ids;
        List<String> raw = new ArrayList<>();
        try {
            JsonElement parsed = BackendServer.GSON.fromJson(members, JsonElement.class);
            JsonArray array = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            for (JsonElement element : array) {
                if (element.isJsonPrimitive()) raw.add(element.getAsString());
                else if (element.isJsonObject() && element.getAsJsonObject().has("id")) raw.add(element.getAsJsonObject().get("id").getAsString());
                else if (element.isJsonObject() && element.getAsJsonObject().has("userId")) raw.add(element.getAsJsonObject().get("userId").getAsString());
            }
            if (!parsed.isJsonArray()) raw.add(parsed.getAsString());
        } catch (RuntimeException e) {
            for (String id : members.replace("[", "").replace("]", "").split(",")) raw.add(id);
        }
        for (String id : raw) {
            try {
                Model.User user = model.user(Integer.parseInt(id.trim()));
                if (user != null && user.orderId == order.id) ids.add(user.id);
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return ids;
    }

    private static String imagesPath(Model.Order order) {
        return "orders/" + order.id + "/images/";
    }

    private static Map<String, Object> ok(String message) {
        return status(200, message);
    }

    private static Map<String, Object> status(int status, String message) {
        return obj("status", status, "statusCode", status, "message", message, "msg", message);
    }

    private static Reply fail(int status, String message) {
        return Reply.json(status, status(status, message));
    }

    private static Reply wrongMethod() {
        return fail(405, "Method not allowed.");
    }

    private static boolean post(String method) {
        return "POST".equals(method);
    }

    private static int intAt(String[] parts, int index) {
        try {
            return parts.length > index ? Integer.parseInt(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
