/*
 * Stands in for the back-end storage behind the myAir servers: the patient accounts (sign-in
 * credentials, patient record, equipment, sleep records, notifications, achievements, coaching
 * history), the catalogues the static host publishes, the tokens handed out by the sign-in
 * stand-in, and the e-mails the servers would send (kept in an outbox). In memory only, seeded from
 * stubs/server-data.json; sleep and coaching entries given as "daysAgo" are dated from today.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Store {
    final JsonObject data;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    final byte[] signingKey = new byte[32];
    private final JsonArray outbox = new JsonArray();

    // Okta stand-in state
    final Map<String, Transaction> transactions = new HashMap<>();
    final Map<String, Grant> sessionTokens = new HashMap<>();
    final Map<String, Grant> authCodes = new HashMap<>();
    final Map<String, Grant> accessTokens = new HashMap<>();
    final Map<String, Grant> refreshTokens = new HashMap<>();
    // links sent by e-mail
    final Map<String, Account> activationTokens = new HashMap<>();
    final Map<String, Account> resetTokens = new HashMap<>();
    final Map<String, String[]> emailChanges = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
        random.nextBytes(signingKey);
        JsonArray seeded = data.has("accounts") ? data.getAsJsonArray("accounts") : new JsonArray();
        for (JsonElement e : seeded) {
            JsonObject a = e.getAsJsonObject();
            Account account = new Account(this, str(a, "id"), str(a, "email"));
            account.setPassword(str(a, "password"));
            account.status = a.has("status") ? str(a, "status") : "ACTIVE";
            account.mfa = a.has("mfa") && a.get("mfa").getAsBoolean();
            account.patient = a.has("patient") && a.get("patient").isJsonObject() ? a.getAsJsonObject("patient") : null;
            account.fgDevices = array(a, "fgDevices");
            account.masks = array(a, "masks");
            account.sleepRecords = dated(array(a, "sleepRecords"), "startDate");
            account.notifications = array(a, "notifications");
            account.achievements = array(a, "achievements");
            account.coachingHistory = dated(array(a, "coachingHistory"), "date");
            accounts.put(account.email.toLowerCase(Locale.ROOT), account);
        }
    }

    public static Store load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    Account accountById(String id) {
        for (Account a : accounts.values()) if (a.id.equals(id)) return a;
        return null;
    }

    Account createAccount(String email) {
        Account account = new Account(this, "00u" + token(9), email);
        account.status = "PENDING";
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        return account;
    }

    void removeAccount(Account account) {
        accounts.remove(account.email.toLowerCase(Locale.ROOT));
        sessionTokens.values().removeIf(g -> g.account == account);
        accessTokens.values().removeIf(g -> g.account == account);
        refreshTokens.values().removeIf(g -> g.account == account);
        transactions.values().removeIf(t -> t.account == account);
    }

    void changeEmail(Account account, String newEmail) {
        accounts.remove(account.email.toLowerCase(Locale.ROOT));
        account.email = newEmail;
        accounts.put(newEmail.toLowerCase(Locale.ROOT), account);
    }

    /** The back end gives the patient a new notification (a JSON Notification); it comes first in the next dashboard. */
    public synchronized void addNotification(String email, String notificationJson) {
        Account account = account(email);
        JsonArray list = new JsonArray();
        list.add(JsonParser.parseString(notificationJson));
        list.addAll(account.notifications);
        account.notifications = list;
    }

    /** The patient has accepted the policies up to this version (below the current one, the back end asks again). */
    public synchronized void setPoliciesAccepted(String email, int version) {
        account(email).patient.addProperty("policiesAccepted", version);
    }

    /** The lowest app version the back end serves; older apps are sent to the store (appDeprecated). */
    public synchronized void setMinimumAppVersion(String version) {
        data.getAsJsonObject("app").addProperty("minimumVersion", version);
    }

    /** The patient's device has sent nothing for the last [nights] nights: their records are gone. */
    public synchronized void dropRecentNights(String email, int nights) {
        Account account = account(email);
        JsonArray kept = new JsonArray();
        for (JsonElement r : account.sleepRecords) {
            if (LocalDate.parse(str(r.getAsJsonObject(), "startDate")).isBefore(LocalDate.now().minusDays(nights))) kept.add(r);
        }
        account.sleepRecords = kept;
    }

    /** A random URL-safe token. */
    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Records an e-mail the real servers would send; readable at /outbox?to=address. */
    void send(String to, String subject, String text) {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        mail.addProperty("text", text);
        outbox.add(mail);
        System.out.println("mail to " + to + ": " + subject + " - " + text);
    }

    JsonArray outbox(String to) {
        JsonArray result = new JsonArray();
        for (JsonElement e : outbox) {
            if (to == null || to.equalsIgnoreCase(str(e.getAsJsonObject(), "to"))) result.add(e);
        }
        return result;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    /** Turns "daysAgo" into a date field counted back from today. */
    private static JsonArray dated(JsonArray items, String dateKey) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                o.addProperty(dateKey, LocalDate.now().minusDays(o.remove("daysAgo").getAsLong()).toString());
            }
        }
        return items;
    }

    static String sha256(byte[] salt, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return Base64.getEncoder().encodeToString(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sign-in account and the patient record behind it. */
    static final class Account {
        final String id;
        String email;
        String status;              // ACTIVE, PENDING (not yet activated), LOCKED_OUT
        boolean mfa;
        int failedLogins;
        JsonObject patient;         // null: an Okta user with no myAir patient record
        JsonArray fgDevices = new JsonArray();
        JsonArray masks = new JsonArray();
        JsonArray sleepRecords = new JsonArray();
        JsonArray notifications = new JsonArray();
        JsonArray achievements = new JsonArray();
        JsonArray coachingHistory = new JsonArray();
        final Set<String> rememberedDevices = new HashSet<>();
        private final byte[] salt = new byte[16];
        private String passwordHash;

        Account(Store store, String id, String email) {
            this.id = id;
            this.email = email;
            store.random.nextBytes(salt);
        }

        void setPassword(String password) {
            passwordHash = password == null ? null : sha256(salt, password);
        }

        boolean checkPassword(String password) {
            return passwordHash != null && password != null && passwordHash.equals(sha256(salt, password));
        }
    }

    /** An Okta authentication transaction (state token) waiting for its e-mail factor. */
    static final class Transaction {
        Account account;
        String factorId;
        String passcode;
        long passcodeSentAt;
        int wrongPasscodes;
        String deviceToken;
        long expires;
    }

    /** A session token, authorization code, access or refresh token, and what it was issued for. */
    static final class Grant {
        Account account;
        String clientId;
        String redirectUri;
        String challenge;
        String challengeMethod;
        String scope;
        String nonce;
        long expires;
    }
}
