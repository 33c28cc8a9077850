/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the host's page for web URLs and
 * other plug-ins' pages. It only shows the URL.
 */
package com.torbedor.iReader.plugin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class WebPageFragment extends BaseFragment<FragmentPresenter<WebPageFragment>> {

    private static final String URL = "url";

    public WebPageFragment() {
        setPresenter(new FragmentPresenter<WebPageFragment>(this));
    }

    static WebPageFragment newPage(String url, Bundle args) {
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        arguments.putString(URL, url);
        WebPageFragment page = new WebPageFragment();
        page.setArguments(arguments);
        return page;
    }

    public String getUrl() {
        return getArguments().getString(URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setTextColor(0xFF222222);
        view.setText(getUrl());
        return view;
    }
}
