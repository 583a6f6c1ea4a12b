package com.wellenex.skin.action2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The screen of a scene: the scene's own pages are not in the project, so it shows the scene's
 * key on a plain background; a tap closes it.
 */
public class SceneFragment extends Fragment {

    static final String ARG_SCENE = "scene";
    static final String ARG_TAG = "tag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(requireArguments().getString(ARG_SCENE));
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> requireActivity().finish());
        return view;
    }
}
