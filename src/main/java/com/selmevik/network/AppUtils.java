/*
 * Holds app-wide helpers as one shared object. It builds full URLs from ApiClient's base URL,
 * creates number formats lazily, reads the country list from a raw resource, and saves a logged-in
 * user to preferences and memory.
 */
package com.selmevik.network;

import android.content.Context;

import com.google.gson.Gson;
import com.selmevik.helper.AppPreferences;
import com.selmevik.model.datamodal.Country;
import com.selmevik.model.datamodal.User;
import com.selmevik.model.singletone.SaveData;
import com.rubadubecowash.rubadub.R;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class AppUtils {
   public static final AppUtils instance = new AppUtils();
   /**
    * INSTANCE and Companion refer to the same object as instance.
    */
   public static final AppUtils INSTANCE = instance, Companion = instance;
   private static final Lazy singleDigitFormat = LazyKt.lazy(SingleDigitFormatFactory.INSTANCE);
   private static final Lazy twoDigitFormat = LazyKt.lazy(TwoDigitFormatFactory.INSTANCE);

   private AppUtils() {
   }

   public final String getFullUrl(String url) {
      return ApiClient.baseUrl() + url;
   }

   public final DecimalFormat getSingleDigitFormat() {
      return (DecimalFormat)singleDigitFormat.getValue();
   }

   public final DecimalFormat getTwoDigitFormat() {
      return (DecimalFormat)twoDigitFormat.getValue();
   }

   /**
    * Returns the same shared 0.00 format, e.g. 12.5 prints as 12.50; the decimal separator follows
    * the default locale.
    */
   public final DecimalFormat getAmountFormat() { return getTwoDigitFormat(); }

   // Reads the bundled country list JSON from raw resources.
   public final ArrayList<Country> loadCountries(Context context) {
      int value = R.raw.country_list;
      InputStream inputStream = context.getResources().openRawResource(value);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      try {
         while(true) {
            // Reads one byte at a time until read returns -1. On an IOException the trace is
            // printed, and whatever bytes were read are still parsed.
            value = inputStream.read();
            if (value == -1) {
               inputStream.close();
               break;
            }

            outputStream.write(value);
         }
      } catch (IOException exception) {
         exception.printStackTrace();
      }

      Gson gson = new Gson();
      Type listType = (new CountryListType()).getType();
      // The bytes are decoded with the platform default charset before Gson builds the list.
      return gson.fromJson(outputStream.toString(), listType);
   }

   public final void saveUser(Context context, User user) {
      AppPreferences preferences = AppPreferences.Companion.getInstance(context);
      // The session is cleared before the new token and id are written, so the clear cannot undo
      // them. A null user stores a null token and id, which AuthInterceptor then sends as empty
      // headers.
      preferences.clearSession();
      preferences.setServerToken(user != null ? user.getServerToken() : null);
      preferences.setUserId(user != null ? user.getId() : null);
      SaveData.INSTANCE.setUser(user);
   }
}
