/*
 * Stand-in for RxPermissions (rxpermissions2): request() emits true when every permission is
 * granted, asking the user through a headless child fragment for those not yet granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissionsRequest";

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Emits once: true at once when all are granted already, otherwise the user's answer (true
     * only when every one is granted) after the system asked for them.
     */
    public Observable<Boolean> request(final String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            return Observable.just(true);
        }
        return Observable.create(emitter -> {
            RequestFragment request = new RequestFragment();
            request.emitter = emitter;
            fragment.getChildFragmentManager().beginTransaction()
                    .add(request, TAG)
                    .commitNowAllowingStateLoss();
            request.requestPermissions(permissions, 1);
        });
    }

    /** Headless fragment that receives the permission answer and removes itself. */
    public static class RequestFragment extends Fragment {

        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (emitter != null) {
                emitter.onNext(granted);
                emitter.onComplete();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
