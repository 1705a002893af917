/*
 * Persists per-user app state in the default SharedPreferences: the username, the cart, a pending
 * Project10 video and the chosen language, with each object stored as JSON through JsonParser.
 * open() must run before any other method, because prefs stays null until then. The cart, video
 * and language keys end with the current user's customer id from ChallengeApp.userController, so
 * each customer has separate entries. Writes use commit(), which saves synchronously on the
 * calling thread.
 */
package com.obnonia.challenge.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CountryLanguage;
import com.obnonia.challenge.app.model.LangCodes;
import com.obnonia.challenge.app.model.cart.Cart;
import com.obnonia.challenge.app.model.project10.Project10Video;
import com.obnonia.challenge.core.logger.Logger;
import com.obnonia.challenge.parser.JsonParser;

public class Storage {

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    private static final String CART = "cart";
    private static final String PROJECT10_VIDEO_TO_COMMIT = "p10video";
    private static final String LANGUAGE = "language";

    private SharedPreferences prefs;
    private Context context;
    // Held in memory only, never written to the preferences.
    private String password;

    public Storage(Context context) {
        this.context = context;
    }

    public void open() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void close() {

    }

    public void clear() {
    }

    public void saveUserName(String userName) {
        prefs.edit().putString(USERNAME, userName).commit();
    }

    /**
     * Deletes any value saved earlier under the password key, so only the in-memory copy remains;
     * restoreUserPass returns null on a Storage instance where this was never called.
     */
    public void saveUserPassword(String password) {
        this.password = password;
        prefs.edit().remove(PASSWORD).commit();
    }

    public String restoreUsername(){
        return prefs.getString(USERNAME,null);
    }

    public String restoreUserPass(){
        return password;
    }

    public void saveCart(Cart obj) {
        Logger.info(JsonParser.toJson(obj));
        String customerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
        // The key is the prefix plus the id, so customer 42 gives cart42; a null user here throws
        // NullPointerException.
        prefs.edit().putString(CART + customerId, JsonParser.toJson(obj)).commit();
    }

    public Cart restoreCart() {
        String customerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
        String strobj = prefs.getString(CART + customerId, null);
        Cart obj = null;
        if (strobj != null) {
            try {
                obj = JsonParser.fromJson(Cart.class, strobj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never returns null: a missing entry and JSON that fails to parse both give a new Cart.
        return obj != null ? obj : new Cart();
    }


    public void saveProject10VideoToCommit(Project10Video obj) {
        // Keys by the video's own customer id, so restoreProject10VideoToCommit finds it only when
        // that id equals the current user's.
        prefs.edit().putString(PROJECT10_VIDEO_TO_COMMIT + obj.getCustomerId(), JsonParser.toJson(obj)).commit();
    }

    public Project10Video restoreProject10VideoToCommit() {
        String customerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
        String strobj = prefs.getString(PROJECT10_VIDEO_TO_COMMIT + customerId, null);
        Project10Video obj = null;
        if (strobj != null) {
            try {
                obj = JsonParser.fromJson(Project10Video.class, strobj);
            } catch (Exception e) {

            }
        }
        // Null when nothing is stored or parsing fails; the exception is discarded.
        return obj;
    }

    public void cleanProject10VideoToCommit() {
        String customerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
        prefs.edit().remove(PROJECT10_VIDEO_TO_COMMIT + customerId).commit();
    }


    /////// languages
    /**
     * saving
     */
    public void saveCurrentLanguage(CountryLanguage item) {
        Logger.info(JsonParser.toJson(item));
        String customerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
        prefs.edit().putString(LANGUAGE + customerId, JsonParser.toJson(item)).commit();
        // Also applies the language to the in-memory user, mapping its lang code through
        // LangCodes.fromName.
        ChallengeApp.userController.getUser().setLanguageID(LangCodes.fromName(item.getLangCode()));
    }

    /**
     * restoring
     */
    public CountryLanguage restoreLanguage() {
        // With no user, the key is the bare prefix, language.
        String customerId = "";
        if (ChallengeApp.userController.getUser() != null)
            customerId = String.valueOf(ChallengeApp.userController.getUser().getCustomerId());
        String strobj = prefs.getString(LANGUAGE + customerId, null);
        CountryLanguage language = null;
        if (strobj != null) {
            try {
                language = JsonParser.fromJson(CountryLanguage.class, strobj);
                // With no user, this call throws inside the try; the catch absorbs it, and the
                // language assigned on the line above is still returned.
                ChallengeApp.userController.getUser().setLanguageID(LangCodes.fromName(language.getLangCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return language;
    }

    /**
     * Writes the restored language back under the current customer id and reapplies it to the
     * user; nothing happens when no language is stored or it fails to parse.
     */
    public void updateLanguage() {
        CountryLanguage prevSettings = restoreLanguage();
        if (prevSettings != null) {
            saveCurrentLanguage(prevSettings);
        }
    }


}
