/*
 * Keeps a local high-score list as one comma-separated string under the "scoreboard" key in
 * Persistency. Writing parses that string, adds the new score, sorts it from highest to lowest,
 * keeps the first count entries and saves it back. Reading parses and sorts the same string and
 * trims it to count. A static method builds a JSON request from a Score and posts it through
 * Network, logging any failure.
 */
package com.lorvavex.game;

import android.os.Build;

import com.lorvavex.game.util.Logger;
import com.lorvavex.game.util.PackageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Scoreboard {

  private final Persistency preferences;

  public Scoreboard(final Persistency preferences) {

    this.preferences = preferences;

  }

  /**
   * Example: stored "50,30", score 40, count 2 gives [50,40,30], which is saved as "50,40". A
   * count of 0 saves an empty string and so clears the list.
   */
  public void registerScore(final int score, final int count) {

    final List<Integer> scores = new ArrayList<>();
    final String serialScores = preferences.getString("scoreboard", "");
    final String[] parts = serialScores.split(",");
    for (final String part : parts) {

      // An empty stored string splits into one empty part, which is skipped; a non-numeric part
      // makes Integer.valueOf throw.
      if (!part.trim().isEmpty())
        scores.add(Integer.valueOf(part.trim()));

    }

    scores.add(score);
    Collections.sort(scores, (x, y) -> y.compareTo(x));

    final StringBuilder builder = new StringBuilder();
    for (int index = 0; index < scores.size(); index++) {

      // Scores past the first count are dropped from storage for good.
      if (index < count) {

        if (builder.length() > 0)
          builder.append(",");

        builder.append(scores.get(index));

      }

    }
    preferences.setString("scoreboard", builder.toString());

  }

  public List<Integer> getHighestScores(final int count) {

    final List<Integer> result = new ArrayList<>();
    final String serialScores = preferences.getString("scoreboard", "");
    final String[] parts = serialScores.split(",");
    for (final String part : parts) {

      if (!part.trim().isEmpty())
        result.add(Integer.valueOf(part.trim()));

    }

    Collections.sort(result, (x, y) -> y.compareTo(x));

    // Returns a subList view of the sorted list when there are more than count entries.
    return result.size() > count ? result.subList(0, count) : result;

  }

  public int getHighestScore() {

    final List<Integer> highestScore = getHighestScores(1);

    // Returns 0 when nothing is stored.
    return highestScore.size() > 0 ? highestScore.get(0) : 0;

  }

  public List<Score> getTopScores(final String gameId, final int count) {

    return null;

  }

  public void registerScore(final Score score, final String gameId) {

  }

  public static void registerScore(final Score score) {

    // Any exception here, including one from a missing playerId, is logged and not rethrown.
    try {

      final JSONObject request = new JSONObject();
      request.put("playerId", score.getPlayerId().toString());
      request.put("playerName", score.getPlayerName());
      request.put("score", score.get());
      request.put("scoreType", score.get());
      request.put("androidVersion", Build.VERSION.RELEASE);
      request.put("deviceModel", PackageHelper.getDeviceName());

      Network.postJson("", request, null);

    } catch (final Exception e) {

      Logger.error(e);

    }

  }

}
