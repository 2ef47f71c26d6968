/*
 * Stand-in for the Firebase Realtime Database SDK (not served): the tree and listeners of one
 * in-memory database. Writes apply at once under a lock; each listener's view of its query is
 * recomputed after a write and the differences are posted to the Android main thread.
 * Like the real service's server side, it keeps Orders/<order>/summary_messages/<chat> as the
 * latest message of Orders/<order>/messages/<chat> (with "chatId" = <chat>) and of
 * Orders/<order>/group_chat_messages/<chat> (keyed, and "chatId", by the group's name; also
 * user_type "group", fbGroupChatID and groupId from Orders/<order>/group_chat_users/<chat>).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Repo {

    /** Child key order: keys that are 32-bit integers first, numerically; then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object view;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private int generation;

    static List<String> path(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    synchronized void clear() {
        root = null;
        registrations.clear();
        generation++;
    }

    // ---- writes ------------------------------------------------------------------------------

    synchronized void write(Map<List<String>, Object> writes) {
        long now = System.currentTimeMillis();
        List<List<String>> chats = new ArrayList<>();
        for (Map.Entry<List<String>, Object> entry : writes.entrySet()) {
            List<String> path = entry.getKey();
            root = setIn(root, path, 0, Mapper.toTree(entry.getValue(), now));
            if (path.size() >= 4 && path.get(0).equals("Orders")
                    && (path.get(2).equals("messages") || path.get(2).equals("group_chat_messages"))) {
                List<String> chat = new ArrayList<>(path.subList(0, 4));
                if (!chats.contains(chat)) {
                    chats.add(chat);
                }
            }
        }
        for (List<String> chat : chats) {
            keepSummary(chat);
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            deliverChanges(registration);
        }
    }

    private static Object setIn(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node
                : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(index);
        Object child = setIn(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** chat = [Orders, order, messages|group_chat_messages, chat]. */
    private void keepSummary(List<String> chat) {
        Object messages = get(chat);
        if (!(messages instanceof TreeMap) || !(((TreeMap<?, ?>) messages).lastEntry().getValue() instanceof Map)) {
            return;
        }
        // Push keys sort by time, so the last child is the latest message.
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> summary = (TreeMap<String, Object>) copy(((TreeMap<?, ?>) messages).lastEntry().getValue());
        String order = chat.get(1);
        String chatId = chat.get(3);
        String key = chatId;
        if (chat.get(2).equals("group_chat_messages")) {
            Object groupId = get(Repo.path("Orders/" + order + "/group_chat_users/" + chatId + "/id"));
            Object groupName = get(Repo.path("Orders/" + order + "/group_chat_users/" + chatId + "/groupName"));
            if (!(groupId instanceof Long) || !(groupName instanceof String)) {
                return;
            }
            key = (String) groupName;
            summary.put("user_type", "group");
            summary.put("fbGroupChatID", chatId);
            summary.put("groupId", groupId);
        }
        summary.put("chatId", key);
        root = setIn(root, Repo.path("Orders/" + order + "/summary_messages/" + key), 0, summary);
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return node;
    }

    // ---- queries -----------------------------------------------------------------------------

    /** The data a query sees: for a plain location its value; otherwise its matching children in order. */
    private Object view(Query query) {
        Object node = get(query.path);
        if (query.isDefault()) {
            return copy(node);
        }
        Map<String, Object> children = children(query, node);
        return children.isEmpty() ? null : children;
    }

    /** The children a query matches, in its order (a copy). */
    private static LinkedHashMap<String, Object> children(final Query query, Object node) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                Object value = copy(entry.getValue());
                if (query.hasEqualTo) {
                    Object compared = query.orderByChild != null ? childValue(value, query.orderByChild) : entry.getKey();
                    if (!Objects.equals(compared, query.equalTo)) {
                        continue;
                    }
                }
                entries.add(new java.util.AbstractMap.SimpleEntry<>((String) entry.getKey(), value));
            }
        }
        if (query.orderByChild != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int byValue = compareValues(childValue(a.getValue(), query.orderByChild),
                            childValue(b.getValue(), query.orderByChild));
                    return byValue != 0 ? byValue : KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (query.limitToLast > 0 && entries.size() > query.limitToLast) {
            entries = entries.subList(entries.size() - query.limitToLast, entries.size());
        }
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static Object childValue(Object node, String childPath) {
        for (String segment : path(childPath)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** Order of child values: none, false, true, numbers, text, maps. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    // ---- listeners ---------------------------------------------------------------------------

    synchronized void addValueListener(Query query, final ValueEventListener listener, boolean once) {
        if (FirebaseDatabase.denyReads) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError(-3, "Permission denied"));
                }
            });
            return;
        }
        Object view = view(query);
        final DataSnapshot snapshot = new DataSnapshot(key(query), view);
        if (!once) {
            Registration registration = new Registration(query, listener, null);
            registration.view = view;
            registrations.add(registration);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, null, listener);
        registration.view = new LinkedHashMap<String, Object>();
        registrations.add(registration);
        deliverChanges(registration);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.query.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                registrations.remove(i);
            }
        }
    }

    private static String key(Query query) {
        return query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
    }

    /**
     * onChildMoved is never posted here; the SDK posts it when a child's position in the query
     * order changes.
     */
    private void deliverChanges(final Registration registration) {
        if (registration.valueListener != null) {
            Object view = view(registration.query);
            if (!Objects.equals(view, registration.view)) {
                registration.view = view;
                final DataSnapshot snapshot = new DataSnapshot(key(registration.query), view);
                postTo(registration, new Runnable() {
                    @Override
                    public void run() {
                        registration.valueListener.onDataChange(snapshot);
                    }
                });
            }
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> before = (Map<String, Object>) registration.view;
        Query query = registration.query;
        Map<String, Object> after = children(query, get(query.path));
        registration.view = after;
        final ChildEventListener listener = registration.childListener;
        for (final Map.Entry<String, Object> entry : before.entrySet()) {
            if (!after.containsKey(entry.getKey())) {
                postTo(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(new DataSnapshot(entry.getKey(), entry.getValue()));
                    }
                });
            }
        }
        String previous = null;
        for (final Map.Entry<String, Object> entry : after.entrySet()) {
            final String previousKey = previous;
            previous = entry.getKey();
            final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
            if (!before.containsKey(entry.getKey())) {
                postTo(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previousKey);
                    }
                });
            } else if (!Objects.equals(before.get(entry.getKey()), entry.getValue())) {
                postTo(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(snapshot, previousKey);
                    }
                });
            }
        }
    }

    /** Runs the event on the main thread unless the listener has been removed by then. */
    private void postTo(final Registration registration, final Runnable event) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (Repo.this) {
                    registered = registrations.contains(registration);
                }
                if (registered) {
                    event.run();
                }
            }
        });
    }

    /** Runs the task on the main thread unless the database is reset first. */
    synchronized void post(final Runnable task) {
        final int postedIn = generation;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (Repo.this) {
                    if (postedIn != generation) {
                        return;
                    }
                }
                task.run();
            }
        });
    }
}
