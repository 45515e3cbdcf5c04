/*
 * Stands in for the AppSync GraphQL API (instanceInfo.appSyncUrl) that the app's 20 operations in
 * src/main/java/unnamed call: the query getPatientWrapper { patient, fgDevices, masks, dashboard,
 * sleepRecords(startMonth, endMonth, lastEvaluatedKey), notifications, coachingHistory(...),
 * sleepLibrary } and the mutations addFlowGenerator, removeFgDevice, addMask, removeMask,
 * updatePatient and clearNotifications. A small parser reads the posted document
 * ({"query", "variables", "operationName"}) and the answer holds exactly the fields asked for,
 * computed from the signed-in patient's data in the Store (scores and the dashboard from the
 * stored sleep records, progress from the filled-in profile). Needs the instance's x-api-key and
 * an "Authorization: Bearer" access token from the Okta stand-in.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.LocalServer.Req;
import stubs.server.LocalServer.Res;
import stubs.server.Store.Account;

final class AppSync {
    private static final int SLEEP_PAGE = 100;
    private static final int COACHING_PAGE = 20;
    private static final List<String> PATIENT_INPUT = Arrays.asList("firstName", "lastName", "furiganaGivenName",
            "furiganaFamilyName", "dateOfBirth", "gender", "phoneNumber", "startTherapyGroup", "userEnteredAhi",
            "sleepTestType", "coachingPushEnabled", "coachingSmsEnabled", "coachingEmailEnabled", "cleaningPushEnabled",
            "cleaningSmsEnabled", "cleaningEmailEnabled", "pushToken", "analyticsMode", "marketingOptIn",
            "shareDetailsWithProviderOptIn");
    private static final Map<String, List<String>> ENUMS = Map.of(
            "gender", List.of("preferNotToSay", "female", "male"),
            "startTherapyGroup", List.of("justStarting", "threeToTwelveMonthsAgo", "moreThanOneYearAgo", "moreThanFiveYearsAgo"),
            "sleepTestType", List.of("notKnown", "home", "lab", "both"),
            "analyticsMode", List.of("identified", "anonymous", "untracked"));

    private final Store store;

    AppSync(Store store) {
        this.store = store;
    }

    Res handle(Req req) {
        synchronized (store) {
            JsonObject instance = store.data.getAsJsonObject("instance");
            List<String> keys = req.headers.getOrDefault("x-api-key", List.of());
            boolean keyOk = keys.contains(Store.str(instance, "appSyncApiKey")) || keys.contains(Store.str(instance, "restApiKey"));
            Account account = Okta.bearer(store, req.header("Authorization"));
            if (!keyOk || account == null) {
                return Res.json(401, errors("UnauthorizedException", "You are not authorized to make this call.", null));
            }
            if (!req.method.equals("POST")) return Res.json(405, errors("BadRequestException", "GraphQL requests are POSTed.", null));
            JsonObject body = req.json();
            if (body == null || Store.str(body, "query") == null) return Res.json(400, errors("BadRequestException", "The request has no query.", null));
            JsonObject variables = body.has("variables") && body.get("variables").isJsonObject() ? body.getAsJsonObject("variables") : new JsonObject();
            try {
                // Only the document's first operation is read, and the posted operationName is
                // never looked at. GraphQL over HTTP runs the operation that operationName names
                // when a document holds several; here any operation after the first is left
                // unparsed.
                Parser.Operation op = new Parser(Store.str(body, "query")).operation();
                boolean clearing = op.mutation && op.fields.stream().allMatch(f -> f.name.equals("clearNotifications"));
                JsonObject refused = PatientPortal.refusal(store, req, account, false, clearing);
                if (refused != null) {
                    // The app's own result, as a myAir result error, with its additionalInfo (store address, onboarding survey).
                    JsonObject res = errors(Store.str(refused, "errorCode"), Store.str(refused, "localizedError"), null);
                    if (refused.has("additionalInfo")) res.getAsJsonArray("errors").get(0).getAsJsonObject().getAsJsonObject("errorInfo").add("additionalInfo", refused.get("additionalInfo"));
                    res.add("data", JsonNull.INSTANCE);
                    return Res.json(200, res);
                }
                Context ctx = new Context(account, variables, req.base());
                JsonObject data = new JsonObject();
                for (Parser.Field field : op.fields) {
                    Object value = op.mutation ? mutate(ctx, field) : query(ctx, field);
                    merge(data, field.key(), project(ctx, value, field, type(op.mutation ? "Mutation" : "Query", field.name)));
                }
                JsonObject res = new JsonObject();
                res.add("data", data);
                return Res.json(200, res);
            } catch (GraphQlError e) {
                JsonObject res = errors(e.type, e.getMessage(), e.path);
                res.add("data", JsonNull.INSTANCE);
                return Res.json(200, res);
            }
        }
    }

    // ---- queries ---------------------------------------------------------------------------

    private Object query(Context ctx, Parser.Field field) {
        if (!field.name.equals("getPatientWrapper")) throw new GraphQlError("FieldUndefined", "Field '" + field.name + "' in type 'Query' is undefined", field.name);
        if (ctx.account.patient == null) throw new GraphQlError("Unauthorized", "unauthorizedNeedPatientRegistration", field.name);
        return (Source) (name, args) -> wrapperField(ctx, name, args);
    }

    private Object wrapperField(Context ctx, String name, JsonObject args) {
        Account a = ctx.account;
        switch (name) {
            case "patient": return patientView(ctx);
            case "fgDevices": return devices(ctx);
            case "masks": return masks(ctx);
            case "notifications": return withImageUrls(ctx, a.notifications);
            case "sleepLibrary": return Store.array(store.data, "sleepLibrary");
            case "dashboard": return dashboard(ctx);
            case "sleepRecords": return sleepRecords(a, args);
            case "coachingHistory": return coachingHistory(a, args);
            default: throw new GraphQlError("FieldUndefined", "Field '" + name + "' in type 'PatientWrapper' is undefined", name);
        }
    }

    private JsonObject patientView(Context ctx) {
        Account a = ctx.account;
        JsonObject p = a.patient.deepCopy();
        p.addProperty("email", a.email);
        p.add("achievements", withImageUrls(ctx, a.achievements));
        int aboutMe = percent(p, "firstName", "lastName", "dateOfBirth", "gender", "phoneNumber");
        int equipment = ((a.fgDevices.isEmpty() ? 0 : 1) + (a.masks.isEmpty() ? 0 : 1)) * 50;
        int health = percent(p, "startTherapyGroup", "userEnteredAhi", "sleepTestType");
        p.addProperty("aboutMeProgress", aboutMe);
        p.addProperty("myEquipmentProgress", equipment);
        p.addProperty("myHealthProgress", health);
        p.addProperty("overallProgress", (aboutMe + equipment + health) / 3);
        return p;
    }

    /** Achievements (alone or in a notification) keep their image's path on this host; the app reads its address. */
    private static JsonArray withImageUrls(Context ctx, JsonArray items) {
        JsonArray result = items.deepCopy();
        for (JsonElement e : result) {
            JsonObject o = e.getAsJsonObject();
            JsonObject achievement = o.get("achievement") instanceof JsonObject ? o.getAsJsonObject("achievement") : o;
            if (achievement.has("imagePath")) achievement.addProperty("imageUrl", fileUrl(ctx, Store.str(achievement, "imagePath")));
        }
        return result;
    }

    /** The address of a file on this host; its path may start with "/" (the mask catalogue's do, as the app joins them). */
    private static String fileUrl(Context ctx, String path) {
        return ctx.base + (path != null && path.startsWith("/") ? "" : "/") + path;
    }

    private static int percent(JsonObject o, String... fields) {
        int filled = 0;
        for (String f : fields) if (o.has(f) && !o.get(f).isJsonNull() && !o.get(f).getAsString().isEmpty()) filled++;
        return filled * 100 / fields.length;
    }

    private JsonArray devices(Context ctx) {
        JsonArray result = new JsonArray();
        List<JsonObject> records = records(ctx.account, LocalDate.MIN, LocalDate.MAX);
        String lastReport = records.isEmpty() ? null
                : LocalDate.parse(Store.str(records.get(records.size() - 1), "startDate")).plusDays(1) + "T08:00:00.000+0000";
        for (JsonElement e : ctx.account.fgDevices) {
            JsonObject d = e.getAsJsonObject();
            JsonObject model = StaticHost.deviceModel(store, Store.str(d, "deviceType"));
            JsonObject view = new JsonObject();
            view.addProperty("serialNumber", Store.str(d, "serialNumber"));
            view.addProperty("deviceType", Store.str(d, "deviceType"));
            view.addProperty("localizedName", model == null ? null : StaticHost.localized(model.get("localizedName"), ctx.locale()));
            view.addProperty("imageUrl", model == null ? null : fileUrl(ctx, Store.str(model, "imagePath")));
            view.addProperty("lastSleepDataReportTime", lastReport);
            result.add(view);
        }
        return result;
    }

    private JsonArray masks(Context ctx) {
        JsonArray result = new JsonArray();
        for (JsonElement e : ctx.account.masks) {
            JsonObject m = e.getAsJsonObject();
            JsonObject entry = StaticHost.mask(store, Store.str(m, "maskManufacturerName"), Store.str(m, "maskCode"));
            JsonObject view = new JsonObject();
            view.addProperty("maskManufacturerName", Store.str(m, "maskManufacturerName"));
            view.addProperty("maskCode", Store.str(m, "maskCode"));
            view.addProperty("localizedName", entry == null ? null : StaticHost.localized(entry.get("family"), ctx.locale()));
            view.addProperty("imageUrl", entry == null ? null : fileUrl(ctx, Store.str(entry, "imagePath")));
            result.add(view);
        }
        return result;
    }

    /** The patient's sleep records dated from..to (inclusive), oldest first, with their scores. */
    static List<JsonObject> records(Account account, LocalDate from, LocalDate to) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : account.sleepRecords) {
            JsonObject r = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(Store.str(r, "startDate"));
            if (date.isBefore(from) || date.isAfter(to)) continue;
            result.add(scored(r));
        }
        result.sort((x, y) -> Store.str(x, "startDate").compareTo(Store.str(y, "startDate")));
        return result;
    }

    /**
     * Scores of one night, the stand-in's own rule: usage 10 points an hour up to 70; leak 20
     * points at or below 24 L/min, one less per L/min above; AHI 5 points at or below 5 events an
     * hour, one less per 5 events above; mask 5 points for at most one mask-on/off pair, one less
     * per further pair. The sleep score is their sum.
     */
    private static JsonObject scored(JsonObject stored) {
        JsonObject r = stored.deepCopy();
        int usage = r.get("totalUsage").getAsInt();
        double leak = r.get("leakPercentile").getAsDouble();
        double ahi = r.get("ahi").getAsDouble();
        int pairs = r.get("maskPairCount").getAsInt();
        int usageScore = (int) Math.min(70, Math.round(usage / 6.0));
        int leakScore = (int) Math.max(0, 20 - Math.ceil(Math.max(0, leak - 24)));
        int ahiScore = (int) Math.max(0, 5 - Math.ceil(Math.max(0, ahi - 5) / 5));
        int maskScore = Math.max(0, 5 - Math.max(0, pairs - 1));
        r.addProperty("usageScore", usageScore);
        r.addProperty("leakScore", leakScore);
        r.addProperty("ahiScore", ahiScore);
        r.addProperty("maskScore", maskScore);
        r.addProperty("sleepScore", usageScore + leakScore + ahiScore + maskScore);
        return r;
    }

    private JsonObject sleepRecords(Account account, JsonObject args) {
        LocalDate start = date(args, "startMonth", "sleepRecords").withDayOfMonth(1);
        LocalDate endMonth = date(args, "endMonth", "sleepRecords");
        LocalDate end = endMonth.withDayOfMonth(endMonth.lengthOfMonth());
        List<JsonObject> all = records(account, start, end);
        return page(all, after(args, "startDate"), "startDate", SLEEP_PAGE);
    }

    private JsonObject coachingHistory(Account account, JsonObject args) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : account.coachingHistory) all.add(e.getAsJsonObject());
        all.sort((x, y) -> Store.str(y, "date").compareTo(Store.str(x, "date")));
        return page(all, after(args, "date"), "date", COACHING_PAGE);
    }

    /** One page of items following the item whose key field equals `after`, with the key of the last one when more follow. */
    private static JsonObject page(List<JsonObject> items, String after, String keyField, int size) {
        int from = 0;
        if (after != null) {
            for (int i = 0; i < items.size(); i++) if (after.equals(Store.str(items.get(i), keyField))) from = i + 1;
        }
        int to = Math.min(items.size(), from + size);
        JsonArray page = new JsonArray();
        for (JsonObject item : items.subList(from, to)) page.add(item);
        JsonObject res = new JsonObject();
        res.add("items", page);
        if (to < items.size()) {
            JsonObject key = new JsonObject();
            key.addProperty(keyField, Store.str(items.get(to - 1), keyField));
            res.addProperty("lastEvaluatedKey", key.toString());
        } else {
            res.add("lastEvaluatedKey", JsonNull.INSTANCE);
        }
        return res;
    }

    private static String after(JsonObject args, String keyField) {
        JsonElement key = args.get("lastEvaluatedKey");
        if (key == null || key.isJsonNull()) return null;
        JsonElement parsed = key.isJsonPrimitive() ? JsonParser.parseString(key.getAsString()) : key;
        return parsed.isJsonObject() ? Store.str(parsed.getAsJsonObject(), keyField) : null;
    }

    private static LocalDate date(JsonObject args, String name, String field) {
        String value = Store.str(args, name);
        if (value == null) throw new GraphQlError("ValidationError", "Missing field argument " + name + " @ '" + field + "'", field);
        try {
            return LocalDate.parse(value.substring(0, Math.min(10, value.length())));
        } catch (DateTimeParseException e) {
            throw new GraphQlError("ValidationError", "Invalid AWSDate value " + value + " for " + name, field);
        }
    }

    /** The dashboard: the last night's score card and the 30-night usage goal, from the stored records. */
    private JsonObject dashboard(Context ctx) {
        LocalDate today = LocalDate.now();
        List<JsonObject> recent = records(ctx.account, today.minusDays(29), today);
        JsonArray sections = new JsonArray();
        if (!recent.isEmpty()) {
            JsonObject last = recent.get(recent.size() - 1);
            int score = last.get("sleepScore").getAsInt();
            JsonObject info = new JsonObject();
            info.addProperty("dateText", Store.str(last, "startDate"));
            info.addProperty("scoreValue", score);
            info.addProperty("scoreValueText", String.valueOf(score));
            info.addProperty("scoreMessage", score >= 85 ? "Great night!" : score >= 70 ? "Good night." : "Let's work on a better night.");
            info.addProperty("scoreExplanation", "Usage " + last.get("usageScore") + "/70, mask seal " + last.get("leakScore")
                    + "/20, events " + last.get("ahiScore") + "/5, mask on/off " + last.get("maskScore") + "/5");
            JsonObject card = card("score", "Your myAir score", Store.str(last, "startDate"), String.valueOf(info.get("scoreMessage").getAsString()), info);
            card.add("action", localAction(Store.str(last, "startDate"), "scoreDetails", "score_details"));
            sections.add(section(card));
        }
        int nights = 0;
        for (JsonObject r : recent) if (r.get("totalUsage").getAsInt() >= 240) nights++;
        JsonObject goal = new JsonObject();
        goal.addProperty("hasSleepData", !recent.isEmpty());
        goal.addProperty("requiredHoursPerNight", 4);
        goal.addProperty("numberOfNightsGoal", 21);
        goal.addProperty("nightsAchieved", nights);
        goal.addProperty("goalPeriodStartDate", today.minusDays(29).toString());
        goal.addProperty("goalPeriodEndDate", today.toString());
        JsonObject goalCard = card("goal", "Your goal", null, "Use therapy at least 4 hours a night on 21 of 30 nights.", goal);
        goalCard.add("action", localAction(null, "goalDetails", "goal_details"));
        sections.add(section(goalCard));
        JsonObject dashboard = new JsonObject();
        dashboard.add("sectionsV2", sections);
        return dashboard;
    }

    private static JsonObject card(String type, String header, String subheader, String body, JsonObject info) {
        JsonObject card = new JsonObject();
        card.addProperty("cardType", type);
        card.addProperty("header", header);
        card.addProperty("subheader", subheader);
        card.addProperty("body", body);
        card.add("action", JsonNull.INSTANCE);
        card.add("mediaAsset", JsonNull.INSTANCE);
        card.add("button", JsonNull.INSTANCE);
        card.addProperty("additionalInfo", info.toString());
        return card;
    }

    /** A card's action opening one of the app's own screens (the app reads screenName and transition). */
    private static JsonObject localAction(String value, String screenName, String analyticsScreenName) {
        JsonObject action = new JsonObject();
        action.addProperty("actionType", "local");
        action.addProperty("value", value);
        action.addProperty("screenName", screenName);
        action.addProperty("analyticsScreenName", analyticsScreenName);
        action.addProperty("transition", "push");
        action.add("additionalInfo", JsonNull.INSTANCE);
        return action;
    }

    private static JsonObject section(JsonObject card) {
        JsonObject section = new JsonObject();
        section.addProperty("sectionType", "verticalFlow");
        JsonArray cards = new JsonArray();
        cards.add(card);
        section.add("cards", cards);
        return section;
    }

    // ---- mutations -------------------------------------------------------------------------

    private Object mutate(Context ctx, Parser.Field field) {
        Account a = ctx.account;
        if (a.patient == null) throw new GraphQlError("Unauthorized", "unauthorizedNeedPatientRegistration", field.name);
        JsonElement inputValue = ctx.arg(field, "input");
        switch (field.name) {
            case "clearNotifications": {
                if (inputValue == null || !inputValue.isJsonArray()) throw required(field, "input");
                for (JsonElement e : inputValue.getAsJsonArray()) {
                    String id = Store.str(e.getAsJsonObject(), "id");
                    if (id == null) throw required(field, "input.id");
                    removeWhere(a.notifications, "id", id);
                }
                return a.notifications;
            }
            case "updatePatient": {
                JsonObject input = input(field, inputValue);
                for (Map.Entry<String, JsonElement> e : input.entrySet()) {
                    if (!PATIENT_INPUT.contains(e.getKey())) continue;
                    JsonElement v = e.getValue();
                    List<String> allowed = ENUMS.get(e.getKey());
                    if (allowed != null && !v.isJsonNull() && !allowed.contains(v.getAsString())) {
                        throw new GraphQlError("ValidationError", "Invalid value " + v + " for " + e.getKey(), field.name);
                    }
                    if (e.getKey().equals("dateOfBirth") && !v.isJsonNull()) {
                        try {
                            LocalDate.parse(v.getAsString());
                        } catch (DateTimeParseException ex) {
                            throw new GraphQlError("ValidationError", "Invalid AWSDate value " + v + " for dateOfBirth", field.name);
                        }
                    }
                    a.patient.add(e.getKey(), v);
                }
                return patientView(ctx);
            }
            case "addFlowGenerator": {
                JsonObject input = input(field, inputValue);
                String serial = Store.str(input, "serialNumber");
                String type = Store.str(input, "deviceType");
                if (serial == null) throw required(field, "input.serialNumber");
                if (type == null) throw required(field, "input.deviceType");
                if (StaticHost.deviceModel(store, type) == null) throw new GraphQlError("deviceNotSupported", "This device is not supported.", field.name);
                for (Account other : store.accounts.values()) {
                    if (other != a && contains(other.fgDevices, "serialNumber", serial)) throw new GraphQlError("deviceInUse", "This device belongs to another account.", field.name);
                }
                removeWhere(a.fgDevices, "serialNumber", serial);
                JsonObject device = new JsonObject();
                device.addProperty("serialNumber", serial);
                device.addProperty("deviceType", type);
                device.addProperty("deviceNumber", Store.str(input, "deviceNumber"));
                JsonArray devices = new JsonArray();
                devices.add(device);
                devices.addAll(a.fgDevices);
                a.fgDevices = devices;
                return devices(ctx);
            }
            case "removeFgDevice": {
                String serial = Store.str(input(field, inputValue), "serialNumber");
                if (serial == null) throw required(field, "input.serialNumber");
                if (!removeWhere(a.fgDevices, "serialNumber", serial)) throw new GraphQlError("NotFound", "No device with this serial number.", field.name);
                return devices(ctx);
            }
            case "addMask": {
                JsonObject input = input(field, inputValue);
                String manufacturer = Store.str(input, "maskManufacturerName");
                String code = Store.str(input, "maskCode");
                if (manufacturer == null) throw required(field, "input.maskManufacturerName");
                if (code == null) throw required(field, "input.maskCode");
                if (StaticHost.mask(store, manufacturer, code) == null) throw new GraphQlError("unsupportedMask", "This mask is not in the catalogue.", field.name);
                if (!contains(a.masks, "maskCode", code)) {
                    JsonObject mask = new JsonObject();
                    mask.addProperty("maskManufacturerName", manufacturer);
                    mask.addProperty("maskCode", code);
                    a.masks.add(mask);
                }
                return masks(ctx);
            }
            case "removeMask": {
                String code = Store.str(input(field, inputValue), "maskCode");
                if (code == null) throw required(field, "input.maskCode");
                if (!removeWhere(a.masks, "maskCode", code)) throw new GraphQlError("NotFound", "No mask with this code.", field.name);
                return masks(ctx);
            }
            default:
                throw new GraphQlError("FieldUndefined", "Field '" + field.name + "' in type 'Mutation' is undefined", field.name);
        }
    }

    private static JsonObject input(Parser.Field field, JsonElement value) {
        if (value == null || !value.isJsonObject()) throw required(field, "input");
        return value.getAsJsonObject();
    }

    private static GraphQlError required(Parser.Field field, String name) {
        return new GraphQlError("ValidationError", "Missing required field " + name + " @ '" + field.name + "'", field.name);
    }

    private static boolean contains(JsonArray items, String key, String value) {
        for (JsonElement e : items) if (value.equals(Store.str(e.getAsJsonObject(), key))) return true;
        return false;
    }

    private static boolean removeWhere(JsonArray items, String key, String value) {
        boolean removed = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (value.equals(Store.str(items.get(i).getAsJsonObject(), key))) {
                items.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    // ---- answering the selection set -------------------------------------------------------

    /** A computed object: answers one field with its arguments. */
    interface Source {
        Object get(String name, JsonObject args);
    }

    private JsonElement project(Context ctx, Object value, Parser.Field field, String typename) {
        if (value == null || value instanceof JsonNull) return JsonNull.INSTANCE;
        if (field.selections == null) {
            JsonElement e = (JsonElement) value;
            // A field asked for without a selection set that holds an object or array is answered
            // with that value's JSON text as one string, so even a list of scalars arrives as a
            // string. A GraphQL server refuses object fields without a selection set and sends
            // scalar lists as JSON arrays.
            return e.isJsonPrimitive() ? e : new JsonPrimitive(e.toString());
        }
        if (value instanceof JsonArray) {
            JsonArray out = new JsonArray();
            for (JsonElement item : (JsonArray) value) out.add(project(ctx, item, field, typename));
            return out;
        }
        JsonObject out = new JsonObject();
        for (Parser.Field sub : field.selections) {
            Object v;
            if (sub.name.equals("__typename")) {
                v = new JsonPrimitive(typename);
            } else if (value instanceof Source) {
                v = ((Source) value).get(sub.name, ctx.args(sub));
            } else {
                // A selected field that the stored object lacks comes back as null, even a name no
                // type defines, where GraphQL validation would refuse the request with an error;
                // only root fields and PatientWrapper fields raise FieldUndefined here.
                v = ((JsonObject) value).get(sub.name);
            }
            merge(out, sub.key(), project(ctx, v, sub, type(typename, sub.name)));
        }
        return out;
    }

    /** Adds a field to an answer; a field asked for twice (GetDashboard's patient) gets both selections. */
    private static void merge(JsonObject out, String key, JsonElement value) {
        JsonElement existing = out.get(key);
        // Two selections under one key are merged only when both answers are objects. When both
        // are lists, such as notifications selected twice with different sub-fields, the later
        // list replaces the earlier, where GraphQL merges the sub-selections of each item.
        if (existing != null && existing.isJsonObject() && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) merge(existing.getAsJsonObject(), e.getKey(), e.getValue());
        } else {
            out.add(key, value);
        }
    }

    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("Query.getPatientWrapper", "PatientWrapper"), Map.entry("PatientWrapper.patient", "Patient"),
            Map.entry("PatientWrapper.fgDevices", "FgDevice"), Map.entry("PatientWrapper.masks", "Mask"),
            Map.entry("PatientWrapper.notifications", "Notification"), Map.entry("PatientWrapper.sleepLibrary", "SleepLibrary"),
            Map.entry("PatientWrapper.sleepRecords", "SleepRecordConnection"), Map.entry("SleepRecordConnection.items", "SleepRecord"),
            Map.entry("PatientWrapper.coachingHistory", "CoachingHistoryConnection"), Map.entry("CoachingHistoryConnection.items", "CoachingHistory"),
            Map.entry("PatientWrapper.dashboard", "Dashboard"), Map.entry("Dashboard.sectionsV2", "SectionV2"),
            Map.entry("SectionV2.cards", "CardV2"), Map.entry("CardV2.action", "ActionV2"), Map.entry("ButtonV2.action", "ActionV2"),
            Map.entry("CardV2.mediaAsset", "MediaAssetV2"), Map.entry("CardV2.button", "ButtonV2"),
            Map.entry("Patient.achievements", "Achievement"), Map.entry("Notification.achievement", "Achievement"),
            Map.entry("Mutation.addFlowGenerator", "FgDevice"), Map.entry("Mutation.removeFgDevice", "FgDevice"),
            Map.entry("Mutation.addMask", "Mask"), Map.entry("Mutation.removeMask", "Mask"),
            Map.entry("Mutation.clearNotifications", "Notification"), Map.entry("Mutation.updatePatient", "Patient"));

    private static String type(String parent, String field) {
        String t = TYPES.get(parent + "." + field);
        // __typename comes from the TYPES table or else from the field name with its first letter
        // raised, so an unlisted field foo gives Foo, rather than from the schema type of the
        // object as in GraphQL.
        return t != null ? t : Character.toUpperCase(field.charAt(0)) + field.substring(1);
    }

    private static JsonObject errors(String type, String message, String path) {
        JsonObject error = new JsonObject();
        // The app's own result codes (lowerCamel, e.g. unsupportedMask) come as a myAir result with its errorInfo.
        boolean result = Character.isLowerCase(type.charAt(0));
        error.addProperty("errorType", result ? "myAir:result" : type);
        error.addProperty("message", message);
        if (result) {
            JsonObject info = new JsonObject();
            info.addProperty("success", false);
            info.addProperty("errorCode", type);
            info.addProperty("localizedError", message);
            error.add("errorInfo", info);
        }
        if (path != null) {
            JsonArray p = new JsonArray();
            p.add(path);
            error.add("path", p);
        }
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject res = new JsonObject();
        res.add("errors", list);
        return res;
    }

    static final class GraphQlError extends RuntimeException {
        final String type;
        final String path;

        GraphQlError(String type, String message, String path) {
            super(message);
            this.type = type;
            this.path = path;
        }
    }

    /** The caller, the request's variables and the address images are served from. */
    private static final class Context {
        final Account account;
        final JsonObject variables;
        final String base;

        Context(Account account, JsonObject variables, String base) {
            this.account = account;
            this.variables = variables;
            this.base = base;
        }

        String locale() {
            return account.patient == null ? null : Store.str(account.patient, "locale");
        }

        JsonObject args(Parser.Field field) {
            JsonObject args = new JsonObject();
            for (String name : field.args.keySet()) args.add(name, arg(field, name));
            return args;
        }

        JsonElement arg(Parser.Field field, String name) {
            return field.args.containsKey(name) ? resolve(field.args.get(name)) : null;
        }

        private JsonElement resolve(Object v) {
            if (v instanceof Parser.Variable) {
                JsonElement e = variables.get(((Parser.Variable) v).name);
                // A variable absent from the posted variables resolves to null even when its
                // definition sets a default, because skipVariableDefinitions never reads the
                // definitions. GraphQL would use the default, and would also refuse a variable the
                // operation never declared, which is accepted here.
                return e == null ? JsonNull.INSTANCE : e;
            }
            if (v instanceof List) {
                JsonArray out = new JsonArray();
                for (Object item : (List<?>) v) out.add(resolve(item));
                return out;
            }
            if (v instanceof Map) {
                JsonObject out = new JsonObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.add((String) e.getKey(), resolve(e.getValue()));
                return out;
            }
            return (JsonElement) v;
        }
    }

    /** Reads one GraphQL operation: its kind and its selection set, with arguments kept unresolved. */
    static final class Parser {
        static final class Operation {
            boolean mutation;
            List<Field> fields;
        }

        static final class Field {
            String alias;
            String name;
            final Map<String, Object> args = new LinkedHashMap<>();
            List<Field> selections;

            String key() {
                return alias != null ? alias : name;
            }
        }

        static final class Variable {
            final String name;

            Variable(String name) {
                this.name = name;
            }
        }

        private final String src;
        private int pos;

        Parser(String src) {
            this.src = src;
        }

        Operation operation() {
            Operation op = new Operation();
            if (peek() != '{') {
                String kind = name();
                // Subscription operations, which GraphQL defines, are refused here as
                // InvalidSyntax.
                if (!kind.equals("query") && !kind.equals("mutation")) throw syntax("Unsupported operation type " + kind);
                op.mutation = kind.equals("mutation");
                if (peek() != '(' && peek() != '{') name();
                if (peek() == '(') skipVariableDefinitions();
            }
            op.fields = selectionSet();
            return op;
        }

        private List<Field> selectionSet() {
            expect('{');
            List<Field> fields = new ArrayList<>();
            while (peek() != '}') {
                Field f = new Field();
                // Fragment spreads, inline fragments and directives are not understood: a field
                // starting with '...', or an '@' after a field, makes name() throw InvalidSyntax
                // "Expected a name", where GraphQL accepts both.
                f.name = name();
                if (peek() == ':') {
                    pos++;
                    f.alias = f.name;
                    f.name = name();
                }
                if (peek() == '(') {
                    pos++;
                    while (peek() != ')') {
                        String arg = name();
                        expect(':');
                        f.args.put(arg, value());
                    }
                    pos++;
                }
                if (peek() == '{') f.selections = selectionSet();
                fields.add(f);
            }
            pos++;
            return fields;
        }

        private Object value() {
            char c = peek();
            if (c == '$') {
                pos++;
                return new Variable(name());
            }
            if (c == '"') return new JsonPrimitive(string());
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (peek() != ']') list.add(value());
                pos++;
                return list;
            }
            if (c == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                while (peek() != '}') {
                    String key = name();
                    expect(':');
                    map.put(key, value());
                }
                pos++;
                return map;
            }
            if (c == '-' || Character.isDigit(c)) {
                int start = pos;
                while (pos < src.length() && "+-.eE0123456789".indexOf(src.charAt(pos)) >= 0) pos++;
                // Every numeric literal becomes a double, so an Int argument written as 20 turns
                // into 20.0, where GraphQL keeps Int literals as integers.
                return new JsonPrimitive(Double.parseDouble(src.substring(start, pos)));
            }
            String word = name();
            switch (word) {
                case "true": return new JsonPrimitive(true);
                case "false": return new JsonPrimitive(false);
                case "null": return JsonNull.INSTANCE;
                default: return new JsonPrimitive(word);
            }
        }

        private void skipVariableDefinitions() {
            int depth = 0;
            do {
                char c = peek();
                if (c == '"') {
                    string();
                    continue;
                }
                if (c == '(') depth++;
                if (c == ')') depth--;
                pos++;
            } while (depth > 0);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (pos < src.length() && src.charAt(pos) != '"') {
                char c = src.charAt(pos++);
                if (c == '\\') {
                    char e = src.charAt(pos++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'u': sb.append((char) Integer.parseInt(src.substring(pos, pos + 4), 16)); pos += 4; break;
                        // Escapes other than n, t and u give the bare letter, so \r, \b and \f
                        // become r, b and f, not the carriage return, backspace and form feed that
                        // GraphQL string literals call for.
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            pos++;
            return sb.toString();
        }

        private String name() {
            peek();
            int start = pos;
            while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_')) pos++;
            if (start == pos) throw syntax("Expected a name");
            return src.substring(start, pos);
        }

        private void expect(char c) {
            if (peek() != c) throw syntax("Expected '" + c + "'");
            pos++;
        }

        /** The next significant character (white space, commas and comments skipped), or 0 at the end. */
        private char peek() {
            while (pos < src.length()) {
                char c = src.charAt(pos);
                if (c == '#') {
                    while (pos < src.length() && src.charAt(pos) != '\n') pos++;
                } else if (Character.isWhitespace(c) || c == ',') {
                    pos++;
                } else {
                    return c;
                }
            }
            throw syntax("Unexpected end of document");
        }

        private GraphQlError syntax(String message) {
            return new GraphQlError("InvalidSyntax", message + " at offset " + pos, null);
        }
    }
}
