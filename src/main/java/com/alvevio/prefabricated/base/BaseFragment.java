/*
 * Base for fragments: onCreateView hands view creation to the subclass's init and keeps the result
 * in fragmentBaseView. Its helpers use the host activity to navigate, set a title, show toasts and
 * run one lazily created loading dialog.
 */
package com.alvevio.prefabricated.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.application.PsApp;
import com.alvevio.prefabricated.view.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    protected View fragmentBaseView;

    LoadingDialog mLoadingDialog;

    protected abstract View init(LayoutInflater inflater) throws Exception;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        try {
            // An exception from init is printed and not rethrown; the method then returns whatever
            // fragmentBaseView already holds.
            fragmentBaseView = init(inflater);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragmentBaseView;
    }

    /**
     * 跳转界面（Fragment）
     */
    public void gotoNextPage(Fragment fragment) {
        // Replaces whatever is in the host activity's activity_container and pushes the change
        // onto the back stack, so Back brings the current fragment back. The fragment must be
        // attached, because getActivity is used.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * str is a string resource id; view must contain the title_bar_custom layout, which holds
     * base_tv_title.
     */
    public void setTitle(View view, int str) {
        RelativeLayout relativeLayout = view.findViewById(R.id.title_bar_custom);
        ((TextView) relativeLayout.findViewById(R.id.base_tv_title)).setText(str);
    }

    public void isLoad(boolean isShow) {
        // Created from the host activity when first shown and reused afterwards; before that there
        // is nothing to hide, and an answer may arrive after the screen was left.
        if (mLoadingDialog == null && !isShow) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        if (isShow) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog.dismiss();
        }
    }

    public void toast(String message) {
        // The application, not the activity, so that an answer arriving after the screen was left
        // can still show its message.
        Toast.makeText(PsApp.getApp(), message, Toast.LENGTH_LONG).show();
    }
}
