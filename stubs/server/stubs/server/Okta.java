/*
 * Stands in for the Okta sign-in server the app uses (data/net/okta): primary authentication
 * with e-mail and password (/api/v1/authn), the e-mail passcode factor (verify, resend), the
 * authorization-code flow with PKCE S256 (/oauth2/{server}/v1/authorize, token, revoke) and the
 * refresh-token grant, checked against the Store's accounts. Also serves the two account pages
 * the e-mails link to: /activate (set the first password after registration) and /resetPassword.
 * Error bodies follow what the app's tasks read: errorCode/errorSummary (E00000xx) for authn,
 * error/error_description for the OAuth endpoints.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.LocalServer.Req;
import stubs.server.LocalServer.Res;
import stubs.server.Store.Account;
import stubs.server.Store.Grant;
import stubs.server.Store.Transaction;

final class Okta {
    private static final Pattern FACTOR_PATH = Pattern.compile("/api/v1/authn/factors/([^/]+)/verify(/resend)?");
    private static final Pattern OAUTH_PATH = Pattern.compile("/oauth2/([^/]+)/v1/(authorize|token|revoke)");
    private static final Pattern PASSWORD = Pattern.compile("[\\x20-\\x7e]{10,200}");
    private static final long MINUTE = 60_000L;

    private final Store store;

    Okta(Store store) {
        this.store = store;
    }

    Res handle(Req req) {
        synchronized (store) {
            if (req.path.equals("/api/v1/authn") && req.method.equals("POST")) return authn(req);
            Matcher factor = FACTOR_PATH.matcher(req.path);
            if (factor.matches() && req.method.equals("POST")) {
                return factor.group(2) == null ? verify(req, factor.group(1)) : resend(req, factor.group(1));
            }
            Matcher oauth = OAUTH_PATH.matcher(req.path);
            // The issuer is built from the request's Host header. A client that reaches this stub
            // under another host name therefore sees a different iss claim. Real Okta returns the
            // one issuer configured for the authorization server.
            if (oauth.matches()) {
                String issuer = req.base() + "/oauth2/" + oauth.group(1);
                switch (oauth.group(2)) {
                    case "authorize": return authorize(req);
                    case "token": return req.method.equals("POST") ? token(req, issuer) : error(405, "E0000022", "The endpoint does not support the provided HTTP method");
                    default: return req.method.equals("POST") ? revoke(req) : error(405, "E0000022", "The endpoint does not support the provided HTTP method");
                }
            }
            if (req.path.equals("/activate")) return passwordPage(req, store.activationTokens, "Activate your myAir account");
            if (req.path.equals("/resetPassword")) return passwordPage(req, store.resetTokens, "Reset your password");
            // This fixed page answers any path ending in /success.html. It serves as the target of
            // the redirect after a password is saved on the activate and reset pages, not as a
            // page of Okta's own.
            if (req.path.endsWith("/success.html")) return Res.text(200, "text/html", "<html><body><h1>Done</h1><p>You can now sign in to myAir.</p></body></html>");
            return error(404, "E0000007", "Not found: Resource not found: " + req.path);
        }
    }

    // ---- primary authentication ------------------------------------------------------------

    private Res authn(Req req) {
        JsonObject body = req.json();
        String username = body == null ? null : Store.str(body, "username");
        String password = body == null ? null : Store.str(body, "password");
        if (username == null || username.isEmpty()) return error(400, "E0000001", "Api validation failed: username");
        if (password == null || password.isEmpty()) return error(400, "E0000001", "Api validation failed: password");
        Account account = store.account(username);
        if (account == null || "PENDING".equals(account.status)) return error(401, "E0000004", "Authentication failed");
        if ("LOCKED_OUT".equals(account.status)) return status("LOCKED_OUT");
        if (!account.checkPassword(password)) {
            account.failedLogins++;
            // The lockout threshold comes from okta.maxFailedLogins in the data file, defaulting
            // to 5. In Okta, the org's password policy sets this number.
            if (account.failedLogins >= setting("maxFailedLogins", 5)) {
                account.status = "LOCKED_OUT";
                return status("LOCKED_OUT");
            }
            return error(401, "E0000004", "Authentication failed");
        }
        account.failedLogins = 0;
        JsonObject context = body.has("context") && body.get("context").isJsonObject() ? body.getAsJsonObject("context") : null;
        String deviceToken = Store.str(context, "deviceToken");
        if (account.mfa && (deviceToken == null || !account.rememberedDevices.contains(deviceToken))) {
            Transaction t = new Transaction();
            t.account = account;
            t.factorId = "emf" + account.id;
            t.deviceToken = deviceToken;
            t.expires = System.currentTimeMillis() + 5 * MINUTE;
            String stateToken = "00" + store.token(24);
            store.transactions.put(stateToken, t);
            JsonObject res = transaction(stateToken, t, "MFA_REQUIRED");
            JsonArray factors = new JsonArray();
            factors.add(factorJson(t));
            res.getAsJsonObject("_embedded").add("factors", factors);
            return Res.json(200, res);
        }
        return success(account);
    }

    /** POST .../factors/{id}/verify: without a passcode it sends one by e-mail; with one it checks it. */
    private Res verify(Req req, String factorId) {
        JsonObject body = req.json();
        Transaction t = transaction(body, factorId);
        if (t == null) return error(403, "E0000011", "Invalid token provided");
        String passcode = Store.str(body, "passCode");
        if (passcode == null) {
            sendPasscode(t);
            return Res.json(200, challenge(body, t));
        }
        if (t.passcode == null || System.currentTimeMillis() - t.passcodeSentAt > 10 * MINUTE || !t.passcode.equals(passcode.trim())) {
            t.wrongPasscodes++;
            if (t.wrongPasscodes >= setting("maxWrongPasscodes", 5)) {
                store.transactions.values().remove(t);
                t.account.status = "LOCKED_OUT";
                return error(403, "E0000069", "User Locked");
            }
            return error(403, "E0000068", "Invalid Passcode/Answer");
        }
        store.transactions.values().remove(t);
        if ("true".equals(req.query.get("rememberDevice")) && t.deviceToken != null) {
            t.account.rememberedDevices.add(t.deviceToken);
        }
        return success(t.account);
    }

    private Res resend(Req req, String factorId) {
        JsonObject body = req.json();
        Transaction t = transaction(body, factorId);
        if (t == null) return error(403, "E0000011", "Invalid token provided");
        // Okta lets a new e-mail passcode go out once every 30 seconds.
        if (System.currentTimeMillis() - t.passcodeSentAt < 30_000L) {
            return error(429, "E0000047", "API call exceeded rate limit due to too many requests.");
        }
        sendPasscode(t);
        return Res.json(200, challenge(body, t));
    }

    private Transaction transaction(JsonObject body, String factorId) {
        Transaction t = store.transactions.get(Store.str(body, "stateToken"));
        if (t == null || t.expires < System.currentTimeMillis() || !t.factorId.equals(factorId)) return null;
        return t;
    }

    private void sendPasscode(Transaction t) {
        t.passcode = String.format("%06d", store.random.nextInt(1_000_000));
        t.passcodeSentAt = System.currentTimeMillis();
        store.send(t.account.email, "myAir sign-in code", "Your verification code is " + t.passcode);
    }

    private JsonObject challenge(JsonObject body, Transaction t) {
        JsonObject res = transaction(Store.str(body, "stateToken"), t, "MFA_CHALLENGE");
        res.getAsJsonObject("_embedded").add("factor", factorJson(t));
        return res;
    }

    private JsonObject transaction(String stateToken, Transaction t, String status) {
        JsonObject res = new JsonObject();
        res.addProperty("stateToken", stateToken);
        res.addProperty("expiresAt", Instant.ofEpochMilli(t.expires).toString());
        res.addProperty("status", status);
        JsonObject embedded = new JsonObject();
        embedded.add("user", userJson(t.account));
        res.add("_embedded", embedded);
        return res;
    }

    private JsonObject factorJson(Transaction t) {
        JsonObject factor = new JsonObject();
        factor.addProperty("id", t.factorId);
        factor.addProperty("factorType", "email");
        factor.addProperty("provider", "OKTA");
        factor.addProperty("status", "ACTIVE");
        JsonObject profile = new JsonObject();
        String email = t.account.email;
        int at = email.indexOf('@');
        profile.addProperty("email", (at > 1 ? email.charAt(0) + "..." + email.substring(at - 1) : email));
        factor.add("profile", profile);
        return factor;
    }

    private Res success(Account account) {
        Grant session = new Grant();
        session.account = account;
        session.expires = System.currentTimeMillis() + 5 * MINUTE;
        String sessionToken = store.token(24);
        store.sessionTokens.put(sessionToken, session);
        JsonObject res = new JsonObject();
        res.addProperty("expiresAt", Instant.ofEpochMilli(session.expires).toString());
        res.addProperty("status", "SUCCESS");
        res.addProperty("sessionToken", sessionToken);
        JsonObject embedded = new JsonObject();
        embedded.add("user", userJson(account));
        res.add("_embedded", embedded);
        return Res.json(200, res);
    }

    private Res status(String status) {
        JsonObject res = new JsonObject();
        res.addProperty("status", status);
        return Res.json(200, res);
    }

    private static JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        JsonObject profile = new JsonObject();
        profile.addProperty("login", account.email);
        profile.addProperty("firstName", account.patient == null ? "" : Store.str(account.patient, "firstName"));
        profile.addProperty("lastName", account.patient == null ? "" : Store.str(account.patient, "lastName"));
        user.add("profile", profile);
        return user;
    }

    // ---- OAuth 2.0 with PKCE ---------------------------------------------------------------

    private Res authorize(Req req) {
        Map<String, String> q = req.query;
        String clientId = q.get("client_id");
        String redirectUri = q.get("redirect_uri");
        if (clientId == null || clientId.isEmpty() || redirectUri == null || redirectUri.isEmpty()) {
            return oauthError(400, "invalid_request", "client_id and redirect_uri are required.");
        }
        String state = q.get("state");
        if (!"code".equals(q.get("response_type"))) return redirectError(redirectUri, state, "unsupported_response_type", "The response type is not supported by the authorization server.");
        String challenge = q.get("code_challenge");
        if (challenge == null || challenge.isEmpty()) return redirectError(redirectUri, state, "invalid_request", "PKCE code challenge is required.");
        if (!"S256".equals(q.get("code_challenge_method"))) return redirectError(redirectUri, state, "invalid_request", "PKCE code challenge method must be S256.");
        Grant session = store.sessionTokens.remove(q.get("sessionToken"));
        if (session == null || session.expires < System.currentTimeMillis()) {
            return redirectError(redirectUri, state, "login_required", "The client specified not to prompt, but the user is not logged in.");
        }
        // Access is refused when the account has no patient record in the Store. Okta decides this
        // from the user's assignment to the client application, which this stub does not model.
        if (session.account.patient == null) {
            return redirectError(redirectUri, state, "access_denied", "User is not assigned to the client application.");
        }
        Grant code = new Grant();
        code.account = session.account;
        code.clientId = clientId;
        code.redirectUri = redirectUri;
        code.challenge = challenge;
        code.challengeMethod = "S256";
        code.scope = q.getOrDefault("scope", "openid");
        code.nonce = q.get("nonce");
        code.expires = System.currentTimeMillis() + 5 * MINUTE;
        String value = store.token(24);
        store.authCodes.put(value, code);
        return Res.redirect(redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + enc(value)
                + (state == null ? "" : "&state=" + enc(state)));
    }

    private Res token(Req req, String issuer) {
        Map<String, String> form = req.form();
        String grantType = form.get("grant_type");
        String clientId = form.get("client_id");
        if (grantType == null || clientId == null || clientId.isEmpty()) return oauthError(400, "invalid_request", "grant_type and client_id are required.");
        if (grantType.equals("authorization_code")) {
            String verifier = form.get("code_verifier");
            if (form.get("code") == null || verifier == null || form.get("redirect_uri") == null) {
                return oauthError(400, "invalid_request", "code, code_verifier and redirect_uri are required.");
            }
            Grant code = store.authCodes.remove(form.get("code"));
            if (code == null || code.expires < System.currentTimeMillis() || !code.clientId.equals(clientId)) {
                return oauthError(400, "invalid_grant", "The authorization code is invalid or has expired.");
            }
            if (!code.redirectUri.equals(form.get("redirect_uri"))) {
                return oauthError(400, "invalid_grant", "The redirect_uri does not match the one used in the authorization request.");
            }
            if (!s256(verifier).equals(code.challenge)) {
                return oauthError(400, "invalid_grant", "PKCE verification failed.");
            }
            return Res.json(200, issueTokens(code.account, clientId, code.scope, code.nonce, issuer, true));
        }
        if (grantType.equals("refresh_token")) {
            Grant refresh = store.refreshTokens.get(form.get("refresh_token"));
            if (refresh == null || !refresh.clientId.equals(clientId) || store.accounts.get(refresh.account.email.toLowerCase()) != refresh.account) {
                return oauthError(400, "invalid_grant", "The refresh token is invalid or expired.");
            }
            JsonObject tokens = issueTokens(refresh.account, clientId, refresh.scope, null, issuer, false);
            // The refresh grant returns the same refresh token it was given and never issues a new
            // one.
            tokens.addProperty("refresh_token", form.get("refresh_token"));
            return Res.json(200, tokens);
        }
        return oauthError(400, "unsupported_grant_type", "The authorization grant type is not supported.");
    }

    private Res revoke(Req req) {
        Map<String, String> form = req.form();
        if (form.get("token") == null || form.get("client_id") == null) return oauthError(400, "invalid_request", "token and client_id are required.");
        Grant refresh = store.refreshTokens.remove(form.get("token"));
        if (refresh != null) {
            store.accessTokens.values().removeIf(g -> g.account == refresh.account && g.clientId.equals(refresh.clientId));
        }
        store.accessTokens.remove(form.get("token"));
        return Res.empty(200);
    }

    private JsonObject issueTokens(Account account, String clientId, String scope, String nonce, String issuer, boolean withRefresh) {
        long lifetime = setting("accessTokenSeconds", 3600);
        Grant access = new Grant();
        access.account = account;
        access.clientId = clientId;
        access.scope = scope;
        access.expires = System.currentTimeMillis() + lifetime * 1000;
        String accessToken = store.token(32);
        store.accessTokens.put(accessToken, access);
        JsonObject res = new JsonObject();
        res.addProperty("token_type", "Bearer");
        res.addProperty("expires_in", lifetime);
        res.addProperty("access_token", accessToken);
        res.addProperty("scope", scope);
        if (withRefresh && scope.contains("offline_access")) {
            String refreshToken = store.token(32);
            Grant refresh = new Grant();
            refresh.account = account;
            refresh.clientId = clientId;
            refresh.scope = scope;
            // Refresh grants here carry no expiry, and the refresh branch of token() never checks
            // one. In Okta, the authorization server's token policy limits refresh-token lifetime.
            // Here they end only through revoke, or when store.accounts no longer maps the e-mail
            // to the same Account object.
            store.refreshTokens.put(refreshToken, refresh);
            res.addProperty("refresh_token", refreshToken);
        }
        res.addProperty("id_token", idToken(account, clientId, nonce, issuer, lifetime));
        return res;
    }

    /** An HS256-signed id token with the claims the app's JwtDeserializer reads. */
    private String idToken(Account account, String clientId, String nonce, String issuer, long lifetime) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", account.id);
        claims.addProperty("iss", issuer);
        claims.addProperty("aud", clientId);
        claims.addProperty("iat", now);
        claims.addProperty("nbf", now);
        claims.addProperty("exp", now + lifetime);
        claims.addProperty("jti", "ID." + store.token(12));
        claims.addProperty("email", account.email);
        if (nonce != null) claims.addProperty("nonce", nonce);
        claims.addProperty("myAirCountryId", Store.str(account.patient, "countryId"));
        claims.addProperty("myAirAnalyticsId", Store.str(account.patient, "analyticsId"));
        claims.addProperty("myAirAnalyticsMode", Store.str(account.patient, "analyticsMode"));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The id token is signed with HS256 using store.signingKey. Okta signs id tokens with
        // RS256, using keys it publishes at the authorization server's keys endpoint. A client
        // that checks the signature against such keys will reject these tokens.
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(store.signingKey, "HmacSHA256"));
            return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account an "Authorization: Bearer ..." header belongs to, or null. */
    static Account bearer(Store store, String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        Grant g = store.accessTokens.get(header.substring(7).trim());
        if (g == null || g.expires < System.currentTimeMillis()) return null;
        return store.accounts.get(g.account.email.toLowerCase()) == g.account ? g.account : null;
    }

    /** Why a new password is refused (same rule as the app's validatePassword), or null. */
    static String passwordProblem(String password, String email) {
        if (password == null || password.length() < 10) return "The password must have at least 10 characters.";
        if (password.length() > 200) return "The password must have at most 200 characters.";
        if (password.equalsIgnoreCase(email)) return "The password must not be the e-mail address.";
        // The password rule here is fixed: 10 to 200 printable ASCII characters that are not the
        // e-mail address. In Okta, the org's password policy sets the rule, and it can demand
        // more, such as character classes or history.
        if (!PASSWORD.matcher(password).matches()) return "The password has a character that is not allowed.";
        return null;
    }

    // ---- account pages linked from e-mails -------------------------------------------------

    private Res passwordPage(Req req, Map<String, Account> tokens, String title) {
        Map<String, String> params = req.method.equals("POST") ? req.form() : req.query;
        String token = params.get("token");
        Account account = token == null ? null : tokens.get(token);
        if (account == null) return Res.text(404, "text/html", "<html><body><h1>This link has expired.</h1></body></html>");
        String problem = null;
        if (req.method.equals("POST")) {
            String password = params.get("password");
            problem = passwordProblem(password, account.email);
            if (problem == null && !password.equals(params.get("confirm"))) problem = "The passwords do not match.";
            if (problem == null) {
                tokens.remove(token);
                account.setPassword(password);
                account.status = "ACTIVE";
                account.failedLogins = 0;
                return Res.redirect(req.path + "/success.html");
            }
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + (problem == null ? "" : "<p id=\"error\">" + problem + "</p>")
                + "<form method=\"post\" action=\"" + req.path + "\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<p>" + account.email + "</p>"
                + "<input type=\"password\" name=\"password\" placeholder=\"Password\">"
                + "<input type=\"password\" name=\"confirm\" placeholder=\"Confirm password\">"
                + "<button type=\"submit\">Save</button></form></body></html>";
        return Res.text(problem == null ? 200 : 400, "text/html", html);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private long setting(String key, long fallback) {
        JsonObject okta = store.data.has("okta") ? store.data.getAsJsonObject("okta") : null;
        return okta != null && okta.has(key) ? okta.get(key).getAsLong() : fallback;
    }

    private Res error(int status, String code, String summary) {
        JsonObject res = new JsonObject();
        res.addProperty("errorCode", code);
        res.addProperty("errorSummary", summary);
        res.addProperty("errorLink", code);
        res.addProperty("errorId", "oae" + store.token(9));
        res.add("errorCauses", new JsonArray());
        return Res.json(status, res);
    }

    private static Res oauthError(int status, String error, String description) {
        JsonObject res = new JsonObject();
        res.addProperty("error", error);
        res.addProperty("error_description", description);
        return Res.json(status, res);
    }

    private static Res redirectError(String redirectUri, String state, String error, String description) {
        return Res.redirect(redirectUri + (redirectUri.contains("?") ? "&" : "?") + "error=" + error
                + "&error_description=" + enc(description) + (state == null ? "" : "&state=" + enc(state)));
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
