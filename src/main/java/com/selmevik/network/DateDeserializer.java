/*
 * Gson adapter for Date that ApiClient registers on the Retrofit converter, so dates in responses
 * may arrive either as epoch milliseconds or as UTC timestamp text.
 */
package com.selmevik.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateDeserializer implements JsonDeserializer<Date> {
    DateDeserializer() {
    }

    // Reads epoch milliseconds or an ISO-8601 UTC string; a missing or non-primitive value gives the current time.
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {
        try {
            Date date;
            if (json != null && json.isJsonPrimitive()) {
                String string = json.getAsString();

                try {
                    // A JSON number or numeric string is taken as milliseconds since the epoch,
                    // e.g. 1000 is one second after it; 1.5 fails here and goes to the text
                    // parser.
                    long millis = Long.parseLong(string);
                    date = new Date(millis);
                } catch (NumberFormatException numberFormatException) {
                    // The pattern needs exactly three fraction digits and a literal Z. Other text
                    // throws ParseException, which leaves this method unchanged through
                    // rethrowUnchecked. A new formatter per call means no SimpleDateFormat is
                    // shared between calls.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    date = format.parse(string);
                }
            } else {
                // JSON arrays and objects reach this branch and become the current time.
                date = new Date();
            }

            return date;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions such as ParseException unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
