/*
 * Wraps each backend endpoint in a static method that builds a Hashtable of form fields, always
 * including the value from UtilityManager.getIMEI, and posts it to a ServerConstants URL through a
 * fresh ConnectionManager. Each reply goes through handleResponse, which accepts JSON whose
 * "success" field reads "1" and hands the raw text to the caller's done callback. A malformed
 * reply, any other success value, or a connection-level serverNotFound reaches the caller's error
 * callback, but only when the listener implements ResponseListenerWithError. Static helpers at the
 * end read single JSON fields and return defaults instead of throwing.
 */
package com.zenleno.vatrina.tools;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no fields, so requests share no state and need no call order; each
 * result arrives only through the listener passed in.
 */
public class ServerOperations {

    /**
     * Decides whether a reply counts as a success, calls done for it, and routes every other
     * outcome to handleServerNotFound; the returned flag repeats that decision.
     */
    private static boolean handleResponse(String response, ResponseListener responseListener) {
        boolean done = false;
        try {
            // Throws for text that is not a JSON object, such as an HTML error page, so such
            // replies fall into the catch block and are reported as errors.
            JSONObject mainJson = new JSONObject(response);
            // Android's org.json coerces a numeric value here, so both "success":1 and
            // "success":"1" read as "1"; a missing key throws JSONException.
            String success = mainJson.getString("success");
            // Trimming lets " 1 " pass, while "0", "true" or an empty string leave done false and
            // send the reply to the error path.
            if (success.trim().equals("1")) {
                // A null listener is allowed; the reply still counts as a success and nothing is
                // called.
                if (responseListener != null) {
                    responseListener.done(response);
                }
                // Set only after done returns, so an exception thrown from inside the listener's
                // done leaves it false and the error callback runs as well.
                done = true;
            }
        } catch (Exception exc) {
            Log.e("handleResponse", "" + exc);
        }
        // The single place where a rejected or unreadable reply turns into an error callback,
        // which keeps done and error from both firing for a clean success.
        if (!done)
            handleServerNotFound(response, responseListener);
        return done;
    }

    /**
     * Calls error only for listeners that implement ResponseListenerWithError; a plain
     * ResponseListener or a null listener makes this a no-op, so the caller hears nothing on
     * failure.
     */
    private static void handleServerNotFound(String response, ResponseListener responseListener) {
        if (responseListener instanceof ResponseListenerWithError)
            ((ResponseListenerWithError) responseListener).error(response);
    }

