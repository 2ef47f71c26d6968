/*
 * Binds a header layout to typed fields: three ExImageView children and the LinearLayoutCompat
 * root, which is exposed both as the root and as relativeLayout. Both inflate forms inflate
 * without attaching, add the root to parent only when asked, and then call bind. bind looks up
 * each child and builds the binding only if all three are found.
 */
package com.pelbera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltezo.customcontrolls.ExImageView;
import com.pelbera.R;

/**
 * The viewbinder class for the layout/fragment_home_header.xml file.
 */
public final class FragmentHomeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ExImageView Help;

  @NonNull
  public final ExImageView btnUploadPhotos;

  @NonNull
  public final ExImageView logoSplash;

  @NonNull
  public final LinearLayoutCompat relativeLayout;

  private FragmentHomeHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExImageView Help, @NonNull ExImageView btnUploadPhotos,
      @NonNull ExImageView logoSplash, @NonNull LinearLayoutCompat relativeLayout) {
    this.rootView = rootView;
    this.Help = Help;
    this.btnUploadPhotos = btnUploadPhotos;
    this.logoSplash = logoSplash;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_header, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, each setting id before it searches, and a null result breaks
    // out of the labelled block with id still naming that child. For example, if Help is found but
    // btnUploadPhotos is not, id is R.id.btnUploadPhotos and the message below carries its
    // resource name.
    missingId: {
      id = R.id.Help;
      ExImageView Help = ViewBindings.findChildViewById(rootView, id);
      if (Help == null) {
        break missingId;
      }

      id = R.id.btnUploadPhotos;
      ExImageView btnUploadPhotos = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadPhotos == null) {
        break missingId;
      }

      id = R.id.logo_splash;
      ExImageView logoSplash = ViewBindings.findChildViewById(rootView, id);
      if (logoSplash == null) {
        break missingId;
      }

      // The root needs no lookup, so it cannot be missing, but a root of another type throws
      // ClassCastException.
      LinearLayoutCompat relativeLayout = (LinearLayoutCompat) rootView;

      return new FragmentHomeHeaderBinding((LinearLayoutCompat) rootView, Help, btnUploadPhotos,
          logoSplash, relativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
