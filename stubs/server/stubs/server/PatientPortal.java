/*
 * Stands in for the patient-portal REST API the app's PatientPortalTasks call at
 * instanceInfo.restUrl + /V1/ or /V2/ (data/net/patient/task, data/net/okta/task/DataExportTask):
 * patient registration, forgot password / resend activation, register application, change
 * password, change e-mail (and its resend link and confirmation page), accept policies, contact
 * support, delete account, data export, sleep (summary) report PDF, flow-generator validation and
 * Brightcove credentials. Every call must carry the instance's x-api-key; the authenticated ones
 * an "Authorization: Bearer <access token>" issued by the Okta stand-in. Replies use the
 * {"entity":..., "result":{"success", "errorType", "errorCode", "localizedError"}} shape of
 * GenericServerResponse, with the error codes the app's ResponseError knows.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Pattern;

import stubs.server.LocalServer.Req;
import stubs.server.LocalServer.Res;
import stubs.server.Store.Account;

final class PatientPortal {
    private static final Pattern EMAIL = Pattern.compile("\\s*\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*\\s*");

    private final Store store;

    PatientPortal(Store store) {
        this.store = store;
    }

    Res handle(Req req) {
        synchronized (store) {
            String apiKey = Store.str(store.data.getAsJsonObject("instance"), "restApiKey");
            if (apiKey == null || !apiKey.equals(req.header("x-api-key"))) {
                JsonObject forbidden = new JsonObject();
                forbidden.addProperty("message", "Forbidden");
                return Res.json(403, forbidden);
            }
            String route = req.method + " " + req.path.substring(1);
            switch (route) {
                case "POST V1/Patient/PatientRegistration": return registerPatient(req);
                case "POST V1/Patient/ForgotPassword": return forgotPassword(req);
                case "GET V1/Patient/ChangeEmail/resend": return resendChangeEmail(req);
                default: break;
            }
            Account account = Okta.bearer(store, req.header("Authorization"));
            if (account == null) return fail(401, "unauthorized", "unauthorized", "The access token is missing, invalid or expired.");
            if (account.patient == null) {
                return fail(401, "unauthorized", "unauthorizedNeedPatientRegistration", "The user has no myAir patient record.");
            }
            // RegisterApplication only records the handset: the app saves the signed-in user after it answers.
            JsonObject refused = route.endsWith("/RegisterApplication") ? null : refusal(store, req, account, route.endsWith("/AcceptPolicies"), false);
            if (refused != null) return fail(400, "badRequest", Store.str(refused, "errorCode"), Store.str(refused, "localizedError"), refused.getAsJsonObject("additionalInfo"));
            switch (route) {
                case "POST V1/Patient/RegisterApplication": return registerApplication(req, account);
                case "POST V1/Patient/AcceptPolicies": return acceptPolicies(account);
                case "POST V1/Patient/ChangePassword": return changePassword(req, account);
                case "POST V1/Patient/ChangeEmail": return changeEmail(req, account);
                case "POST V1/Patient/SupportRequest": return supportRequest(req, account);
                case "GET V1/Patient/SummaryReport": return summaryReport(account);
                case "GET V1/Patient/BrightcoveCredentials": return brightcove();
                case "POST V2/Patient/DeleteAccount": return deleteAccount(req, account);
                case "POST V2/Patient/DataExport": return dataExport(account);
                case "POST V2/Patient/validateFgDevice": return validateDevice(req, account);
                default: return fail(404, "notFound", "notFound", "No such resource: " + route);
            }
        }
    }

    // ---- without a token -------------------------------------------------------------------

    private Res registerPatient(Req req) {
        JsonObject body = req.json();
        JsonObject info = body != null && body.has("patientInfo") && body.get("patientInfo").isJsonObject() ? body.getAsJsonObject("patientInfo") : null;
        if (info == null) return invalid("patientInfo is required.");
        JsonObject name = info.has("nameDetails") && info.get("nameDetails").isJsonObject() ? info.getAsJsonObject("nameDetails") : new JsonObject();
        String email = Store.str(info, "email");
        for (String[] field : new String[][]{{"email", email}, {"givenName", Store.str(name, "givenName")},
                {"familyName", Store.str(name, "familyName")}, {"dateOfBirth", Store.str(info, "dateOfBirth")},
                {"isoCountryCode", Store.str(info, "isoCountryCode")}, {"locale", Store.str(info, "locale")},
                {"timeZoneId", Store.str(info, "timeZoneId")}}) {
            if (field[1] == null || field[1].trim().isEmpty()) return invalid(field[0] + " is required.");
        }
        if (!EMAIL.matcher(email).matches()) return invalid("The e-mail address is not valid.");
        if (!info.has("acceptTerms") || !info.get("acceptTerms").getAsBoolean()) return fail(400, "badRequest", "policyNotAccepted", "The terms of use must be accepted.");
        JsonObject country = StaticHost.country(store, Store.str(info, "isoCountryCode"));
        if (country == null) return fail(400, "badRequest", "countryNotSupported", "myAir is not offered in this country.");
        LocalDate birth;
        try {
            birth = LocalDate.parse(Store.str(info, "dateOfBirth").substring(0, 10));
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            return invalid("dateOfBirth must be a date (yyyy-MM-dd).");
        }
        if (country.has("minimumAgeInYears") && Period.between(birth, LocalDate.now()).getYears() < country.get("minimumAgeInYears").getAsInt()) {
            return invalid("The patient is younger than the minimum age for this country.");
        }
        Account account = store.account(email);
        if (account != null && account.patient != null) return fail(400, "badRequest", "patientAlreadyExists", "An account with this e-mail already exists.");

        JsonObject patient = new JsonObject();
        patient.addProperty("firstName", Store.str(name, "givenName").trim());
        patient.addProperty("lastName", Store.str(name, "familyName").trim());
        patient.addProperty("furiganaGivenName", Store.str(name, "furiganaGivenName"));
        patient.addProperty("furiganaFamilyName", Store.str(name, "furiganaFamilyName"));
        patient.addProperty("dateOfBirth", birth.toString());
        patient.addProperty("gender", Store.str(info, "personGender"));
        patient.addProperty("countryId", Store.str(country, "code"));
        patient.addProperty("locale", Store.str(info, "locale"));
        patient.addProperty("timeZoneId", Store.str(info, "timeZoneId"));
        patient.addProperty("analyticsMode", Store.str(info, "analyticsMode"));
        patient.addProperty("analyticsId", UUID.randomUUID().toString());
        patient.addProperty("marketingOptIn", bool(info, "marketingOptIn"));
        patient.addProperty("shareDetailsWithProviderOptIn", bool(info, "shareDetailsWithProviderOptIn"));
        patient.addProperty("processHealthDataOptIn", bool(info, "processHealthDataOptIn"));
        JsonObject health = body.has("healthProfile") && body.get("healthProfile").isJsonObject() ? body.getAsJsonObject("healthProfile") : new JsonObject();
        patient.addProperty("startTherapyGroup", Store.str(health, "startTherapyGroup"));
        patient.addProperty("sleepTestType", Store.str(health, "sleepTestType"));
        patient.add("userEnteredAhi", null);
        for (String flag : new String[]{"coachingPushEnabled", "coachingSmsEnabled", "coachingEmailEnabled", "cleaningPushEnabled", "cleaningSmsEnabled", "cleaningEmailEnabled"}) {
            patient.addProperty(flag, false);
        }
        patient.add("phoneNumber", null);
        patient.add("pushToken", null);
        patient.addProperty("policiesAccepted", policyVersion(store));

        String redirect = null;
        if (account == null) {
            // A new account is activated from the e-mailed link; the app shows "check your inbox" (no redirect page).
            account = store.createAccount(email.trim());
            String token = store.token(24);
            store.activationTokens.put(token, account);
            store.send(account.email, "Activate your myAir account", "Set your password at " + req.base() + "/activate?token=" + token + "&email=" + account.email);
        } else {
            // An existing sign-in account gets the myAir patient record and can sign in at once.
            redirect = req.base() + "/activate/success.html";
            store.send(account.email, "Welcome to myAir", "Your myAir account is ready; sign in with your existing password.");
        }
        account.patient = patient;
        JsonObject entity = new JsonObject();
        if (redirect != null) entity.addProperty("redirectPage", redirect);
        return ok(entity);
    }

    private Res forgotPassword(Req req) {
        JsonObject body = req.json();
        String email = Store.str(body, "email");
        if (email == null || !EMAIL.matcher(email).matches()) return invalid("A valid e-mail address is required.");
        Account account = store.account(email);
        // An unknown address gets the same answer, so the reply does not tell which addresses exist.
        if (account != null && "PENDING".equals(account.status)) {
            String token = store.token(24);
            store.activationTokens.put(token, account);
            store.send(account.email, "Activate your myAir account", "Set your password at " + req.base() + "/activate?token=" + token + "&email=" + account.email);
        } else if (account != null) {
            String token = store.token(24);
            store.resetTokens.put(token, account);
            store.send(account.email, "Reset your myAir password", "Choose a new password at " + req.base() + "/resetPassword?token=" + token);
        }
        return ok(null);
    }

    private Res resendChangeEmail(Req req) {
        String[] change = store.emailChanges.get(req.query.get("token"));
        if (change == null) return fail(404, "notFound", "notFound", "This link has expired.");
        Account account = store.accountById(change[0]);
        if (account == null) return fail(404, "notFound", "notFound", "This link has expired.");
        sendEmailConfirmation(req, account, change[1], req.query.get("token"));
        return ok(null);
    }

    /** GET /change_email?token=...: the link in the change-e-mail message; switches the sign-in address. */
    Res confirmEmail(Req req) {
        synchronized (store) {
            String[] change = store.emailChanges.remove(req.query.get("token"));
            Account account = change == null ? null : store.accountById(change[0]);
            if (account == null) return Res.text(404, "text/html", "<html><body><h1>This link has expired.</h1></body></html>");
            if (store.account(change[1]) != null) return Res.text(409, "text/html", "<html><body><h1>This e-mail address is already in use.</h1></body></html>");
            store.changeEmail(account, change[1]);
            return Res.text(200, "text/html", "<html><body><h1>Your e-mail address is now " + change[1] + ".</h1></body></html>");
        }
    }

    // ---- with a token ----------------------------------------------------------------------

    private Res registerApplication(Req req, Account account) {
        JsonObject handset = new JsonObject();
        for (String h : new String[]{"RMDHandsetId", "RMDHandsetPlatform", "RMDHandsetModel", "RMDHandsetOSVersion", "RMDAppVersion", "RMDLanguage", "RMDCountry"}) {
            handset.addProperty(h, req.header(h));
        }
        account.patient.add("application", handset);
        return ok(null);
    }

    private Res acceptPolicies(Account account) {
        account.patient.addProperty("policiesAccepted", policyVersion(store));
        return ok(null);
    }

    private Res changePassword(Req req, Account account) {
        JsonObject body = req.json();
        String oldPassword = Store.str(body, "oldPassword");
        String newPassword = Store.str(body, "newPassword");
        if (oldPassword == null || newPassword == null) return invalid("oldPassword and newPassword are required.");
        if (!account.checkPassword(oldPassword)) return fail(400, "badRequest", "invalidAccountPassword", "The current password is not correct.");
        String problem = Okta.passwordProblem(newPassword, account.email);
        if (problem != null || newPassword.equals(oldPassword)) {
            return fail(400, "badRequest", "doesNotMeetPasswordRequirements", problem != null ? problem : "The new password must differ from the current one.");
        }
        account.setPassword(newPassword);
        return ok(null);
    }

    private Res changeEmail(Req req, Account account) {
        if (!allowed(account, "allowChangeEmail")) return fail(403, "forbidden", "forbidden", "Changing the e-mail address is not offered in this country.");
        String newEmail = Store.str(req.json(), "newEmail");
        if (newEmail == null || !EMAIL.matcher(newEmail).matches()) return invalid("A valid newEmail is required.");
        newEmail = newEmail.trim();
        if (store.account(newEmail) != null) return fail(400, "badRequest", "emailInUse", "This e-mail address is already in use.");
        String token = store.token(24);
        store.emailChanges.put(token, new String[]{account.id, newEmail});
        sendEmailConfirmation(req, account, newEmail, token);
        JsonObject entity = new JsonObject();
        entity.addProperty("resendLink", req.base() + "/V1/Patient/ChangeEmail/resend?token=" + token);
        return ok(entity);
    }

    private void sendEmailConfirmation(Req req, Account account, String newEmail, String token) {
        store.send(newEmail, "Confirm your new myAir e-mail address",
                "Confirm the change from " + account.email + " at " + req.base() + "/change_email?token=" + token);
    }

    private Res supportRequest(Req req, Account account) {
        JsonObject body = req.json();
        String email = field(body, "EmailAddress");
        String description = field(body, "Description");
        if (email == null || email.trim().isEmpty() || description == null || description.trim().isEmpty()) {
            return invalid("EmailAddress and Description are required.");
        }
        store.send(Store.str(store.data, "supportEmail"), "Support request from " + account.email,
                faq(body) + description
                        + " (reply to " + email + (field(body, "SerialNumber") == null ? "" : ", device " + field(body, "SerialNumber")) + ")");
        return ok(null);
    }

    /** The chosen FAQ category, subcategory and question, as "Category / Subcategory / Question: ", or "". */
    private static String faq(JsonObject body) {
        StringJoiner chosen = new StringJoiner(" / ", "", ": ").setEmptyValue("");
        for (String name : new String[] {"FaqCategory", "FaqSubcategory", "FaqQuestion"}) {
            if (field(body, name) != null) chosen.add(field(body, name));
        }
        return chosen.toString();
    }

    private Res deleteAccount(Req req, Account account) {
        if (!allowed(account, "allowSelfServeDeleteAccount")) return fail(403, "forbidden", "forbidden", "Closing the account is not offered in this country.");
        String password = Store.str(req.json(), "password");
        if (password == null) return invalid("password is required.");
        if (!account.checkPassword(password)) return fail(400, "badRequest", "invalidAccountPassword", "The password is not correct.");
        store.removeAccount(account);
        store.send(account.email, "Your myAir account is closed", "Feedback received: " + Store.str(req.json(), "feedback"));
        return ok(null);
    }

    private Res dataExport(Account account) {
        if (!allowed(account, "allowDownloadData")) return fail(403, "forbidden", "forbidden", "Downloading data is not offered in this country.");
        JsonObject export = new JsonObject();
        export.add("patient", account.patient);
        export.add("fgDevices", account.fgDevices);
        export.add("masks", account.masks);
        export.add("sleepRecords", account.sleepRecords);
        store.send(account.email, "Your myAir data", LocalServer.GSON.toJson(export));
        return ok(null);
    }

    private Res summaryReport(Account account) {
        if (!allowed(account, "allowDownloadSummaryReport")) return fail(403, "forbidden", "forbidden", "The sleep report is not offered in this country.");
        List<String> lines = new ArrayList<>();
        lines.add("myAir sleep report - " + Store.str(account.patient, "firstName") + " " + Store.str(account.patient, "lastName"));
        lines.add("Date        Usage (h)  AHI    Leak (L/min)  Mask on/off  Score");
        LocalDate from = LocalDate.now().minusDays(30);
        for (JsonObject r : AppSync.records(account, from, LocalDate.now())) {
            lines.add(String.format(Locale.ROOT, "%s  %8.1f  %5.1f  %12.1f  %11d  %5d", Store.str(r, "startDate"),
                    r.get("totalUsage").getAsInt() / 60.0, r.get("ahi").getAsDouble(), r.get("leakPercentile").getAsDouble(),
                    r.get("maskPairCount").getAsInt(), r.get("sleepScore").getAsInt()));
        }
        if (lines.size() == 2) lines.add("No therapy data in the last 30 days.");
        JsonObject entity = new JsonObject();
        entity.addProperty("content", Base64.getEncoder().encodeToString(pdf(lines)));
        return ok(entity);
    }

    private Res brightcove() {
        JsonObject credentials = store.data.getAsJsonObject("brightcove");
        if (credentials == null) return fail(404, "notFound", "notFound", "No video account is configured.");
        return ok(credentials.deepCopy());
    }

    private Res validateDevice(Req req, Account account) {
        JsonObject body = req.json();
        String serial = Store.str(body, "serialNumber");
        String type = Store.str(body, "deviceType");
        if (serial == null || type == null) return invalid("serialNumber and deviceType are required.");
        JsonObject model = StaticHost.deviceModel(store, type);
        if (model == null) return fail(400, "badRequest", "deviceNotSupported", "This device is not supported.");
        JsonObject country = StaticHost.country(store, Store.str(account.patient, "countryId"));
        JsonArray supported = country == null ? null : country.getAsJsonArray("supportedFgDeviceTypes");
        if (supported == null || !supported.contains(new com.google.gson.JsonPrimitive(type))) {
            return fail(400, "badRequest", "deviceNotInThisRegion", "This device is not offered in this country.");
        }
        if (!serial.matches(Store.str(model, "serialPattern"))) return fail(400, "badRequest", "invalidSerialNumber", "The serial number is not valid.");
        boolean bt = body.has("isBtConnected") && body.get("isBtConnected").getAsBoolean();
        String deviceNumber = Store.str(body, "deviceNumber");
        if (!bt && model.has("deviceNumberPattern") && (deviceNumber == null || !deviceNumber.matches(Store.str(model, "deviceNumberPattern")))) {
            return fail(400, "badRequest", "invalidDeviceNumber", "The device number is not valid.");
        }
        for (Account other : store.accounts.values()) {
            if (other == account) continue;
            for (JsonElement d : other.fgDevices) {
                if (serial.equals(Store.str(d.getAsJsonObject(), "serialNumber"))) {
                    return fail(400, "badRequest", "serialNumberInUse", "This device belongs to another account.");
                }
            }
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("fgDeviceManufacturerName", Store.str(model, "manufacturer"));
        entity.addProperty("imagePath", Store.str(model, "imagePath"));
        entity.addProperty("localizedName", StaticHost.localized(model.get("localizedName"), Store.str(account.patient, "locale")));
        return ok(entity);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * Why the back end refuses a signed-in patient's data call (portal or AppSync): {errorCode, localizedError,
     * additionalInfo} for an app version (RMDAppVersion) below the data's app.minimumVersion (with the store address),
     * for a patient whose accepted policy version is older than the current one (unless the call is the one accepting
     * them), or for a patient with a pending onboarding survey, a notification with a surveyEnrollPath (with its id and
     * its page's address on this host, unless the call is the one clearing notifications); null when none holds.
     */
    static JsonObject refusal(Store store, Req req, Account account, boolean acceptingPolicies, boolean clearingNotifications) {
        JsonObject app = store.data.getAsJsonObject("app");
        String version = req.header("RMDAppVersion");
        if (app != null && version != null && compareVersions(version, Store.str(app, "minimumVersion")) < 0) {
            return refused("appDeprecated", "This version of the app is no longer supported.", storeInfo(Store.str(app, "storeUrl")));
        }
        JsonElement accepted = account.patient == null ? null : account.patient.get("policiesAccepted");
        if (account.patient != null && !acceptingPolicies && (accepted == null || accepted.isJsonNull() || policyVersion(store) > accepted.getAsInt())) {
            return refused("policyNotAccepted", "The updated policies have not been accepted.", null);
        }
        for (JsonElement e : account.notifications) {
            JsonObject survey = e.getAsJsonObject();
            if (clearingNotifications || Store.str(survey, "surveyEnrollPath") == null) continue;
            JsonObject info = new JsonObject();
            info.addProperty("notificationId", Store.str(survey, "id"));
            info.addProperty("surveyEnrollUrl", req.base() + "/" + Store.str(survey, "surveyEnrollPath"));
            return refused("surveyOnboardingPending", "The onboarding survey has not been answered.", info);
        }
        return null;
    }

    /** A refusal's result: its error code, message and additionalInfo (none when null). */
    private static JsonObject refused(String errorCode, String message, JsonObject additionalInfo) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", errorCode);
        result.addProperty("localizedError", message);
        if (additionalInfo != null) result.add("additionalInfo", additionalInfo);
        return result;
    }

    /** Dotted versions compared number by number ("2.11.1" < "3.0"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    static int policyVersion(Store store) {
        JsonObject policies = store.data.getAsJsonObject("policies");
        return policies != null && policies.has("version") ? policies.get("version").getAsInt() : 1;
    }

    private boolean allowed(Account account, String feature) {
        JsonObject country = StaticHost.country(store, Store.str(account.patient, "countryId"));
        return country != null && country.has(feature) && country.get(feature).getAsBoolean();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    /** A body field looked up without regard to case (SupportRequest writes FirstName, EmailAddress...). */
    private static String field(JsonObject body, String name) {
        if (body == null) return null;
        for (String key : body.keySet()) if (key.equalsIgnoreCase(name)) return Store.str(body, key);
        return null;
    }

    private static Res ok(JsonObject entity) {
        JsonObject res = new JsonObject();
        if (entity != null) res.add("entity", entity);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        res.add("result", result);
        return Res.json(200, res);
    }

    private static Res invalid(String message) {
        return fail(400, "badRequest", "invalidArguments", message);
    }

    static Res fail(int status, String errorType, String errorCode, String message) {
        return fail(status, errorType, errorCode, message, null);
    }

    /** A failure with the additionalInfo of a refusal (the store address, the onboarding survey). */
    static Res fail(int status, String errorType, String errorCode, String message, JsonObject additionalInfo) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("errorType", errorType);
        result.addProperty("errorCode", errorCode);
        result.addProperty("localizedError", message);
        if (additionalInfo != null) result.add("additionalInfo", additionalInfo);
        JsonObject res = new JsonObject();
        res.add("result", result);
        return Res.json(status, res);
    }

    static JsonObject storeInfo(String appStoreUrl) {
        JsonObject info = new JsonObject();
        info.addProperty("appStoreURL", appStoreUrl);
        return info;
    }

    /** A one-page PDF listing the given lines in Courier. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 40 800 Td 12 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
