package br.com.dravotec.mobile2;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow: a tab screen gets the TabHost of its own layout, as on a device. Robolectric's
 * ShadowTabActivity hands out a detached TabHost, whose setup() finds no tabs. Registered for every
 * run in robolectric.properties.
 */
@Implements(TabActivity.class)
public class ShadowTabActivityComLayout extends ShadowTabActivity {

    @RealObject
    private TabActivity tela;

    @Implementation
    @Override
    protected TabHost getTabHost() {
        return reflector(TelaDeAbas.class, tela).getTabHost();
    }

    @ForType(TabActivity.class)
    interface TelaDeAbas {
        @Direct
        TabHost getTabHost();
    }
}
