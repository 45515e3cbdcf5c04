/*
 * Runs generated GraphQL operations through the AppSync client against an in-process HTTP server
 * on the loopback address. This lets a test check both the request that leaves the client and how
 * a canned reply is parsed. Each test sets the reply text first, then blocks on the call through
 * await, then inspects what the server recorded. The server's handler thread and the test thread
 * share the request, header and reply fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import type.AnalyticsMode;
import type.UpdateUserInput;

/**
 * The generated operations sent through the AppSync client to a local GraphQL endpoint: their
 * variables are marshalled into the request, and the reply is read through their own mappers.
 */
public class AppSyncOperationsTest {
  private HttpServer server;
  /**
   * Holds each request body parsed as JSON, in arrival order. The lists are copy-on-write because
   * the server's handler thread appends to them while the test thread reads them.
   */
  private final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();
  /**
   * Holds the x-api-key and Authorization headers of each request, null where a header is absent,
   * at the same index as that request's body.
   */
  private final List<String> apiKeys = new CopyOnWriteArrayList<>();
  private final List<String> tokens = new CopyOnWriteArrayList<>();
  /**
   * Holds the body of the next reply. It must be set before the call is sent, because the handler
   * reads it when the request arrives. It is volatile so the handler thread sees the test thread's
   * write.
   */
  private volatile String reply;
  private AWSAppSyncClient client;

  @Before
  @SuppressWarnings("unchecked")
  public void startServer() throws Exception {
    // Port 0 lets the system choose a free port; the client's URL is built from the bound address
    // further down.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/graphql", exchange -> {
      try (InputStream in = exchange.getRequestBody()) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        // Gson turns the body into nested maps and lists of strings, booleans and doubles, and the
        // assertions read those.
        requests.add(new Gson().fromJson(body.toString(StandardCharsets.UTF_8.name()), Map.class));
      }
      apiKeys.add(exchange.getRequestHeaders().getFirst("x-api-key"));
      tokens.add(exchange.getRequestHeaders().getFirst("Authorization"));
      byte[] out = reply.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, out.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(out);
      }
    });
    server.start();
    // The interceptor adds a fixed Authorization header to every request, which the first test
    // expects to reach the server next to the API key.
    OkHttpClient http = new OkHttpClient.Builder()
        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().addHeader("Authorization", "okta-token").build()))
        .build();
    client = AWSAppSyncClient.builder()
        .serverUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/graphql")
        .apiKey(() -> "api-key-1")
        .okHttpClient(http)
        .build();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /**
   * Turns the callback-style call into a blocking one. The first onResponse or onFailure settles
   * the future, and any later callback has no effect on it.
   */
  private static <T> Response<T> await(GraphQLCall<T> call) throws Exception {
    CompletableFuture<Response<T>> result = new CompletableFuture<>();
    call.enqueue(new GraphQLCall.Callback<T>() {
      @Override
      public void onResponse(Response<T> response) {
        result.complete(response);
      }

      @Override
      public void onFailure(ApolloException e) {
        result.completeExceptionally(e);
      }
    });
    // Waits at most 10 seconds, then throws TimeoutException. An ApolloException passed to
    // onFailure surfaces wrapped in an ExecutionException.
    return result.get(10, TimeUnit.SECONDS);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void mutationSendsOnlyTheSetInputFieldsAndReadsTheUpdatedPatient() throws Exception {
    reply = "{\"data\":{\"updatePatient\":{\"__typename\":\"Patient\",\"analyticsMode\":\"anonymous\","
        + "\"analyticsId\":\"a-1\",\"marketingOptIn\":true,\"shareDetailsWithProviderOptIn\":null}}}";
    // Only two fields of the input are set, so the request should carry exactly those two.
    UpdateUserInput input = UpdateUserInput.builder().analyticsMode(AnalyticsMode.anonymous).marketingOptIn(true).build();

    Response<UpdateUserSettingsMutation.Data> response = await(client.mutate(new UpdateUserSettingsMutation(input)));

    Map<String, Object> sent = requests.get(0);
    assertEquals("UpdateUserSettings", sent.get("operationName"));
    assertTrue(((String) sent.get("query")).startsWith("mutation UpdateUserSettings($input: UpdatePatientInput!)"));
    Map<String, Object> sentInput = (Map<String, Object>) ((Map<String, Object>) sent.get("variables")).get("input");
    // A size of 2 shows that unset input fields are left out of the variables, not sent as null.
    assertEquals(2, sentInput.size());
    assertEquals("anonymous", sentInput.get("analyticsMode"));
    assertEquals(true, sentInput.get("marketingOptIn"));
    assertEquals("api-key-1", apiKeys.get(0));
    assertEquals("okta-token", tokens.get(0));

    UpdateUserSettingsMutation.UpdatePatient patient = response.data().updatePatient();
    assertEquals(AnalyticsMode.anonymous, patient.analyticsMode());
    assertEquals("a-1", patient.analyticsId());
    assertEquals(Boolean.TRUE, patient.marketingOptIn());
    // The reply's explicit null is read back as null, not as false.
    assertNull(patient.shareDetailsWithProviderOptIn());
  }

  @Test
  public void queryReadsNestedListsAndCustomScalarsAndIsThenAnsweredFromTheCache() throws Exception {
    reply = "{\"data\":{\"getPatientWrapper\":{\"__typename\":\"PatientWrapper\",\"patient\":{\"__typename\":\"Patient\","
        + "\"achievements\":[{\"__typename\":\"Achievement\",\"id\":\"7\",\"name\":\"First night\",\"description\":null,"
        + "\"imageUrl\":\"https://static.example/a.png\",\"earnedDate\":\"2026-01-02\"}]}}}}";

    // NETWORK_ONLY sends the request and, since this is a query, stores the answer in the client's
    // cache.
    Response<GetAchievementsQuery.Data> network = await(client.query(new GetAchievementsQuery())
        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY));
    // CACHE_ONLY has to be answered from the record stored by the previous call, without a second
    // request.
    Response<GetAchievementsQuery.Data> cached = await(client.query(new GetAchievementsQuery())
        .responseFetcher(AppSyncResponseFetchers.CACHE_ONLY));

    GetAchievementsQuery.Achievement achievement = network.data().getPatientWrapper().getPatient().getAchievements().get(0);
    // earnedDate is a custom scalar and comes back as the reply's text, unchanged.
    assertEquals("2026-01-02", achievement.getEarnedDate());
    assertNull(achievement.getDescription());
    assertTrue(cached.fromCache());
    assertEquals(network.data(), cached.data());
    // A single recorded request shows that the cache-only call never reached the server.
    assertEquals(1, requests.size());
  }
}
