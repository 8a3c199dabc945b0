/*
 * Fragment that only shows the page2 layout; it keeps no state and adds no listeners.
 */
package com.app.onlynews.cardsstacker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.newsbook.R;

public class PageFragment extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters from the container are not applied.
        View view = inflater.inflate(R.layout.page2, null);

        return view;
    }



}
