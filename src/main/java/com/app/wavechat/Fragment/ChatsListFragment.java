/*
 * Loads the signed-in user's chats from the server and shows them in a divided vertical
 * RecyclerView, or shows an error layout when there are none. The adapter and two view models are
 * kept in static fields, which lets the parent ChatsFragment filter the list by search text. The
 * list reloads on every resume and whenever EventBus delivers a new message, a removal from a
 * group or a refresh for tab "0". An empty comments array instead switches to the error layout.
 * Subscriptions last from onStart to onDestroy.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.Event.CommentsArrayList;
import com.app.wavechat.Event.IsMessageReceived;
import com.app.wavechat.Event.OnChatMessageReceived;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.Event.onRemovedFromGrp;
import com.app.wavechat.R;
import com.app.wavechat.ViewModel.ContactsViewModel;
import com.app.wavechat.ViewModel.MessagesViewModel;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatsListFragment extends Fragment {

    private static final String TAG = ChatsListFragment.class.getSimpleName();
    MainActivity mainActivity;

    RecyclerView chatsListRecycler;
    JSONArray jsonArray;
    /**
     * Replaced on each successful non-empty load; ChatsFragment's search filter reads it directly.
     */
    public static ChatsListAdapter chatsListAdapter;
    private LinearLayout errorLayout;
    /**
     * Scoped to this fragment by ViewModelProviders.of(this) and exposed statically.
     */
    public static ContactsViewModel contactsViewModel;
    public static MessagesViewModel messagesViewModel;

    public ChatsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) this.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chats_list, container, false);
        initViews(view);
        return view;
    }


    private void getChatList() {
        String URL = Constants.GET_CHAT_LIST;
        JSONObject postParams = new JSONObject();
        // A GET with headers and an empty body; the reply carries "chatList" and "userId".
        ApiCall.GetMethodHeaders(mainActivity, URL, postParams, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // optJSONArray yields null when the key is absent, and setChatsList treats that
                // like an empty list.
                setChatsList(result.optJSONArray("chatList"), result.optString("userId"));
            }
        });

    }

    private void setChatsList(JSONArray chatList, String userId) {
        // A null or zero-length list shows the error layout; otherwise a new adapter is built and
        // attached, replacing the static reference.
        if (chatList != null && chatList.length() > 0) {
            errorLayout.setVisibility(View.GONE);
            chatsListRecycler.setVisibility(View.VISIBLE);
            chatsListAdapter = new ChatsListAdapter(mainActivity, chatList, userId, chatsListRecycler);
            chatsListRecycler.setAdapter(chatsListAdapter);

        } else {
            errorLayout.setVisibility(View.VISIBLE);
            chatsListRecycler.setVisibility(View.GONE);
        }

    }

    private void initViews(View view) {
        chatsListRecycler = view.findViewById(R.id.chatsListRecycler);
        errorLayout = view.findViewById(R.id.errorLayout);
        messagesViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        contactsViewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);
        chatsListRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        chatsListRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mainActivity)
                .color(Color.parseColor("#e2e2e2"))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.divider_0, R.dimen.divider_0)
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the request when no activity was captured in onCreate.
        if (mainActivity != null) {
            getChatList();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // onStart can run several times before onDestroy; a repeat registration makes EventBus
            // throw, and the empty catch absorbs it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering here rather than in onStop keeps the list reloading on events while
            // the fragment is stopped.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageReceived(IsMessageReceived isMessageReceived) {
        Log.e(TAG, "onMessageReceived:true");
        // Reloads only when the event reports true.
        if (isMessageReceived.isMessageReceived()) {
            Log.e(TAG, "onMessageReceived:inSide");
            getChatList();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void OnChatMessageReceived(OnChatMessageReceived onChatMessageReceived) {
        Log.e(TAG, "onMessageReceived:true");
        getChatList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentsArrayLength(CommentsArrayList commentsArrayList) {
        // Only an empty array changes the view; a non-empty one leaves the list as it is.
        if (commentsArrayList.getCommentsArray().length() == 0) {

            errorLayout.setVisibility(View.VISIBLE);
            chatsListRecycler.setVisibility(View.GONE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived onCommentReceived) {
        Log.e(TAG, "onPageRefreshed:" + onCommentReceived.getWaveId());
        // "0" is the chats tab index, as posted by ChatsFragment's pull-to-refresh.
        if (onCommentReceived.getWaveId().equalsIgnoreCase("0")) {
            getChatList();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemovedFromGrp(onRemovedFromGrp onRemovedFromGrp) {
        // Reloads only when the event reports a removal.
        if (onRemovedFromGrp.isRemoved()) {
            getChatList();
        }

    }
}
