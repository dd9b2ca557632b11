/*
 * Initializer for AppUtils' lazy two-decimal format, which also serves amounts. The pattern 0.00
 * prints 5 as 5.00 and 0.5 as 0.50.
 */
package com.selmevik.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.text.DecimalFormat;

final class TwoDigitFormatFactory extends Lambda<DecimalFormat> implements Function0<DecimalFormat> {
   @Override
   public final DecimalFormat invoke() {
      return new DecimalFormat("0.00");
   }

   TwoDigitFormatFactory() {
      super(0);
   }

   public static final TwoDigitFormatFactory INSTANCE = new TwoDigitFormatFactory();
}
