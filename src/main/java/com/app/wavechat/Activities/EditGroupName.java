/*
 * Edits one text field of a group, chosen by the "type" extra. "title" selects the label,
 * validation message, JSON key, endpoint and local updates, and any other value is treated as the
 * description. The confirm click trims and checks the input, then save posts it. Only after a
 * successful response are the local chat list and any static views on
 * UserProfileAfterFriendsActivity updated, and then the screen closes.
 */
package com.app.wavechat.Activities;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.R;
import com.app.wavechat.ViewModel.MessagesViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: edits a group's title (type "title") or description (type "description") on the
 * server; a new title is also kept in the local chat list.
 */
public class EditGroupName extends AppCompatActivity {
    private TextInputEditText groupNameEdit;
    /**
     * groupId and type come from the launching intent. type is only ever compared with "title", so
     * null or any other string takes the description path.
     */
    private String groupId, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_name);
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getStringExtra("type");
        groupNameEdit = findViewById(R.id.grp_name);
        // The current value arrives in the "groupName" extra for both types, so the field opens
        // pre-filled either way.
        groupNameEdit.setText(getIntent().getStringExtra("groupName"));
        ((TextView) findViewById(R.id.typeTxt)).setText("title".equals(type) ? "Group name" : "Group description");
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.confirmLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = groupNameEdit.getText().toString().trim();
                // Input is trimmed first, so a value of only spaces counts as empty and gets the
                // toast for the current type.
                if (value.length() == 0) {
                    CommonClass.toast(EditGroupName.this, getString("title".equals(type) ? R.string.enter_grp_name : R.string.enter_grp_desc));
                } else {
                    save(value);
                }
            }
        });
    }

    private void save(final String value) {
        // isTitle is computed once and captured by the callback, so the key, endpoint and
        // post-success updates always agree. For example, type "description" sends "chatListId"
        // and "groupDescription" to UPDATE_GRP_DESC.
        final boolean isTitle = "title".equals(type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chatListId", groupId);
            jsonObject.put(isTitle ? "groupTitle" : "groupDescription", value);
        } catch (JSONException e) {
        }
        ApiCall.PostMethodHeaders(this, isTitle ? Constants.UPDATE_GRP_TITLE : Constants.UPDATE_GRP_DESC, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                CommonClass.toast(EditGroupName.this, response.optString("message"));
                if (isTitle) {
                    // Only a title change is written to the local store through MessagesViewModel,
                    // keyed by groupId.
                    ViewModelProviders.of(EditGroupName.this).get(MessagesViewModel.class).updateGroupName(value, groupId);
                    // Each static view is written only when it is non-null, so this step works
                    // whether or not it has been assigned.
                    if (UserProfileAfterFriendsActivity.grpName != null) {
                        UserProfileAfterFriendsActivity.grpName.setText(value);
                    }
                } else if (UserProfileAfterFriendsActivity.descriptionText != null) {
                    UserProfileAfterFriendsActivity.descriptionText.setText(value);
                }
                // finish runs only from onSuccess, so the screen stays open with the typed text
                // when the request does not succeed.
                finish();
            }
        });
    }
}
