/*
 * Builds a close-session screen that shows a spinner, removes the host activity's action bar logo
 * and then starts the inherited msgCloseSesion(true) routine, so simply creating this view begins
 * closing the session.
 */
package company.mb.raiffeisen.ui.close;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.retrofit.SessionObject;

public class CloseFragment extends BaseFragment {

    SessionObject session;
    ProgressBar progressBar3;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_close, container, false);
        intFragment();
        session = new SessionObject(getActivity());
        progressBar3=root.findViewById(R.id.progressBar3);
        ((MainActivity)getActivity()).getSupportActionBar().setLogo(null);
        progressBar3.setVisibility(View.VISIBLE);
        msgCloseSesion(true);


        return root;
    }
}
