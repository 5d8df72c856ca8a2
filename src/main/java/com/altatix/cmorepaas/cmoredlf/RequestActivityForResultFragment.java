/*
 * Headless fragment that, once its host activity is created, starts a given activity for result
 * with optional extras, passes the outcome to an optional callback and then finishes the host.
 */
package com.altatix.cmorepaas.cmoredlf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class RequestActivityForResultFragment extends Fragment {

    private Class<? extends Activity> activityClass;
    private int requestCode;
    @Nullable
    private Bundle requestExtras;
    @Nullable
    private PreferenceManager.OnActivityResultListener resultCallback;

    /**
     * Fields are set directly rather than through an arguments bundle, so they are lost if the
     * system recreates the fragment.
     */
    public static RequestActivityForResultFragment getInstance(@NonNull Class<? extends Activity> proxyActivityClass, @Nullable Bundle requestExtras, int requestCode, @Nullable PreferenceManager.OnActivityResultListener onActivityResultCallback){
        RequestActivityForResultFragment fragment = new RequestActivityForResultFragment();

        fragment.activityClass = proxyActivityClass;
        fragment.requestCode = requestCode;
        fragment.requestExtras = requestExtras;
        fragment.resultCallback = onActivityResultCallback;

        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activityClass==null){
            // Restored through the no-argument constructor, so the fields are empty: the request
            // was already started before the fragment was restored.
            return;
        }

        final Intent intent = new Intent(getActivity(), activityClass);
        if(requestExtras!=null){
            intent.putExtras(requestExtras);
        }
        // Launched from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCallback!=null){
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
        // The host is finished whatever the result code, so it lives only as long as the request.
        getActivity().finish();
    }
}
