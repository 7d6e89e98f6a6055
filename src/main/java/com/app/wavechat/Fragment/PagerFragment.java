/*
 * Builds one page of an intro pager. newInstance stores the page position as text, and
 * onCreateView uses it to pick a picture and two strings: "0" gives the first page, "1" the
 * second, and any other value the third.
 */
package com.app.wavechat.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wavechat.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class PagerFragment extends Fragment {

    private static final String idFrag = "imgId";
    private static final String nameFrag = "name";
    private static final String imageUrlFrag = "imageUrl";
    private static final String TAG = PagerFragment.class.getSimpleName();

    /**
     * The position is stored under the "name" argument key; onCreateView reads that key, so the
     * fragment expects to be created through this method.
     */
    public static PagerFragment newInstance(String pos) {

        PagerFragment mFragment = new PagerFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(nameFrag, pos);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_fragment, container, false);

        CircleImageView nameTxtView = rootView.findViewById(R.id.circleImg);
        TextView headTextView = rootView.findViewById(R.id.headText);
        TextView subTextView = rootView.findViewById(R.id.subText);
        String textPosition =  getArguments().getString(nameFrag);

        // Comparison is on text, so for example "2" or "5" both fall through to the third page.
        if (textPosition.equalsIgnoreCase("0")){
            Glide.with(getActivity()).load(R.drawable.get_start1).into(nameTxtView);
            headTextView.setText(getResources().getString(R.string.hello));
            subTextView.setText(getResources().getString(R.string.welcome));
        }else if (textPosition.equalsIgnoreCase("1")){
            Glide.with(getActivity()).load(R.drawable.get_start2).into(nameTxtView);
            headTextView.setText(getResources().getString(R.string.find_frnds));
            subTextView.setText(getResources().getString(R.string.billion));
        }else{
            Glide.with(getActivity()).load(R.drawable.get_start3).into(nameTxtView);
            headTextView.setText(getResources().getString(R.string.enjoy));
            subTextView.setText(getResources().getString(R.string.socialize));
        }

        return rootView;
    }
}
