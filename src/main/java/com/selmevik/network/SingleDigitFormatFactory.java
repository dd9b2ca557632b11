/*
 * Initializer for AppUtils' lazy one-decimal format. The pattern 0.0 keeps at least one integer
 * digit and exactly one fraction digit, e.g. 5 prints as 5.0 and 3.14159 as 3.1.
 */
package com.selmevik.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.text.DecimalFormat;

final class SingleDigitFormatFactory extends Lambda<DecimalFormat> implements Function0<DecimalFormat> {
   @Override
   public final DecimalFormat invoke() {
      return new DecimalFormat("0.0");
   }

   SingleDigitFormatFactory() {
      super(0);
   }

   public static final SingleDigitFormatFactory INSTANCE = new SingleDigitFormatFactory();
}
