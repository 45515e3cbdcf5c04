/*
 * Stands in for the Brightcove Playback API (edge.api.brightcove.com/playback/v1) the app's video
 * player asks for a video: GET /playback/v1/accounts/{accountId}/videos/{videoId}, with the
 * account's policy key in the Accept header (application/json;pk=...). The account id and policy key
 * are the ones the patient portal hands out as BrightcoveCredentials (the Store's "brightcove"); the
 * videos are the Store's "brightcoveVideos" (id, name, sources). Errors come as the API gives them: an array of
 * {error_code, message}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.LocalServer.Req;
import stubs.server.LocalServer.Res;

/**
 * Under the Store's lock, it answers one GET path for the Store's single account. It checks the
 * method and path shape, then the account id, then the text after pk= in Accept, and returns the
 * matching brightcoveVideos entry.
 */
final class Playback {
    private final Store store;

    Playback(Store store) {
        this.store = store;
    }

    Res handle(Req req) {
        synchronized (store) {
            JsonObject account = store.data.getAsJsonObject("brightcove");
            // "", "playback", "v1", "accounts", {accountId}, "videos", {videoId}
            String[] parts = req.path.split("/");
            if (!req.method.equals("GET") || parts.length != 7 || !parts[3].equals("accounts") || !parts[5].equals("videos")) {
                return error(404, "RESOURCE_NOT_FOUND", "The resource you requested does not exist");
            }
            if (!parts[4].equals(Store.str(account, "accountId"))) {
                return error(404, "ACCOUNT_NOT_FOUND", "The requested account was not found");
            }
            String accept = req.header("Accept");
            int pk = accept == null ? -1 : accept.indexOf("pk=");
            if (pk < 0 || !accept.substring(pk + 3).trim().equals(Store.str(account, "policyKey"))) {
                return error(403, "INVALID_POLICY_KEY", "Request policy key is missing or invalid");
            }
            for (JsonElement video : Store.array(store.data, "brightcoveVideos")) {
                if (parts[6].equals(Store.str(video.getAsJsonObject(), "id"))) return Res.json(200, video);
            }
            return error(404, "VIDEO_NOT_FOUND", "The designated resource was not found");
        }
    }

    private static Res error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        return Res.json(status, errors);
    }
}
