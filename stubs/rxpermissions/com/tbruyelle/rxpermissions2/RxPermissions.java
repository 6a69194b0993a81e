/* Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served here): asks the system for permissions through a headless fragment and emits whether all of them were granted. */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        context = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        context = fragment.requireContext();
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Emits true at once when every permission is already granted; otherwise asks for them and emits, once the
     * answer comes, whether all were granted. Subscribe on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                return Observable.just(true);
            }
            RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            return fragment.request(permissions);
        });
    }

    public static class RxPermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> subject;

        Observable<Boolean> request(String[] permissions) {
            // Each call replaces subject, so an earlier request that is still unanswered never
            // emits. RxPermissions keeps a separate subject for each permission.
            subject = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> answered = subject;
            subject = null;
            answered.onNext(granted);
            answered.onComplete();
        }
    }
}
