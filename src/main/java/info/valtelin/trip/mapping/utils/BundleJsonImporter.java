/*
 * Reads a file as UTF-8 text and turns its JSON into a ShareBean4Bundle, overriding parseBean of
 * BeanCacheStore; read failures are logged and give null.
 */
package info.valtelin.trip.mapping.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.contents.ShareBean4Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Impoorterクラス
 */
public class BundleJsonImporter extends BeanCacheStore {
    @Override
    protected ShareBean4Bundle parseBean(File data) {

        // Lines are joined with no separator because readLine drops line endings; JSON needs no
        // breaks between tokens, so the joined text parses the same.
        StringBuilder jsonTxt = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(data);
             InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                jsonTxt.append(line);
            }
        } catch (IOException e) {
            // A file that can't be read whole gives no bean.
            Logger.logException(e);
            return null;
        }
        // Date fields are read through DateTypeAdapter.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        String jsonStr = jsonTxt.toString();
        Logger.logDebug(String.format("復元したJSON: %s", jsonStr));
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here and
        // reaches the caller rather than becoming null.
        return gson.fromJson(jsonStr, ShareBean4Bundle.class);
    }
}
