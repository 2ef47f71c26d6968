/*
 * Shows a popup in which tapping the background or the close icon acts like pressing Back, and
 * tapping the demo image opens VideoPlayerActivity with the app demo video link.
 * setOnClickListener(this) routes the clicks from all three views to this fragment's onClick,
 * which it overrides from BaseFragment.
 */
package com.PelbeRa.GTV.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.PelbeRa.GTV.util.Utils;
import com.pelbera.fragments.BaseFragment;

public class LoginPopupFragment extends BaseFragment {

    private View mView;

    public static LoginPopupFragment newInstance() {
        LoginPopupFragment fragment = new LoginPopupFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_popup, container, false);
        setListeners();
        return mView;
    }

    private void setListeners() {
        mView.findViewById(R.id.layoutMain).setOnClickListener(this);
        mView.findViewById(R.id.imageViewClose).setOnClickListener(this);
        mView.findViewById(R.id.imageViewAppDemo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The background layout and the close icon fall through to the same back action.
            case R.id.layoutMain:
            case R.id.imageViewClose:
                getActivity().onBackPressed();
                break;
            case R.id.imageViewAppDemo:

                // The link goes into a Bundle under the VIDEO_URL key, and Utils.callIntent
                // receives it together with the player class name and the current activity.
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_URL", getString(R.string.url_AppDemo));
                Utils.getInstance().callIntent(VideoPlayerActivity.class.getName(), getActivity(), bundle);
                break;
            default:
                break;
        }
    }
}
