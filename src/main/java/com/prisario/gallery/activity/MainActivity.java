package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import theme.ThemeStyle;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.lb.library.AppHelper;

import java.util.List;

import app.gallery.Defaults;

import app.albums.ui.AbstractGalleryPage;

import menu.MenuEntry;
import menu.MenuPopup;

import np.dcc.protect.EntryPoint;

/**
 * Main screen: a view pager of gallery pages with navigation. Most members are native; only the
 * static helpers have Java bodies here.
 */
public class MainActivity extends BasePreviewActivity implements MenuPopup.ItemClickListener {
    private ViewFlipper flipper;
    private MyViewPager viewPager;
    private NavigationLayout navigationLayout;
    private ViewGroup contentContainer;
    private AbstractGalleryPage currentAdapter;
    private AbstractGalleryPage firstAdapter;
    private AbstractGalleryPage secondAdapter;
    private AbstractGalleryPage thirdAdapter;
    private List<AbstractGalleryPage> adapterList;
    private boolean initialized;

    static {
        EntryPoint.stub(21);
    }

    private native void s3();

    @Override
    protected native void X0(View rootView, Bundle savedInstanceState);

    @Override
    protected native boolean m2();

    @Override
    protected native int Z0();

    @Override
    public native List X1();

    @Override
    public native List Y1();

    @Override
    public native boolean k2();

    @Override
    public native View Z1();

    @Override
    public native List a2();

    @Override
    public native void l(MenuEntry menuItem, View anchorView);

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public native void startActivityForResult(Intent intent, int requestCode, Bundle options);

    /**
     * Clears the privacy-unlocked flag, then closes every activity AppHelper tracks.
     */
    public static void resetLockState() {
        Defaults.privacyUnlocked = false;
        AppHelper.getInstance().finishAll();
    }

    @Override
    protected native Object i1(Object key);

    @Override
    protected native boolean i2();

    @Override
    protected native void onResume();

    @Override
    protected native void onDestroy();

    @Override
    public native void onBackPressed();

    /**
     * false jumps straight to the page without scrolling.
     */
    public static void selectPage(MainActivity activity, int index) {
        activity.viewPager.setCurrentItem(index, false);
    }

    /**
     * These package-level accessors let PageChangeListener read and swap the current page and read
     * the page list.
     */
    static AbstractGalleryPage getCurrentAdapter(MainActivity activity) {
        return activity.currentAdapter;
    }

    static List<AbstractGalleryPage> getAdapterList(MainActivity activity) {
        return activity.adapterList;
    }

    static void setCurrentAdapter(MainActivity activity, AbstractGalleryPage page) {
        activity.currentAdapter = page;
    }

    @Override
    protected native void l1(Object extra, Object value);

    @Override
    public native void m(ThemeStyle style);

    @Override
    public native void y2(ImageEntity imageEntity);

    public native boolean q3();

    public native void r3(boolean display);

    public native void t3();
}
