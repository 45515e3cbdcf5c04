/*
 * Starts the local server on a free port for each test and drives it with a plain HTTP client
 * through the sign-in flow the app follows. A password authentication gives a session token. An
 * authorize request with a code challenge redirects with a code, and the token exchange for that
 * code needs the matching verifier. The tests check a refused password, a mismatched verifier,
 * registration and then activation from the mailed link, an emailed second-factor passcode, and a
 * mask added through GraphQL appearing in the equipment query. The server's outbox is read back to
 * find mailed links and codes.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the local server, checked through plain HTTP the way the app's tasks call it. */
public class LocalServerTest {
    private static final String REDIRECT = "com.dorvedor.myair.canada:/callback";
    private LocalServer server;
    /**
     * Redirects are not followed, so the 302 answers and their Location header can be checked.
     */
    private final HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, so these tests do not wait for the port the
        // app uses, and uri reads the chosen address back from baseUrl.
        server = LocalServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefusedAndPkceVerifierMustMatchChallenge() throws Exception {
        HttpResponse<String> wrong = post("/api/v1/authn", "{\"username\":\"pat@example.com\",\"password\":\"not-it-at-all\"}", "application/json");
        assertEquals(401, wrong.statusCode());
        assertTrue(wrong.body().contains("E0000004"));

        // The challenge comes from one verifier while the token request sends another, so the
        // exchange must fail with 400.
        String code = authorize(sessionToken("pat@example.com", "Sleep-Well-2026"), Okta.s256("the-verifier-sent-at-authorize"));
        HttpResponse<String> mismatch = post("/oauth2/default/v1/token", tokenForm(code, "another-verifier"), "application/x-www-form-urlencoded");
        assertEquals(400, mismatch.statusCode());
        assertTrue(mismatch.body().contains("invalid_grant"));
    }

    @Test
    public void registeredPatientSignsInAfterActivation() throws Exception {
        String registration = "{\"patientInfo\":{\"nameDetails\":{\"givenName\":\"Robin\",\"familyName\":\"New\"},"
                + "\"email\":\"robin@example.com\",\"dateOfBirth\":\"1980-02-03\",\"isoCountryCode\":\"CA\",\"locale\":\"en\","
                + "\"timeZoneId\":\"America/Toronto\",\"personGender\":\"female\",\"acceptTerms\":true,\"analyticsMode\":\"identified\"},"
                + "\"healthProfile\":{\"sleepTestType\":\"home\",\"startTherapyGroup\":\"justStarting\",\"statistics\":[]}}";
        HttpResponse<String> registered = send(HttpRequest.newBuilder(uri("/V1/Patient/PatientRegistration")).header("x-api-key", "local-rest-key")
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(registration)));
        assertEquals(200, registered.statusCode());
        String mail = send(HttpRequest.newBuilder(uri("/outbox?to=robin@example.com")).GET()).body();
        // The token is read from the activation link in the mailed text, and the match fails the
        // test with the mail as its message if there is no link.
        Matcher link = Pattern.compile("/activate\\?token=([A-Za-z0-9_-]+)").matcher(mail);
        assertTrue(mail, link.find());
        String token = link.group(1);

