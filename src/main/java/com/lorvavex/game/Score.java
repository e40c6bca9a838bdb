/*
 * Holds one player's result: an id, a name, a date, a main score, and extra scores kept by type
 * name. The overloaded set and get work on either the main score or the typed scores.
 */
package com.lorvavex.game;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Score {

  private UUID playerId;
  private String playerName;
  private int score;
  private Date date;

  /**
   * Scores by type; setting a type again replaces its old value.
   */
  private final Map<String, Integer> scores = new HashMap<>();

  public void set(final String scoreType, final int score) {

    scores.put(scoreType, score);

  }

  /**
   * Throws NullPointerException when no score is stored for the type, since the missing Integer is
   * unboxed.
   */
  public int get(final String scoreType) {

    return scores.get(scoreType);

  }

  public int get() {

    return score;

  }

  public Date getDate() {

    return date;

  }

  public UUID getPlayerId() {

    return playerId;

  }

  public String getPlayerName() {

    return playerName;

  }

  public void set(final int score) {

    this.score = score;

  }

  public void setDate(final Date date) {

    this.date = date;

  }

  public void setPlayerId(final UUID playerId) {

    this.playerId = playerId;

  }

  public void setPlayerName(final String playerName) {

    this.playerName = playerName;

  }

}
