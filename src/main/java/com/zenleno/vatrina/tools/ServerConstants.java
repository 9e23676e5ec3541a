/*
 * Central table of server endpoint URLs, JSON field names and type codes shared by the networking
 * and settings code. Each URL is built by appending an endpoint file name to SERVER_BASE when the
 * class is initialised.
 */
package com.zenleno.vatrina.tools;

public class ServerConstants {

    /**
     * Read once from the vatrina.api system property, falling back to the built-in default. The
     * URLs below are built during class initialisation, so changing the property after this class
     * loads has no effect. The base must end with a slash because file names are appended
     * directly.
     */
    public static final String SERVER_BASE = System.getProperty("vatrina.api", "http://203.0.113.10/mobile-apis/");

    /**
     * Read endpoints for favourite items, categories and shops, followed by detail and listing
     * endpoints.
     */
    public static final String URL_GET_FAVORITE_ITEMS = SERVER_BASE + "get-favorite-items.php";
    public static final String URL_GET_FAVORITE_CATEGORY = SERVER_BASE + "get-favorite-categories.php";
    public static final String URL_GET_FAVORITE_SHOPS = SERVER_BASE + "get-favorite-shops.php";
    public static final String URL_GET_ITEM_DETAILS = SERVER_BASE + "get-item-details.php";
    public static final String URL_GET_SHOP_DETAILS = SERVER_BASE + "get-shop-details.php";
    public static final String URL_GET_SHOP_ITEMS = SERVER_BASE + "get-shop-items.php";
    public static final String URL_GET_CATEGORY_ITEMS = SERVER_BASE + "get-category-items.php";
    public static final String URL_GET_SUB_CATEGORIES_ALL_ITEMS = SERVER_BASE + "get-sub-categories-all-items.php";
    public static final String URL_GET_SUB_CATEGORIES_FEATURED_ITEMS = SERVER_BASE + "get-sub-categories-featured-items.php";
    /**
     * Write endpoints for setting favourites; the ones after cover notifications, main data,
     * search, visit tracking, GCM registration and feedback.
     */
    public static final String URL_SET_FAVORITE_ITEM = SERVER_BASE + "set-favorite-item.php";
    public static final String URL_SET_FAVORITE_CATEGORY = SERVER_BASE + "set-favorite-category.php";
    public static final String URL_SET_FAVORITE_SHOP = SERVER_BASE + "set-favorite-shop.php";
    public static final String URL_GET_NOTIFICATIONS = SERVER_BASE + "get-notifications.php";
    public static final String URL_GET_MAIN_DATA = SERVER_BASE + "get-main-data.php";
    public static final String URL_GET_CATEGORIES = SERVER_BASE + "get-categories.php";
    public static final String URL_GET_SHOPS = SERVER_BASE + "get-shops.php";
    public static final String URL_GET_SEARCH_ITEMS = SERVER_BASE + "get-search-items.php";
    public static final String URL_GET_SEARCH_SHOPS = SERVER_BASE + "get-search-shops.php";
    public static final String URL_ADD_ITEM_VISIT = SERVER_BASE + "add-item-visit.php";
    public static final String URL_ADD_SHOP_VISIT = SERVER_BASE + "add-shop-visit.php";
    public static final String URL_SET_USER_GCM = SERVER_BASE + "set-user-gcm.php";
    public static final String URL_SEND_FEEDBACK = SERVER_BASE + "send-feedback.php";

    /**
     * JSON field names for request parameters and response objects. Each value is the exact key
     * string exchanged with the server, so changing a value changes what is sent or parsed, while
     * renaming a constant does not.
     */
    public static final String TYPE = "type";
    public static final String TAG_SEARCH_TEXT = "searchText";
    public static final String TAG_IMEI = "imei";
    /**
     * Also the key NotificationsManager reads from each notification object to pick the starting
     * id and to count new entries.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_CITY_ID = "cityID";
    public static final String TAG_IS_PRODUCT = "isProduct";
    public static final String TAG_NAME = "name";
    public static final String TAG_MOBILE = "mobile";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_MSG = "msg";
    public static final String TAG_FROM_DATE = "fromDate";
    public static final String TAG_TO_DATE = "toDate";
    public static final String TAG_TITLE = "title";
    public static final String TAG_SHOP_TITLE = "shopTitle";
    public static final String TAG_SHOP_LOGO = "shopLogo";
    public static final String TAG_SHOP_LOCATION = "shopLocation";
    public static final String TAG_MIN_VISITS = "minVisits";
    public static final String TAG_PIC = "pic";
    public static final String TAG_PRICE = "price";
    public static final String TAG_OLD_PRICE = "oldPrice";
    public static final String TAG_SHOP_ID = "shopID";
    public static final String TAG_CATEGORY_ID = "categoryID";
    public static final String TAG_TEXT = "text";
    public static final String TAG_LINK = "link";
    /**
     * NotificationsManager overwrites this field in stored notifications with the current time
     * minus the server value.
     */
    public static final String TAG_TIME = "time";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ADS = "ads";
    public static final String TAG_AVAILABLE = "available";

    /**
     * Keys of arrays and nested objects in responses; TAG_NOTIFICATIONS names the array
     * NotificationsManager reads from the notifications reply.
     */
    public static final String TAG_SHOPS = "shops";
    public static final String TAG_NOTIFICATIONS = "notifications";
    public static final String TAG_LOGO = "logo";
    public static final String TAG_LOCATION = "location";
    public static final String TAG_ITEMS = "items";
    public static final String TAG_DISCOUNT = "discount";
    public static final String TAG_ITEM_ID = "itemID";
    public static final String TAG_IS_FAVORITE = "isFavorite";
    public static final String TAG_MAIN_CATEGORIES = "mainCategories";
    public static final String TAG_SUB_CATEGORIES = "subCategories";
    public static final String TAG_CATEGORY_NAME = "categoryName";
    public static final String TAG_PICS = "pics";
    public static final String TAG_IS_MAIN = "isMain";
    public static final String TAG_CHILDS = "childs";
    public static final String TAG_CATEGORY2_NAME = "category2Name";
    public static final String TAG_IS_ACTIVE = "isActive";
    public static final String TAG_VISITS = "visits";
    public static final String TAG_CATEGORIES = "categories";
    public static final String TAG_PRODUCTS_COUNT = "productsCount";
    public static final String TAG_SERVICES_COUNT = "servicesCount";

    /**
     * Keys for user contact fields, the GCM token, the topic and details.
     */
    public static final String TAG_FULL_NAME = "fullName";
    public static final String TAG_PHONE = "phone";
    public static final String TAG_GCM = "gcm";
    public static final String TAG_TOPIC = "topic";
    public static final String TAG_DETAILS = "details";

    public static final String TAG_CATEGORIES_PARENT_NAME = "categoryParentID";

    /**
     * Integer codes for the product and service filter; TYPE_ALL uses -1, so it stays outside the
     * two single-type values 0 and 1.
     */
    public static final int TYPE_SERVICES = 0;
    public static final int TYPE_PRODUCTS = 1;
    public static final int TYPE_ALL = -1;

}
