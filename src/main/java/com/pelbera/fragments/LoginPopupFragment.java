package com.pelbera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.util.ActivityUtils;
import com.pelbera.R;
import com.PelbeRa.GTV.activities.VideoPlayerActivity;
import com.pelbera.app.AppCommon;

/**
 * Popup with an app demo video. The main layout and the close icon both leave it through the
 * activity's back handling.
 */
public class LoginPopupFragment extends BaseFragment {

    private View mView;

    public LoginPopupFragment() {

    }

    /**
     * This static method is used to create new instance of this fragment.
     * @return new instance of this class.
     */
    public static LoginPopupFragment newInstance() {
        return new LoginPopupFragment();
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


    /**
     * This method is used for finding view References and to set listeners on view.
     */
    private void setListeners() {
        mView.findViewById(R.id.layoutMain).setOnClickListener(this);
        mView.findViewById(R.id.imageViewClose).setOnClickListener(this);
        mView.findViewById(R.id.imageViewAppDemo).setOnClickListener(this);
    }


    /**
     * This method handles click event on views.
     *
     * @param v view which is clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutMain:
            case R.id.imageViewClose:
                // The popup closes through the activity's back handling rather than by removing
                // the fragment directly.
                getActivity().onBackPressed();
                break;

            case R.id.imageViewAppDemo:
                Bundle bundle = new Bundle();
                // The demo link is read from the global brand settings, which must already be
                // loaded when this is tapped. The player receives it under the key VIDEO_URL.
                bundle.putString("VIDEO_URL", AppCommon.BRAND_SETTINGS.getAccount_settings().getApp_demo_link());
                ActivityUtils.getInstance().callIntent(VideoPlayerActivity.class, getActivity(), bundle);
                break;

        }
    }
}
