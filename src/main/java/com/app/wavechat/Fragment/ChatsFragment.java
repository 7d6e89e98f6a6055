/*
 * Hosts the two-tab home screen: a ViewPager with the chats list at index 0 and the friends list
 * at index 1, plus a toolbar with search, a popup menu, and the user's name and picture. Tab
 * clicks and page selection both go through chatViews or friendsView, which restyle the tab
 * headers and set type. The search text watcher reads type to decide which list's static adapter
 * to filter. currentPos records the selected page, so a pull-to-refresh can tell the lists over
 * EventBus which one to reload. Each resume hides the popup and search bar, sends the stored
 * location to the server and reloads the profile header.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.AddMembersForGroupActivity;
import com.app.wavechat.Activities.ContactsActivity;
import com.app.wavechat.Activities.MainActivity;
import com.app.wavechat.Activities.UserSettingsActivity;
import com.app.wavechat.Adapter.ChatsListAdapter;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.InLongSelectMode;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.Helpers.CustomViewPagerForChats;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatsFragment extends Fragment {

    private static final String TAG = ChatsFragment.class.getSimpleName();
    private TextView chatsText, frndListText, userName;
    /**
     * Set in onCreate by casting the host context, so the fragment must be attached to a
     * MainActivity.
     */
    MainActivity mainActivity;
    private CircleImageView profilePic;
    ImageView searchViewIcon, deleteIcon;
    RelativeLayout popupLayout, drawer_layout, search_view;
    EditText searchEditText;
    private Toolbar searchToolbar;
    /**
     * 0 while the chats tab is active and 1 for friends; the search watcher reads it to pick which
     * adapter to filter.
     */
    private int type = 0;
    private FrameLayout chatsLayout, friendsListLayout;
    /**
     * Initial tab choice read from the arguments: "chatList" (any case) opens chats, and any other
     * value opens friends.
     */
    private String redirect = "chatList";
    ViewPager cbViewPager;
    Viewpager viewpager;
    private CustomViewPagerForChats chatsViewPager;
    private Dialog dialog;
    private List<Fragment> FragmentList = new ArrayList<>();
    /**
     * Last page reported by the pager listener; it is sent as text in the refresh event.
     */
    private int currentPos = 0;
    Toolbar searchtollbar;
    SwipeRefreshLayout swipeRefreshLayout;

    public ChatsFragment() {
        // required empty constructor
    }

    /**
     * Always presets redirect to "chatList", so instances made here open on the chats tab.
     */
    public static ChatsFragment newInstance() {
        ChatsFragment fragment = new ChatsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("redirect", "chatList");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) this.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        // Needs arguments carrying "redirect", as newInstance supplies; a fragment built with the
        // bare constructor has no arguments and fails here.
        redirect = getArguments().getString("redirect");
        initViews(view);
        // initViews must run first, because the listeners registered here use the fields it
        // assigns.
        setClickListener(view);
        // Styling and page index are set together, so the header matches the shown page from the
        // start.
        if (redirect.equalsIgnoreCase("chatList")) {
            chatViews();
            chatsViewPager.setCurrentItem(0);
        } else {
            friendsView();
            chatsViewPager.setCurrentItem(1);
        }
        // The listener is added after the initial setCurrentItem, which is why the branch above
        // styles the tabs itself.
        viewPagerScrollListener();
        return view;
    }

    private void viewPagerScrollListener() {
        chatsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 exist, since Viewpager reports a fixed count of two.
                if (position == 0) {
                    currentPos = position;
                    chatViews();
                } else if (position == 1) {
                    currentPos = position;
                    friendsView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Posts the last stored coordinates with headers; the success callback is empty, so the reply
     * is not used.
     */
    private void updateLocation() {
        String URL = Constants.UPDATE_LOCATION;
        JSONObject postParams = getValues();
        ApiCall.PostMethodHeaders(mainActivity, URL, postParams, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {

            }
        });
    }

    /**
     * Builds an object with "latitude" and "longitude" from stored keys; if a put throws, the
     * object keeps only the keys added before the failure.
     */
    private JSONObject getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", CommonClass.getKey(mainActivity, "latitudeFromMain"));
            jsonObject.put("longitude", CommonClass.getKey(mainActivity, "longitudeFromMain"));
        } catch (Exception e) {

        }
        return jsonObject;

    }


    /**
     * Swaps a new list fragment into contentFragmentChats through the parent fragment manager, not
     * this fragment's child manager.
     */
    private void setChatFragment(View view) {
        Fragment fragmentnewview = new ChatsListFragment();
        FragmentManager frMan = getFragmentManager();
        FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.contentFragmentChats, fragmentnewview);
        frTr.commit();
    }

    private void setFriendListFragment(View view) {
        Fragment fragmentnewview = new FriendsListFragment();
        FragmentManager frMan = getFragmentManager();
        FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(R.id.contentFragmentChats, fragmentnewview);
        frTr.commit();
    }

    private void setClickListener(View view) {
        TextView newGroup = view.findViewById(R.id.newGroup);
        TextView add_frnds = view.findViewById(R.id.add_frnds);
        TextView edit_profile = view.findViewById(R.id.edit_profile);
        view.findViewById(R.id.closeSearch).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // The circular reveal API exists only from Lollipop, hence the runtime check
                // beside the annotation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    searchEditText.setText("");
                    // Uses the same geometry as the search icon's reveal, but with isShow false,
                    // so the bar shrinks and then hides.
                    circleReveal(searchToolbar, R.id.searchToolbar, 1, true, false);
                } else {
                    searchEditText.setText("");
                    search_view.setVisibility(View.INVISIBLE);
                }
            }
        });

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the popup; no screen is opened.
                popupLayout.setVisibility(View.GONE);
            }
        });

        newGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.setVisibility(View.GONE);
                startActivity(new Intent(mainActivity, AddMembersForGroupActivity.class));
            }
        });
        add_frnds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.setVisibility(View.GONE);
                startActivity(new Intent(mainActivity, ContactsActivity.class));
            }
        });
        searchViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    searchEditText.setText("");
                    // posFromRight 1 and containsOverflow true put the reveal centre near the
                    // toolbar's search icon.
                    circleReveal(searchToolbar, R.id.searchToolbar, 1, true, true);
                    // Focuses the field and raises the keyboard so typing can start at once.
                    showKeyBoard(searchEditText);
                } else {
                    search_view.setVisibility(View.VISIBLE);

                }
            }
        });
        view.findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mainActivity, UserSettingsActivity.class));
            }
        });
        view.findViewById(R.id.profile_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mainActivity, UserSettingsActivity.class));
            }
        });
        view.findViewById(R.id.showPopUpImg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the popup: GONE becomes VISIBLE, and any other state (VISIBLE or
                        // INVISIBLE) becomes GONE.
                        if (popupLayout.getVisibility() == View.GONE) {
                            popupLayout.setVisibility(View.VISIBLE);
                        }
                        else
                            popupLayout.setVisibility(View.GONE);

                    }
                });

        chatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyles directly as well as through the page listener, so the headers update
                // even if the listener does not fire for this call.
                chatsViewPager.setCurrentItem(0);
                chatViews();
            }
        });
        friendsListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatsViewPager.setCurrentItem(1);
                friendsView();
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field text rather than the callback arguments, so each keystroke
                // filters with the full query.
                String newText = searchEditText.getText().toString();
                Log.e(TAG, "onTextChanged:" + newText);
                try {
                    // The adapters are static fields of the list fragments. Until a list has
                    // loaded, its adapter is null, and the resulting exception is caught and
                    // logged below.
                    if (type == 0) {
                        ChatsListFragment.chatsListAdapter.getFilter().filter(newText);
                    } else if (type == 1) {
                        FriendsListFragment.friendsListAdapter.getFilter().filter(newText);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // refreshTheList stops the spinner at once; the actual reload happens in
                    // whichever list handles the posted event.
                    refreshTheList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void refreshTheList() {
        try {
            // Ends the refresh indicator before any data arrives, so the spinner does not wait on
            // the network.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends currentPos as text ("0" or "1"); ChatsListFragment reloads only on "0".
        EventBus.getDefault().post(new onCommentReceived("" + currentPos));
    }


    private void chatViews() {
        chatsText.setTextColor(getResources().getColor(R.color.white));
        frndListText.setTextColor(getResources().getColor(R.color.lite_black));
        chatsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_shape));
        friendsListLayout.setBackgroundDrawable(null);
        JSONArray jsonArray = new JSONArray();
        // Switching to chats cancels any long-press selection: it posts a "0" event with an empty
        // array, then clears the static flag so the post happens once.
        if (ChatsListAdapter.inLongClickMode) {
            EventBus.getDefault().post(new InLongSelectMode("0", jsonArray));
            ChatsListAdapter.inLongClickMode = false;
        }
        // Makes the search watcher filter the chats adapter.
        type = 0;
    }

    private void friendsView() {
        frndListText.setTextColor(getResources().getColor(R.color.white));
        chatsText.setTextColor(getResources().getColor(R.color.lite_black));
        friendsListLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_shape));
        chatsLayout.setBackgroundDrawable(null);
        // Makes the search watcher filter the friends adapter.
        type = 1;
    }


    private void showKeyBoard(EditText searchEditText) {
        InputMethodManager inputMethodManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard attaches to the focused view, so focus is requested before
        // showSoftInput.
        searchEditText.requestFocus();
        inputMethodManager.showSoftInput(searchEditText, 0);
    }

    private void hideKeyBoard() {
        // Takes the window token from whichever view holds focus; with no focused view, nothing is
        // hidden.
        View view = mainActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initViews(View view) {
        chatsText = view.findViewById(R.id.chatsText);
        frndListText = view.findViewById(R.id.frndListText);
        searchViewIcon = view.findViewById(R.id.searchViewIcon);
        deleteIcon = view.findViewById(R.id.deleteIcon);
        popupLayout = view.findViewById(R.id.popupLayout);
        userName = view.findViewById(R.id.userName);

        searchToolbar = view.findViewById(R.id.searchToolbar);
        searchEditText = view.findViewById(R.id.searchEditText);
        chatsLayout = view.findViewById(R.id.chatsLayout);
        friendsListLayout = view.findViewById(R.id.friendsListLayout);
        profilePic = view.findViewById(R.id.profilePic);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        chatsViewPager = view.findViewById(R.id.chatsViewPager);

        // The adapter uses the child fragment manager, so the pages belong to this fragment.
        viewpager = new Viewpager(getChildFragmentManager());
        viewpager.addFragment(new ChatsListFragment());
        viewpager.addFragment(new FriendsListFragment());
        chatsViewPager.setAdapter(viewpager);
        chatsViewPager.disableScroll(true);


        try {
            String avgReview = CommonClass.getKey(getActivity(), "avgReview");
            Log.e(TAG, "initViews:" + avgReview);
            // avgReview values 0 to 4 pick a border colour; for example "2" gives dark_voilet.
            // Other numbers keep the default border, and a missing or non-numeric value throws
            // NumberFormatException, which is caught below.
            if (Integer.parseInt(avgReview) == 0) {
                profilePic.setBorderColor(getActivity().getResources().getColor(R.color.time_color));
            } else if (Integer.parseInt(avgReview) == 1) {
                profilePic.setBorderColor(getResources().getColor(R.color.pink));
            } else if (Integer.parseInt(avgReview) == 2) {
                profilePic.setBorderColor(getResources().getColor(R.color.dark_voilet));
            } else if (Integer.parseInt(avgReview) == 3) {
                profilePic.setBorderColor(getResources().getColor(R.color.color4));
            } else if (Integer.parseInt(avgReview) == 4) {
                profilePic.setBorderColor(getResources().getColor(R.color.green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        // Each return to this screen closes the popup and the search bar.
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
        }
        if (searchToolbar.getVisibility() == View.VISIBLE) {
            searchToolbar.setVisibility(View.GONE);
        }
        // Runs on every resume, sending the latest stored coordinates.
        updateLocation();
        super.onResume();
        // Reloads the name and picture from stored keys, so edits made in settings show on return.
        userName.setText(CommonClass.getKey(mainActivity, "userName"));
        Glide.with(mainActivity).load(CommonClass.getKey(mainActivity, "image")).apply(new RequestOptions().centerCrop()).into(profilePic);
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
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void circleReveal(final View myView, int viewID, final int posFromRight, boolean containsOverflow, final boolean isShow) {
        // Worked example with made-up sizes: for a 1080 px view, a 144 px button width and
        // posFromRight 1, the first step subtracts 144 - 72 = 72, giving 1008; an overflow width
        // of 108 px then leaves 900.
        int width = myView.getWidth();
        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        // The centre sits at that x and at mid-height, and the same width also serves as the full
        // radius.
        final int cx = width;
        final int cy = myView.getHeight() / 2;
        Animator anim;
        // Show grows the radius from 0 to width; hide shrinks it from width to 0.
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) width, 0);

        anim.setDuration(220);

        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide needs cleanup: once the circle reaches zero, the view is made
                // INVISIBLE and the keyboard is closed.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                    hideKeyBoard();
                }
            }
        });

        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);


        // start the animation
        anim.start();
    }

    /**
     * Pager whose swipes can be switched off: with disable true, both touch hooks return false, so
     * drags are neither intercepted nor move pages.
     */
    public class CustomViewPager extends ViewPager {
        private Boolean disable = false;

        public CustomViewPager(Context context) {
            super(context);
        }

        public CustomViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return disable ? false : super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return disable ? false : super.onTouchEvent(event);
        }

        /**
         * Takes effect from the next touch event.
         */
        public void disableScroll(Boolean disable) {
            this.disable = disable;
        }

    }

    /**
     * Pager adapter with a fixed two pages: getItem builds a fresh ChatsListFragment for 0 and a
     * FriendsListFragment for 1, and returns null for any other index.
     */
    public class Viewpager extends FragmentPagerAdapter {

        public Viewpager(FragmentManager fm) {
            super(fm);
        }

        /**
         * Appends to the enclosing fragment's FragmentList.
         */
        public void addFragment(Fragment fragment) {
            FragmentList.add(fragment);
        }


        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
         * manager; otherwise the existing page is reused.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (i == 0) {
                fragment = new ChatsListFragment();
            } else if (i == 1) {
                fragment = new FriendsListFragment();
            }
            return fragment;

        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
