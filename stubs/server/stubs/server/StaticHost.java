/*
 * Stands in for the static-content host (an S3-like bucket) that AppSettings.awsStaticServer names:
 * metadata.json (instanceInfo pointing the app's REST, AppSync and keys back at this server, plus
 * the countries, languages, genders and therapy groups in the requested locale), the policy
 * documents (policies/termsOfUse.html, policies/privacyNotice.html by countryId and locale), the
 * mask catalogue (masks/mask_assets.json for a country and locale), the machine-setup steps
 * (Equipment/MachineSetup?deviceType=) and the other files the app loads (images, test drive
 * JSON; a PNG is kept base64-encoded), all from the Store. A leading /v1 or /v2 version segment is accepted and ignored.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import stubs.server.LocalServer.Req;
import stubs.server.LocalServer.Res;

/**
 * Serves GET requests from the Store's JSON while holding the Store's lock. The fixed paths go to
 * metadata, masks and machineSetup, /policies/ paths go to policy, and every other path is looked
 * up by file in the Store's "files". Text given as a locale map is resolved by localized, which
 * falls back to the map's first entry when neither the locale nor "en" is present. Policies
 * without an entry for the country use the "default" entry, and masks drops any family or
 * manufacturer left with no models for the country. The static helpers country, deviceModel and
 * mask let other handlers read the same catalogues.
 */
final class StaticHost {
    private final Store store;

    StaticHost(Store store) {
        this.store = store;
    }

    Res handle(Req req) {
        synchronized (store) {
            if (!req.method.equals("GET")) return Res.text(405, "text/plain", "Method not allowed");
            String path = req.path;
            if (path.startsWith("/v1/") || path.startsWith("/v2/")) path = path.substring(3);
            String locale = req.query.get("locale");
            switch (path) {
                case "/metadata.json": return Res.json(200, metadata(req.base(), locale));
                case "/masks/mask_assets.json": return masks(req.query.get("countryId"), locale);
                case "/Equipment/MachineSetup": return machineSetup(req.query.get("deviceType"));
                default: break;
            }
            if (path.startsWith("/policies/")) return policy(path.substring("/policies/".length()), req.query.get("countryId"), locale);
            return file(path.substring(1));
        }
    }

