package com.lorvavex.game.util;

/**
 * A simple helper class to make random number generation simpler ...
 */
@SuppressWarnings("WeakerAccess")
public class Random {
  private final static java.util.Random random = new java.util.Random();

  /**
   * @return random number below given integer
   */
  public static int next(int below) {
    // below must be positive, or java.util.Random.nextInt throws IllegalArgumentException.
    return random.nextInt(below);
  }


  /**
   * @return random value between given operands
   */
  public static int between(int a, int b) {
    // Both ends are inclusive: between(1, 6) yields 1 to 6; b must not be below a.
    return Random.next(b - a + 1) + a;
  }


  public static float between(float a, float b) {
    // The upper end is exclusive, as nextFloat is below 1.
    return (random.nextFloat() * (b - a)) + a;
  }
}