        HttpResponse<String> activated = post("/activate", "token=" + enc(token) + "&password=Fresh-Start-2026&confirm=Fresh-Start-2026", "application/x-www-form-urlencoded");
        // Activation answers with a redirect, after which the new password must yield a session
        // token.
        assertEquals(302, activated.statusCode());
        assertTrue(!sessionToken("robin@example.com", "Fresh-Start-2026").isEmpty());
    }

    @Test
    public void emailFactorAcceptsOnlyTheMailedPasscode() throws Exception {
        HttpResponse<String> required = post("/api/v1/authn", "{\"username\":\"mfa@example.com\",\"password\":\"Second-Factor-1\"}", "application/json");
        JsonObject transaction = json(required.body());
        assertEquals("MFA_REQUIRED", transaction.get("status").getAsString());
        String factor = transaction.getAsJsonObject("_embedded").getAsJsonArray("factors").get(0).getAsJsonObject().get("id").getAsString();
        // This is left without its closing brace so that each verify call can append a passcode
        // field before closing it.
        String state = "{\"stateToken\":\"" + transaction.get("stateToken").getAsString() + "\"";
        String verify = "/api/v1/authn/factors/" + factor + "/verify";
        // A verify call with only the state token must succeed before the outbox holds the
        // passcode read below.
        assertEquals(200, post(verify, state + "}", "application/json").statusCode());

        HttpResponse<String> mails = send(HttpRequest.newBuilder(uri("/outbox?to=mfa@example.com")).GET());
        Matcher mailed = Pattern.compile("code is (\\d{6})").matcher(mails.body());
        assertTrue(mailed.find());
        // The wrong code is chosen to differ from the mailed one: 000000, unless that was mailed,
        // and then 111111.
        String wrongCode = mailed.group(1).equals("000000") ? "111111" : "000000";
        HttpResponse<String> wrong = post(verify, state + ",\"passCode\":\"" + wrongCode + "\"}", "application/json");
        assertEquals(403, wrong.statusCode());
        assertTrue(wrong.body().contains("E0000068"));
        HttpResponse<String> right = post(verify, state + ",\"passCode\":\"" + mailed.group(1) + "\"}", "application/json");
        assertEquals("SUCCESS", json(right.body()).get("status").getAsString());
    }

    @Test
    public void addedMaskIsListedByGetEquipment() throws Exception {
        String accessToken = signIn("pat@example.com", "Sleep-Well-2026");
        String addMask = "mutation AddMask($input: AddMaskInput!) { addMask(input: $input) { __typename maskManufacturerName maskCode localizedName imageUrl } }";
        HttpResponse<String> added = graphql(accessToken, addMask, "{\"input\":{\"maskManufacturerName\":\"Dorvedor\",\"maskCode\":\"air-fit-p10\"}}");
        assertEquals(200, added.statusCode());

        String getEquipment = "query GetEquipment { getPatientWrapper { __typename fgDevices { __typename serialNumber } masks { __typename maskCode localizedName } } }";
        // The masks array is compared as text, so the expected field order and values must match
        // the server's serialisation exactly.
        String masks = json(graphql(accessToken, getEquipment, "{}").body()).getAsJsonObject("data")
                .getAsJsonObject("getPatientWrapper").getAsJsonArray("masks").toString();
        assertTrue(masks, masks.contains("\"maskCode\":\"air-fit-p10\",\"localizedName\":\"AirFit P10\""));
    }

    // ---- the sign-in steps the app's Okta tasks take ----

    private String sessionToken(String email, String password) throws Exception {
        // This fails the test with the body as its message unless the answer is 200, and then
        // answers the session token.
        HttpResponse<String> res = post("/api/v1/authn", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}", "application/json");
        assertEquals(res.body(), 200, res.statusCode());
        return json(res.body()).get("sessionToken").getAsString();
    }

    private String authorize(String sessionToken, String challenge) throws Exception {
        HttpResponse<String> res = send(HttpRequest.newBuilder(uri("/oauth2/default/v1/authorize?client_id=app&response_type=code&nonce=n&state=s"
                + "&scope=" + enc("offline_access openid") + "&code_challenge_method=S256&code_challenge=" + challenge
                + "&redirect_uri=" + enc(REDIRECT) + "&sessionToken=" + sessionToken)).GET());
        assertEquals(302, res.statusCode());
        // The code is taken from the Location query after ? or &, and a missing header becomes an
        // empty string that fails the match.
        Matcher m = Pattern.compile("[?&]code=([^&]+)").matcher(res.headers().firstValue("Location").orElse(""));
        assertTrue(m.find());
        return m.group(1);
    }

    private String signIn(String email, String password) throws Exception {
        // The verifier is derived from the e-mail, so each user gets a fixed verifier whose
        // challenge is sent at authorize and which is sent again at the token step.
        String verifier = "verifier-" + email;
        String code = authorize(sessionToken(email, password), Okta.s256(verifier));
        HttpResponse<String> res = post("/oauth2/default/v1/token", tokenForm(code, verifier), "application/x-www-form-urlencoded");
        assertEquals(200, res.statusCode());
        return json(res.body()).get("access_token").getAsString();
    }

    private static String tokenForm(String code, String verifier) {
        return "client_id=app&grant_type=authorization_code&code=" + code + "&code_verifier=" + verifier + "&redirect_uri=" + REDIRECT;
    }

    private HttpResponse<String> graphql(String accessToken, String query, String variables) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("query", query);
        // variables is parsed so it is sent as a JSON object rather than as a quoted string.
        body.add("variables", JsonParser.parseString(variables));
        // Every GraphQL call carries both the API key header and the bearer access token that
        // signIn answers.
        return send(HttpRequest.newBuilder(uri("/graphql")).header("x-api-key", "local-appsync-key")
                .header("Authorization", "Bearer " + accessToken).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    private HttpResponse<String> post(String path, String body, String type) throws Exception {
        return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", type).POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private URI uri(String path) {
        return URI.create(server.baseUrl() + path);
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
