/*
 * A fragment that shows one help image chosen by an int argument: index 0 to 3 picks help1 to
 * help4, which Glide then loads into the page's ImageView.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.rallerel.documentscanner.scanpdf.R;

public class HelpPage extends Fragment {
    /**
     * Read from the "int_data" argument; it stays 0 when no arguments were set, so the first help
     * image is shown.
     */
    public int pageIndex = 0;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pageIndex = getArguments().getInt("int_data");
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        imageView = view.findViewById(R.id.imgBackImage);

        // Values outside 0 to 3 match no branch and leave the ImageView without an image.
        if (pageIndex == 0) {
            Glide.with(this).load(R.drawable.help1).into(imageView);
        } else if (pageIndex == 1) {
            Glide.with(this).load(R.drawable.help2).into(imageView);
        } else if (pageIndex == 2) {
            Glide.with(this).load(R.drawable.help3).into(imageView);
        } else if (pageIndex == 3) {
            Glide.with(this).load(R.drawable.help4).into(imageView);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_help1, container, false);
    }
}
