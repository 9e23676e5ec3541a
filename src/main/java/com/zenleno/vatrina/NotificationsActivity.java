/*
 * Lists stored notifications newest first and flags those newer than the last-seen id with the
 * "new" icon. It then saves the newest id as seen, so each notification is flagged as new only on
 * the first visit after it arrives. Tapping a notification that links to an item fetches that item
 * and opens its details.
 */
package com.zenleno.vatrina;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ListAdaptor;
import com.zenleno.vatrina.tools.NotificationsManager;
import com.zenleno.vatrina.tools.ServerOperations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        LanguageManager.setAppLanguage(getApplicationContext());

        // Must be read before changeID below runs. Otherwise every row would compare against the
        // newest id and all of them would show as old.
        final int lastOldNotification = NotificationsManager.getID(NotificationsActivity.this);
        ListView listView = (ListView) findViewById(R.id.notifications_listView);
        final JSONArray notificationJsonArray = NotificationsManager.getNotifications(NotificationsActivity.this);
        listView.setAdapter(new ListAdaptor(NotificationsActivity.this, notificationJsonArray.length(), R.layout.list_item_notification, new ListAdaptor.ListAdaptorListener() {
            @Override
            public void fillData(int position, View v) {
                try {
                    // Reverses the stored order so the last stored entry comes first. With 5
                    // entries, row 0 shows index 4 and row 4 shows index 0.
                    JSONObject notificationJsonObject = notificationJsonArray.getJSONObject(notificationJsonArray.length() - position - 1);
                    int id       = ServerOperations.getIntValue(notificationJsonObject, "id");
                    String text  = ServerOperations.getValue(notificationJsonObject, "text");
                    // The time value is read as epoch milliseconds, which is what
                    // DateFormat.format expects.
                    long time    = Long.parseLong(ServerOperations.getValue(notificationJsonObject, "time"));

                    String timeFormat = DateFormat.format("hh:mm:ss dd-MM-yyyy", time).toString();

                    ((TextView) v.findViewById(R.id.list_item_notification_text_textView)).setText(text);
                    ((TextView) v.findViewById(R.id.list_item_notification_time_textView)).setText(timeFormat);

                    ImageView newImageView = (ImageView) v.findViewById(R.id.list_item_notification_new_imageView);
                    // Only ids strictly greater than the saved id count as new.
                    if (id > lastOldNotification)
                        newImageView.setImageResource(R.drawable.notification_new);
                    else
                        newImageView.setImageResource(R.drawable.notification_old);

                } catch (JSONException e) {Log.e("Notifications" , e.toString()); }
            }
        }));

        try {

            // Saves the id of the last stored entry, the one shown on the first row. With an empty
            // array, the index -1 throws JSONException, which is caught, and the saved id stays
            // unchanged.
            int newID = notificationJsonArray.getJSONObject(notificationJsonArray.length()-1).getInt("id");
            NotificationsManager.changeID(NotificationsActivity.this, newID);

        } catch (JSONException e) {e.printStackTrace();}

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try {
                    // Uses the same reversed index as fillData, so the tap resolves to the row the
                    // user sees.
                    JSONObject notificationJsonObject = notificationJsonArray.getJSONObject(notificationJsonArray.length() - position - 1);
                    int itemID = ServerOperations.getIntValue(notificationJsonObject, "itemID");

                    // Only a positive itemID triggers a request; other notifications do nothing
                    // when tapped.
                    if (itemID > 0)
                    {
                        ServerOperations.getItemDetails(NotificationsActivity.this, itemID, new ServerOperations.ResponseListener() {
                            @Override
                            public void done(String response) {
                                try {
                                    JSONObject responseJsonObject = new JSONObject(response);
                                    JSONArray itemsJsonArray = responseJsonObject.getJSONArray("items");
                                    // An empty "items" array opens nothing. Otherwise the first
                                    // item's JSON is passed to ItemDetailsActivity.
                                    if (itemsJsonArray.length()>0)
                                    {
                                        JSONObject itemJsonObject = itemsJsonArray.getJSONObject(0);
                                        ItemDetailsActivity.startActivity(NotificationsActivity.this, itemJsonObject.toString());
                                    }
                                } catch (JSONException e) { e.printStackTrace(); }
                            }
                        });
                    }

                } catch (JSONException e) {Log.e("Notifications2" , e.toString());}
            }
        });
    }
}
