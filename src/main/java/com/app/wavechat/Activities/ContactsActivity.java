/*
 * Loads the device contacts through ContactsViewModel, then posts a stored contact list to the
 * server and shows the entries it returns. Control runs from onCreate to insertContacts, then to
 * its IsContatcsLoaded callback, then to syncContacts on the UI thread, and finally to the POST
 * response. That response either shows the empty layout or builds a ContactsListAdapter. The
 * adapter gets the full array plus how many entries carry a "userId".
 */
package com.app.wavechat.Activities;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wavechat.Adapter.ContactsListAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.Interface.IsContatcsLoaded;
import com.app.wavechat.R;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: the phone's contacts, read into the Room table, then matched with registered users by
 * the server: registered ones can be requested, unblocked or are friends; the others can be invited.
 */
public class ContactsActivity extends AppCompatActivity {
    private RecyclerView contactsRecyclerView;
    private LinearLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        contactsRecyclerView = findViewById(R.id.contactsRecyclerView);
        errorLayout = findViewById(R.id.errorLayout);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ContactsViewModel contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        // The sync starts only from this callback, after the view model reports that the insert is
        // done. The boolean it reports is not checked, so a sync follows either way.
        contactsViewModel.insertContacts(this, "contact", new IsContatcsLoaded() {
            @Override
            public void isLoaded(boolean isLoaded) {
                // runOnUiThread puts syncContacts on the main thread whatever thread the callback
                // arrives on, because its response handler touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncContacts();
                    }
                });
            }
        });
    }

    private void syncContacts() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends whatever string is stored under "contactsList". If put throws a JSONException
            // it is swallowed, and the request goes out without "contacts".
            jsonObject.put("contacts", CommonClass.getKey(this, "contactsList"));
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, Constants.SYNC_CONTACT, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray contacts = response.optJSONArray("contacts");
                // A missing "contacts" array and an empty one both show the empty layout and
                // return, leaving any earlier adapter in place.
                if (contacts == null || contacts.length() == 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Counts the entries that have a "userId" key, e.g. five entries of which two have
                // "userId" give registered = 2. This count and the whole array go to the adapter
                // together.
                int registered = 0;
                for (int i = 0; i < contacts.length(); i++) {
                    if (contacts.optJSONObject(i).has("userId")) {
                        registered++;
                    }
                }
                // The empty layout is hidden before the adapter is set, so a successful sync that
                // follows an earlier empty one clears the message.
                errorLayout.setVisibility(View.GONE);
                contactsRecyclerView.setAdapter(new ContactsListAdapter(ContactsActivity.this, contacts, registered));
            }
        });
    }
}
