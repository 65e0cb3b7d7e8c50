package com.lorbebex.CardioTrainer.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomAccessCodeGenerator {
  protected static final String DIGITS = "0123456789"; // digits
  protected static final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // english characters

  /**
   * Generate string of characters using random generator.
   *
   * @param bDigits         true if use digits in access code
   * @param bABC            true if use abc in access code
   * @param iAccessCodeSize size of the generated code
   * @param bRemoveAmbiguousChars removes the following characters: O, 0
   * @return Returns generated access code of the specified size
   */
  public static String generate(boolean bDigits, boolean bABC, int iAccessCodeSize,
      boolean bRemoveAmbiguousChars, Long seed) {
    // Character order is digits, then letters. A given seed maps to different codes if this order
    // changes.
    String codeBase = computeCodeBase(bDigits, bABC, bRemoveAmbiguousChars);

    int base = codeBase.length();

    // No character set was selected, so an empty code is returned for any size.
    if (base == 0) {
      return "";
    }

    Random ranGen;

    // A given seed always gives the same code. Without a seed, SecureRandom gives unpredictable
    // codes.
    if (seed != null) {
      ranGen = new Random(seed);
    } else {
      ranGen = new SecureRandom();
    }

    StringBuilder sb = new StringBuilder();
    // A size of zero or less gives an empty string.
    for (int i = 0; i < iAccessCodeSize; i++) {
      int number = ranGen.nextInt(base);
      sb.append(Character.toString(codeBase.charAt(number)));
    }
    return sb.toString();
  }

  /**
   * Helper function to build the code base, optionally removing the ambiguous characters 0 and O
   * (zero and capital o).
   * @param bDigits
   * @param bABC
   * @param bRemoveAmbiguousChars
   * @return returns codeBase string
   */
  protected static String computeCodeBase(boolean bDigits, boolean bABC,
      boolean bRemoveAmbiguousChars) {
    String codeBase = "";
    if (bDigits) {
      codeBase += DIGITS;
    }
    if (bABC) {
      codeBase += ABC;
    }

    // For example, digits plus letters gives 36 characters, or 34 with zero and capital O removed.
    if (bRemoveAmbiguousChars) {
      codeBase = codeBase.replace("0", "");
      codeBase = codeBase.replace("O", "");
    }

    return codeBase;
  }

}