    private JsonObject metadata(String base, String locale) {
        JsonObject instance = store.data.getAsJsonObject("instance");
        JsonObject info = new JsonObject();
        info.addProperty("restUrl", base);
        info.addProperty("appSyncUrl", base + "/graphql");
        info.addProperty("appSyncApiKey", Store.str(instance, "appSyncApiKey"));
        info.addProperty("appSyncRegion", Store.str(instance, "appSyncRegion"));
        info.addProperty("restApiKey", Store.str(instance, "restApiKey"));
        JsonObject res = new JsonObject();
        res.add("instanceInfo", info);
        JsonArray countries = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("countries")) {
            JsonObject country = e.getAsJsonObject().deepCopy();
            country.addProperty("name", localized(country.get("name"), locale));
            countries.add(country);
        }
        res.add("countries", countries);
        for (String list : new String[]{"startTherapyGroups", "languages", "genders"}) {
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.array(store.data, list)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("localizedName", localized(item.get("localizedName"), locale));
                items.add(item);
            }
            res.add(list, items);
        }
        return res;
    }

    private Res policy(String type, String countryId, String locale) {
        JsonObject policies = store.data.getAsJsonObject("policies");
        JsonObject documents = policies == null ? null : policies.getAsJsonObject(type);
        if (documents == null) return Res.text(404, "text/plain", "No such policy: " + type);
        if (countryId == null || locale == null) return Res.text(400, "text/plain", "countryId and locale are required");
        JsonElement forCountry = documents.has(countryId) ? documents.get(countryId) : documents.get("default");
        String html = localized(forCountry, locale);
        if (html == null) return Res.text(404, "text/plain", "No " + type + " for " + countryId);
        return Res.text(200, "text/html", html);
    }

    private Res masks(String countryId, String locale) {
        if (countryId == null || countryId.isEmpty()) return Res.text(400, "text/plain", "countryId is required");
        JsonArray manufacturers = new JsonArray();
        for (JsonElement m : Store.array(store.data.getAsJsonObject("maskCatalog"), "manufacturers")) {
            JsonObject manufacturer = m.getAsJsonObject().deepCopy();
            JsonArray families = new JsonArray();
            for (JsonElement f : Store.array(manufacturer, "maskFamilies")) {
                JsonObject family = f.getAsJsonObject();
                if (!offeredIn(family, countryId)) continue;
                JsonArray models = new JsonArray();
                for (JsonElement model : Store.array(family, "models")) {
                    if (offeredIn(model.getAsJsonObject(), countryId)) {
                        model.getAsJsonObject().remove("countries");
                        models.add(model);
                    }
                }
                if (models.isEmpty()) continue;
                family.remove("countries");
                family.add("models", models);
                family.addProperty("localizedMaskFamilyName", localized(family.get("localizedMaskFamilyName"), locale));
                families.add(family);
            }
            if (families.isEmpty()) continue;
            manufacturer.add("maskFamilies", families);
            manufacturers.add(manufacturer);
        }
        JsonObject res = new JsonObject();
        res.add("manufacturers", manufacturers);
        return Res.json(200, res);
    }

    private Res machineSetup(String deviceType) {
        JsonObject setups = store.data.getAsJsonObject("machineSetup");
        if (deviceType == null || setups == null || !setups.has(deviceType)) return Res.text(404, "text/plain", "No machine setup for " + deviceType);
        return Res.json(200, setups.get(deviceType));
    }

    private Res file(String path) {
        JsonObject files = store.data.getAsJsonObject("files");
        JsonElement content = files == null ? null : files.get(path);
        if (content == null) return Res.text(404, "text/plain", "Not found: " + path);
        if (path.endsWith(".png")) return Res.bytes(200, "image/png", Base64.getDecoder().decode(content.getAsString()));
        String type = path.endsWith(".json") ? "application/json" : path.endsWith(".svg") ? "image/svg+xml"
                : path.endsWith(".html") ? "text/html" : "text/plain";
        return Res.text(200, type, content.isJsonPrimitive() ? content.getAsString() : LocalServer.GSON.toJson(content));
    }

    private static boolean offeredIn(JsonObject item, String countryId) {
        return !item.has("countries") || item.getAsJsonArray("countries").contains(new com.google.gson.JsonPrimitive(countryId));
    }

    /** The value for a locale from a {"en": ..., "fr": ...} map (exact, then language, then en); plain values as they are. */
    static String localized(JsonElement value, String locale) {
        if (value == null || value.isJsonNull()) return null;
        if (!value.isJsonObject()) return value.getAsString();
        JsonObject map = value.getAsJsonObject();
        if (locale != null) {
            if (map.has(locale)) return map.get(locale).getAsString();
            String language = locale.split("[-_]")[0];
            if (map.has(language)) return map.get(language).getAsString();
        }
        if (map.has("en")) return map.get("en").getAsString();
        for (Map.Entry<String, JsonElement> e : map.entrySet()) return e.getValue().getAsString();
        return null;
    }

    static JsonObject country(Store store, String code) {
        if (code == null) return null;
        for (JsonElement e : store.data.getAsJsonArray("countries")) {
            if (code.equals(Store.str(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject deviceModel(Store store, String deviceType) {
        JsonObject models = store.data.getAsJsonObject("fgDeviceTypes");
        return models != null && deviceType != null && models.has(deviceType) ? models.getAsJsonObject(deviceType) : null;
    }

    /** The catalogue entry of a mask: its manufacturer name, localized family name and image. */
    static JsonObject mask(Store store, String manufacturerName, String maskCode) {
        for (JsonElement m : Store.array(store.data.getAsJsonObject("maskCatalog"), "manufacturers")) {
            JsonObject manufacturer = m.getAsJsonObject();
            if (manufacturerName != null && !manufacturerName.equals(Store.str(manufacturer, "manufacturerName"))) continue;
            for (JsonElement f : Store.array(manufacturer, "maskFamilies")) {
                for (JsonElement model : Store.array(f.getAsJsonObject(), "models")) {
                    if (maskCode != null && maskCode.equals(Store.str(model.getAsJsonObject(), "maskCode"))) {
                        JsonObject found = new JsonObject();
                        found.addProperty("maskManufacturerName", Store.str(manufacturer, "manufacturerName"));
                        found.add("family", f.getAsJsonObject().get("localizedMaskFamilyName"));
                        found.addProperty("imagePath", Store.str(model.getAsJsonObject(), "imagePath"));
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
