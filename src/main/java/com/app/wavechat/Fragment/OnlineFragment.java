/*
 * Shows nearby online users as avatars scattered over a grid around the current user's own
 * picture, with a pulsing ripple behind it. On resume, or when an onCommentReceived event arrives
 * with wave id "0", it checks the stored "showOnline" setting and, if it is "true", fetches the
 * nearby list from the server. setNearByList inflates one sample item so a global-layout callback
 * can measure the container and item sizes. setDynamicList then builds cell offsets, shuffles them
 * and places up to twelve users, each ringed in a colour chosen by avgReview. Tapping an avatar
 * fills a bottom panel and records userId, which the panel's own click passes to the profile
 * screen.
 */
package com.app.wavechat.Fragment;

import com.app.wavechat.CommonMethods.Constants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wavechat.Activities.UserProfileBeforeFriendsActivity;
import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.Event.onCommentReceived;
import com.app.wavechat.R;
import com.app.wavechat.Volley.ApiCall;
import com.app.wavechat.Volley.VolleyCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineFragment extends Fragment {

    private static final String TAG = OnlineFragment.class.getSimpleName();
    private RelativeLayout listLayout, bottomLayout;
    /**
     * Container size and single-item size, set in the global-layout callback; setDynamicList reads
     * them to work out how many grid cells fit.
     */
    private int width, height, layoutWidth, layoutHeight;

    private JSONArray nearByUsers;
    /**
     * Id of the avatar tapped most recently; it stays null until a tap, and the bottom panel that
     * uses it is only shown after a tap.
     */
    private String userId;

    private TextView userName, userDescription;
    private CircleImageView userProfile, centerImage, ratingCircle;

    private RippleBackground rippleBackground;

    public OnlineFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_online_list, container, false);
        initView(view);
        setClickListener(view);
        return view;
    }

    private void getNearByList() {

        JSONObject jsonObject = new JSONObject();
        // Sends an empty JSON object as the body; only the "nearByUsers" array of a successful
        // response is used, and optJSONArray yields null when that key is absent.
        ApiCall.GetMethodHeaders(getActivity(), Constants.GET_NEARBY, jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                setNearByList(response.optJSONArray("nearByUsers"));
            }
        });


    }

    /**
     * Both views come from the inflated layout, so this must run after inflation, as onCreateView
     * does.
     */
    private void setClickListener(View view) {
        view.findViewById(R.id.bottomLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserProfileBeforeFriendsActivity.class);
                intent.putExtra("disableZoom", "true");
                intent.putExtra("showEdit", "true");
                // Passes the id from the last avatar tap together with two string flags that the
                // profile screen reads by name.
                intent.putExtra("userId", userId);
                startActivity(intent);

            }
        });

        view.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; userId keeps its value until another avatar is tapped.
                bottomLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs before the first layout pass, so the logged position and size may not yet reflect
        // the final layout.
        Log.e(TAG, "onViewCreated: "+rippleBackground.getX()+rippleBackground.getWidth()/2);
        Log.e(TAG, "onViewCreated: "+rippleBackground.getY()+rippleBackground.getHeight()/2);
    }

    private void setNearByList(JSONArray jsonArray) {
        // A one-element array lets the anonymous listener below change the counter, because a
        // captured local must be effectively final.
        final int[] count = {0};
        try {

            count[0] = 0;
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // This sample item exists only so its size can be read after layout; setDynamicList
            // removes it again.
            View layout = layoutInflater.inflate(R.layout.online_person, listLayout, false);
            listLayout.addView(layout);
            // Measure the container and one item once, then build the grid
            listLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    width = listLayout.getWidth();
                    height = listLayout.getHeight();
                    int[] location = new int[2];
                    listLayout.getLocationOnScreen(location);
                    centreX = listLayout.getWidth() / 2;
                    centreY = listLayout.getHeight() / 2;
                    layoutWidth = layout.getWidth();
                    layoutHeight = layout.getHeight();

                    // The global-layout callback can fire many times, so the grid is built only on
                    // the first call and later calls just refresh the stored sizes.
                    if (count[0] == 0) {
                        setDynamicList(jsonArray);
                    }
                    count[0]++;
                }


            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int index = 0;
    float centreX, centreY;

    /**
     * Worked example: a 1000x1200 container and a 200x200 item give noOfColumns = 800/200+1 = 5
     * and noOfRows = 1000/200+1 = 6. The loops run j = 1..4 and i = 1..5, so there are 20 cells
     * minus the centre one (i = 4, j = 3), leaving 19 positions.
     */
    private void setDynamicList(JSONArray userArray) {

        try {
            int noOfColumns = (int) ((float) (width - layoutWidth) / (float) (layoutWidth)) + 1;
            int noOfRows = (int) ((float) (height - layoutHeight) / (float) (layoutHeight)) + 1;
            ArrayList<String> points = new ArrayList<>();
            int row = 0;
            // Each step moves one item height (or width) plus a 10-pixel gap, so the column
            // offsets in the example are 0, 210, 420 and 630.
            for (int i = 1; i <= noOfRows - 1; i++) {
                int col = 0;
                for (int j = 1; j <= noOfColumns - 1; j++) {
                    // Skip the centre cell
                    if (i != (noOfRows / 2) + 1 || j != (noOfColumns / 2) + 1) {
                        // Stored as "vertical,horizontal" offset text and split apart again when
                        // each item is placed.
                        points.add(row + "," + col);
                    }
                    col = col + layoutWidth + 10;
                }
                row = row + layoutHeight + 10;
            }

            for (int i = 0; i < points.size(); i++) {
            }
            // Shuffling gives each user a random cell instead of filling the grid in row order.
            Collections.shuffle(points);

            for (int i = 0; i < points.size(); i++) {
            }
            // Clears the measuring sample and any avatars left from an earlier load before the new
            // ones are added.
            listLayout.removeAllViews();

            Log.e(TAG, "CheckData:" + userArray.toString());
            int i;
            int jsonLength = 0;
            // At most twelve users are shown, whatever the server returns.
            if (userArray.length() > 12) {
                jsonLength = 12;
            } else {
                jsonLength = userArray.length();
            }
            // Each user takes one free cell of the grid, so no more users than cells are placed
            jsonLength = Math.min(jsonLength, points.size());
            for (i = 0; i < jsonLength; i++) {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View layout = layoutInflater.inflate(R.layout.online_person, listLayout, false);

                ImageView profileImage = layout.findViewById(R.id.rateProfileImg);
                CircleImageView outer_one_image = layout.findViewById(R.id.outer_one_image);
                CircleImageView outer_two_image = layout.findViewById(R.id.outer_two_image);
                CircleImageView outer_three_image = layout.findViewById(R.id.outer_three_image);
                CircleImageView rateProfileImg = layout.findViewById(R.id.rateProfileImg);
                // avgReview values 0 to 4 each tint all three outer rings one colour; any other
                // value leaves the layout's own tint.
                if (userArray.optJSONObject(i).optInt("avgReview") == 0) {
                    outer_one_image.setColorFilter(getResources().getColor(R.color.bg_white));
                    outer_two_image.setColorFilter(getResources().getColor(R.color.bg_white));
                    outer_three_image.setColorFilter(getResources().getColor(R.color.bg_white));
                } else if (userArray.optJSONObject(i).optInt("avgReview") == 1) {
                    outer_one_image.setColorFilter(getResources().getColor(R.color.pink));
                    outer_two_image.setColorFilter(getResources().getColor(R.color.pink));
                    outer_three_image.setColorFilter(getResources().getColor(R.color.pink));

                } else if (userArray.optJSONObject(i).optInt("avgReview") == 2) {
                    outer_one_image.setColorFilter(getResources().getColor(R.color.dark_voilet));
                    outer_two_image.setColorFilter(getResources().getColor(R.color.dark_voilet));
                    outer_three_image.setColorFilter(getResources().getColor(R.color.dark_voilet));
                } else if (userArray.optJSONObject(i).optInt("avgReview") == 3) {
                    outer_one_image.setColorFilter(getResources().getColor(R.color.color4));
                    outer_two_image.setColorFilter(getResources().getColor(R.color.color4));
                    outer_three_image.setColorFilter(getResources().getColor(R.color.color4));
                } else if (userArray.optJSONObject(i).optInt("avgReview") == 4) {
                    outer_one_image.setColorFilter(getResources().getColor(R.color.green));
                    outer_two_image.setColorFilter(getResources().getColor(R.color.green));
                    outer_three_image.setColorFilter(getResources().getColor(R.color.green));
                }
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.drawable.default_placeholder);
                requestOptions.placeholder(R.drawable.default_placeholder);
                // Disk caching is off, so each load fetches the image again, and the same
                // placeholder shows while loading and on error.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                // Both callbacks return false, so Glide still puts the result or the error
                // drawable into the view itself.
                Glide.with(getActivity()).load(userArray.optJSONObject(i).optString("image")).apply(requestOptions).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    @SuppressLint("ClickableViewAccessibility")
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(rateProfileImg);
                RelativeLayout buttonRelative = layout.findViewById(R.id.buttonRelative);
                // Gives the avatars distinct ids 1 to jsonLength.
                buttonRelative.setId(i + 1);
                // Each listener captures its own copy of the position; this local hides the field
                // of the same name.
                final int index = i;
                buttonRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onClick:" + userArray.optJSONObject(index).optString("username"));
                        Log.e(TAG, "onClick:" + userArray.optJSONObject(index).optString("description"));
                        userName.setText(userArray.optJSONObject(index).optString("username"));
                        userDescription.setText(userArray.optJSONObject(index).optString("description"));
                        // Stored so the bottom panel's click can open this user's profile.
                        userId = userArray.optJSONObject(index).optString("_id");
                        Glide.with(getActivity()).load(userArray.optJSONObject(index).optString("image")).into(userProfile);
                        // A value outside 0 to 4 leaves ratingCircle with the tint from the
                        // previous selection.
                        if (userArray.optJSONObject(index).optInt("avgReview") == 1) {

                            ratingCircle.setColorFilter(getResources().getColor(R.color.pink));
                        } else if (userArray.optJSONObject(index).optInt("avgReview") == 2) {
                            ratingCircle.setColorFilter(getResources().getColor(R.color.dark_voilet));
                        } else if (userArray.optJSONObject(index).optInt("avgReview") == 3) {
                            ratingCircle.setColorFilter(getResources().getColor(R.color.color4));
                        } else if (userArray.optJSONObject(index).optInt("avgReview") == 4) {
                            ratingCircle.setColorFilter(getResources().getColor(R.color.green));
                        } else if (userArray.optJSONObject(index).optInt("avgReview") == 0) {
                            ratingCircle.setColorFilter(getResources().getColor(R.color.white));
                        }
                    }
                });
                // Only the first jsonLength shuffled points are used, which the Math.min cap keeps
                // within range.
                String string = points.get(i);

                String[] separated = string.split(",");

                int x = 0, y = 0;
                x = Integer.parseInt(separated[0]);
                y = Integer.parseInt(separated[1]);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The first stored value is the vertical offset, so it becomes the top margin, and
                // the second becomes the left margin.
                layoutParams.topMargin = x;
                layoutParams.leftMargin = y;
                layout.setLayoutParams(layoutParams);
                listLayout.addView(layout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        listLayout = view.findViewById(R.id.listLayout);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        rippleBackground = view.findViewById(R.id.content);
        // The ripple starts as soon as the view is built and is not stopped in this class.
        rippleBackground.startRippleAnimation();
        userName = view.findViewById(R.id.userName);
        userProfile = view.findViewById(R.id.userProfile);
        centerImage = view.findViewById(R.id.centerImage);
        userDescription = view.findViewById(R.id.userDescription);
        ratingCircle = view.findViewById(R.id.ratingCircle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume:called");
        // The centre picture and the panel's name field are refilled from stored keys on every
        // resume, and any open panel is closed.
        Glide.with(getActivity()).load(CommonClass.getKey(getActivity(), "image")).into(centerImage);
        userName.setText(CommonClass.getKey(getActivity(), "userName"));
        bottomLayout.setVisibility(View.GONE);
        // Only the exact text "true", ignoring case, enables loading; any other stored value shows
        // a toast instead.
        if (CommonClass.getKey(getActivity(), "showOnline").equalsIgnoreCase("true")) {
            getNearByList();
        } else {
            CommonClass.toast(getActivity(), "Turn on online settings");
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
            // EventBus rejects a second registration of the same subscriber, and onStart can run
            // again before onDestroy, so that exception is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onDestroy:onStop");
        super.onStop();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy:called");
        try {
            // Registration lasts until onDestroy, so events still arrive while the fragment is
            // stopped.
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly. Only wave id "0" triggers a
     * reload, gated by the same "showOnline" check as onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefreshed(onCommentReceived event) {

        Log.e(TAG, "onPageRefreshed:" + event.getWaveId());
        if (event.getWaveId().equalsIgnoreCase("0")) {
            if (CommonClass.getKey(getActivity(), "showOnline").equalsIgnoreCase("true")) {
                getNearByList();
            } else {
                CommonClass.toast(getActivity(), "Turn on online settings");
            }
        }
    }
}
