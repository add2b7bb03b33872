/*
 * Static calls to a remote score service through RESTClient, each sending a GET request whose
 * method parameter selects update or leaderboard. The service URL comes from the system property
 * wc.service.url when it is set, otherwise from the built-in constant. updateUserScore sends one
 * comma-joined record and reports whether the reply contains true; getGlobalLeaderboard parses a
 * JSON array of ranking entries. Both catch every exception and fall back to false or an empty
 * list.
 */
package beltenex.flags.utils;

import java.util.ArrayList;

import beltenex.flags.model.UserGlobalPosition;

import org.json.JSONArray;

public class WorldCitizenWebService {

  private static final String WC_SERVICE_URL = "http://scores.example/android/wc_service/wc_service.php";

  public static boolean updateUserScore(String username, int totalScore, int correct, int incorrect, float accuracy, float level, float mode, int score, String userId,
      String locale) {
    boolean result = false;
    // Joins the ten values with commas in this fixed order, with no escaping, so a comma inside
    // username or locale adds a field. For example name ana, total 1200, correct 30, incorrect 2
    // and accuracy 1.5 begin the string as ana,1200,30,2,1.5.
    StringBuilder requestData = new StringBuilder();
    requestData.append(username);
    requestData.append(",");
    requestData.append(totalScore);
    requestData.append(",");
    requestData.append(correct);
    requestData.append(",");
    requestData.append(incorrect);
    requestData.append(",");
    requestData.append(accuracy);
    requestData.append(",");
    requestData.append(level);
    requestData.append(",");
    requestData.append(mode);
    requestData.append(",");
    requestData.append(score);
    requestData.append(",");
    requestData.append(userId);
    requestData.append(",");
    requestData.append(locale);

    RESTClient client = new RESTClient(System.getProperty("wc.service.url", WC_SERVICE_URL));
    try {
      client.addParameter("method", "update");
      client.addParameter("data", requestData.toString());
      client.execute("GET");
      String response = client.getResponse();
      // Any response containing the substring true counts as success; a null response throws here,
      // is caught below and yields false.
      if (response.contains("true")) {
        result = true;
      }
      client.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static ArrayList<UserGlobalPosition> getGlobalLeaderboard(String userId) {
    ArrayList<UserGlobalPosition> userPositions = new ArrayList<UserGlobalPosition>();
    RESTClient client = new RESTClient(System.getProperty("wc.service.url", WC_SERVICE_URL));
    try {
      client.addParameter("method", "leaderboard");
      client.addParameter("user_id", userId);
      client.execute("GET");
      String response = client.getResponse();
      client.close();
      // A null response leaves the list empty rather than failing.
      if (response != null) {
        JSONArray json = new JSONArray(response);
        String user = null;
        int position = 0;
        int score = 0;
        // Every element must have username, position and score; a missing or mistyped key throws
        // JSONException, which is caught, and the list keeps only the entries parsed before that
        // element.
        for (int i = 0; i < json.length(); i++) {
          user = json.getJSONObject(i).getString("username");
          position = json.getJSONObject(i).getInt("position");
          score = json.getJSONObject(i).getInt("score");
          userPositions.add(new UserGlobalPosition(user, position, score));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userPositions;
  }
}
