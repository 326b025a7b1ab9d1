/*
 * Contract for the fragment calls the app relies on: arguments, retain and removal state, the
 * hosting Activity, permission requests, and starting activities with or without a result code,
 * both inherited from ActivityStarter.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import navigation.ActivityStarter;

public interface FragmentApi extends ActivityStarter {
    boolean isAdded();
    void setArguments(Bundle bundle);
    Bundle getArguments();
    boolean isRemoving();
    void setRetainInstance(boolean retain);
    Activity getActivity();
    @Override
    void startActivityForResult(Intent intent, int requestCode);
    void requestPermissions(String[] permissions, int requestCode);
    @Override
    void startActivity(Intent intent);
}