    /**
     * Requests the main data with the isProduct flag sent as its decimal text, for example 1
     * becomes "1".
     */
    public static void getMainData(final Context context, int isProduct, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_MAIN_DATA;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("isProduct", isProduct + "");
        input.put("imei", UtilityManager.getIMEI(context));
        // A new ConnectionManager is built for every request; its third constructor argument is
        // false here, while the listing and lookup calls below pass true, so keep the value when
        // copying a method.
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                // getClass() here is the anonymous callback class, and getEnclosingMethod()
                // returns the method that declared it, so the log tag reads "getMainData".
                Log.e(getClass().getEnclosingMethod().getName(), response);
                // On success the listener receives the whole JSON text rather than a parsed
                // object, so callers parse it again.
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                // A connection failure takes the same route as a rejected reply, so a
                // ResponseListenerWithError cannot tell the two apart by callback alone.
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends one visit for the given item id together with the device value; the listener only
     * learns whether the server answered success.
     */
    public static void addItemVisit(final Context context, int itemID, final ResponseListener responseListener) {
        String url = ServerConstants.URL_ADD_ITEM_VISIT;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("itemID", itemID + "");
        input.put("imei", UtilityManager.getIMEI(context));
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Same as addItemVisit but keyed by shopID.
     */
    public static void addShopVisit(final Context context, int shopID, final ResponseListener responseListener) {
        String url = ServerConstants.URL_ADD_SHOP_VISIT;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("shopID", shopID + "");
        input.put("imei", UtilityManager.getIMEI(context));
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends both isMain and isProduct as integer text; Hashtable iteration order is not insertion
     * order, so the order of the puts does not fix the order of the fields.
     */
    public static void getCategories(final Context context, int isMain, int isProduct, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_CATEGORIES;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("isMain", isMain + "");
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("isProduct", isProduct + "");
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends only the device value; the shop list comes back in the JSON handed to done.
     */
    public static void getShops(final Context context, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SHOPS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends categoryID always and isProduct only when it is above ServerConstants.TYPE_ALL.
     */
    public static void getCategoryItems(final Context context, int categoryID, int isProduct, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_CATEGORY_ITEMS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("categoryID", categoryID + "");
        input.put("imei", UtilityManager.getIMEI(context));
        // Any value at or below TYPE_ALL leaves the key out entirely instead of sending it, so the
        // server receives no product filter for that case.
        if (isProduct > ServerConstants.TYPE_ALL) {
            input.put("isProduct", isProduct + "");
        }
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Passes subCategories through unchanged as one string; any list format inside it is up to the
     * caller and the server.
     */
    public static void getSubCategoriesFeaturedItems(final Context context, String subCategories, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SUB_CATEGORIES_FEATURED_ITEMS;
        Hashtable<String, String> input = new Hashtable<>();
        // Hashtable rejects null values with NullPointerException, so subCategories must be
        // non-null, and the same holds for the getIMEI result in every method.
        input.put("subCategories", subCategories);
        input.put("imei", UtilityManager.getIMEI(context));
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Same request shape as getSubCategoriesFeaturedItems but posted to the all-items URL.
     */
    public static void getSubCategoriesAllItems(final Context context, String subCategories, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SUB_CATEGORIES_ALL_ITEMS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("subCategories", subCategories);
        input.put("imei", UtilityManager.getIMEI(context));
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends shopID as decimal text along with the device value.
     */
    public static void getShopItems(final Context context, int shopID, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SHOP_ITEMS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("shopID", shopID + "");
        input.put("imei", UtilityManager.getIMEI(context));
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends isFavorite as an int; the server decides how values such as 0 and 1 are read, since
     * nothing here checks the range.
     */
    public static void setFavoriteCategory(final Context context, int categoryID, int isFavorite, final ResponseListener responseListener) {
        String url = ServerConstants.URL_SET_FAVORITE_CATEGORY;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("categoryID", categoryID + "");
        input.put("isFavorite", isFavorite + "");
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Same shape as setFavoriteCategory but keyed by itemID.
     */
    public static void setFavoriteItem(final Context context, int itemID, int isFavorite, final ResponseListener responseListener) {
        String url = ServerConstants.URL_SET_FAVORITE_ITEM;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("itemID", itemID + "");
        input.put("isFavorite", isFavorite + "");
        // Logs the whole parameter table, including the device value, before sending.
        Log.e("setFavoriteItem", input + "");
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Same shape as setFavoriteCategory but keyed by shopID.
     */
    public static void setFavoriteShop(final Context context, int shopID, int isFavorite, final ResponseListener responseListener) {
        String url = ServerConstants.URL_SET_FAVORITE_SHOP;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("shopID", shopID + "");
        input.put("isFavorite", isFavorite + "");
        Log.e("input", input.toString());
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends only the device value, so the server picks the favourites by that value.
     */
    public static void getFavoriteShops(final Context context, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_FAVORITE_SHOPS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        Log.e("input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Unlike getCategoryItems, isProduct is always sent here, whatever its value.
     */
    public static void getFavoriteItems(final Context context, int isProduct, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_FAVORITE_ITEMS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("isProduct", isProduct + "");
        Log.e("input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Posts to URL_GET_FAVORITE_CATEGORY with only the device value.
     */
    public static void getFavoriteCategories(final Context context, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_FAVORITE_CATEGORY;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        Log.e("input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends shopID and the device value; the details arrive as the raw JSON text given to done.
     */
    public static void getShopDetails(final Context context, int shopID, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SHOP_DETAILS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("shopID", shopID + "");
        Log.e("input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * searchText goes unchanged into the table, so it must be non-null; any trimming or minimum
     * length is left to the caller.
     */
    public static void getSearchShops(final Context context, String searchText, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SEARCH_SHOPS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("searchText", searchText);
        Log.e("input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Same shape as getSearchShops, posted to the item search URL.
     */
    public static void getSearchItems(final Context context, String searchText, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_SEARCH_ITEMS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("searchText", searchText);
        Log.e("input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends id as decimal text; its meaning is set by the server and is not checked here.
     */
    public static void getNotifications(final Context context, int id, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_NOTIFICATIONS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("id", id + "");
        Log.e("input", input.toString());
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * gcm must be non-null for the same Hashtable reason as other string fields.
     */
    public static void setUserGCM(final Context context, String gcm, final ResponseListener responseListener) {
        String url = ServerConstants.URL_SET_USER_GCM;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        input.put("gcm", gcm);
        Log.e("input", input.toString());
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * All five form fields go in as given, and a null in any of them throws NullPointerException
     * before any request is built.
     */
    public static void sendFeedback(final Context context, String fullName, String mobile, String email, String topic, String msg, final ResponseListener responseListener) {
        String url = ServerConstants.URL_SEND_FEEDBACK;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("imei", UtilityManager.getIMEI(context));
        // The argument order is fullName, mobile, email, but the table is filled in a different
        // order; only the keys matter, so callers must still pass the arguments in parameter
        // order.
        input.put("fullName", fullName);
        input.put("email", email);
        input.put("mobile", mobile);
        input.put("topic", topic);
        input.put("msg", msg);
        new ConnectionManager(context, url, false).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Sends itemID and the device value; the log tag on the input line is fixed text rather than
     * derived from the method.
     */
    public static void getItemDetails(final Context context, int itemID, final ResponseListener responseListener) {
        String url = ServerConstants.URL_GET_ITEM_DETAILS;
        Hashtable<String, String> input = new Hashtable<>();
        input.put("itemID", itemID + "");
        input.put("imei", UtilityManager.getIMEI(context));
        Log.e("getItemDetails:input", input.toString());
        new ConnectionManager(context, url, true).performPOSTRequest(input, new ConnectionManager.ConnectionResponse() {
            @Override
            public void response(String response) {
                Log.e(getClass().getEnclosingMethod().getName(), "" + response);
                if (handleResponse(response, responseListener)) {

                }
            }

            @Override
            public void serverNotFound(String response) {
                handleServerNotFound(response, responseListener);
            }
        });
    }

    /**
     * Returns the field as text, or "" when the key is missing; a missing key is logged with the
     * whole object, so callers cannot tell absent from empty.
     */
    public static String getValue(JSONObject jsonObject, String key) {
        String value = "";
        try {
            // org.json coerces non-string values, so a stored 5 comes back as "5".
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            Log.e("getValue", key + "->" + jsonObject.toString());
        }
        return value;
    }

    /**
     * Picks a localized copy of a field when the app language is Arabic, falling back to the base
     * key.
     */
    public static String getArabicValue(Context context, JSONObject jsonObject, String key) {
        String value = "";
        try {
            // Assumes getLanguage returns a non-null code; only JSONException is caught below.
            if (LanguageManager.getLanguage(context).equals("ar")) {
                // The "_ar" copy wins only when present and non-empty, so in Arabic
                // {"name":"Shop","name_ar":""} yields "Shop" and
                // {"name":"Shop","name_ar":"Matjar"} yields "Matjar"; if both keys are missing the
                // result is "".
                if (jsonObject.has(key + "_ar") && jsonObject.getString(key + "_ar").length() > 0) {
                    value = jsonObject.getString(key + "_ar");
                } else {
                    value = jsonObject.getString(key);
                }
            } else {
                value = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            Log.e("getValue", key + "->" + jsonObject.toString());
        }
        return value;
    }

    /**
     * Returns 0 for a missing or non-numeric field, so 0 cannot be told apart from failure by the
     * result alone.
     */
    public static int getIntValue(JSONObject jsonObject, String key) {
        int value = 0;
        try {
            // org.json coerces numeric strings, so "12" reads as 12, while "abc" throws and leaves
            // 0.
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            Log.e("getValue", key + "->" + jsonObject.toString());
        }
        return value;
    }

    /**
     * Callback for a successful reply; done gets the raw JSON text that passed the success check.
     */
    public interface ResponseListener {
        void done(String response);
    }

    /**
     * Implementing this instead of ResponseListener is the only way to be told about failures;
     * error receives the raw reply or whatever text ConnectionManager passed to serverNotFound.
     */
    public interface ResponseListenerWithError extends ResponseListener {
        void error(String response);
    }

}
