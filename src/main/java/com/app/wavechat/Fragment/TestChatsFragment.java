/*
 * Shows a chats screen with two tabs that swap a child fragment in one container between a chats
 * list and a friends list, starting on chats. onCreateView must call initViews before
 * setClickListener, because the tab listeners are set on the layouts that initViews looks up. The
 * toolbar and profile header both open the settings screen, and an overflow icon opens a small
 * popup whose one wired item starts group creation. circleReveal animates the search toolbar in or
 * out with a circular reveal.
 */
package com.app.wavechat.Fragment;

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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.AddMembersForGroupActivity;
import com.app.wavechat.Activities.UserSettingsActivity;
import com.app.wavechat.R;

public class TestChatsFragment extends Fragment {

    private static final String TAG = TestChatsFragment.class.getSimpleName();
    private TextView chatsText,frndListText;
    ImageView searchViewIcon;
    EditText searchEdit;
    private Dialog dialog;
    RelativeLayout search_view;
    Toolbar searchtollbar;
    private FrameLayout chatsLayout,friendsListLayout;

    public static TestChatsFragment newInstance() {
        return new TestChatsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_fragment_chats, container, false);
        initViews(view);
        setClickListener(view);
        setChatFragment(view);
        return view;
    }

    private void setChatFragment(View view){
        android.support.v4.app.Fragment fragmentnewview = new ChatsListFragment();
        // The child fragment manager ties the list fragment to this fragment's lifecycle. replace
        // removes whatever child is in the container, so switching tabs builds a fresh fragment
        // each time instead of reusing one.
        FragmentManager frMan = getChildFragmentManager();
        FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(com.app.wavechat.R.id.contentFragmentChats,fragmentnewview);
        // commit is asynchronous, so the new child appears on a later pass of the main thread, not
        // when this method returns.
        frTr.commit();
    }

    private void setFriendListFragment(View view){
        android.support.v4.app.Fragment fragmentnewview = new FriendsListFragment();
        FragmentManager frMan = getChildFragmentManager();
        FragmentTransaction frTr = frMan.beginTransaction();
        frTr.replace(com.app.wavechat.R.id.contentFragmentChats,fragmentnewview);
        frTr.commit();
    }

    private void setClickListener(View view){


        view.findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),UserSettingsActivity.class));


            }
        });
        view.findViewById(R.id.profile_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),UserSettingsActivity.class));


            }
        });

        view.findViewById(R.id.showPopUpImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in the field, so the "new group"
                // listener below dismisses the dialog that was just shown.
                dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.chats_popup);

                // With top-right gravity, x and y are pixel offsets from the right and top edges,
                // so the popup sits 5 px in from the right and 60 px down. The transparent
                // background and zero dim show only the layout's own shape and leave the screen
                // behind undarkened.
                dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);

                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.x = 5;   //x position
                wmlp.y = 60;
                dialog.getWindow().setAttributes(wmlp);
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                dialog.getWindow().setDimAmount(0);
                dialog.show();

                TextView newGroup = dialog.findViewById(R.id.newGroup);

                newGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed first, then the member picker for a new group is
                        // opened.
                        dialog.dismiss();
                        startActivity(new Intent(getActivity(), AddMembersForGroupActivity.class));
                    }
                });
            }
        });

        chatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected tab gets white text and the yellow background, and the other tab
                // gets light gray text and no background. The friends listener below mirrors this.
                chatsText.setTextColor(getResources().getColor(R.color.white));
                frndListText.setTextColor(getResources().getColor(R.color.lite_gray));


                chatsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_shape));
                friendsListLayout.setBackgroundDrawable(null);
                setChatFragment(v);
            }
        });

        friendsListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                frndListText.setTextColor(getResources().getColor(R.color.white));
                chatsText.setTextColor(getResources().getColor(R.color.lite_gray));

                friendsListLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_shape));
                chatsLayout.setBackgroundDrawable(null);
                setFriendListFragment(v);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void circleReveal(View v, int tb_id, int pos,boolean containsOverflow, boolean isShow){
        final View myView = searchtollbar;
        int width=myView.getWidth();
        if(pos > 0)
            width -= (pos * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if(containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        // The centre sits at the vertical middle and at the adjusted width, and that same width is
        // the largest radius, so the circle grows from or shrinks to that point.
        int cx=width;
        int cy=myView.getHeight()/2;

        Animator anim;
        // Showing grows the radius from 0 to width, and hiding shrinks it from width to 0.
        if(isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float)width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float)width, 0);

        anim.setDuration((long)220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide makes the view invisible, and only after the animation ends, so the
                // shrinking circle stays visible while it runs.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // make the view visible and start the animation
        if(isShow)
            myView.setVisibility(View.VISIBLE);



        anim.start();
    }

    private void initViews(View view)
    {
        chatsText = view.findViewById(R.id.chatsText);
        frndListText = view.findViewById(R.id.frndListText);
        searchViewIcon = view.findViewById(R.id.searchViewIcon);
        chatsLayout =  view.findViewById(R.id.chatsLayout);
        friendsListLayout =  view.findViewById(R.id.friendsListLayout);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
