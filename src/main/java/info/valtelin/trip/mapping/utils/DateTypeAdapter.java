/*
 * Converts Date values to and from JSON strings for Gson. Both directions use the one shared
 * yyyyMMdd_HHmmss formatter from FormatConstants, so dates written here read back with the same
 * layout. Each method sets the default time zone on that formatter just before using it.
 */
package info.valtelin.trip.mapping.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import info.valtelin.common.logging.Logger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString();
        // This is the static instance itself, so the time zone set below stays on it for every
        // other code path that uses fileNameFormat.
        SimpleDateFormat simpleDateFormat = FormatConstants.fileNameFormat;
        String pattern = simpleDateFormat.toPattern();
        // Parseの前にタイムゾーン設定
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            // Input must match the pattern: eight date digits, an underscore, then six time
            // digits, all read as local time; anything else throws ParseException.
            return simpleDateFormat.parse(value);
        } catch (ParseException e) {
            Logger.logError(String.format("フォーマットが違います: %s", pattern));
            Logger.logError(String.format("Gsonの処理内で日付のパースに失敗しました。: %s", value));
        }
        // A parse failure is only logged, and the field comes out null instead of failing the
        // whole Gson read.
        return null;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        SimpleDateFormat simpleDateFormat = FormatConstants.fileNameFormat;
        // フォーマットの前にタイムゾーン設定
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        // Seconds are the finest unit written, so milliseconds are dropped and a round trip
        // truncates each date to the second.
        String value = simpleDateFormat.format(src);
        return new JsonPrimitive(value);
    }
}
