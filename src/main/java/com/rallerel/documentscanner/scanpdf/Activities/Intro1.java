/*
 * One slide of the intro, picking its picture from the page index passed in the "int_data"
 * argument. Indices 0, 1 and 2 load intro1, intro2 and intro3 through Glide. Any other index
 * leaves the image view as the layout defines it.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.rallerel.documentscanner.scanpdf.R;

public class Intro1 extends Fragment {

    public int pageIndex = 0;
    public ImageView imageView;

    public Intro1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, the index falls back to 0, so the first slide is shown.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("int_data");
        } else {
            pageIndex = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_intro1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Glide.with(this) ties the load to this fragment's lifecycle, so a load still in progress
        // stops with the fragment.
        imageView = view.findViewById(R.id.imgBackImage);

        if (pageIndex == 0) {
            Glide.with(this).load(R.drawable.intro1).into(imageView);

        } else if (pageIndex == 1) {
            Glide.with(this).load(R.drawable.intro2).into(imageView);

        } else if (pageIndex == 2) {
            Glide.with(this).load(R.drawable.intro3).into(imageView);

        }

    }
}
